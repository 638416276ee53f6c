/*
 * Fetches the point-ticket list from the server and turns a response body into St_PointTicket
 * objects. Connection registers this object as its own response callback and sends only the app
 * id. onSuccess then runs checkResult on the body and forwards the response to the caller's
 * callback as either success or failure. The static convertJson2TicketCouponList parses a body the
 * caller already holds, without an instance, and rewrites each expiration date into a shorter
 * display form.
 */
package apply2.demo04.api;

import android.content.Context;

import apply2.demo04.R;
import apply2.demo04.app.Define;
import apply2.demo04.custom.CustomJsonArray;
import apply2.demo04.custom.CustomJsonObject;
import apply2.demo04.structure.St_PointTicket;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class API_GetTicketList extends HTTPConection implements HTTPConection.ResponseCallback
{
	@SuppressWarnings("unused")
	private static final String TAG = API_GetTicketList.class.getSimpleName();

	/**
	 * Server timestamps come in this pattern and are rewritten to OUT_DATE_FORMAT, which keeps
	 * only the date part and uses slashes.
	 */
	private static final String IN_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String OUT_DATE_FORMAT = "yyyy/MM/dd";
	
	/**
	 * Receives the outcome only after checkResult has judged the body, so an HTTP success with a
	 * bad status still reaches its onFailed.
	 */
	private ResponseCallback m_CallBack;
	private Context m_Context;

	public API_GetTicketList(Context _Context, ResponseCallback _ResponseCallback)
	{
		m_CallBack = _ResponseCallback;
		m_Context = _Context;
	}

	public void Connection()
	{
		// Must run before RequestExecute so the response passes through this class's checkResult
		// before it reaches m_CallBack.
		setOnResponseCallBack(API_GetTicketList.this);

		StRequestData stRequestData = new StRequestData();
		stRequestData.AddRequestParams("appid", m_Context.getString(R.string.app_id));

		RequestExecute(Define.URL_GET_TICKET, stRequestData);
	}
	
	/**
	 * 取得したクーポンを定義したJSONをListにして返す
	 * 
	 * @param _json
	 * @return クーポンのリスト
	 */
	public static List<St_PointTicket> convertJson2TicketCouponList(String _json) {
		// Each element of point_tickets becomes one ticket, in array order. An empty array gives
		// an empty list.
		List<St_PointTicket> list = new ArrayList<>();
		CustomJsonArray aryTicket = new CustomJsonObject(_json).getJSONArray("point_tickets");
		
		for (int i = 0; i < aryTicket.length(); i++) 
		{
			CustomJsonObject obj = aryTicket.getJSONObject(i);
			
			St_PointTicket ticket = new St_PointTicket();
			ticket.ticket_id = obj.getString("ticket_id");
			ticket.title = obj.getString("title");
			ticket.image_url = obj.getString("image_url");
			ticket.necessary_point = obj.getString("necessary_point");
			ticket.description = obj.getString("description");
			// expiration_dateは日付をフォーマットする
			ticket.expiration_date = obj.getString("expiration_date");
			// If parsing fails, the exception is logged and expiration_date keeps the raw server
			// string, so one list can hold both formats.
			SimpleDateFormat sdf = new SimpleDateFormat(IN_DATE_FORMAT);
			try {
				Date formatDate = sdf.parse(ticket.expiration_date);
				SimpleDateFormat sdf2 = new SimpleDateFormat(OUT_DATE_FORMAT);
				ticket.expiration_date = sdf2.format(formatDate);
			} catch (ParseException e) {
				Timber.e(e.getMessage());
			}
			
			ticket.expiration_date_display = obj.getString("expiration_date_display");

			list.add(ticket);
		}
		return list;
	}
	
	@Override
	public void onSuccess(StResponseData _stData, HTTPConection _api)
	{
		// The verdict is stored on the response so the caller's callback can read m_enResult.
		EnResult result = checkResult(_stData.m_strResult);
		_stData.m_enResult = result;

		if (result == EnResult.enSuccess)
		{
			m_CallBack.onSuccess(_stData, _api);
			Timber.tag(toString()).d("onSuccess : " + _stData.m_strURL);
		}
		else
		{
			m_CallBack.onFailed(_stData, _api);
			Timber.tag(toString()).d("onFailed : " + _stData.m_strURL);
		}
	}

	@Override
	public void onFailed(StResponseData _stData, HTTPConection _api)
	{
		m_CallBack.onFailed(_stData, _api);
		Timber.tag(toString()).d("onFailed : " + _stData.m_strURL);
	}

	@Override
	public void onConnectionEnd(StResponseData _stData, HTTPConection _api)
	{
	}

	/**
	 * 受け取ったJSONの妥当性チェック 
	 * @param _strResponse
	 * @return
	 */
	private EnResult checkResult(String _strResponse)
	{
		EnResult enResult;

		// A null or empty body is an error and is not parsed.
		if (_strResponse == null || _strResponse.length() == 0) 
		{
			enResult = EnResult.enError;
		} else {

			String result = null;
			CustomJsonObject obj = new CustomJsonObject(_strResponse);
			result = obj.getString("status");

			// Only a status string equal to "200" counts as success. A missing or empty status is
			// an error.
			if( isExist( result ) && result.equals("200") )
			{
				enResult = EnResult.enSuccess;
			}
			else
			{
				enResult = EnResult.enError;
			}
		}
		return enResult;
	}
	
	private boolean isExist(String val) {
		if (val == null || val.length() == 0)
			return false;
		return true;
	}
}
