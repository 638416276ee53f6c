/*
 * Sends one HTTPS GET or POST per request call on an AsyncTask and hands the raw response bytes to
 * a ByteDataResponse callback on the main thread. request builds a fresh task. Its doInBackground
 * picks sendGet or sendPost via postRequest, and both end in getHttpConnectionResult, which stores
 * the status code and reads the body with readStream. The status code and URL path are instance
 * fields that each request overwrites. onPostExecute reads them to call onSuccess for a 2xx code
 * and onFailure otherwise. setResponse must be called before request; without a callback nothing
 * is sent and no callback runs.
 */
package apply2.demo04.lib.connection.network.binary;

import android.os.AsyncTask;

import apply2.demo04.lib.connection.BaseClient;
import apply2.demo04.lib.connection.BaseRequest;
import apply2.demo04.lib.connection.BaseResponse;
import apply2.demo04.lib.connection.network.http.HttpRequest;
import apply2.demo04.lib.connection.network.http.StHttpHeader;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import timber.log.Timber;

@SuppressWarnings("ALL")
public class ByteDataClient extends BaseClient {

    /** Class name */
    private static final String     TAG       = ByteDataClient.class.getSimpleName();

    /** 接続タイムアウト */
    private static final int        TIMEOUT_CONNECTION  = 15000;
    /** 読み込みタイムアウト */
    private static final int        TIMEOUT_READ        = 10000;

    /** レスポンス取得上限サイズ */
    private final int               STREAM_LIMIT_SIZE;

    /** 接続中フラグ */
    private volatile boolean        m_bIsConnecting = false;
    /** 通信タスク */
    /* package */ AsyncTask<HttpRequest, Integer, byte[]>       m_connectionTask;

    /** 通信成功カテゴリ */
    private static final int        RES_SUCCESS_CATEGORY = 2;

    /** コールバック関数 */
    private ByteDataResponse        m_callbackResponse;
    /** 送信パス */
    private String                  m_strPath;
    /** レスポンスコード */
    private int                     m_sResponseCode;

    /**
     * コンストラクタ
     *
     * @param   sStreamLimitSize    レスポンス受信バッファサイズ
     *
     * @see ByteDataClient#create()
     */
    private ByteDataClient(int sStreamLimitSize) {
        // Fixes the per-read chunk size used by readStream; it does not cap the total body length,
        // which grows until end of stream.
        STREAM_LIMIT_SIZE = sStreamLimitSize;
    }

    /**
     * バッファ容量はデフォルトでインスタンスを生成
     *
     * @return  ByteDataClientインスタンス
     */
    public static ByteDataClient create() {
        // The default reads the body 2048 bytes at a time, so a 5000-byte body takes at least
        // three reads.
        return new ByteDataClient(2048);
    }

    /**
     * バッファ容量を指定してインスタンスを生成
     *
     * @return  ByteDataClientインスタンス
     */
    public static ByteDataClient create(int sStreamLimitSize) {
        // A size of 0 makes every read into the zero-length buffer return 0 at once, so bodies
        // come back empty; a negative size throws NegativeArraySizeException when a body is read.
        return new ByteDataClient(sStreamLimitSize);
    }

    /**
     * コールバック関数を設定
     *
     * @param   callback    コールバック用オブジェクト
     */
    public void setResponse(BaseResponse callback) {
        // The cast throws ClassCastException for any callback that is not a ByteDataResponse; null
        // is accepted and makes later requests skip the network.
        m_callbackResponse = (ByteDataResponse) callback;
    }

    /**
     * リクエストを送信する
     *
     * @param   req リクエストデータ
     * @see     apply2.demo04.lib.connection.network.http.HttpRequest
     */
    public void request(BaseRequest req) {
        // Set before the task starts so isConnecting reads true at once; onPostExecute clears it.
        m_bIsConnecting = true;
        // Each call builds a new task and replaces the stored reference without cancelling the
        // earlier task.
        m_connectionTask = createTask();
        // The cast requires an HttpRequest; any other BaseRequest throws ClassCastException here,
        // before the task runs.
        m_connectionTask.execute((HttpRequest)req);
    }

