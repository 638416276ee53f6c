/*
 * Fetches the AR basic settings, which here means the scan explanation text. The request is a GET
 * that carries the app ID as "appid". postRequest builds the request from an ArApiInfoHolder, and
 * requireResponse hands back one shared helper. That helper's parse fills strExplanation from the
 * first element of the JSON array; an empty array or an error response fills strErrMsg instead.
 * Results stay in the public fields until clearCache resets both to empty strings.
 */
package apply2.demo04.ar.data.api;

import apply2.demo04.lib.api.BaseApi;
import apply2.demo04.lib.api.BaseApiInfo;
import apply2.demo04.lib.api.HttpResponseHelper;
import apply2.demo04.lib.connection.BaseClient;
import apply2.demo04.lib.connection.BaseResponse;
import apply2.demo04.lib.connection.network.http.HttpClient;
import apply2.demo04.lib.connection.network.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * AR機能基本設定取得用APIクラス.
 * <p>リクエスト→レスポンス（受信→解析）の処理を持つクラス.</p>
 * <p>AR機能全体の基本設定を取得するための専用クラス.</p>
 * <p>APIサーバから提供されるAR機能全体を通しての基本設定として
 * 「スキャン説明文」取得を行う.</p>
 * @see ArApiInfoHolder
 */
public class GetArBasicSettingsApi extends BaseApi {

    private static final String TAG = GetArBasicSettingsApi.class.getSimpleName();

    private static final String STRING_EXPLANATION = "explanation";

    // 出力データ群
    public String strExplanation = "";  /*! スキャン説明文 */

    // 通信時ステータス群
    public String strErrMsg = "";  /*! エラーメッセージ文 */


    /**
     * コンストラクタ.
     */
    public GetArBasicSettingsApi() {
        super(HttpClient.create());
    }

    /**
     * 当インスタンスが保持するキャッシュの全消去.
     * <p>ApiMaterialクラスのClearCacheActionインターフェースによる
     * 自動コールバックへの実装先.</p>
     */
    @Override
    public void clearCache() {
        strExplanation = "";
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
        // The holder must be an ArApiInfoHolder; any other BaseApiInfo throws ClassCastException
        // here.
        ArApiInfoHolder info = (ArApiInfoHolder)holder;

        HttpRequest request = new HttpRequest();
        request.setMethod(HttpRequest.EmMethod.emGet);
        request.setUrl(ArApiInfoHolder.getUrlToBasicSettingApi());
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
        // Returns the same helper on every call, so every response's results land in this
        // instance's fields.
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

                // An empty array is not a parse failure: the message is set and parse still
                // returns true, leaving strExplanation as it was.
                if(sContentArrayLength <= 0) {
                    // --- アプリの説明設定が存在しない場合 ---
                    strErrMsg = "説明が設定されていません";

                } else {
                    // --- JSON配列データなので「0のみ」を取得する ---
                    JSONObject jsonBasicSetting = jsonArray.getJSONObject(0);

                    // 以降「JSONObject」から文字列取得可能
                    strExplanation = jsonBasicSetting.getString(STRING_EXPLANATION);
                }

            } catch (JSONException e) {
                // A body that is not a JSON array, or a first element without "explanation", ends
                // up here. parse returns false and strExplanation keeps its earlier value.
                Timber.e(e.getMessage());
                return false;
            }

            return true;
        }

        @Override
        public boolean parseError(String strResponse, int sStatusCode) {
            // Every error response sets the same fixed message whatever its body or status code,
            // and the method still returns true.
            strErrMsg = "コンテンツの取得に失敗";
            return true;
        }
    };
}
