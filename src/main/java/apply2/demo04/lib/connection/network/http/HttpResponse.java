package apply2.demo04.lib.connection.network.http;

import apply2.demo04.lib.connection.BaseResponse;

/**
 * Called on the main thread. res is never null; it is "" when the request failed with IOException.
 */
public abstract class HttpResponse implements BaseResponse {

    /**
     * 成功時のレスポンス結果取得
     *
     * @param   res             レスポンス文字列
     * @param   sResponseCode   レスポンスコード
     * @param   strSendPath     送信先パス
     */
    public abstract void onSuccess(String res, int sResponseCode, String strSendPath);

    /**
     * 失敗時のレスポンス結果取得
     *
     * @param   res             レスポンス文字列
     * @param   sResponseCode   レスポンスコード
     * @param   strSendPath     送信先パス
     */
    public abstract void onFailure(String res, int sResponseCode, String strSendPath);
}
