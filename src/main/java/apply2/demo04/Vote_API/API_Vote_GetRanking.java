/*
 * Fetches the vote ranking for one event and hands the caller a flat list of candidate profiles.
 * Connection requests the ranking for the stored event ID; onSuccess parses the body into
 * m_stProfileList and passes that list on, or reports failure with no data. Thumbnails are not
 * downloaded here but copied from the profile list held by VoteManager, so they appear only for
 * entries already loaded there.
 */
package apply2.demo04.Vote_API;

import android.content.Context;

import apply2.demo04.HttpConnection;
import apply2.demo04.R;
import apply2.demo04.Structuer_Vote;
import apply2.demo04.VoteManager;
import apply2.demo04.server.ServerInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/////////////////////////////////////////////////////////////////////////////////
// Class Name	: API_Vote_GetRanking
// Description	: ランキング情報を取得する
/////////////////////////////////////////////////////////////////////////////////
public class API_Vote_GetRanking extends HttpConnection implements HttpConnection.ResponseCallback
{
	private Context						m_Context;
	private ResponseCallback 			m_ChildCallBackFunction;
	private String 						m_strEventID;
	/**
	 * Created once in the constructor and never cleared, so a second Connection on the same
	 * instance appends to the entries of the first.
	 */
	private ArrayList<Structuer_Vote.StProfile> m_stProfileList;

	//コールバック
	public interface	ResponseCallback
	{
		/**
		 * Declared with the same name as the base interface, so inside this class ResponseCallback
		 * means this list-based form.
		 */
		void onSuccess(ArrayList<Structuer_Vote.StProfile> stInfo);
		void onFailed();
	}

	//***************************************************************************
	// name		: API_Vote_GetRanking
	// function	: get ranking
	// argument	: 1:context, 2:call back function, 3:event id
	// return	: none
	// caution	: none
	// Log		: none
	//***************************************************************************
	public API_Vote_GetRanking(Context _Context, ResponseCallback _CallBackFunction, String strEventID)
	{
		// http用クラス設定　コールバック設定
		super(null);
		// The caller's callback has this class's own interface type and cannot be given to the
		// base class, which receives null; this instance is registered to handle the raw responses
		// instead.
		super.setOnResposeCallBack(this);

		// パラメータ保存
		m_Context = _Context;
		m_ChildCallBackFunction = _CallBackFunction;
		m_strEventID = strEventID;

		m_stProfileList = new ArrayList<Structuer_Vote.StProfile>();
	}

	@Override
	public void onSuccess(StResponseData _stData)
	{
		boolean bResult = ParseJson(_stData.m_strResult);

		// A failure carries no list, even if parsing stopped partway and some entries were already
		// added.
		if(true == bResult)
		{
			//呼び出し元へ通知
			m_ChildCallBackFunction.onSuccess(m_stProfileList);
		}
		else
		{
			//呼び出し元へ通知
			m_ChildCallBackFunction.onFailed();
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
		m_ChildCallBackFunction.onFailed();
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

		// ランキング情報取得URL作成
		String strURL = ServerInfo.getServerPath() + "api/vote_index.php?appid=" + strAppid + "&index_id="+ m_strEventID;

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
			// The body must be an object holding an "info" array; a bare array or a missing key
			// throws JSONException and yields false.
			JSONObject rootObj = new JSONObject(strJson);
			JSONArray infoObj = rootObj.getJSONArray("info");

			// 配列分ループ
			for(int loop=0; loop < infoObj.length(); loop++)
			{
				//配列取得
				JSONObject obj = infoObj.getJSONObject(loop);
				JSONArray candyArray = obj.getJSONArray("candidate");

				// Candidates of every info item are appended in turn, so info
				// [{candidate:[A,B]},{candidate:[C]}] gives A, B, C; the loop index itself is not
				// stored.
				for(int sRanking=0; sRanking < candyArray.length(); sRanking++)
				{
					JSONObject candyObj = candyArray.getJSONObject(sRanking);
					Structuer_Vote.StProfile stData = new Structuer_Vote.StProfile();

					//各アイテムをデータへ保存
					stData.strID = candyObj.getString("entry_id");
					stData.strMessage = candyObj.getString("text");
					stData.strImageURL = candyObj.getString("image");
					stData.sPoint = candyObj.getInt("point");
					stData.strName = candyObj.getString("name");

					ArrayList<Structuer_Vote.StProfile> stProfileList = VoteManager.GetInstance().GetProfileList();
					//プロフィール一覧からサムネイル画像を取得
					for (Structuer_Vote.StProfile stTmp : stProfileList)
					{
						// The first profile with an equal ID supplies the thumbnail; with no match
						// the field keeps whatever a new StProfile holds.
						if(stTmp.strID.compareTo(stData.strID)==0)
						{
							stData.Image_Thumbnail = stTmp.Image_Thumbnail;
							break;
						}
					}

					//追加
					m_stProfileList.add(stData);
				}
			}

		}
		catch (JSONException e)
		{
			// パース失敗
			return false;
		}

		// An empty info array or empty candidate arrays still count as success, with an empty
		// list.
		return true;
	}

}
