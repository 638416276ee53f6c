/*
 * Scans Bluetooth LE advertisements for one UUID and reports matches or a timeout to one caller.
 * create returns null when there is no adapter. startScan posts a timeout runnable and starts the
 * LE scan. Each advertisement with the wanted UUID has its major and minor decoded and is passed
 * to onScan under the lock. A true result cancels the timeout and stops scanning. If the timeout
 * fires first, onTimeout is called and the scan stops. Only one scan can run at a time, tracked by
 * m_bIsBeaconScanning.
 */
package apply2.demo04.ibeacon;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.os.Build;
import android.os.Handler;

import timber.log.Timber;

public class BeaconReader
{
	private static final String TAG = BeaconReader.class.getSimpleName();

	public interface ScanCallback
	{
		boolean onScan(String incomingUUID, int rssi, int major, int minor);
		void onTimeout();
	}

	private BluetoothAdapter m_BtAdapter = null;
	private BluetoothAdapter.LeScanCallback m_LeScanCallback = null;
	private ScanCallback	 m_ScanCallback = null;
	private boolean          m_bIsBeaconScanning = false;
	private String           m_strBeaconUUID;
	/**
	 * A match must arrive within 10,000 ms of startScan, or the caller gets onTimeout instead.
	 */
	private int m_nTimeoutLength = 10 * 1000; // ms

	private Handler			 m_hBeaconScanUI = new Handler();
	private Runnable         m_updateUI;

	/**
	 * The lock is the instance itself, the same monitor that synchronized stopScan uses. Calling
	 * stopScan from inside the locked lambdas therefore re-enters the lock rather than blocking.
	 */
	private final Object m_Mutex = this;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private BeaconReader(BluetoothAdapter adapter, String strUUID)
	{
		m_BtAdapter = adapter;
		m_strBeaconUUID = strUUID;

		m_updateUI = () -> {
			// タイムアウトを通知してスキャンを停止する
			synchronized (m_Mutex) {
				if (null != m_ScanCallback) {
					m_ScanCallback.onTimeout();
					stopScan();
				}
			}
		};

		m_LeScanCallback = (device, rssi, scanRecord) -> {
			String incomingUuid = BeaconDecoder.translateUUID(scanRecord);
			// The UUID filter runs before the lock is taken, so advertisements from other UUIDs
			// are dropped cheaply.
			if (m_strBeaconUUID.compareTo(incomingUuid) != 0) {
				return;
			}

			synchronized (m_Mutex) {
				if (null == m_ScanCallback) {
					Timber.e("ビーコンスキャンコールバックがnull");
					return;
				}
				String incomingMajor = BeaconDecoder.translateMajor(scanRecord);
				String incomingMinor = BeaconDecoder.translateMinor(scanRecord);
				Timber.d("major:%s minor:%s rssi:%d", incomingMajor, incomingMinor, rssi);

				// Major and minor arrive as strings and are parsed as decimal integers. A
				// non-numeric value would throw NumberFormatException inside the scan callback.
				boolean bSuccess = m_ScanCallback.onScan(incomingUuid, rssi, Integer.valueOf(incomingMajor), Integer.valueOf(incomingMinor));
				if (bSuccess) {
					m_hBeaconScanUI.removeCallbacks(m_updateUI);
					stopScan();
				}
			}
		};
	}

	/**
	 * Callers must handle a null return, which happens when the adapter is null.
	 */
	public static BeaconReader create(BluetoothAdapter adapter, String strUUID){
		BeaconReader beaconReader = null;

		if (null == adapter) {
			Timber.e("Bluetoothアダプターがnull");
		} else {
			beaconReader = new BeaconReader(adapter, strUUID);
		}

		return beaconReader;
	}

	public void startScan(ScanCallback cb) {
		if (m_bIsBeaconScanning) {
			Timber.w("既にスキャン中");
			return;
		}

		if (null == m_LeScanCallback) {
			Timber.e("Bluetoothスキャンコールバックがnull");
			return;
		}

		// 指定時間後にコールバック処理を呼び出す
		if (null != m_hBeaconScanUI) {
			// The timeout is posted before the scan starts. The scanning flag is then set even if
			// startLeScan reports failure, so the timeout still runs and calls onTimeout and
			// stopScan.
			m_hBeaconScanUI.postDelayed(m_updateUI, m_nTimeoutLength);
		}

		m_ScanCallback = cb;
		boolean successScan = m_BtAdapter.startLeScan(m_LeScanCallback);
		if (!successScan) {
			Timber.e("スキャン失敗");
		}
		m_bIsBeaconScanning = true;
	}

	public synchronized void stopScan() {
		if (!m_bIsBeaconScanning) {
			Timber.w("既にスキャン停止中");
			return;
		}

		if (null == m_LeScanCallback) {
			Timber.e("Bluetoothスキャンコールバックがnull");
			return;
		}

		m_BtAdapter.stopLeScan(m_LeScanCallback);
		// Clearing the callback means any advertisement delivered after the stop is logged as an
		// error and ignored.
		m_ScanCallback = null;
		m_bIsBeaconScanning = false;
	}
}
