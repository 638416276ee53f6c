/*
 * Keeps the first-boot flag, first-boot time, device ID and user-registration flag both in an
 * in-memory ResourceData and in the "Preference" preferences file. Create is the only way to build
 * one: it opens the preferences and then loads each stored value over the in-memory defaults.
 * Getters read only the in-memory copy. Each synchronized setter updates that copy and commits its
 * single key synchronously, so the two stay in step.
 */
package apply2.demo04.resource;

import android.content.Context;
import android.content.SharedPreferences;

import apply2.demo04.App;

import java.util.Date;

import timber.log.Timber;

/**
 * リソースデータ管理クラス
 */
public class ResourceManager implements IResource.Reader, IResource.Writer {
	private static final String TAG = ResourceManager.class.getSimpleName();

	/**
	 * プリファレンスキーデータ
	 */
	private static final String KEY_FIRST_BOOT = "KEY_FIRST_BOOT";
	private static final String KEY_FIRST_BOOT_TIME = "KEY_FIRST_BOOT_TIME";
	private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
	private static final String KEY_USER_REGISTRATION = "KEY_USER_REGISTRATION";
	

	/**
	 * リソースデータとプリファレンス
	 */
	ResourceData	m_data = null;		// リソースデータ
	SharedPreferences m_prefs;			// プリファレンスファイル
	
	// コンストラクタ
	private ResourceManager(App appCtx) {
		if(null == appCtx) {
			Timber.e("appCtx : null");
		}

		// リソースデータを初期化 (初生成時のみプリファレンスからデータを読み込みを行う)
		m_prefs = appCtx.getSharedPreferences("Preference", Context.MODE_PRIVATE);
		// The fields start from the ResourceData defaults: first boot true, boot time now, empty
		// device ID and not registered. Create then overwrites them through LoadAllData.
		this.m_data	= new ResourceData();
	}
	
	/**
	 * リソースマネージャを生成し、保存データの読み込みを行う
	 * @param appCtx アプリケーションコンテキスト
	 * @return ResourceManager
	 */
	public static ResourceManager Create(App appCtx) {
		ResourceManager obj = new ResourceManager(appCtx);

		// プリファレンスデータを読み込み
		obj.LoadAllData();

		return obj;
	}
	

	/**
	 * アプリケーションの起動状況を設定する
	 * @param bFirst true：最初の起動 false：2回目以降の起動
	 */
	public synchronized void SetFirstBoot(boolean bFirst) {
		// シリアライズデータを更新
		this.m_data.bFirstBoot = bFirst;
		// commit writes synchronously on the calling thread, unlike apply; its boolean result is
		// ignored here.
		m_prefs.edit().putBoolean(KEY_FIRST_BOOT, bFirst).commit();
	}
	
	/**
	 * 初回起動時刻を設定する
	 * @param lTime 初回起動時刻
	 */
	public synchronized void SetFirstBootTime(long lTime) {
		// シリアライズデータを更新
		this.m_data.lFirstBootTime = lTime;
		m_prefs.edit().putLong(KEY_FIRST_BOOT_TIME, lTime).commit();
	}
	
	/**
	 * デバイスIDを設定する
	 * @param strDevID デバイスID
	 */
	public synchronized void SetDeviceID(String strDevID) {
		// シリアライズデータを更新
		this.m_data.strDeviceID = strDevID;
		m_prefs.edit().putString(KEY_DEVICE_ID, strDevID).commit();
	}
	
	/**
	 * ユーザ登録の有効/無効設定を行う
	 * @param bEnable true：有効 false：無効
	 */
	public synchronized void EnableUserRegistration(boolean bEnable) {
		// シリアライズデータを更新
		this.m_data.bExistUserRegistration = bEnable;
		m_prefs.edit().putBoolean(KEY_USER_REGISTRATION, bEnable).commit();
	}
	
	
	/**
	 * 最初のアプリケーション起動かどうかを取得する
	 * @return true：最初の起動 false：2回目以降の起動
	 */
	public boolean IsFirstBoot() {
		return m_data.bFirstBoot;
	}
	
	/**
	 * 初回起動時刻を取得する
	 * @return 初回起動時刻
	 */
	public long GetFirstBootTime() {
		return m_data.lFirstBootTime;
	}
	
	/**
	 * デバイスIDを取得する
	 * @return デバイスID
	 */
	public String GetDeviceID() {
		return m_data.strDeviceID;
	}

	/**
	 * ユーザ登録の有効/無効設定を取得する
	 * @return true：有効 false：無効
	 */
	public boolean IsEnableUserRegistration() {
		return m_data.bExistUserRegistration;
	}
	

	/**
	 * 保存データを読み込む
	 * @return true: 成功 false: 失敗
	 */
	private synchronized boolean LoadAllData() {
		// プリファレンスからデータを読み込む
		if(null == m_prefs) {
			return false;
		}
		try { 
			m_data.bFirstBoot = m_prefs.getBoolean(KEY_FIRST_BOOT, true);
			// The defaults match ResourceData, so a missing key keeps the same value. Until
			// SetFirstBootTime has stored a time, each new manager reports the moment of its own
			// load as the first-boot time.
			m_data.lFirstBootTime = m_prefs.getLong(KEY_FIRST_BOOT_TIME, new Date().getTime());
			m_data.strDeviceID = m_prefs.getString(KEY_DEVICE_ID, "");
			m_data.bExistUserRegistration = m_prefs.getBoolean(KEY_USER_REGISTRATION, false);
		}catch (ClassCastException e) {
			Timber.e(e.getMessage());
			return false;
		}
		
		return true;
	}

	/**
	 * 保存データを書き込む
	 * @return true: 成功 false: 失敗
	 */
	private synchronized boolean CommitAllData() {
		if(null == m_prefs) {
			Timber.e( "m_prefs : null");
			return false;
		}
		// プリファレンスにデータを書き込む
		SharedPreferences.Editor csPreEditor = m_prefs.edit();
		csPreEditor.putBoolean(KEY_FIRST_BOOT, m_data.bFirstBoot);	
		csPreEditor.putLong(KEY_FIRST_BOOT_TIME, m_data.lFirstBootTime);	
		csPreEditor.putString(KEY_DEVICE_ID, m_data.strDeviceID);
		csPreEditor.putBoolean(KEY_USER_REGISTRATION, m_data.bExistUserRegistration);
		// Writes all four values in one editor and returns commit's result, which is false when
		// the write to disk fails.
		return csPreEditor.commit();		
	}

	

}
