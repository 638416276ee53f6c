/*
 * Collects the method, URL, form-style parameter string and header list for one HTTP call; the
 * clients read these back through the getters. Parameters build up as name=value pairs joined by
 * "&", with values URL-encoded as UTF-8. The same string becomes the GET query or the POST body.
 * All parts start empty, and the method stays "" until setMethod is given a value.
 */
package apply2.demo04.lib.connection.network.http;

import apply2.demo04.lib.connection.BaseRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.IllegalFormatConversionException;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

public class HttpRequest implements BaseRequest {

    /** Class name */
    private static final String     TAG       = HttpRequest.class.getSimpleName();

    /** リクエスト */
    public enum EmMethod {
        /** POST */
        emPost,
        /** GET */
        emGet
    }

    /** メソッド格納 */
    private String                  m_strMethod;

    /** 送信先格納 */
    private StringBuffer            m_strUrl;
    /** リクエストデータ格納 */
    private StringBuffer            m_strParams;
    /** HTTPヘッダデータ格納 */
    private List<StHttpHeader>      m_listHeader;

    /**
     * コンストラクタ
     */
    public HttpRequest() {
        m_strMethod = "";
        m_strUrl = new StringBuffer("");
        m_strParams = new StringBuffer("");
        m_listHeader = new ArrayList<StHttpHeader>();
    }

    /**
     * 送信メソッドを設定
     *
     * @param   method  GETかPOST
     */
    public void setMethod(EmMethod method) {
        // Null leaves the method unchanged; the clients compare against exactly "POST" and "GET".
        if (EmMethod.emPost == method) {
            m_strMethod = "POST";

        } else if (EmMethod.emGet == method) {
            m_strMethod = "GET";
        }
    }

    /**
     * 送信メソッドを取得
     *
     * @return  GETかPOST
     */
    public String getMethod() {
        return m_strMethod;
    }

    /**
     * 送信先URLを設定
     *
     * @param   url 送信先URL
     */
    public void setUrl(String url) {
        // Replaces the URL and drops any path appended before.
        m_strUrl = new StringBuffer(url);
    }

    /**
     * 送信先URLを取得
     *
     * @return  送信先URL
     */
    public String getUrl() {
        // Returns a copy, so callers cannot change the stored URL through it.
        return new String(m_strUrl);
    }

    /**
     * 送信先URLを追記
     *
     * @param   path    追記するパス
     */
    public void appendPathToUrl(String path) {
        // Appended as is, with no "/" added: a URL ending "/v1" plus "/items" gives "/v1/items".
        m_strUrl.append(path);
    }

    /**
     * 送信データを取得
     *
     * @return  送信データ
     */
    public String getParam() {
        return new String(m_strParams);
    }

    /**
     * 送信データを初期設定
     *
     * @param   param   送信データ
     */
    public void setParam(String param) {
        // Replaces all parameters; later appendParam calls add "&" after it when it is non-empty.
        m_strParams = new StringBuffer(param);
    }

    /**
     * 送信データを追加 [パラメータ名=パラメータ値]
     *
     * @param   paramName   パラメータ名
     * @param   paramValue  パラメータ値
     */
    public void appendParam(String paramName, String paramValue) {
        // The separator is added only after existing content: appendParam("q","a b") then
        // appendParam("n",5) gives "q=a+b&n=5".
        if (m_strParams.length() > 0) {
            m_strParams.append("&");
        }

        try {
            // Only the value is encoded; the name is written unchanged.
            m_strParams.append(paramName).append("=").append(URLEncoder.encode(paramValue, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Timber.e(e.getMessage());
        }
    }

    /**
     * [ & ]無しでパラメータを追記
     *
     * @param   rawParam    追加パラメータ
     */
    public void appendRawParam(String rawParam) {
        // No "&" and no encoding: after "a=1", appendRawParam("x") gives "a=1x".
        m_strParams.append(rawParam);
    }

    /**
     * 送信データを追加 [パラメータ名=パラメータ値]
     *
     * @param   paramName   パラメータ名
     * @param   paramValue  パラメータ値
     */
    public void appendParam(String paramName, int paramValue) {
        try {
            String value = String.valueOf(paramValue);
            // Delegates so the int gets the same separator and encoding as a string value.
            appendParam(paramName, value);
        } catch (IllegalFormatConversionException e) {
            Timber.e(e.getMessage());
        }
    }

    /**
     * 配列を送信データに追加
     *
     * @param   paramName   パラメータ名
     * @param   params      設定情報配列
     * @param   startIndex  パラメータに付与する数字の開始インデックス
     */
    public void appendArrayParam(String paramName, List<String> params, int startIndex) {
        int index = startIndex;
        Iterator<String> it = params.iterator();
        while(it.hasNext()) {
            try {
                // Encoding happens before the separator is written, so a failure adds nothing for
                // that element.
                String paramValue = URLEncoder.encode(it.next(), "UTF-8");

                if (m_strParams.length() > 0) {
                    m_strParams.append("&");
                }
                // Brackets are written unencoded: name "ids", start 1 and values "a","b" give
                // "ids[1]=a&ids[2]=b".
                m_strParams.append(paramName).append("[").append(index).append("]=").append(paramValue);

            } catch (UnsupportedEncodingException e) {
                Timber.e(e.getMessage());
            }
            // The index advances even when an element fails to encode, leaving a gap in the
            // numbering.
            index ++;
        }
    }

    /**
     * 配列を送信データに追加 インデックスは0から始まる
     *
     * @param   paramName   パラメータ名
     * @param   params      設定情報配列
     * @see     HttpRequest#appendArrayParam(String, List, int)
     */
    public void appendArrayParam(String paramName, List<String> params) {
        appendArrayParam(paramName, params, 0);
    }

    /**
     * HTTPヘッダ情報を追記
     *
     * @param   headerKey   HTTPヘッダキー
     * @param   headerValue HTTPヘッダ値
     */
    public void appendHeader(String headerKey, String headerValue) {
        // Duplicate keys are kept as separate entries; the clients apply them in order, so the
        // last value wins.
        m_listHeader.add(new StHttpHeader(headerKey, headerValue));
    }

    /**
     * HTTPヘッダリストを取得
     *
     * @return  HTTPヘッダリスト
     */
    public List<StHttpHeader> getHeader() {
        // Returns the stored list itself, so changes made through it alter this request's headers.
        return m_listHeader;
    }
}
