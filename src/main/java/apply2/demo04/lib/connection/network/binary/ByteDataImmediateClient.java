/*
 * Sends one HTTPS GET or POST synchronously on the calling thread and returns the raw response
 * body, with no callback. request sets the connecting flag, and execute runs postRequest and then
 * clears it. postRequest picks sendGet or sendPost, and both end in getHttpConnectionResult and
 * readStream. The body of an error status is returned the same way as a success body, so the
 * result alone does not show which one it was. A null result means an IOException or an unknown
 * method. Android rejects network calls on the main thread, so request must run on a worker
 * thread.
 */
package apply2.demo04.lib.connection.network.binary;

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
public class ByteDataImmediateClient {

    /** Class name */
    private static final String     TAG       = ByteDataImmediateClient.class.getSimpleName();

    /** 接続タイムアウト */
    private static final int        TIMEOUT_CONNECTION  = 15000;
    /** 読み込みタイムアウト */
    private static final int        TIMEOUT_READ        = 10000;

    /** レスポンス取得上限サイズ */
    private final int               STREAM_LIMIT_SIZE;

    /** 接続中フラグ */
    private volatile boolean        m_bIsConnecting = false;

    /** 通信成功カテゴリ */
    private static final int        RES_SUCCESS_CATEGORY = 2;

    /** レスポンスコード */
    private int                     m_sResponseCode;
    /** リクエスト送信パス */
    private String                  m_strPath;


    /**
     * コンストラクタ
     *
     * @param   sStreamLimitSize    レスポンス受信バッファサイズ
     *
     * @see     ByteDataImmediateClient#create()
     */
    private ByteDataImmediateClient(int sStreamLimitSize) {
        // Sets the per-read chunk size; the total body length is not capped.
        STREAM_LIMIT_SIZE = sStreamLimitSize;
    }

    /**
     * バッファ容量はデフォルトでインスタンスを生成
     *
     * @return  ByteDataImmediateClientインスタンス
     */
    public static ByteDataImmediateClient create() {
        // Default chunk of 2048 bytes: a 5000-byte body needs at least three reads.
        return new ByteDataImmediateClient(2048);
    }

    /**
     * バッファ容量を指定してインスタンスを生成
     *
     * @return  ByteDataImmediateClientインスタンス
     */
    public static ByteDataImmediateClient create(int sStreamLimitSize) {
        // A size of 0 yields empty bodies, since every read into a zero-length buffer returns 0.
        return new ByteDataImmediateClient(sStreamLimitSize);
    }

    /**
     * リクエストを送信する
     *
     * @param   req リクエストデータ
     * @return  レスポンスデータ
     * @see apply2.demo04.lib.connection.network.http.HttpRequest
     */
    public byte[] request(HttpRequest req) {
        // The flag is true only while execute runs on this thread; other threads polling
        // isConnecting see the change through the volatile field.
        m_bIsConnecting = true;
        byte[] byRes = execute(req);
        return byRes;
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
     * 送信をコール
     *
     * @param   req リクエストデータ
     * @return  レスポンスデータ
     */
    private byte[] execute(HttpRequest req) {
        byte[] byResponse = null;

        try {
            // IOExceptions are logged and swallowed here, leaving null as the result.
            byResponse = postRequest(req);

        } catch (IOException e) {
            Timber.e(e.getMessage());
        }
        // Reached on success and on IOException alike, because the catch above keeps the exception
        // from escaping.
        m_bIsConnecting = false;

        return byResponse;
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
        // Case-sensitive match; any other method, including the empty default of HttpRequest,
        // returns null without connecting.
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
        // The query string is url + "?" + params, so a URL ending "/api" with "a=1" becomes
        // "/api?a=1"; empty params leave a trailing "?".
        URL url = new URL(req.getUrl() + "?" + req.getParam());
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        m_strPath = url.getPath();

        List<StHttpHeader> listHeader = req.getHeader();
        Iterator<StHttpHeader> it = listHeader.iterator();
        while (it.hasNext()) {
            StHttpHeader header = it.next();
            // A repeated key keeps only its last value, because setRequestProperty overwrites.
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

        // Enabling output makes the request a POST and must come before getOutputStream in
        // setParam.
        connection.setDoOutput(true);
        connection.setReadTimeout(TIMEOUT_READ);
        connection.setConnectTimeout(TIMEOUT_CONNECTION);

        List<StHttpHeader> listHeader = req.getHeader();
        Iterator<StHttpHeader> it = listHeader.iterator();
        while (it.hasNext()) {
            StHttpHeader header = it.next();
            connection.setRequestProperty(header.strKey, header.strValue);
        }

        // A failed body write is only logged; the request still goes on to read the status and
        // body.
        boolean bResult = setParam(connection, req);
        if (!bResult) {
            Timber.e("パラメータ設定失敗");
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
            // Opening the output stream connects, so headers and timeouts are set before it.
            os = conn.getOutputStream();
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
                // Closing the writer closes os too; os is closed on its own only if the writer was
                // never created.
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

        conn.setReadTimeout(TIMEOUT_READ);
        conn.setConnectTimeout(TIMEOUT_CONNECTION);

        try {
            // getResponseCode sends the request if needed and blocks for the status, so the later
            // connect adds nothing.
            m_sResponseCode = conn.getResponseCode();
            conn.connect();

            // Codes are grouped by integer division: 201/100 is 2, so the input stream is read;
            // 404/100 is 4, so the error stream is read.
            if (m_sResponseCode / 100 == RES_SUCCESS_CATEGORY) {
                // 通信成功(200,201,203)
                byResult = readStream(conn.getInputStream(), STREAM_LIMIT_SIZE);

            } else {
                // 通信失敗(400,403,500etc)
                byResult = readStream(conn.getErrorStream(), STREAM_LIMIT_SIZE);
            }
        } finally {
            // Runs whether reading succeeds or throws, so the connection is released before any
            // IOException reaches execute.
            conn.disconnect();
        }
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
        // getErrorStream returns null when there is no error body; this yields an empty array, not
        // null.
        if (is == null) {
            return baos.toByteArray();
        }

        try {
            // Reads to the end in chunks of this size; a read error is passed on, so a cut-off
            // body is not taken for the whole response.
            byte[] buf = new byte[sStreamLimitSize];
            int sReadSize = 0;
            while ((sReadSize = is.read(buf)) > 0) {
                baos.write(buf, 0, sReadSize);
            }

        } catch (IOException e) {
            Timber.e(e.getMessage());
            throw e;
        }

        return baos.toByteArray();
    }
}
