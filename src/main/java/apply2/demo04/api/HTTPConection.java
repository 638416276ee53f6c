/*
 * Runs one HTTPS GET request per instance, either on an AsyncTask background thread through
 * RequestExecute or on the caller's thread through RequestExecute_Sync, and reports the outcome
 * through a ResponseCallback. Both paths store the given StRequestData, reset the retry counter
 * and call ConnectionURL. ConnectionURL appends the request parameters as a URL-encoded query
 * string, adds the headers, reads the body on status 200 and writes everything into the shared
 * StResponseData field. ConnectionURL fires onConnectionEnd itself, and afterwards onSuccess or
 * onFailed is chosen by whether the result is enSuccess. The callback must be set with
 * setOnResponseCallBack before a request starts.
 */
package apply2.demo04.api;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ConnectTimeoutException;

import timber.log.Timber;

/**
 * HttpConnection通信管理クラス
 */
public class HTTPConection extends AsyncTask<String, Integer, Boolean> {

    //何度もリクエストを失敗し続けるのはまずい
    public static final int REQUESTRETRYCOUNT = 0;

    //タイムアウトカウント（単位はms）
    public static final int TIMEOUTCOUNT = 1000 * 30;

    //HTTP結果の列挙体
    public enum EnResult {
        /**
         * Of these values, this class itself sets only enSuccess, enError, enErrorTimeOut,
         * enErrorHTTP and enCancel; no code in this file assigns the others.
         */
        enSuccess,
        enCancel,
        enError,
        enErrorTimeOut,
        enErrorHTTP,
        enVersion,
        enErrorParseJson,
        enNoData,
        enResponseFlgError,
        enHvacStatusNotChanged,
        enErrorAuth
    }

    //-------------------------------------------------------------------
    //コールバッククラス
    public interface ResponseCallback {
        /**
         * In the async path onConnectionEnd runs on the background thread from ConnectionURL,
         * while onSuccess and onFailed run on the main thread from onPostExecute or onCancelled;
         * in the sync path all three run on the caller's thread.
         */
        void onSuccess(StResponseData stResponseData, HTTPConection clsHttpConection);

        void onFailed(StResponseData stResponseData, HTTPConection clsHttpConection);

        /**
         * Called once per ConnectionURL run that passes its argument check, before onSuccess or
         * onFailed, with a response whose m_enResult is already set.
         */
        void onConnectionEnd(StResponseData stResponseData, HTTPConection clsHttpConection);
    }


    //-------------------------------------------------------------------
    //リクエストデータ構造体
    public static class StRequestData {

        /**
         * A later put with the same key replaces the earlier value, so each header name carries
         * one value from this map.
         */
        public Map<String, String> m_HeaderArray = new HashMap<>();  //ヘッダー
        public Map<String, String> m_PostEntities = new HashMap<>();  //リクエストボディ
        /**
         * ConnectionURL turns this map into the query string, and HashMap iteration order decides
         * the order of the pairs in the URL, so callers cannot rely on that order.
         */
        public Map<String, String> m_RequestParams = new HashMap<>();  //リクエストパラメータ

        public StRequestData() {
        }


        //ヘッダーを追加
        public void AddHeader(String _strKey, String _strValue) {
            m_HeaderArray.put(_strKey, _strValue);
        }


        //リクエストボディを追加
        public void AddPostEntiry(String _strKey, String _strValue) {
            m_PostEntities.put(_strKey, _strValue);
        }


        //リクエストパラメータを追加
        public void AddRequestParams(String _strKey, String _strValue) {
            m_RequestParams.put(_strKey, _strValue);
        }


        //リクエストパラメータを追加
        public void AddRequestParams(String _strKey, int _sValue) {
            // Stores the number as decimal text, e.g. 42 becomes "42", so it is then encoded like
            // any other string parameter.
            m_RequestParams.put(_strKey, Integer.toString(_sValue));
        }

    }


    //-------------------------------------------------------------------
    //レスポンスデータ構造体
    public static class StResponseData {

        public int m_sStatusCode;  //ステータスコード
        public String m_strResult;  //レスポンス文字列
        public String m_strURL;  //URL

        public EnResult m_enResult;  //結果
        public String m_strMemo;  //その他メモ


