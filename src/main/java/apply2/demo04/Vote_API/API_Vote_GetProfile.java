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
// Class Name	: API_Vote_GetProfile
// Description	: エントリー一覧情報を取得する
/////////////////////////////////////////////////////////////////////////////////
public class API_Vote_GetProfile extends HttpConnection implements HttpConnection.ResponseCallback
{
	private Context						m_Context;
	private ResponseCallback 			m_ChildCallBackFunction;

	//***************************************************************************
	// name		: API_Vote_GetProfile
	// function	: get entry list
	// argument	: 1:context, 2:call back function
	// return	: none
	// caution	: none
	// Log		: none
	//***************************************************************************
	public API_Vote_GetProfile(Context _Context, ResponseCallback _CallBackFunction)
	{
		// http用クラス設定　コールバック設定
		super(_CallBackFunction);
		// Registers this object so entries are parsed and stored before the caller's callback is
		// told.
		super.setOnResposeCallBack(this);

		// パラメータ保存
		m_Context = _Context;
		m_ChildCallBackFunction = _CallBackFunction;
	}

	@Override
	public void onSuccess(StResponseData _stData)
	{
		// An empty or malformed body is reported to the caller as a failure.
		if(!ParseJson(_stData.m_strResult))
		{
			m_ChildCallBackFunction.onFailed(_stData);
			return;
		}

		//呼び出し元へ通知
		m_ChildCallBackFunction.onSuccess(_stData);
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

		// エントリー情報取得URL作成
		String strURL = ServerInfo.getServerPath() + "api/voteentry.php?appid=" + strAppid;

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
			return false;
		}

		try
		{
			// The body must be a top-level JSON array of entry objects.
			JSONArray rootObj = new JSONArray(strJson);

			// 配列分ループ
			for(int loop=0; loop < rootObj.length(); loop++)
			{
				//配列取得
				JSONObject entryObj = rootObj.getJSONObject(loop);
				Structuer_Vote.StProfile stData = new Structuer_Vote.StProfile();

				//各アイテムをデータへ保存
				stData.strID = entryObj.getString("id");
				stData.strName = entryObj.getString("name");
				stData.strImageURL = entryObj.getString("image");
				stData.strThumbnailURL = entryObj.getString("thumbnail");
				stData.sDisplay = entryObj.getInt("display");
				// Every key is required. A missing key throws JSONException and stops the loop,
				// leaving earlier entries in VoteManager.
				stData.strMessage = entryObj.getString("text");

				// サムネイルを参照モードの場合
				if(stData.sDisplay == 1 &&  stData.strThumbnailURL.length()!= 0)
				{
					// Drops the last character of the server path before appending. A path ending
					// in "/" joined with a thumbnail starting with "/" gives a single slash.
					String strURL = ServerInfo.getServerPath().substring( 0, ServerInfo.getServerPath().length()-1) + stData.strThumbnailURL;
					// Thumbnails load one at a time on the thread running this callback. A failed
					// load leaves Image_Thumbnail null.
					stData.Image_Thumbnail  = new API_SyncLoadImage().Connection(strURL);
				}

				//投票情報一覧へ追加
				VoteManager.GetInstance().AddProfile(stData);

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
