package apply2.demo04.lib.connection.network.binary;

import apply2.demo04.lib.connection.BaseResponse;

/**
 * Called on the main thread. data is null after an IOException or for a method other than GET or
 * POST.
 */
public abstract class ByteDataResponse implements BaseResponse {

    /**
     * 成功時のレスポンス結果取得
     *
     * @param   data            レスポンスbyte配列
     * @param   sResponseCode   レスポンスコード
     * @param   strSendPath     送信先パス
     */
    public abstract void onSuccess(byte[] data, int sResponseCode, String strSendPath);

    /**
     * 失敗時のレスポンス結果取得
     *
     * @param   data            レスポンスbyte配列
     * @param   sResponseCode   レスポンスコード
     * @param   strSendPath     送信先パス
     */
    public abstract void onFailure(byte[] data, int sResponseCode, String strSendPath);
}
