/*
 * Runs as a started background service that keeps a Bluetooth LE scan open from creation until it
 * is destroyed. onCreate checks for LE support, builds BeaconHelper, then starts the scan and
 * creates the visit-info delegate. Each advertisement is routed by major value. Shop-point beacons
 * open a point dialog, and geofence beacons raise the visit count and may open a message dialog.
 * Both kinds are shown at most once per time window, checked against the beacon's stored datetime.
 * After a geofence hit, BeaconHelper saves the beacon and the delegate records and uploads the
 * visit.
 */
package apply2.demo04.ibeacon;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

import apply2.demo04.Utility;
import apply2.demo04.dialog.BeaconGeofenceNotificationDialogActivity;
import apply2.demo04.dialog.GetShopPointDialogActivity;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.structure.St_GeoFenceMessage;
import apply2.demo04.structure.St_iBeaconGeoFence;
import apply2.demo04.structure.St_iBeaconPoint;

import java.util.List;

import timber.log.Timber;

public class BeaconScanService extends Service
{
	private static final int MAJOR_SHOP_POINT = 1;
	private static final int MAJOR_GEOFENCE = 2;

	private static final int RSSI_THRESHOLD = -40; /* 閾値 */

	// Bluetoothアダプタ
	private BluetoothAdapter m_BtAdapter = null;
	// スキャン完了後に呼ばれるコールバック
	private BluetoothAdapter.LeScanCallback m_LeScanCallback = null;
	// BeaconScanService屋内ビーコンスキャンクラス
	private Service m_this = this;
    BeaconVisitInfoDelegate m_visitInfoDelegate;

    /* beaconの管理を担当するヘルパークラス */
	BeaconHelper m_beaconHelper = null;

	private long testTimer = 0;

	/**
	 * サービス開始時に呼び出される
	 */
	@Override
	public void onCreate(){
		super.onCreate();

		// Bluetooth LE に対応しているかしていないか。
		if (!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Timber.e("Bluetooth LE に対応していない");
			stopSelf();
		} else { // 対応していればオブジェクトを初期化する。
			Timber.d("New Version Bluetooth API");
			// Beacon管理のヘルパークラス
			// Made before the scan starts, since the scan callback uses it.
			m_beaconHelper = new BeaconHelper(getApplicationContext());
			// This call starts scanning immediately. It returns SUCCEEDED only when a
			// BluetoothManager exists, the callback is created and startLeScan returns true. Any
			// other result stops the service.
			RESULT rsltBLEInitialize = setNewerVersionBluetooth();

			if (RESULT.SUCCEEDED == rsltBLEInitialize) {
				Timber.d("ビーコンの初期化に成功");

                // The delegate is created after scanning has already begun. procGeofenceBeacon
                // null-checks it, so a geofence hit that arrives first is saved without recording
                // a visit.
                m_visitInfoDelegate = BeaconVisitInfoDelegate.create(getApplicationContext());
                m_visitInfoDelegate.onCreate();
				Timber.d("onCreate");
			} else {
				Timber.e("ビーコンの初期化に失敗");
				stopSelf();
			}
		}
	}

	/**
	 * サービス終了時に呼び出される
	 */
	@Override
	public void onDestroy() {
		// まだスキャンしている場合には停止
		if (null != m_BtAdapter)
			m_BtAdapter.stopLeScan(m_LeScanCallback);

		// The delegate's response callback is detached and the field is nulled, so later geofence
		// handling skips visit saving.
		if (null != m_visitInfoDelegate) {
            m_visitInfoDelegate.onDestroy();
            m_visitInfoDelegate = null;
        }

		super.onDestroy();
		Timber.d("onDestroy");
	}