    /**
     * 接続中かどうかを取得
     *
     * @return  true: 接続中, false: 接続中ではない
     */
    public boolean isConnecting() {
        return m_bIsConnecting;
    }

    /**
     * AsyncTaskの重複が無いようにインスタンス毎生成
     *
     * @return  セットアップしたAsyncTask
     */
    private AsyncTask<HttpRequest, Integer, byte[]> createTask() {
        return new AsyncTask<HttpRequest, Integer, byte[]>() {

            @Override
            protected byte[] doInBackground(HttpRequest... requests) {
                byte[] byResponse = null;
                try {
                    // Without a callback no connection is opened and an empty array is returned;
                    // the response code keeps its previous value.
                    if (m_callbackResponse == null) {
                        Timber.e("コールバック関数が設定されていない");
                        byResponse = new byte[0];

                    } else {
                        // Only the first request is used; further varargs are ignored.
                        byResponse = postRequest(requests[0]);
                    }

                } catch (IOException e) {
                    // On IOException the result stays null and the stored status is reset to 0,
                    // hence onFailure.
                    m_sResponseCode = 0;
                    Timber.e(e.getMessage());
                }
                return byResponse;
            }

            @Override
            protected void onPostExecute(byte[] byResponse) {
                if (m_callbackResponse == null) {
                    // コールバック未設定のため通知しない
                    m_bIsConnecting = false;
                    return;
                }
                // Integer division groups codes by hundreds: 204/100 is 2, so onSuccess; 304/100
                // is 3, and the 0 set on IOException gives 0, so onFailure, where data may be
                // null.
                if (RES_SUCCESS_CATEGORY == (m_sResponseCode / 100)) {
                    // 成功
                    m_callbackResponse.onSuccess(byResponse, m_sResponseCode, m_strPath);

                } else {
                    // 失敗
                    m_callbackResponse.onFailure(byResponse, m_sResponseCode, m_strPath);
                }
                // Cleared only after the callback returns, so isConnecting still reads true inside
                // onSuccess or onFailure.
                m_bIsConnecting = false;
            }
        };
    }

    /**
     * 送信種別メソッドの呼び分け
     *
     * @param   req リクエストデータ
     * @return  接続サーバ側からのレスポンス
     * @throws  IOException
     */
    private byte[] postRequest(HttpRequest req) throws IOException {
        byte[] byResult = null;
        // The match is case-sensitive. Any other method, including the empty default of
        // HttpRequest, returns null without connecting and leaves the response code at its prior
        // value.
        if (req.getMethod().equals("GET")) {
            byResult = sendGet(req);

        } else if (req.getMethod().equals("POST")) {
            byResult = sendPost(req);
        }
        return byResult;
    }

    /**
     * GET送信
     *
     * @param   req リクエストデータ
     * @return  接続サーバ側からのレスポンス
     * @throws  IOException
     */
    private byte[] sendGet(HttpRequest req) throws IOException {
        // Parameters form the query string: a URL ending in "/api" with params "a=1" becomes
        // "/api?a=1"; empty params still leave a trailing "?".
        URL url = new URL(req.getUrl() + "?" + req.getParam());
        // The cast requires an https URL; openConnection does not connect yet, so headers can
        // still be set.
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        // Only the path reaches the callback, without host or query; in the example it is "/api".
        m_strPath = url.getPath();

        List<StHttpHeader> listHeader = req.getHeader();
        Iterator<StHttpHeader> it = listHeader.iterator();
        while (it.hasNext()) {
            StHttpHeader header = it.next();
            // setRequestProperty overwrites an earlier value for the same key, so a repeated
            // header key sends only its last value.
            connection.setRequestProperty(header.strKey, header.strValue);
        }

        return getHttpConnectionResult(connection);
    }

