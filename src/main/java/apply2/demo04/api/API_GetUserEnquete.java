/*
 * Fetches the user questionnaire for this app and stores it in the shared app-hold data of the
 * ResourceManager2 singleton. Connection sends the app id. On a response, ParseJSON reads
 * enquete.question and the enquete.answer strings into that shared data before the caller's
 * callback runs. Unlike the ticket and beacon requests, there is no status check, so any non-empty
 * body counts as success.
 */
package apply2.demo04.api;

import android.content.Context;

import apply2.demo04.R;
import apply2.demo04.app.Define;
import apply2.demo04.custom.CustomJsonArray;
import apply2.demo04.custom.CustomJsonObject;
import apply2.demo04.manager.ResourceManager2;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * ユーザーアンケート取得
 *
 */
public class API_GetUserEnquete extends HTTPConection implements HTTPConection.ResponseCallback{

	private ResponseCallback m_CallBack;
	private Context m_Context;

	// ------------------------------------------------------
	// Constructor
	// ------------------------------------------------------
	public API_GetUserEnquete(Context _context, ResponseCallback _ResponseCallback) {
		m_CallBack = _ResponseCallback;
		m_Context = _context;
	}

	// ------------------------------------------------------
	// HttpConnection
	// ------------------------------------------------------
	public void Connection() {
		setOnResponseCallBack(API_GetUserEnquete.this);

		StRequestData stRequestData = new StRequestData();
		stRequestData.AddRequestParams("appid", m_Context.getString(R.string.app_id));

		RequestExecute(Define.URL_USER_ENQUETE, stRequestData);
	}

	/**
	 * Writes into ResourceManager2 as a side effect. A caller's onSuccess can therefore read the
	 * question and answers straight from the app-hold data.
	 */
	private EnResult ParseJSON(String _strResponse) {
		EnResult enResult;

		if (_strResponse == null || _strResponse.length() == 0) {
			enResult = EnResult.enError;
		} else {

			CustomJsonObject obj = new CustomJsonObject(_strResponse); 

			CustomJsonObject objEnquete = obj.getJSONObject("enquete");
			
			ArrayList<String> aryEnquate = new ArrayList<String>();
			String question = objEnquete.getString("question");
			// The question is stored before the answer array is read.
			ResourceManager2.GetInstance().GetAppHoldData().strQuestion = question;
			
			CustomJsonArray answer = objEnquete.getJSONArray("answer");

			for (int i = 0; i < answer.length(); i++) {
				String ans = answer.getString(i);
				aryEnquate.add(ans);
			}
			// The answer list is replaced with a fresh list on every response, not appended to,
			// and it keeps the server's order.
			ResourceManager2.GetInstance().GetAppHoldData().lst_Enqete = aryEnquate;

			enResult = EnResult.enSuccess;
		}
		return enResult;
	}

	// ------------------------------------------------------
	// コールバック
	// ------------------------------------------------------
	@Override
	public void onSuccess(StResponseData _stData, HTTPConection _api) {
		// Parsing and storing happen here, before the caller is notified.
		EnResult enResult = ParseJSON(_stData.m_strResult);
		_stData.m_enResult = enResult;

		if (enResult == EnResult.enSuccess) {
			m_CallBack.onSuccess(_stData, _api);
			Timber.tag(toString()).d("onSuccess : " + _stData.m_strURL);
		} else {
			m_CallBack.onFailed(_stData, _api);
			Timber.tag(toString()).d("onFailed : " + _stData.m_strURL);
		}
	}

	@Override
	public void onFailed(StResponseData _stData, HTTPConection _api) {
		m_CallBack.onFailed(_stData, _api);
		Timber.tag(toString()).d("onFailed : " + _stData.m_strURL);
	}

	@Override
	public void onConnectionEnd(StResponseData _stData, HTTPConection _api) {
	}
}
