/*
 * Requests the beacon list for one major value and converts the "beacons" array of a body into one
 * of four record types. Every converter maps the server's proximity to an RSSI value through
 * mapProximityToRssi. Only the point and geofence converters also insert their records through the
 * static helper and database that the latest constructor opened. onSuccess treats only status
 * "200" as success and forwards the result to the caller's callback.
 */
package apply2.demo04.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import apply2.demo04.R;
import apply2.demo04.app.Define;
import apply2.demo04.custom.CustomJsonArray;
import apply2.demo04.custom.CustomJsonObject;
import apply2.demo04.ibeacon.BeaconDataBaseOpenHelper;
import apply2.demo04.structure.St_GeoFenceMessage;
import apply2.demo04.structure.St_iBeaconCoupon;
import apply2.demo04.structure.St_iBeaconGeoFence;
import apply2.demo04.structure.St_iBeaconPoint;
import apply2.demo04.structure.St_iBeaconProduct;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class API_Get_iBeaconList extends HTTPConection implements HTTPConection.ResponseCallback {

	@SuppressWarnings("unused")
	private static final String TAG = API_Get_iBeaconList.class.getSimpleName();

	/**
	 * The four type codes are strings from "1" to "4". COUPON_INT is the int form of COUPON.
	 */
	public static final String POINT = "1";
	public static final String GEO_FENCE = "2";
	public static final String PRODUCT = "3";
	public static final String COUPON = "4";
	public static final int COUPON_INT = 4;
	private static final String IN_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String OUT_DATE_FORMAT = "yyyy/MM/dd";
	
	/**
	 * These fields are static and reassigned by every constructor, which closes the previous
	 * helper, so the static converters write through the database opened by the most recently
	 * constructed instance. An instance must
	 * exist before convertJson2PointList or convertJson2GeoFenceList is called.
	 */
	private static BeaconDataBaseOpenHelper db_helper;
	private static SQLiteDatabase db;

	private ResponseCallback m_CallBack;
	private Context m_Context;
	
	/**
	 * The base of the mapping: proximity 0 maps to this value, -100.
	 */
	private static final int RSSI_LIMIT = -100;

	public API_Get_iBeaconList(Context _Context, ResponseCallback responseCallback) {
		m_CallBack = responseCallback;
		m_Context = _Context;
		if (db_helper != null) {
			db_helper.close();
		}
		db_helper = new BeaconDataBaseOpenHelper(_Context);
		db = db_helper.getWritableDatabase();
	}

	/**
	 * Sends the app id and _major, passed through as given.
	 */
	public void Connection(String _major) {
		setOnResponseCallBack(API_Get_iBeaconList.this);

		StRequestData stRequestData = new StRequestData();
		stRequestData.AddRequestParams("appid", m_Context.getString(R.string.app_id));
		stRequestData.AddRequestParams("major", _major);

		RequestExecute(Define.URL_GET_IBEACON_LIST, stRequestData);
	}

	/**
	 * Each beacon is added to the returned list and inserted into the database in the same pass.
	 * Only datetime is reformatted; expiration_date stays as the server sent it.
	 */
	public static List<St_iBeaconPoint> convertJson2PointList(String _json) {
		List<St_iBeaconPoint> list_beacon = new ArrayList<>();
		CustomJsonArray aryBeacon = new CustomJsonObject(_json).getJSONArray("beacons"); 

		for (int i = 0; i < aryBeacon.length(); i++) {
			CustomJsonObject obj = aryBeacon.getJSONObject(i);
			St_iBeaconPoint beacon = new St_iBeaconPoint();
			beacon.id = obj.getString("id");
			beacon.uuid = obj.getString("uuid");
			beacon.major = obj.getInt("major");
			beacon.minor = obj.getInt("minor");
			beacon.identifier = obj.getString("identifier");
			beacon.proximity = mapProximityToRssi(obj.getInt("proximity"));
			beacon.description = obj.getString("text");
			beacon.title = obj.getString("title");
			beacon.image_url = obj.getString("image_url");
			beacon.point = obj.getInt("point");
			beacon.expiration_date = obj.getString("expiration_date");
			beacon.expiration_date_display = obj.getString("expiration_date_display");
			beacon.datetime = obj.getString("datetime");
			// datetimeは日付をフォーマットする
			SimpleDateFormat sdf = new SimpleDateFormat(IN_DATE_FORMAT);
			try {
				Date formatDate = sdf.parse(beacon.datetime);
				SimpleDateFormat sdf2 = new SimpleDateFormat(OUT_DATE_FORMAT);
				beacon.datetime = sdf2.format(formatDate);
			} catch (ParseException e) {
				// On a parse failure, datetime keeps the raw string, and that raw value is what
				// gets inserted below.
				Timber.e(e.getMessage());
			}

			list_beacon.add(beacon);
			// Inserted after reformatting, so a stored row holds the slash date whenever parsing
			// succeeded.
			db_helper.insert(db, beacon);
		}
		return list_beacon;
	}

	public static List<St_iBeaconGeoFence> convertJson2GeoFenceList(String _json) {
		
		List<St_iBeaconGeoFence> list_geofence = new ArrayList<>();
		CustomJsonArray aryBeacon = new CustomJsonObject(_json).getJSONArray("beacons"); 

		for (int i = 0; i < aryBeacon.length(); i++) {
			CustomJsonObject obj = aryBeacon.getJSONObject(i);

			St_iBeaconGeoFence beacon = new St_iBeaconGeoFence();

			beacon.uuid = obj.getString("uuid");
			beacon.major = obj.getInt("major");
			beacon.minor = obj.getInt("minor");
			beacon.identifier = obj.getString("identifier");
			// datetime is a fixed constant in the same yyyy/MM/dd form the point converter
			// produces; it is not read from the JSON.
			beacon.datetime = "1970/01/01";
			// RSSIThreshould and proximity both hold the same mapped value.
			beacon.RSSIThreshould = mapProximityToRssi(obj.getInt("proximity"));
			beacon.proximity = beacon.RSSIThreshould;
			// The id is built from major and minor, for example major 3 and minor 12 give "3.12".
			// Messages extend it with their index, giving "3.12.0", "3.12.1" and so on.
			beacon.id = String.valueOf(beacon.major) + "." + String.valueOf(beacon.minor);

			List<St_GeoFenceMessage> list_message = new ArrayList<>();
			
			CustomJsonArray aryInfo = obj.getJSONArray("disp_info");

			for (int j = 0; j < aryInfo.length(); j++) {
				St_GeoFenceMessage message = new St_GeoFenceMessage();
				CustomJsonObject info = aryInfo.getJSONObject(j);

				message.title = info.getString("title");
				message.description = info.getString("text");
				message.image_url = info.getString("image_url");
				message.visit_count = info.getStringConvert2Int("visit_count");
				message.visit_loop = info.getBoolean("visit_loop");
				message.id = beacon.id + "." + String.valueOf(j); 

				list_message.add(message);
				// Each message is inserted before its parent geofence, which is inserted only
				// after its message list is attached.
				db_helper.insert(db, message);
			}
			beacon.list = list_message;

			list_geofence.add(beacon);
			db_helper.insert(db, beacon);
		}
		return list_geofence;
	}

	/**
	 * Builds the list only: nothing is written to the database and no date is reformatted.
	 */
	public static List<St_iBeaconProduct> convertJson2Product(String _json) {
		List<St_iBeaconProduct> list_product = new ArrayList<>();

		CustomJsonArray aryBeacon = new CustomJsonObject(_json).getJSONArray("beacons"); 
		for (int i = 0; i < aryBeacon.length(); i++) 
		{
			CustomJsonObject obj = aryBeacon.getJSONObject(i);
			St_iBeaconProduct product = new St_iBeaconProduct();
			product.id = obj.getString("id");
			product.uuid = obj.getString("uuid");
			product.major = obj.getInt("major");
			product.minor = obj.getInt("minor");
			product.identifier = obj.getString("identifier");
			product.proximity = mapProximityToRssi(obj.getInt("proximity"));
			product.text = obj.getString("text");
			product.title = obj.getString("title");
			product.image_url = obj.getString("image_url");
			product.link_url = obj.getString("link_url");

			list_product.add(product);
		}
		return list_product;
	}

	public static List<St_iBeaconCoupon> convertJson2CouponList(String _json) {
		List<St_iBeaconCoupon> list_beacon = new ArrayList<>();
		CustomJsonArray aryBeacon = new CustomJsonObject(_json).getJSONArray("beacons"); 

		for (int i = 0; i < aryBeacon.length(); i++) {
			CustomJsonObject obj = aryBeacon.getJSONObject(i);
			St_iBeaconCoupon beacon = new St_iBeaconCoupon();
			beacon.id = obj.getString("id");
			beacon.uuid = obj.getString("uuid");
			beacon.major = obj.getInt("major");
			beacon.minor = obj.getInt("minor");
			// identifier is copied from id; the JSON "identifier" key is not read for coupons.
			beacon.identifier = beacon.id;
			beacon.proximity = mapProximityToRssi(obj.getInt("proximity"));
			beacon.description = obj.getString("text");
			beacon.title = obj.getString("title");
			beacon.image_url = obj.getString("image_url");
			beacon.remain = obj.getInt("remain");
			beacon.expiration_date = obj.getString("expiration_date");

			// A missing or empty expiration becomes a far-future timestamp in the IN_DATE_FORMAT
			// layout, so the coupon never expires; it is not reformatted here.
			if( beacon.expiration_date == null || beacon.expiration_date.isEmpty() ) {
				// 期限がない場合は無期限として扱う
				beacon.expiration_date = "2999-12-31 23:59:59";
			}
			beacon.expiration_date_display = obj.getString("expiration_date_display");
			beacon.visit_number = obj.getInt("visit_number");
			list_beacon.add(beacon);
		}
		return list_beacon;
	}

	/*
	 * RSSIとproximityのマップ　proximity/2-100=RSSI
	 */
	private static int mapProximityToRssi(int proximity) {
		// Integer division truncates toward zero. Proximity 40 gives 20 + (-100) = -80, and 41
		// gives -80 as well. Proximity 200 gives 0, and -3 gives -1 + (-100) = -101.
		return proximity / 2 + RSSI_LIMIT;
	}

	// ------------------------------------------------------
	// Callback
	// ------------------------------------------------------
	@Override
	public void onSuccess(StResponseData _stData, HTTPConection _api) {
		// The same status gate as checkResult below: only "200" reaches the caller's onSuccess.
		EnResult enResult = checkResult(_stData.m_strResult);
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

	private EnResult checkResult(String _strResponse) {
		EnResult enResult;

		// A null or empty body is an error and is not parsed.
		if (_strResponse == null || _strResponse.length() == 0) {
			enResult = EnResult.enError;
		} else {
			String result = null;
			CustomJsonObject obj = new CustomJsonObject(_strResponse);
			result = obj.getString("status");

			// Only a status string equal to "200" counts as success.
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
	
	private boolean isExist(String val)
	{
		if(val == null || val.length() == 0 )
		return false;
		
		return true;
	}
}
