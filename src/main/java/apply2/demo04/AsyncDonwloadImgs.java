/*
 * Android background task that is built with a context and a list of strings and parses the
 * integer app ID from the app_id string resource, so a non-numeric value throws
 * NumberFormatException. Its background step returns null, its other task steps do nothing, and
 * setAsyncTaskCallback keeps no reference.
 */
package apply2.demo04;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

/** イメージのダウンロード */
public class AsyncDonwloadImgs extends AsyncTask<Integer, Integer, Integer> {

	private Context mContext;
	private List<String> mlist;
	int m_nAppID;
	
	
	/** コンストラクタ */
	public AsyncDonwloadImgs(Context context ,List<String> list) {
		mContext = context;
		mlist = list;
		// Read once at construction.
		m_nAppID = Integer.parseInt(context.getString(R.string.app_id));
	}
	
	//------------------------------------------------------------------------------
	@Override
	protected void onPreExecute() { 
	}

	//------------------------------------------------------------------------------
	@Override
	protected Integer doInBackground(Integer... params) {
		return null;
	}

	//------------------------------------------------------------------------------
	@Override
	protected void onPostExecute(Integer result) {
		
	}
	
	//------------------------------------------------------------------------------
	/** コールバッククラス */
	interface AsyncTaskCallback {
		void onEndPostExecute();
	}
		
	//----------------------------------------------------------------
	public void setAsyncTaskCallback(AsyncTaskCallback callback){
	}
	
}
