/*
 * Keeps the app's beacon lists together with the local record of beacons already shown. The
 * constructor starts two server fetches, one for point beacons and one for geofence beacons. On
 * success each list is merged with the displayed table, so that matching beacons carry their saved
 * date-time, and then stored for the getters. IsAlreadyDisplayed and SaveBeacon read and write
 * that same table, and AddNotificationHistory stores messages through the same database helper.
 */
package apply2.demo04.ibeacon;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import apply2.demo04.api.API_Get_iBeaconList;
import apply2.demo04.api.HTTPConection;
import apply2.demo04.structure.St_GeoFenceMessage;
import apply2.demo04.structure.St_iBeacon;
import apply2.demo04.structure.St_iBeaconGeoFence;
import apply2.demo04.structure.St_iBeaconPoint;

import java.util.List;

import timber.log.Timber;

public class BeaconHelper {
	private List<St_iBeaconPoint>		m_listPointBeacon;
	private List<St_iBeaconGeoFence>	m_listGeofenceBeacon;
	private Context	m_Context;

	private BeaconDataBaseOpenHelper m_dbHelper;

	public BeaconHelper(Context ctx) {
		m_Context = ctx;

		m_dbHelper = new BeaconDataBaseOpenHelper( ctx );

		InitPointBeacon();
		InitGeofenceBeacon();

	}

	/**
	 * Returns null until the point-beacon fetch has stored a list; after a failed fetch it stays
	 * null.
	 */
	public List<St_iBeaconPoint> GetPointBeacon() {
		return m_listPointBeacon;
	}

	/**
	 * Same as GetPointBeacon, for the geofence fetch.
	 */
	public List<St_iBeaconGeoFence> GetGeofenceBeacon() {
		return m_listGeofenceBeacon;
	}

	/**
	 * すでに表示済みのビーコンかどうか調べる
	 */
	public boolean IsAlreadyDisplayed(St_iBeacon beacon) {
		// Scans every displayed row in turn; the first id match copies its saved date-time into
		// the caller's beacon and makes the result true.
		boolean result = false;

		SQLiteDatabase db = m_dbHelper.getReadableDatabase();
		List<St_iBeacon> listBeacon = m_dbHelper.select_all_displayed(db);

		for (St_iBeacon obj : listBeacon) {
			if (obj.id.compareTo(beacon.id) == 0) {
				// 表示済みなので保存済みの日時を設定
				beacon.datetime = obj.datetime;

				Timber.d("表示済みビーコン " + obj.major + " " + obj.minor);

				// 表示済み
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * ビーコンを保存する
	 */
	public boolean SaveBeacon(boolean bIsDisplayed, St_iBeacon beacon) {
		// Only a failed insert yields false; the update path's outcome is not checked, so that
		// path always returns true.
		boolean result = false;

		SQLiteDatabase db = m_dbHelper.getWritableDatabase();

		if (bIsDisplayed) {
			// すでに表示済みなので更新
			m_dbHelper.updateDisplayed(db, beacon);
		} else {
			// 新規表示なのでDBに登録

			St_iBeacon ibeacon = new St_iBeacon();
			ibeacon.id = beacon.id;
			ibeacon.uuid = beacon.uuid;
			ibeacon.major = beacon.major;
			ibeacon.minor = beacon.minor;
			ibeacon.datetime = beacon.datetime;

			long errorCode = m_dbHelper.insert_displayed(db, ibeacon);
			if (-1L == errorCode) {
				Timber.e("ビーコンを保存できなかった " + beacon.major + " " + beacon.minor);
				return result;
			}
		}

		return true;

	}

	public void AddNotificationHistory(St_GeoFenceMessage message) {
		SQLiteDatabase db = m_dbHelper.getWritableDatabase();
		m_dbHelper.insert_notification(db, message);
	}

	/**
	 * ポイント用iBeacon情報を取得
	 */
	private boolean InitPointBeacon() {
		HTTPConection.ResponseCallback callback = new HTTPConection.ResponseCallback() {

			@Override
			public void onSuccess(HTTPConection.StResponseData _stData, HTTPConection _api) {

				// iBeaconのjsonをListデータに変換する
				List<St_iBeaconPoint> listPointBeacon = API_Get_iBeaconList.convertJson2PointList(_stData.m_strResult);

				SQLiteDatabase db = m_dbHelper.getReadableDatabase();
				// 表示済み日付を各ビーコンに入れる
				List<St_iBeacon> listBeacon = m_dbHelper.select_all_displayed(db);
				// For each saved row, the first fetched beacon with the same id takes its
				// date-time. For example, saved [A at t] and fetched [B, A] leaves B unchanged and
				// gives A the time t; beacons never displayed keep whatever the conversion set.
				for (St_iBeacon savedBeacon : listBeacon) {
					for (int i = 0; i < listPointBeacon.size(); ++i) {
						St_iBeaconPoint incomingBeacon = listPointBeacon.get(i);
						if (savedBeacon.id.equals(incomingBeacon.id)) {
							incomingBeacon.datetime = savedBeacon.datetime;
							listPointBeacon.set(i, incomingBeacon);
							break;
						}
					}
				}

				m_listPointBeacon = listPointBeacon;
				
				Timber.d("ポイントビーコン読み込み成功");
			}

			@Override
			public void onFailed(HTTPConection.StResponseData _stData, HTTPConection _api) {
				Timber.e("ポイントビーコン読み込み失敗");
			}

			@Override
			public void onConnectionEnd(HTTPConection.StResponseData _stData, HTTPConection _api) {
			}
		};
		API_Get_iBeaconList api = new API_Get_iBeaconList(m_Context, callback);
		// Point beacons are requested with "1" and geofence beacons with "2"; the two fetches
		// share one API class and differ only in this argument and in the JSON converter.
		api.Connection("1");

		// Always true, because the outcome is known only later, in the callback.
		return true;

	}

	/**
	 * ジオフェンス用ビーコン情報を取得
	 */
	private boolean InitGeofenceBeacon() {
		HTTPConection.ResponseCallback callback = new HTTPConection.ResponseCallback() {

			@Override
			public void onSuccess(HTTPConection.StResponseData _stData, HTTPConection _api) {

				List<St_iBeaconGeoFence> listGeofenceBeacon = API_Get_iBeaconList.convertJson2GeoFenceList(_stData.m_strResult);

				SQLiteDatabase db = m_dbHelper.getReadableDatabase();
				// 表示済み日付を各ビーコンに入れる
				List<St_iBeacon> listBeacon = m_dbHelper.select_all_displayed(db);
				for (St_iBeacon savedBeacon : listBeacon) {
					for (int i = 0; i < listGeofenceBeacon.size(); ++i) {
						St_iBeaconGeoFence incomingBeacon = listGeofenceBeacon.get(i);
						if (savedBeacon.id.equals(incomingBeacon.id)) {
							incomingBeacon.datetime = savedBeacon.datetime;
							listGeofenceBeacon.set(i, incomingBeacon);
							break;
						}
					}
				}
				m_listGeofenceBeacon = listGeofenceBeacon;

				Timber.d("ジオフェンスビーコン読み込み成功");
			}

			@Override
			public void onFailed(HTTPConection.StResponseData _stData, HTTPConection _api) {
				Timber.e("ジオフェンスビーコン読み込み失敗");
			}

			@Override
			public void onConnectionEnd(HTTPConection.StResponseData _stData, HTTPConection _api) {
			}
		};
		API_Get_iBeaconList api = new API_Get_iBeaconList(m_Context, callback);
		api.Connection("2");

		return true;
	}
}
