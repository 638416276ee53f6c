/*
 * Holds the AR content list converted from the contents API result, plus a lookup by uid used to
 * reconcile the server and cached lists. Each entry carries a state (REMAIN, NEW, UPDATE) that the
 * AR screen sets during reconciliation and resets after downloading. The class and its entries are
 * Serializable so the whole list can be passed as an Intent extra.
 */
package apply2.demo04.ar.business.entity;

import apply2.demo04.ar.data.api.GetArContentsApi;
import apply2.demo04.lib.api.BaseApi;
import apply2.demo04.lib.model.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * AR用コンテンツモデルFrontクラス
 */

public class ArContentsEntity extends BaseEntity implements Serializable{
    /** シリアルバージョンUID */
    private static final long serialVersionUID = 1928374236293L;

    public ArrayList<StArContent> listArContent = new ArrayList<>();

    public String strErrorMessage = "";

    /**
     * Uidが格納されているかどうか確認する
     *
     * @param con 確かめるuid
     * @return uidが存在する場合、保持しているArContent（uidが存在しない場合null）
     */
    public StArContent containsUid(StArContent con) {
        // Linear search comparing strUid only, returning the first match or null; with n cached
        // and m incoming entries, reconciliation costs about n*m comparisons.
        for(StArContent loaded : listArContent) {
            if(loaded.strUid.equals(con.strUid)) {
                return loaded;
            }
        }
        return null;
    }

    /** ARコンテンツ構造体 */
    public static class StArContent implements Serializable{
        /** 未更新 */
        public static final int REMAIN = 0;
        /** 新規コンテンツ */
        public static final int NEW = 1;
        /** 更新されたコンテンツ */
        public static final int UPDATE = 2;
        /** シリアルバージョンUID */
        private static final long serialVersionUID = 166662222837L;

        public String strUid = "";
        public String strUtime = "";
        public String strContentType = "";
        public String strContentUrl = "";
        public String strScanImageUrl = "";
        /** コンテンツの更新状態（0 => 未更新、1 => 新規、2 => 更新された） */
        public int sUpdateState = 0;

        /** 複製を作成する */
        public StArContent newInstance() {
            // All six fields are copied, so callers can change sUpdateState on the copy without
            // touching the original entry.
            StArContent data = new StArContent();
            data.strUid = strUid;
            data.strUtime = strUtime;
            data.strContentType = strContentType;
            data.strContentUrl = strContentUrl;
            data.strScanImageUrl = strScanImageUrl;
            data.sUpdateState = sUpdateState;
            return data;
        }

        @Override
        public String toString() {
            // sUpdateState is not included in the text.
            String expr = "\n{\n strUid : " + strUid + "\n strUtime : " + strUtime + "\n strContentType : " + strContentType + "\n strContentUrl : " + strContentUrl + "\n strScanImageUrl : " + strScanImageUrl + "\n}";
            return expr;
        }
    }

    @Override
    public void set(BaseApi baseApi) {
        GetArContentsApi api = (GetArContentsApi)baseApi;
        // Clearing first makes each call replace the list instead of appending; the API's strId
        // becomes strUid, and sUpdateState keeps its default 0 (REMAIN).
        listArContent.clear();
        for(GetArContentsApi.StArContent con : api.listArContent) {
            StArContent newContent = new StArContent();
            newContent.strUid = con.strId;
            newContent.strUtime = con.strUtime;
            newContent.strContentType = con.strContentType;
            newContent.strContentUrl = con.strContentUrl;
            newContent.strScanImageUrl = con.strScanImageUrl;
            listArContent.add(newContent);
        }
        strErrorMessage = api.strErrMsg;
    }

    @Override
    public ArContentsEntity clone() {
        ArContentsEntity data = (ArContentsEntity)super.clone();
        for(StArContent content : listArContent) {
            data.listArContent.add(content.newInstance());
        }
        data.strErrorMessage = strErrorMessage;
        return data;
    }

    @Override
    public String toString() {
        // Entries are concatenated one after another between brackets, each beginning with its own
        // line break.
        String exp = "[\n";
        for(StArContent content : listArContent) {
            exp += content.toString();
        }
        exp += "\n]";
        return exp;
    }
}
