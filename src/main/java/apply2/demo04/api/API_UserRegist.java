/*
 * Registers the user's profile with the server and saves the returned user id. Connection sends
 * the app id, the device id from the App resource reader and the five profile fields. When the
 * response arrives, ParseJSON takes user.user_id, writes it into ResourceManager2's preference
 * data and commits it. Only then is the caller's callback told of success; a missing id is
 * reported as a failure.
 */
package apply2.demo04.api;

import android.content.Context;

import apply2.demo04.App;
import apply2.demo04.R;
import apply2.demo04.app.Define;
import apply2.demo04.custom.CustomJsonObject;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.resource.IResource;

import timber.log.Timber;

/**
 * ユーザー基本情報
 *
 */
public class API_UserRegist extends HTTPConection implements HTTPConection.ResponseCallback{

	private ResponseCallback m_CallBack;
	private Context m_Context;

	// ------------------------------------------------------
	// Constructor
	// ------------------------------------------------------
	public API_UserRegist(Context _context, ResponseCallback _ResponseCallback) {
		m_CallBack = _ResponseCallback;
		m_Context = _context;
	}

	// ------------------------------------------------------
	// HttpConnection
	// ------------------------------------------------------
	public void Connection(String _sex, String _pref, String _addr1, String _birthday, String _enq) {
		// Registered first so the reply goes through ParseJSON and the user id is saved before
		// m_CallBack hears of it.
		setOnResponseCallBack(API_UserRegist.this);

		StRequestData stRequestData = new StRequestData();
		stRequestData.AddRequestParams("appid", m_Context.getString(R.string.app_id));
		IResource.Reader resReader = App.GetInstance().getResourceReader();
		// The device id comes from the App singleton's resource reader, not from m_Context.
		String devId = resReader.GetDeviceID();
		stRequestData.AddRequestParams("devid", devId);
		// The five profile arguments are added unchanged, with no checks in this class.
		stRequestData.AddRequestParams("sex", _sex);
		stRequestData.AddRequestParams("pref", _pref);
		stRequestData.AddRequestParams("addr1", _addr1);
		stRequestData.AddRequestParams("birthday", _birthday);
		stRequestData.AddRequestParams("enq", _enq);
		
		RequestExecute(Define.URL_USER_REGIST, stRequestData);
	}

	// ------------------------------------------------------
	// Parse
	// ------------------------------------------------------
	private EnResult ParseJSON(String _strResponse) {
		// A non-empty response carrying user.user_id counts as success. There is no status check;
		// only user.user_id is read.
		EnResult enResult;

		if (_strResponse == null || _strResponse.length() == 0) {
			enResult = EnResult.enError;
		} else {

			String user_id = null;

			CustomJsonObject obj = new CustomJsonObject(_strResponse);

			CustomJsonObject objUser = obj.getJSONObject("user");
			user_id = objUser.getString("user_id");
			
			// An empty or absent user_id is an error, and the stored preferences are left as they
			// were.
			if (user_id == null || user_id.length() == 0) {
				enResult = EnResult.enError;
			} else {
				ResourceManager2.GetInstance().GetPreferenceData().user_id = user_id;
				// Committed straight after assignment, so the new id is saved before the caller's
				// onSuccess runs.
				ResourceManager2.GetInstance().CommitPreferenceData();
				enResult = EnResult.enSuccess;
			}
		}
		return enResult;
	}

	// ------------------------------------------------------
	// コールバック
	// ------------------------------------------------------
	@Override
	public void onSuccess(StResponseData _stData, HTTPConection _api) {
		// The user id is saved here, inside the success path, before the caller is notified.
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