        public StResponseData() {
            // The defaults describe a failed request (status 400, enError), so a response object
            // never filled by a successful connect still reads as a failure.
            m_sStatusCode = HttpURLConnection.HTTP_BAD_REQUEST; // 400
            // Starting from an empty string lets ConnectionURL append body lines with += without a
            // leading "null".
            m_strResult = "";
            m_strURL = "";
            m_enResult = EnResult.enError;
            m_strMemo = "";
        }
    }


    //-------------------------------------------------------------------
    //ヘッダーContent-type
    private static final String CONTENTTYPE_JSON = "application/x-www-form-urlencoded";

    //リトライ回数
    private int m_sRetryCount = 0;

    //リクエスト情報
    private StRequestData m_stRequestData = new StRequestData();

    //レスポンス情報
    private StResponseData m_stResponseData = new StResponseData();

    //コールバック関数
    private ResponseCallback m_CallBackFunction = null;


    /**
     * コールバック関数を設定
     */
    public void setOnResponseCallBack(ResponseCallback _CallBackFunction) {
        m_CallBackFunction = _CallBackFunction;
    }

    /**
     * リクエストのパラメータを設定
     */
    public void setRequestParams(StRequestData _stData) {
        // Any later RequestExecute or RequestExecute_Sync call replaces this value with its own
        // argument, and the one-argument overloads pass an empty StRequestData.
        m_stRequestData = _stData;
    }

    /**
     * URLとリクエストﾊﾟﾗﾒｰﾀを指定して通信をメイン
     */
    public EnResult RequestExecute(String _strURL) {
        return RequestExecute(_strURL, new StRequestData());
    }

    /**
     * URLとリクエストﾊﾟﾗﾒｰﾀを指定して通信をメイン
     */
    public EnResult RequestExecute(String _strURL, StRequestData _stRequestData) {

        EnResult enResult = EnResult.enError;

        // A null or empty URL returns enError before the task starts, so no callback fires at all.
        if (_strURL == null || _strURL.length() == 0) {
            return enResult;  // URLが空ならＮＧ
        }

        // 処理パラメータを保存
        m_stRequestData = _stRequestData;
        m_sRetryCount = 0;

        // メイン処理を実行
        super.execute(_strURL);

        // enSuccess here only means the task was started; the request outcome arrives later
        // through the callback. AsyncTask allows execute once per instance, so a second
        // RequestExecute on the same object throws IllegalStateException.
        return EnResult.enSuccess;
    }


    public EnResult RequestExecute_Sync(String _strURL) {
        return RequestExecute_Sync(_strURL, new StRequestData());
    }


    //-------------------------------------------------------------------
    //URLとリクエストパラメータを指定して通信をメイン
    public EnResult RequestExecute_Sync(String _strURL_, StRequestData _stRequestData) {

        // Unlike the async path, this returns the real request result, after the callbacks have
        // run.
        if (_strURL_ == null || _strURL_.length() == 0) {
            return EnResult.enError;  // URLが空ならＮＧ
        }

        EnResult enError = EnResult.enError;

        // 処理パラメータを保存
        m_stRequestData = _stRequestData;
        m_sRetryCount = 0;

        // メイン処理を実行
        EnResult enResult = ConnectionURL(_strURL_);

        //HTTPリクエスト成功時
        if(EnResult.enSuccess == enResult) {
            // The callback is used here without a null check, so setOnResponseCallBack must have
            // been called before this method.
            m_CallBackFunction.onSuccess(m_stResponseData, this);
        }
        //HTTPリクエスト失敗時
        else {
            m_CallBackFunction.onFailed(m_stResponseData, this);
        }

        return enResult;
    }