	/**
	 * 新しいバージョンのBluetooth APIを設定
	 * @return 初期化の結果
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	RESULT setNewerVersionBluetooth() {
		// The result starts as success and is only downgraded. A missing manager gives NOT_FOUND.
		// A failed start or any exception from getAdapter or startLeScan gives FAILED.
		RESULT rsltStatus = RESULT.SUCCEEDED;

		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		if (null == bluetoothManager) {
			rsltStatus = RESULT.NOT_FOUND;
		} else {
			try {
				m_BtAdapter = bluetoothManager.getAdapter();
				// コールバック作成
				boolean bResultCallBack = CreateScanCallback();
				if(!bResultCallBack) {
					rsltStatus = RESULT.FAILED;
				} else {
					// スキャン
					boolean bScan = m_BtAdapter.startLeScan(m_LeScanCallback);
					if(!bScan) {
						Timber.d( "Bluetoothが起動していない" );
                        rsltStatus = RESULT.FAILED;
					}
				}
			} catch (Exception e) {
				Timber.e(e.getMessage());
				rsltStatus = RESULT.FAILED;
			}
		}

		return rsltStatus;
	}

	/**
	 * スキャン後にコールバックされる処理を作成
	 * @return 常にtrue
	 */
	private boolean CreateScanCallback() {

		m_LeScanCallback = (device,rssi,scanRecord) -> {

			// Major and minor are parsed before any filtering, so every advertisement seen goes
			// through the decoder.
			int INCOMING_MAJOR = Integer.valueOf( BeaconDecoder.translateMajor(scanRecord));
			int INCOMING_MINOR = Integer.valueOf( BeaconDecoder.translateMinor(scanRecord));
			String uuid = BeaconDecoder.translateUUID(scanRecord);

			// Major 1 selects shop-point beacons and major 2 selects geofence beacons. Any other
			// major is only logged.
			if ( INCOMING_MAJOR == MAJOR_SHOP_POINT ){
				List<St_iBeaconPoint> listPointBeacon = m_beaconHelper.GetPointBeacon();

				if ( listPointBeacon == null || listPointBeacon.isEmpty() )
					return;

				/* 先頭のビーコンでUUIDと電波強度を確認する */
				St_iBeaconPoint bp = listPointBeacon.get( 0 );

				if ( !bp.uuid.equals( uuid ) )
					return;

				// The first entry's proximity acts as the signal threshold for every point beacon,
				// and rssi must be strictly above it. For example, with a proximity of -70, an
				// rssi of -65 passes and -70 is rejected.
				if ( !( rssi > bp.proximity ) )
				{
					Timber.d( "電波強度範囲外 : " + rssi );
					return;
				}

				/* 登録されているビーコンか検索する */
				for ( St_iBeaconPoint obj : listPointBeacon )
				{
					// Only the first registered entry with a matching minor is handled.
					if ( INCOMING_MINOR == obj.minor )
					{
						procPointBeacon( obj );
						break;
					}
				}

			}else if ( INCOMING_MAJOR == MAJOR_GEOFENCE ){
				List<St_iBeaconGeoFence> listGeofenceBeacon = m_beaconHelper.GetGeofenceBeacon();

				if ( listGeofenceBeacon == null || listGeofenceBeacon.isEmpty() )
					return;

				/* 先頭のビーコンでUUIDと電波強度を確認する */
				St_iBeaconGeoFence bg = listGeofenceBeacon.get( 0 );

				if ( !bg.uuid.equals( uuid ) )
					return;

				if ( listGeofenceBeacon.isEmpty() )
					return;

				// As with point beacons, the first entry's threshold applies to all geofence
				// beacons and the comparison is strict.
				if ( !( rssi > bg.RSSIThreshould ) )
				{
					Timber.d( "電波強度範囲外 : " + rssi );
					return;
				}

				/* 登録されているビーコンか検索する */
				for ( St_iBeaconGeoFence obj : listGeofenceBeacon )
				{
					if ( INCOMING_MINOR == obj.minor )
					{
						procGeofenceBeacon( obj );
						break;
					}
				}
			}

			Timber.d(uuid + " " + INCOMING_MAJOR + " " + INCOMING_MINOR);
		};
		return true;
	}

	/**
	 * サービスへ接続するActivityに対して、サービス機能を提供するIBinderオブジェクトを返却する
	 * @param intent
	 * @return
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to the service; it can only be started.
		return null;
	}

	/**
	 * ポイントビーコンの処理
	 * @param passedBeacon
	 */
	private void procPointBeacon( St_iBeaconPoint passedBeacon ){
		// The already-displayed flag is taken before any change and passed unchanged to SaveBeacon
		// with the updated beacon.
		boolean alreadyExistInDB = false;
		/* 既にテキストを表示しているか調べる */
		if ( m_beaconHelper.IsAlreadyDisplayed( passedBeacon ) )
		{
			alreadyExistInDB = true;
		}

		/* 直前の表示から1日経過しているか */
		if ( passedOverOneDay( passedBeacon.datetime ) )
		{
			/* ポイント発表dialog */
			Intent dlgIntent = new Intent( m_this.getApplicationContext(), GetShopPointDialogActivity.class );
			// NEW_TASK is needed because the dialog activity is started from a Service context,
			// not an Activity.
			dlgIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			dlgIntent.putExtra( "KEY_POINT", passedBeacon.point );
			startActivity( dlgIntent );

			/* 時間を保存する */
			passedBeacon.datetime = Utility.getDateTime();
			// Nothing is saved when the time check fails. The stored datetime therefore stays at
			// the last time the dialog was shown, and later detections keep comparing against it.
			m_beaconHelper.SaveBeacon( alreadyExistInDB, passedBeacon );
		}
	}

