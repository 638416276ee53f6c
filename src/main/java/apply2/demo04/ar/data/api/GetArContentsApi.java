/*
 * Fetches the list of AR contents for the app with a GET that carries the app ID as "appid". Each
 * JSON object in the response array becomes a StArContent with five string fields. postRequest
 * builds the request from an ArApiInfoHolder. requireResponse returns one shared helper: its parse
 * refills listArContent, and its parseError sets strErrMsg. The list and the message are public.
 * They stay until clearCache empties them or a later non-empty response replaces the list.
 */
package apply2.demo04.ar.data.api;

import apply2.demo04.lib.api.BaseApi;
import apply2.demo04.lib.api.BaseApiInfo;
import apply2.demo04.lib.api.HttpResponseHelper;
import apply2.demo04.lib.connection.BaseClient;
import apply2.demo04.lib.connection.BaseResponse;
import apply2.demo04.lib.connection.network.http.HttpClient;
import apply2.demo04.lib.connection.network.http.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * AR機能コンテンツ取得用APIクラス.
 * <p>リクエスト→レスポンス（受信→解析）の処理を持つクラス.</p>
 * <p>AR機能でのARコンテンツ（複数）を取得するための専用クラス.</p>
 * <p>APIサーバから提供されるコンテンツ情報（JSON形式）は、
 * クライアントであるAndroidアプリ側で管理するコンテンツ情報とは形式が異なるため、
 * それらのアダプタとしての機能を持つ.</p>
 * @see ArApiInfoHolder
 */
public class GetArContentsApi extends BaseApi {

    private static final String TAG = GetArContentsApi.class.getSimpleName();

    // 実装に依存する文字列
    private static final String STRING_ID = "id";  // コンテンツID
    private static final String STRING_UPDATE_TIME = "utime";  // データ最終更新日時
    private static final String STRING_CONTENT_TYPE = "content_type";  // コンテンツ種別
    private static final String STRING_CONTENT_URL = "content";  // コンテンツURL
    private static final String STRING_SCAN_IMAGE_URL = "scanimage";  // スキャン画像URL

    // JSONから読み取るコンテンツ情報形式定義
    static public class StArContent {
        /**
         * All fields start as empty strings, but parse overwrites each one through getString,
         * which throws if its key is missing, so an item added to the list never keeps these
         * defaults.
         */
        public String strId = "";  // コンテンツID
        public String strUtime = "";  // データ最終更新日時
        public String strContentType = "";  // コンテンツ種別
        public String strContentUrl = "";  // コンテンツURL
        public String strScanImageUrl = "";  // スキャン画像URL
    }

    // 出力データ群
    public ArrayList<StArContent> listArContent = new ArrayList<StArContent>();

    // 通信時ステータス群
    public String strErrMsg = "";  /*! エラーメッセージ文 */

    /**
     * コンストラクタ.
     */
    public GetArContentsApi() {
        super(HttpClient.create());
    }

    /**
     * 当インスタンスが保持するキャッシュの全消去.
     * <p>ApiMaterialクラスのClearCacheActionインターフェースによる
     * 自動コールバックへの実装先.</p>
     */
    @Override
    public void clearCache() {
        listArContent.clear();
        strErrMsg = "";
    }

    /**
     * HTTPクライアントへ渡すためのリクエスト作成.
     * @param client 使用するHTTPクライアントクラスインスタンス
     * @param holder リクエスト首尾情報ホルダークラス
     */
    @Override
    protected void postRequest(BaseClient client,
                               BaseApiInfo holder) {
        // The request matches the basic-settings call except for the URL, and the holder must
        // again be an ArApiInfoHolder.
        ArApiInfoHolder info = (ArApiInfoHolder)holder;

        HttpRequest request = new HttpRequest();
        request.setMethod(HttpRequest.EmMethod.emGet);
        request.setUrl(ArApiInfoHolder.getUrlToContentApi());
        request.appendParam("appid", info.getAppId());
        client.request(request);
    }

    /**
     * レスポンスを解析用クラスのインスタンス生成.
     * <p>当クラス生成時の処理により、強い結合状態を持ったクラスとなる.</p>
     * @return 解析用インスタンス
     */
    @Override
    protected BaseResponse requireResponse() {
        return m_responseHelper;
    }

    // レスポンス受信後の解析用クラス
    private HttpResponseHelper m_responseHelper = new HttpResponseHelper(this) {
        @Override
        public boolean parse(String strResponse, int sStatusCode) {
            try {
                // --- 受け取ったJSON配列データを配列で取得 ---
                JSONArray jsonArray = new JSONArray(strResponse);
                int sContentArrayLength = jsonArray.length();

                // For example, a list holding 3 items followed by a reply of [] still holds 3
                // items; only clearCache or a non-empty reply changes it.
                if(sContentArrayLength <= 0) {
                    // コンテンツが存在しない場合は、既存のキャッシュをそのまま残す
                } else {
                    // コンテンツが存在する場合のみ、クリアしてからキャッシュを作り直す
                    listArContent.clear();

                    // 配列内のJSONオブジェクトごとにループで回す
                    for(int i = 0; i < sContentArrayLength; i++) {
                        // --- 配列内の各値をJSONオブジェクトとして取得し、解析する ---
                        JSONObject jsonContent = jsonArray.getJSONObject(i);

                        // A new object for each element, so no two list entries share state.
                        StArContent arContent = new StArContent();

                        // 以降「JSONObject」から文字列取得可能
                        arContent.strId = jsonContent.getString(STRING_ID);
                        // getString turns a non-string value into text, so a numeric utime or
                        // content_type is kept in its string form.
                        arContent.strUtime = jsonContent.getString(STRING_UPDATE_TIME);
                        arContent.strContentType = jsonContent.getString(STRING_CONTENT_TYPE);
                        arContent.strContentUrl = jsonContent.getString(STRING_CONTENT_URL);
                        arContent.strScanImageUrl = jsonContent.getString(STRING_SCAN_IMAGE_URL);

                        listArContent.add(arContent);
                    }
                }

            } catch (JSONException e) {
                // A bad element stops the loop partway. The list was already cleared, so it holds
                // only the items parsed before that element, and parse returns false. For example,
                // if item 2 of 3 lacks "scanimage", the list ends with one item.
                Timber.e(e.getMessage());
                return false;
            }

            return true;
        }

        @Override
        public boolean parseError(String strResponse, int sStatusCode) {
            // Every error status gets the same fixed message, and the list is left untouched.
            strErrMsg = "コンテンツの取得に失敗";
            return true;
        }
    };
}