    //-------------------------------------------------------------------
    //指定のURL先に対してHTTPリクエストを投げる
    //_strURL_	：送信先URL
    private EnResult ConnectionURL(String _strURL_) {

        EnResult enResult = EnResult.enError;

        // When this check fails, no callback is called, not even onConnectionEnd.
        if (_strURL_ == null || _strURL_.length() == 0 || m_stRequestData == null) {
            // URLが空 もしくは ﾘｸｴｽﾄﾃﾞｰﾀが無い
            return enResult;
        }

        //URLを組立て(GET)
        // -------------------------------------------------------------------------------------
        {

            enResult = EnResult.enError;

            String strURL = _strURL_;

            if (m_stRequestData.m_RequestParams != null && m_stRequestData.m_RequestParams.size() != 0) {
                // リクエストパラメータが設定されている場合は
                // URLに含めて送信する

                //URL後に?付加
                strURL += "?";

                String strKey;
                String strValue;

                // GETのパラメータを全てURLに含める
                // GET以外の場合は実装が異なる可能性が高いので
                // そのままプログラムからセットしてもらう
                boolean bFirstParam = true;

                Set<String> keys = m_stRequestData.m_RequestParams.keySet();
                Iterator<String> it = keys.iterator();

                String strParam;
                while (it.hasNext()) {

                    // bFirstParam keeps '&' out before the first pair, so the query begins right
                    // after '?'.
                    if (bFirstParam == false) {
                        //1回目以外は&を付加
                        strURL += "&";
                    }

                    strKey = it.next();
                    strValue = m_stRequestData.m_RequestParams.get(strKey);

                    // URLEncoder turns spaces into '+' and a literal '+' into %2B, so the
                    // replacement below only changes characters that were spaces.
                    try {
                        // utf-8にエンコード
                        strValue = URLEncoder.encode(strValue, "utf-8");

                    } catch (UnsupportedEncodingException e) {
                        // このメソッドが呼び出されることは通常考えられない
                        e.printStackTrace();
                    }

                    // スペースを%20に置換（urlencodeではスペースを+に変換するため）
                    strValue = strValue.replaceAll("\\+", "%20");

                    strParam = strKey + "=" + strValue;

                    strURL += strParam;

                    bFirstParam = false;
                }
            }

            //この辺でコネクション確立

            Timber.d("%s %s", toString(), strURL);

            try {
                //コネクションを作る
                URL url = new URL(strURL);
                // The cast means the URL is expected to use the https scheme.
                HttpsURLConnection con = (HttpsURLConnection) url.openConnection();

                //getリクエストを設定
                con.setRequestMethod("GET");
                // These headers are set first; addRequestProperty below adds values rather than
                // replacing existing ones, so a same-named header in m_HeaderArray is sent
                // alongside them.
                con.setRequestProperty("Content-Type", CONTENTTYPE_JSON);
                con.setRequestProperty("Charset", "UTF-8");

                //タイムアウトの時間を設定
                con.setConnectTimeout(TIMEOUTCOUNT);
                // The same 30-second limit applies to connecting and to each read.
                con.setReadTimeout(TIMEOUTCOUNT);

                //リダイレクトを許可
                con.setInstanceFollowRedirects(true);

                //ヘッダーをすべて追加
                Set<String> keys = m_stRequestData.m_HeaderArray.keySet();
                Iterator<String> it = keys.iterator();

                while (it.hasNext()) {
                    String strKey = it.next();
                    con.addRequestProperty(strKey, m_stRequestData.m_HeaderArray.get(strKey));
                }

                //コネクションを張る
                con.connect();

                //コネクション情報を初期化して保存
                m_stResponseData = new StResponseData();
                // The fresh StResponseData exists only once connect has returned; if an exception
                // is thrown before that, the previous response object keeps its fields and only
                // its m_enResult is overwritten below.
                m_stResponseData.m_sStatusCode = con.getResponseCode();

                //レスポンスコードが200ならＯＫ
                if (HttpURLConnection.HTTP_OK == m_stResponseData.m_sStatusCode) {

                    m_stResponseData.m_strURL = con.getURL().toString();
                    BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    try {
                        // readLine drops line terminators, so the stored body is the lines joined
                        // with nothing between them.
                        for (String line = br.readLine(); line != null; line = br.readLine()) {
                            m_stResponseData.m_strResult += line;
                        }
                    } finally {
                        // Closing in finally releases the stream and connection even when reading
                        // throws; that IOException still reaches the catch blocks below.
                        br.close();
                        con.disconnect();
                    }

                    //nullは"null"だと再度読み込んだときにまずい
                    m_stResponseData.m_strResult = replaceJsonNull(m_stResponseData.m_strResult);

                    enResult = EnResult.enSuccess;
                } else {

                    m_stResponseData.m_strURL = con.getURL().toString();
                    // Any status other than 200, other 2xx codes included, is reported as
                    // enErrorHTTP without reading the body.
                    enResult = EnResult.enErrorHTTP;
                    con.disconnect();

                }
            } catch (ConnectTimeoutException e) {
                // The timeout catches come before IOException because both types are IOException
                // subclasses; they map to enErrorTimeOut and other I/O failures to enErrorHTTP.
                // With the counter reset to 0 per request, the first isRetry call raises it to 1
                // and returns false, so this branch does not retry.
                if (isRetry() == true) {
                    // リトライ対象ならリトライする
                    ConnectionURL(_strURL_);
                } else {
                    enResult = EnResult.enErrorTimeOut;  // タイムアウトエラー
                }
            } catch (SocketTimeoutException e) {
                if (isRetry() == true) {
                    // リトライ対象ならリトライする
                    ConnectionURL(_strURL_);
                } else {
                    enResult = EnResult.enErrorTimeOut;  // タイムアウトエラー
                }
            } catch (IOException e) {
                if (isRetry() == true) {
                    // リトライ対象ならリトライする
                    ConnectionURL(_strURL_);
                } else {
                    enResult = EnResult.enErrorHTTP;  // HTTPエラー
                }
            }

            //結果を保存
            m_stResponseData.m_enResult = enResult;

            //コールバックがセットされていたらコール
            if (null != m_CallBackFunction) {
                m_CallBackFunction.onConnectionEnd(m_stResponseData, this);
            }
        }


        return enResult;
    }


