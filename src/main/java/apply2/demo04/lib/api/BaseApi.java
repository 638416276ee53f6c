package apply2.demo04.lib.api;

import apply2.demo04.lib.connection.BaseClient;
import apply2.demo04.lib.connection.BaseResponse;

import timber.log.Timber;

/**
 * Client の Response に対する通信設定を保持する
 */
public abstract class BaseApi {
    private static final String TAG = BaseApi.class.getSimpleName();

    // 通信 Client
    private BaseClient m_client = null;
    // Callback ホルダ
    private ApiCallback m_callbackApi = null;

    /**
     * コンストラクタ
     */
    protected BaseApi(BaseClient client){
        m_client = client;
    }

    /**
     * 通信の実行
     * 引数でわたされた通信設定を使用して通信を実行する
     * @param holder 通信設定
     */
    public EmResult connect(BaseApiInfo holder) {
        // Exactly one result is returned, and only emAccepted means a request was sent.
        EmResult emRet;

        if (null == m_client) {
            emRet = EmResult.emClientNotExists;
        } else if (m_client.isConnecting()) {
            Timber.w("Api is now connecting");
            emRet = EmResult.emNowConnecting;
        } else {

            // Response を設定
            m_client.setResponse(requireResponse());

            // Client に通信リクエストを送信
            postRequest(m_client, holder);

            emRet = EmResult.emAccepted;
        }

        return emRet;
    }

    /**
     * ApiCallback を設定する
     * @param apiCallback 設定するもの
     */
    public void setApiCallback(ApiCallback apiCallback) {
        // May be null; the response helpers then skip both parsing and notification.
        this.m_callbackApi = apiCallback;
    }

    /**
     * 設定した ApiCallback を返す
     * @return 設定した ApiCallback
     */
    public ApiCallback getApiCallback() {
        return m_callbackApi;
    }

    /**
     * 通信要求への結果を返す列挙子
     */
    public enum EmResult {
        emAccepted,
        emNowConnecting,
        emClientNotExists
    }

    /**
     * コールバック用インターフェース
     */
    public interface ApiCallback {
        /**
         * errMessage receives the request URL from both response helpers.
         */
        public void onSuccess(BaseApi api);
        public void onFailure(BaseApi api, int statusCode, String errMessage);
    }

    /**
     * 通信リクエストの実行
     * 引数の通信設定を使用して通信を実行する
     * @param client 実行するクライアント
     * @param holder 通信設定
     */
    protected abstract void postRequest(BaseClient client, BaseApiInfo holder);

    /**
     * 使用する Response を返す
     * このメソッドで返した Response に対してコネクションのイベントを通知する
     * @return 管理する Response
     */
    protected abstract BaseResponse requireResponse();

    /**
     * Response を格納するキャッシュのクリアを行う
     */
    public abstract void clearCache();
}
