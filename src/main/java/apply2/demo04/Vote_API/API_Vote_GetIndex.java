package apply2.demo04.Vote_API;

import android.content.Context;

import apply2.demo04.HttpConnection;
import apply2.demo04.R;
import apply2.demo04.Structuer_Vote;
import apply2.demo04.VoteManager;
import apply2.demo04.server.ServerInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/////////////////////////////////////////////////////////////////////////////////
// Class Name	: API_Vote_GetIndex
// Description	: イベント一覧情報を取得する
/////////////////////////////////////////////////////////////////////////////////
public class API_Vote_GetIndex extends HttpConnection implements HttpConnection.ResponseCallback
{
	private Context						m_Context;
	private ResponseCallback 			m_ChildCallBackFunction;

	//***************************************************************************
	// name		: API_Vote_GetIndex
	// function	: get event list
	// argument	: 1:context, 2:call back function
	// return	: none
	// caution	: none
	// Log		: none
	//***************************************************************************
	public API_Vote_GetIndex(Context _Context, ResponseCallback _CallBackFunction)
	{
		// http用クラス設定　コールバック設定
		super(_CallBackFunction);
		// Registers this object so the list is parsed here before the caller's callback is told.
		super.setOnResposeCallBack(this);

		// パラメータ保存
		m_Context = _Context;
		m_ChildCallBackFunction = _CallBackFunction;
	}

	@Override
	public void onSuccess(StResponseData _stData)
	{
		// A body that fails to parse is reported through onFailed, even though the request itself
		// succeeded.
		boolean bResult = ParseJson(_stData.m_strResult);
		if(true == bResult)
		{
			//呼び出し元へ通知
			m_ChildCallBackFunction.onSuccess(_stData);
		}
		else
		{
			//呼び出し元へ通知
			m_ChildCallBackFunction.onFailed(_stData);
		}
	}

	//***************************************************************************
	// name		: onFailed
	// function	: 失敗
	// argument	: 1:接続失敗情報
	// return	: none
	// caution	: none
	// log		: none
	//***************************************************************************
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

		// イベント情報取得URL作成
		String strURL = ServerInfo.getServerPath() + "api/voteindex.php?appid=" + strAppid;

		// リクエスト開始
		super.RequestExecute(strURL);
	}


	//***************************************************************************
	// name		: ParseJson
	// function	: JOSN解析
	// argument	: 1:文字列(JsonString)
	// return	: 成功フラグ(true:成功 / False:失敗)
	// caution	: none
	// Log		: none
	//***************************************************************************
	private boolean ParseJson(String strJson)
	{
		// 引数チェック
		if((null == strJson) || (0 == strJson.length()))
		{
			// A null or empty body counts as a failed parse.
			return false;
		}

		// Events before a malformed element are already added to VoteManager when false is
		// returned, and nothing is rolled back.
		try
		{
			// The body must be a top-level JSON array. "[]" succeeds and adds nothing.
			JSONArray rootObj = new JSONArray(strJson);

			// 配列分ループ
			for(int loop=0; loop < rootObj.length(); loop++)
			{
				//配列取得
				JSONObject entryObj = rootObj.getJSONObject(loop);
				Structuer_Vote.StEventInfo stData = new Structuer_Vote.StEventInfo();

				//各アイテムをデータへ保存
				stData.strID = entryObj.getString("id");
				stData.strTitle = entryObj.getString("title");
				stData.strStart = entryObj.getString("start");
				stData.strEnd = entryObj.getString("end");
				stData.strImageURL1 = entryObj.getString("image1");
				stData.strImageURL2 = entryObj.getString("image2");
				// Every key is required. A missing key or a non-integer "display" throws
				// JSONException and fails the whole parse.
				stData.sDisplay = entryObj.getInt("display");

				//投票情報一覧へ追加
				VoteManager.GetInstance().AddEventInfo(stData);
			}

		}
		catch (JSONException e)
		{
			// パース失敗
			return false;
		}

		return true;
	}

}