    /**
     * POST送信
     *
     * @param   req リクエストデータ
     * @return  接続サーバ側からのレスポンス
     * @throws  IOException
     */
    private byte[] sendPost(HttpRequest req) throws IOException {
        URL url = new URL(req.getUrl());
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        m_strPath = url.getPath();

        // Enabling output turns the request into a POST and must happen before setParam calls
        // getOutputStream.
        connection.setDoOutput(true);
        connection.setReadTimeout(TIMEOUT_READ);
        connection.setConnectTimeout(TIMEOUT_CONNECTION);

        List<StHttpHeader> listHeader = req.getHeader();
        Iterator<StHttpHeader> it = listHeader.iterator();
        while (it.hasNext()) {
            StHttpHeader header = it.next();
            connection.setRequestProperty(header.strKey, header.strValue);
        }

        // The body is written before the status is read. If the write fails, the connection is
        // closed and the IOException reaches doInBackground, which gives onFailure with null data
        // and code 0.
        boolean bResult = setParam(connection, req);
        if (!bResult) {
            Timber.e("パラメータ設定失敗");
            connection.disconnect();
            throw new IOException("パラメータ設定失敗");
        }

        return getHttpConnectionResult(connection);
    }

    /**
     * リクエスト送信データを設定
     *
     * @param   conn    送信先情報
     * @param   req     リクエストデータ
     * @return  true: 設定成功, false: 設定失敗
     */
    private static boolean setParam(HttpsURLConnection conn, HttpRequest req) {
        boolean bResult = false;
        OutputStream os = null;
        BufferedWriter bw = null;
        try {
            // Getting the output stream opens the connection, so headers and timeouts must already
            // be set.
            os = conn.getOutputStream();
            // The parameter string is written unchanged as UTF-8; any URL-encoding was done when
            // it was built.
            bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            bw.write(req.getParam());
            bw.flush();
            bw.close();

            bResult = true;
        } catch (IOException e) {
            Timber.e(e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                // Closing the writer also closes os; os is closed directly only when the writer
                // was never created.
                if (bw != null) {
                    bw.close();
                } else if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                Timber.e(e.getMessage());
            }
        }
        return bResult;
    }

    /**
     * リクエストの送信を開始し、結果を取得する
     * 結果のステータスコードによってnullは返さない
     *
     * @param   conn    接続先情報
     * @return  接続サーバ側からのレスポンス
     * @throws  IOException
     */
    private byte[] getHttpConnectionResult(HttpsURLConnection conn) throws IOException {
        byte[] byResult;

        // GET sets no timeouts before this point, so these are the ones it uses; POST has already
        // set the same values.
        conn.setReadTimeout(TIMEOUT_READ);
        conn.setConnectTimeout(TIMEOUT_CONNECTION);

        // getResponseCode sends the request if needed and blocks for the status line, so the
        // connect call after it does nothing more.
        m_sResponseCode = conn.getResponseCode();
        conn.connect();

        if (m_sResponseCode / 100 == RES_SUCCESS_CATEGORY) {
            // 通信成功(200,201,203)
            byResult = readStream(conn.getInputStream(), STREAM_LIMIT_SIZE);

        } else {
            // 通信失敗(400,403,500etc)
            InputStream es = conn.getErrorStream();
            // getErrorStream is null when the server sent no error body; an empty array is used
            // then, so onFailure gets null data only after an IOException.
            byResult = (es != null) ? readStream(es, STREAM_LIMIT_SIZE) : new byte[0];
        }

        conn.disconnect();
        return byResult;
    }

    /**
     * サーバ側からのレスポンスをbyte配列で読み込み
     *
     * @param   is                      レスポンスストリーム
     * @param   sStreamLimitSize        バッファサイズ上限
     * @return  サーバ側からのレスポンス
     */
    private static byte[] readStream(InputStream is, int sStreamLimitSize) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            // read blocks until at least one byte arrives or the stream ends, so the loop stops at
            // -1, or at once for a zero-length buffer.
            byte[] byTmpBuf = new byte[sStreamLimitSize];
            int sReadSize = 0;
            while ((sReadSize = is.read(byTmpBuf)) > 0) {
                baos.write(byTmpBuf, 0, sReadSize);
            }

        } catch (IOException e) {
            // Passed on, so a cut-off body is reported as a failure and not as the response.
            Timber.e(e.getMessage());
            throw e;
        }

        return baos.toByteArray();
    }
}
