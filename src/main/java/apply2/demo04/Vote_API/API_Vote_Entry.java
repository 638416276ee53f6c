/*
 * Sends one vote to the server and, on a successful response, records it locally before relaying
 * the result. Connection builds the vote URL from the app ID, the device ID and the StData fields;
 * onSuccess stores the points given to the entry, lowers the event's remaining total in shared
 * preferences, and both outcomes go on to the caller's callback.
 */
package apply2.demo04.Vote_API;

import android.content.Context;
import android.content.SharedPreferences;

import apply2.demo04.App;
import apply2.demo04.HttpConnection;
import apply2.demo04.R;
import apply2.demo04.server.ServerInfo;

public class API_Vote_Entry extends HttpConnection implements HttpConnection.ResponseCallback
{
	static public class StData
	{
		public String strEntryID;
		public String strEventID;
		public int sPoint;
	}

	private Context						m_Context;
	private ResponseCallback 			m_ChildCallBackFunction;
	private StData m_stData;

	//***************************************************************************
	// name		: API_Vote_Entry
	// function	: send vote
	// argument	: 1:context, 2:call back function, 3:vote data
	// return	: none
	// caution	: none
	// Log		: none
	//***************************************************************************
	public API_Vote_Entry(Context _Context, ResponseCallback _CallBackFunction,StData _stData)
	{
		// http用クラス設定　コールバック設定
		super(_CallBackFunction);
		// Hands this instance to the base class as the response callback, so the overrides below
		// see each result before the caller does.
		super.setOnResposeCallBack(this);

		// パラメータ保存
		m_Context = _Context;
		m_ChildCallBackFunction = _CallBackFunction;
		m_stData = _stData;
	}

	@Override
	public void onSuccess(StResponseData _stData)
	{
		// 投票ポイントを保存し、残りポイントを更新
		SharedPreferences csPref = m_Context.getSharedPreferences("Preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor csPreEditor = csPref.edit();

		// Keyed by entry ID followed by event ID; a second vote for the same pair overwrites the
		// stored points rather than adding to them.
		csPreEditor.putInt(m_stData.strEntryID+ m_stData.strEventID, m_stData.sPoint);
		// With no total stored yet the event starts at 10, so a first vote of 3 points leaves 7.
		int sCurentPoint = csPref.getInt(m_stData.strEventID+"totalpoint", 10);
		csPreEditor.putInt(m_stData.strEventID+"totalpoint", sCurentPoint - m_stData.sPoint);
		// commit writes synchronously, so the new totals are saved before the caller is notified.
		csPreEditor.commit();

		//呼び出し元へ通知
		m_ChildCallBackFunction.onSuccess(_stData);
	}

	@Override
	public void onFailed(StResponseData _stData)
	{
		//呼び出し元へ通知
		m_ChildCallBackFunction.onFailed(_stData);
	}

	//***************************************************************************
	// name		: Connection
	// function	: サーバー接続
	// argument	: none
	// return	: none
	// caution	: none
	// Log		: none
	//***************************************************************************
	public void Connection()
	{
		// アプリID取得
		String strAppid = m_Context.getString(R.string.app_id);

		// デバイスIDの取得
		String strDeviceID = App.GetInstance().getResourceReader().GetDeviceID();

		// 投票情報取得
		String strEntryID = m_stData.strEntryID;
		String strEventID = m_stData.strEventID;

		int sPoint = m_stData.sPoint;

		//URL作成
		String strURL = ServerInfo.getServerPath() + "api/vote.php?appid=" + strAppid + "&device_id=" + strDeviceID + "&point="+sPoint+"&entry_id=" + strEntryID + "&index_id=" + strEventID;

		// リクエスト開始
		super.RequestExecute(strURL);
	}

}
