/*
 * Fetches one URL through HttpsConnection and reports the outcome to a ResponseCallback, either
 * asynchronously as an AsyncTask or synchronously on the calling thread. Both paths go through
 * ConnectionURL, which stores the response in a shared StResponseData field that the callback then
 * receives. In the asynchronous path the optional progress dialog is shown first and dismissed
 * after the callback or on cancellation.
 */
package apply2.demo04;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * HTTPConnection
 * <br>
 * <br> HTTP通信
 * 
 */
public class HttpConnection extends AsyncTask<String, Integer, Boolean> {
	
	//通信コールバック
	public interface ResponseCallback {		
		void onSuccess(StResponseData response);
		void onFailed(StResponseData response);
	}
	
	//通信データ
	public static class StResponseData {		
		public int m_sStatusCode;
		public String m_strResult;
		/**
		 * Set only for content types other than the two text types checked in ConnectionURL; for
		 * those two, m_strResult holds the body.
		 */
		public InputStream m_isData;
		public String m_strURL;
	}
	
	private static final int MAX_RETRY_COUNT = 2;		//通信リトライ回数
	private ProgressDialog m_ProgressDialog;			//プログレス
	private ResponseCallback m_CallBackFunction;		//コールバック
	private StResponseData m_stResponseData;	 		//通信データ
	private int m_RetryCount;
	
	/**
	 * コンストラクタ
	 */
	public HttpConnection() {
		m_ProgressDialog = null;
		m_RetryCount = 0;
	}
	
	/**
	 * コンストラクタ
	 * @param _CallBackFunction コールバック関数のインスタンス
	 */
	public HttpConnection(ResponseCallback _CallBackFunction) {
		m_ProgressDialog = null;
		m_CallBackFunction = _CallBackFunction;
		m_RetryCount = 0;
	}
	
	/**
	 * コンストラクタ
	 * @param _CallBackFunction コールバック関数のインスタンス
	 * @param _ProgressDialog 出現させたいプログレスインスタンス
	 */
	public HttpConnection(ResponseCallback _CallBackFunction,ProgressDialog _ProgressDialog) {
		m_ProgressDialog = _ProgressDialog;
		m_CallBackFunction = _CallBackFunction;
		m_RetryCount = 0;		
	}
	
	//コールバックのセット
	public void setOnResposeCallBack(ResponseCallback _CallBack){		
		m_CallBackFunction = _CallBack;
	}
	
	/**
	 * 接続開始・非同期
	 * @param _strURL URL
	 */
	public void RequestExecute(String _strURL){
		m_RetryCount=0;
		// An AsyncTask instance can run only once, so a second call on the same object throws.
		this.execute(_strURL);
	}
	
	/**
	 * 同期処理で接続する
	 * @param _strURL URL
	 */
	public void SyncRequestExecute(String _strURL){
		m_RetryCount=0;
		boolean bResult = ConnectionURL(_strURL);
		if(null != m_CallBackFunction)
		{
			if(true == bResult)
			{
				m_CallBackFunction.onSuccess(this.m_stResponseData);
			}else{
				m_CallBackFunction.onFailed(this.m_stResponseData);
			}
		}
	}
	
	//handle request
	private boolean ConnectionURL(String _strURL) {
		Boolean bResult = false;
		try {
			this.m_stResponseData = new StResponseData();
			m_stResponseData.m_strURL = _strURL;
			HttpsConnection.Response response = HttpsConnection.getString(_strURL);
			// The content-type match is exact, so for example application/json without the charset
			// suffix is handed over as a raw stream instead of text.
			if(!"text/xml; charset=utf-8".equals(response.contentType) && !"application/json; charset=utf-8".equals(response.contentType) ) {
				m_stResponseData.m_isData = response.is;
			} else {
				m_stResponseData.m_strResult = response.result;
			}
			bResult = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bResult;
	}
	
	// リトライ可能か判定
	private boolean isRetry() {
		boolean ret = false;
		// Counts the attempt before comparing, so the first and second calls return true and the
		// third returns false.
		m_RetryCount ++;
		if (MAX_RETRY_COUNT >= m_RetryCount) {
			ret = true;
		}
		return ret;
	}
	
	//通信中止
	public void ConnectionCancel(){
		// Passing false lets a running request finish; the task then calls onCancelled instead of
		// onPostExecute, so neither callback method runs.
		this.cancel(false);
	}
	
	
	//ここから先は通信に必要なメソッド-----------------------------
	@Override
	protected void onPreExecute() {
		if(m_ProgressDialog != null)
		{
			m_ProgressDialog.show();
		}
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		Boolean b;
        if (isCancelled()) {
            return false;
        }
        String strURL = params[0];
		b = ConnectionURL(strURL);
		return b;
	}

	@Override
	protected void onPostExecute(Boolean _bResult) {
		//コールバック関数処理分岐
		if (_bResult) 
		{
			// The callback is called without a null check, so one must be set before an
			// asynchronous request completes.
			m_CallBackFunction.onSuccess(this.m_stResponseData);				
		} else {
			m_CallBackFunction.onFailed(this.m_stResponseData);
		}
		
		if(m_ProgressDialog != null)
		{
			m_ProgressDialog.dismiss();
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if(m_ProgressDialog != null)
		{
			m_ProgressDialog.dismiss();
		}
	}
}