    //リトライ範囲内ならTrue
    private boolean isRetry() {
        boolean ret = false;
        // The counter is incremented before the comparison, so the check sees 1 on the first call
        // for a request.
        m_sRetryCount++;

        if (m_sRetryCount <= (0)) {
            ret = true;
        }
        return ret;
    }


    //文字列の外にあるnullだけを""に置換
    private static String replaceJsonNull(String _strJson) {
        // The pattern matches either a whole double-quoted string, escapes included, or the
        // standalone word null; strings are put back unchanged, so only bare nulls become "".
        // Example: {"a":null,"b":"null"} becomes {"a":"","b":"null"}.
        Matcher m = Pattern.compile("\"(?:[^\"\\\\]++|\\\\.)*+\"|\\bnull\\b").matcher(_strJson);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String strRep = m.group().equals("null") ? "\"\"" : m.group();
            // quoteReplacement stops dollar signs and backslashes inside matched strings from
            // being read as group references.
            m.appendReplacement(sb, Matcher.quoteReplacement(strRep));
        }
        m.appendTail(sb);
        return sb.toString();
    }


    //非同期処理メソッド（非同期のコネクション時に使用）
    public void ConnectionCancel() {
        // cancel(true) may interrupt the background thread, and AsyncTask then calls onCancelled
        // instead of onPostExecute.
        cancel(true);
    }


    //処理クラスのメソッド. 引数の型変更可能だけど、とりあえずStringで.
    @Override
    protected Boolean doInBackground(String... params) {

        // バックグラウンドにてタスクを実行
        boolean bResult = false;

        if (m_stResponseData == null) {
            m_stResponseData = new StResponseData();
        }

        // また呼び出される可能性があるのでクリアしない

        if (isCancelled()) {
            // A task cancelled before it runs skips the request and records enCancel, which
            // onCancelled then reports through onFailed.
            m_stResponseData.m_enResult = EnResult.enCancel;
            return false;
        }

        // urlとパラメータを取得。今回はGETのみ.
        String strURL = params[0];

        //HTTPリクエスト本体
        EnResult enResult = ConnectionURL(strURL);
        m_stResponseData.m_enResult = enResult;

        // Only enSuccess sends true to onPostExecute; every other result leads to onFailed.
        if (EnResult.enSuccess == enResult) {
            bResult = true;
        }

        return bResult;
    }


    //doInBackgroundの後に処理されるメソッド。このクラスのオブジェクトをメインスレッド上で生成すれば、UIも操作できる.
    @Override
    protected void onPostExecute(Boolean _bResult) {

        //HTTPリクエスト成功時にApiBase側からコールバックをセット済のはずなので、コールバックを実行します。
        if (true == _bResult) {

            if (null != m_CallBackFunction) {
                // Runs on the main thread, after onConnectionEnd has already run on the background
                // thread.
                m_CallBackFunction.onSuccess(m_stResponseData, this);
            }
        } else {

            if (null != m_CallBackFunction) {
                m_CallBackFunction.onFailed(m_stResponseData, this);
            }
        }
    }


    //リクエストをキャンセルされたら呼ばれます
    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute once the task is cancelled, so an async
        // request reaches onFailed at most once from these two methods.
        super.onCancelled();


        //キャンセルはおそらく頻繁に行われるのでコールバックのコール回数制限は特にありません
        if (null != m_CallBackFunction) {
            m_CallBackFunction.onFailed(m_stResponseData, this);
        }
    }

}