	/**
	 * ジオフェンスキャーの処理
	 * @param passedBeacon
	 */
	private void procGeofenceBeacon( St_iBeaconGeoFence passedBeacon ){
		boolean alreadyExistInDB = false;
		/* 既にテキストを表示しているか調べる */
		if ( m_beaconHelper.IsAlreadyDisplayed( passedBeacon ) )
		{
			alreadyExistInDB = true;
		}

		/* 直前の表示から1日経過しているか */
		if ( passedOverOneDay( passedBeacon.datetime ) )
		{
			ResourceManager2 resMgr = ResourceManager2.GetInstance();
			// The visit count is raised and committed before a message is picked, so the count
			// used below includes this visit.
			resMgr.GetPreferenceData().my_visit_count++;
			resMgr.CommitPreferenceData();
			Intent dlgIntent = null;

			int VISIT_COUNT = resMgr.GetPreferenceData().my_visit_count;
			St_GeoFenceMessage temp = null, next = null;
			int MESSAGE_COUNT = passedBeacon.list.size();
			// The loop reads the list as ascending visit_count thresholds. An exact match always
			// shows its message. A count between two entries, or past the last one, shows the
			// lower entry only if that entry has visit_loop set. For example, with counts 1, 3 and
			// 5: visit 3 shows entry 3, visit 4 shows entry 3 only if it loops, and visit 7 shows
			// entry 5 only if it loops.
			for (int i = 0; i < MESSAGE_COUNT; i++) {
				temp = passedBeacon.list.get(i);
				next = null;
				if (i < MESSAGE_COUNT - 1) next = passedBeacon.list.get(i + 1);
				if (VISIT_COUNT == temp.visit_count) {
					dlgIntent = createGeofenceDialogIntent(temp);
					m_beaconHelper.AddNotificationHistory( temp );
					break;
				} else if (VISIT_COUNT > temp.visit_count) {
					/* check the message's visit loop property */
					if (next == null) {
						if (temp.visit_loop) {

							dlgIntent = createGeofenceDialogIntent(temp);
							m_beaconHelper.AddNotificationHistory( temp );
						}
						break;
					}
					if (VISIT_COUNT < next.visit_count) {
						if (temp.visit_loop) {
							dlgIntent = createGeofenceDialogIntent(temp);
							m_beaconHelper.AddNotificationHistory( temp );
						}
						break;
					}
				}
			}

			// At most one dialog is started per detection, and the notification history is only
			// added alongside it.
			if ( null != dlgIntent )
				startActivity( dlgIntent );

			/* 時間を保存する */
			passedBeacon.datetime = Utility.getDateTime();
			m_beaconHelper.SaveBeacon( alreadyExistInDB, passedBeacon );

			// A visit is recorded on every geofence hit that passes the time check, whether or not
			// a message was shown.
			if ( m_visitInfoDelegate != null )
                m_visitInfoDelegate.saveVisitInfo();
		}
	}

	/**
	 * ジオフェンスキャーのダイアログintent生成
	 * @param message
	 * @return
	 */
	private Intent createGeofenceDialogIntent(St_GeoFenceMessage message) {
		/* ジオフェンス通知dialog */
		Intent dlgIntent = new Intent(m_this.getApplicationContext(), BeaconGeofenceNotificationDialogActivity.class);
		dlgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dlgIntent.putExtra("KEY_TITLE", message.title );
		dlgIntent.putExtra("KEY_MESSAGE", message.description );

		return dlgIntent;
	}

	/**
	 * 直前の表示から1日経過しているか調べる
	 * @param datetime - 前回のスキャン時間。
	 * @return - true:1日経過済み
	 */
	private boolean passedOverOneDay( String datetime ){
		// The result comes from comparing the two date-time strings as text. Any value above zero,
		// which means the current string sorts after the stored one, counts as true.
		String currentTime = Utility.getDateTime();
		int passedDay = currentTime.compareTo( datetime );

		/* 1日経過しているか */
		if ( passedDay < 1 )
			return false;

		return true;
	}

	/**
	 * 結果
	 * 成功
	 * 見付からない
	 * 実装されていない
	 * 失敗
	 */
	enum RESULT {
		/**
		 * setNewerVersionBluetooth returns SUCCEEDED, NOT_FOUND or FAILED, and onCreate treats
		 * anything but SUCCEEDED as failure.
		 */
		SUCCEEDED,
		NOT_FOUND,
		NOT_IMPLEMENTED,
		FAILED
	}
}
