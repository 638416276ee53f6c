package apply2.demo04.lib.connection;

/**
 * Subclasses cast the callback and request to their own concrete types, so pass matching ones or
 * get ClassCastException.
 */
abstract public class BaseClient {

    /** Class name */
    private static final String		TAG = BaseClient.class.getSimpleName();

    /**
     * コールバック関数設定
     *
     * @param   callback    コールバック関数
     */
    abstract public void setResponse(BaseResponse callback);

    /**
     * リクエスト送信
     *
     * @param   req リクエストデータ
     * @see     apply2.demo04.lib.connection.BaseRequest
     */
    abstract public void request(BaseRequest req);

    /**
     * 接続中かどうかを取得
     *
     * @return  true: 接続中, false: 接続中ではない
     */
    abstract public boolean isConnecting();
}
