/*
 * Downloads the raw bytes of one content file with a plain GET to the URL held in an
 * ArByteDataApiInfoHolder. It uses a byte-data client whose starting buffer size the caller
 * chooses. The shared response helper stores the body in byContentData, or, on an error response,
 * decodes the body into strErrMsg. clearCache resets both.
 */
package apply2.demo04.ar.data.api;

import apply2.demo04.lib.api.BaseApi;
import apply2.demo04.lib.api.BaseApiInfo;
import apply2.demo04.lib.api.ByteDataResponseHelper;
import apply2.demo04.lib.connection.BaseClient;
import apply2.demo04.lib.connection.BaseResponse;
import apply2.demo04.lib.connection.network.binary.ByteDataClient;
import apply2.demo04.lib.connection.network.http.HttpRequest;

/**
 * AR機能コンテンツファイル取得用APIクラス.
 * <p>リクエスト→レスポンス（受信→解析）の処理を持つクラス.</p>
 * <p>AR機能でのARコンテンツ（画像/動画）を取得するための専用クラス.</p>
 * <p>APIサーバから提供されるコンテンツ情報（URL形式）は、
 * クライアントであるAndroidアプリ側でコンテンツを受け取るための
 * アダプタとしての機能を持つ.</p>
 * @see ArByteDataApiInfoHolder
 */
public class GetArContentsFileApi extends BaseApi {

    // 出力データ群
    public byte[] byContentData = null;  // コンテンツデータ

    // 通信時ステータス群
    public String strErrMsg = "";  /*! エラーメッセージ文 */

    /**
     * コンストラクタ.
     * @param sDefaultBufferSize 初期データバッファーのバイト数
     */
    public GetArContentsFileApi(int sDefaultBufferSize) {
        // This class does no size check of its own; the value goes straight to
        // ByteDataClient.create.
        super(ByteDataClient.create(sDefaultBufferSize));
    }

    /**
     * 当インスタンスが保持するキャッシュの全消去.
     * <p>ApiMaterialクラスのClearCacheActionインターフェースによる
     * 自動コールバックへの実装先.</p>
     */
    @Override
    public void clearCache() {
        byContentData = null;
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
        ArByteDataApiInfoHolder info =
                (ArByteDataApiInfoHolder)holder;

        HttpRequest request = new HttpRequest();
        request.setMethod(HttpRequest.EmMethod.emGet);
        // No app ID parameter is added: the full file URL comes from the holder, so one holder
        // serves one file.
        request.setUrl(info.getContentFileUrl());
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
    private ByteDataResponseHelper m_responseHelper = new ByteDataResponseHelper(this) {
        @Override
        public boolean parse(byte[] byResponse, int sStatusCode) {
            // 作り直すため代入のみ（ステータスコード無視）
            byContentData = byResponse;
            
            return true;
        }

        @Override
        public boolean parseError(byte[] byResponse, int sStatusCode) {
            // A null body leaves strErrMsg unchanged; otherwise the bytes are decoded with the
            // platform default charset, which is UTF-8 on Android.
            if(byResponse != null) {
                strErrMsg = new String(byResponse);
            }
            return true;
        }
    };
}
