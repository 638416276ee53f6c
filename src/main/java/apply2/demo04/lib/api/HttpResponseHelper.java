/*
 * Turns text connection events into calls on a BaseApi's callback. On success the body goes to the
 * subclass's parse, whose boolean picks onSuccess or onFailure. On failure parseError runs first,
 * then the status, URL and body are logged, and onFailure follows.
 */
package apply2.demo04.lib.api;

import apply2.demo04.lib.connection.network.http.HttpResponse;

import timber.log.Timber;

public abstract class HttpResponseHelper extends HttpResponse {
    private static final String TAG = HttpResponseHelper.class.getSimpleName();

    private BaseApi m_api;

    /**
     * コンストラクタ
     */
    public HttpResponseHelper(BaseApi api) {
        m_api = api;
    }

    /**
     * 通信が成功した場合にコールされる
     * @param strResult 通信結果の文字列
     * @param sStatusCode ステータスコード
     */
    @Override
    public void onSuccess(String strResult, int sStatusCode, String strUrl) {

        // The callback is looked up on the api at each event, so one set after this helper was
        // built is still used.
        BaseApi.ApiCallback callback = m_api.getApiCallback();
        // Without a callback nothing is parsed, so parse's side effects on the subclass happen
        // only when someone listens.
        if (callback != null) {
            if (parse(strResult, 200)) {
                callback.onSuccess(m_api);
            } else {
                callback.onFailure(m_api, sStatusCode, strUrl);
            }
        }
    }

    /**
     * 通信が失敗した場合にコールされる
     * @param strResult 通信結果の文字列（失敗の場合エラーメッセージ文字列）
     * @param sStatusCode ステータスコード
     */
    @Override
    public void onFailure(String strResult, int sStatusCode, String strUrl) {

        BaseApi.ApiCallback callback = m_api.getApiCallback();
        if (callback != null) {
            parseError(strResult, sStatusCode);
            Timber.e(String.valueOf(sStatusCode) + " : " + strUrl + " : " + strResult);

            callback.onFailure(m_api, sStatusCode, strUrl);
        }
    }

     /**
     * 正常時に呼ばれる解析メソッド / 異常終了時に呼ばれる解析メソッド
     */
    public abstract boolean parse(String strResult, int sStatusCode);
    public abstract boolean parseError(String strResult, int sStatusCode);

}
