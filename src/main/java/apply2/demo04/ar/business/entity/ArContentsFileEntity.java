/*
 * Carries the raw bytes and error message taken from the contents-file API result.
 */
package apply2.demo04.ar.business.entity;

import apply2.demo04.ar.data.api.GetArContentsFileApi;
import apply2.demo04.lib.api.BaseApi;
import apply2.demo04.lib.model.BaseEntity;

/**
 * AR用コンテンツファイルモデルFrontクラス
 */

public class ArContentsFileEntity extends BaseEntity{
    /** コンテンツデータ */
    public byte[] byContentData = null;
    /** APIエラーメッセージ */
    public String strErrorMessage = "";

    @Override
    public void set(BaseApi baseApi) {
        GetArContentsFileApi api = (GetArContentsFileApi)baseApi;
        // The byte array reference is taken over directly from the API object, not copied.
        byContentData = api.byContentData;
        strErrorMessage = api.strErrMsg;
    }

    @Override
    public ArContentsFileEntity clone() {
        ArContentsFileEntity data = (ArContentsFileEntity)super.clone();
        // The clone shares the same byte array, so writes to its bytes show in the original too.
        data.byContentData = byContentData;
        data.strErrorMessage = strErrorMessage;
        return data;
    }
}
