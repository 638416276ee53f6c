package apply2.demo04;

import android.content.ContentValues;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTPS接続をサポートするクラス<br>
 * HTTPSでの呼び出しがある場合に利用される。
 */
public class HttpsConnection {

	/**
	 * リクエストを指定しAPIを呼出し、結果を返す。
	 * @param urlToApi 呼出し先のAPI (URL)
	 * @param param リクエスト
	 * @param connectionTimeout タイムアウト (接続時)
	 * @param readTimeout タイムアウト (読取時)
	 * @return 入力ストリーム
	 */
	public static InputStream getInputStream( String urlToApi, ContentValues param, int connectionTimeout, int readTimeout ) {
	        // Stays null when any IOException occurs, so callers get null rather than an
	        // exception.
	        InputStream result = null;
	        try {
	            URL url = new URL( urlToApi );
	
	            HttpsURLConnection connection = ( HttpsURLConnection ) url.openConnection();
	            // Enabling output makes the connection send a request body, which turns the
	            // request into a POST.
	            connection.setDoOutput( true );
	
	            // The body is written before the response is read. The boolean from setParam is
	            // not checked.
	            connection.setConnectTimeout( connectionTimeout );
	            connection.setReadTimeout( readTimeout );
	            setParam( connection, buildParam( param ) );
	
	            result = getHttpConnectionResult( connection, connectionTimeout, readTimeout );
	        } catch ( IOException e ) {
	            e.printStackTrace();
	        } 
	        return result;
	}
	
	/**
	 * サーバに対しリクエスト（GET/POST）を送信する
	 * @param conn サーバへの接続先 ( HttpsURLConnection )
	 * @param builder リクエスト ( StringBuilder )
	 * @return 送信結果 (TRUE: 成功, FALSE: 失敗 )
	 */
	private static boolean setParam( HttpsURLConnection conn, StringBuilder builder ) {
		BufferedWriter bw = null;
		try {
			OutputStream os = conn.getOutputStream();
			bw = new BufferedWriter( new OutputStreamWriter( os, "UTF-8" ) );
			
			bw.write( builder.toString().toCharArray() );
			bw.flush();
			bw.close();
			
			return true;
		}
		catch( IOException e ) {
			e.printStackTrace();
		}
		finally {
			if ( bw != null ) {
				try {
					bw.close();
				} catch ( IOException e ) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
	
	/**
	 * 接続先のサーバから取得したレスポンス結果を扱う
	 * @param conn 接続先のサーバ ( HttpsURLConnection )
	 * @param connectionTimeout サーバに接続する際の時間設定 ( ミリ秒 )
	 * @param readTimeout サーバに接続後、読込時の時間設定 ( ミリ秒 )
	 * @return サーバのレスポンス結果 ( HttpURLConnection のレスポンス )
	 * @throws IOException
	 */
	private static InputStream getHttpConnectionResult( HttpsURLConnection conn, int connectionTimeout, int readTimeout ) throws IOException {
		
		InputStream result = null;
		
		conn.setConnectTimeout( connectionTimeout );
		conn.setReadTimeout( readTimeout );
		conn.connect();
		
		// Any 2xx status returns the body stream. Other statuses return the error stream, which
		// can be null if the server sent no body.
		if ( conn.getResponseCode() / 100 == 2 ) {
			result = conn.getInputStream();
		}
		else {
			result = conn.getErrorStream();
		}
		
		return result;
	}
	
	/**
	 * WEB経由でレスポンスデータを取得する。
	 * @param urlToApi WEBより取得するデータのURL
	 */
    public static Response getString(String urlToApi) throws IOException
    {
    	Response result = sendGetStr( urlToApi );
        return result;
    }	
    /**
     * 指定URLへのHTTPSコネクションを作成し、レスポンス結果を取得する
     * @param urlToApi WEBより取得するデータのURL
     * @return サーバのレスポンス結果 ( Response )
     * @throws IOException
     */
    private static Response sendGetStr( String urlToApi ) throws IOException {
    	// 接続先までの URL 設定
    	URL url = new URL( urlToApi );
    	// HTTPSコネクション作成
    	HttpsURLConnection connection = ( HttpsURLConnection )url.openConnection();
    	
    	// This GET path fixes its own timeouts instead of taking them as arguments.
    	return getHttpConnectionResultStr( connection );
    }
    
    /**
     * HTTPメソッドに応じたレスポンス結果を扱う
     * @param conn 接続先のサーバ ( HttpsURLConnection )
     * @return サーバのレスポンス結果 ( Response )
     * @throws IOException
     */
    private static Response getHttpConnectionResultStr( HttpsURLConnection conn ) throws IOException {
    	// 読み取りタイムアウトの設定（ミリ秒）[int]
		conn.setReadTimeout( 30 * 1000 ); // 30 秒

		conn.setConnectTimeout( 3 * 1000 ); // 3 秒
		
		// getResponseCode opens the connection and sends the request itself, so both timeouts must
		// be set before this line.
		int	response = conn.getResponseCode();
		conn.connect();

		Response	result = new Response();

		if ( response / 100 == 2 ) {
			result.is = conn.getInputStream();
		}
		else {
			result.is = conn.getErrorStream();
		}
		// This drains result.is completely, so callers should read the text from result, not from
		// is.
		result.result = readStream( result.is, 2048 );
		result.contentType = conn.getContentType();
		
		return result;
    }
    
	/**
	 * Holds the response stream, the Content-Type header and the body decoded as a string.
	 */
	public static class Response {
		public InputStream is;
		public String contentType;
		public String result;
	}    
	
    /**
     * 受信データを読み取る
     * @param is 読込み元（サーバ）のインスタンス ( InputStream )
     * @param sStreamLimitSize 一度に読み込むバッファサイズ
     * @return サーバから取得した文字列 ( String )
     */
    private static String readStream( InputStream is, int sStreamLimitSize ) {

    	// If reading fails partway, the bytes read so far are still returned.
    	String strRes = "";

    	ByteArrayOutputStream baos = new ByteArrayOutputStream();

    	try {
    		byte[] buf = new byte[ sStreamLimitSize ];
    		//読み込みサイズ
    		int size = 0;
    		// read returns -1 at end of stream, and the loop also stops on a 0-byte read.
    		while( is != null && ( size = is.read( buf ) ) > 0 ) {
    			baos.write( buf, 0, size );
    		}
    	} catch ( IOException e ) {
    		e.printStackTrace();
    	}
    	
        // Decoded with the platform default charset, not the charset from the Content-Type header.
        strRes += new String( baos.toByteArray() );
        return strRes;
    }
	
	/**
	 * リクエストデータを構築する。
	 * @param param リクエスト
	 * @return リクエストデータ
	 * @throws UnsupportedEncodingException
	 */
	private static StringBuilder buildParam( ContentValues param ) throws UnsupportedEncodingException {
		// リクエスト String 構築
		StringBuilder builder = new StringBuilder();

		// Only values are URL-encoded as UTF-8, and keys go in unchanged, e.g. {q: "a b"} gives
		// "q=a+b". Every value must be non-null because toString is called on it.
		for( Map.Entry<String, Object> entry : param.valueSet() ) {
			if( builder.length() > 0 ) {
			   builder.append( "&" );
			}
			builder.append( entry.getKey() ).append( "=" ).append( URLEncoder.encode( entry.getValue().toString(), "UTF-8" ) );
		}
		return builder;
	}
}
