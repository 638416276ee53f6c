/*
 * Shows a received push message in a dialog that cannot be cancelled, then vibrates and plays a
 * bundled sound. When the app is in the foreground the dialog offers only OK, which closes it;
 * otherwise the user can start the app from its splash screen or close the dialog. The ringer mode
 * read at creation decides the rest: silent gives neither vibration nor sound, vibrate gives only
 * a 300 ms vibration, and normal gives both.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;

import java.io.IOException;
import java.util.List;

import timber.log.Timber;

public class ShopappDispNotification extends Activity {

	private AudioManager		m_manager;
	private Activity			m_csActivity	= null;

	/** MediaPlayer */
	public MediaPlayer			m_MediaPlayer	= null;
	/**
	 * onCreate replaces this with the device's current ringer mode before it is used.
	 */
	private int					m_nRingerMode	= AudioManager.RINGER_MODE_SILENT;
	private Vibrator			m_vib;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// アクティビティのセット
		m_csActivity = this;

		// 通知メッセージを取得
		String strMsg = getIntent().getStringExtra(this.getString(R.string.INTENT_EXTRA_KEY_NOTIFICATION_MSG));


		// 振動を利用
		m_vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// AudioManager取得
		m_manager = (AudioManager) getSystemService(AUDIO_SERVICE);

		// 現在の着信モードを取得
		m_nRingerMode = m_manager.getRingerMode();

		Timber.tag("Push通知").d("起動");
		boolean b = App.GetInstance().isForeground();
		if(b){
			new AlertDialog.Builder(this)
			.setTitle(getString(R.string.app_name))		// タイトル
			.setCancelable(false)						// タイトルバークリックしてもDialog閉じない
			.setMessage(strMsg)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					m_csActivity.finish();
				}
			})
			.show();
		}else{
			new AlertDialog.Builder(this)
			.setTitle(getString(R.string.app_name))		// タイトル
			.setCancelable(false)						// タイトルバークリックしてもDialog閉じない
			.setMessage(strMsg)
			.setPositiveButton("起動", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					RIntentManager.StartIntentSplash(m_csActivity);
					m_csActivity.finish();
				}
			})
			.setNegativeButton("閉じる", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface arg0, int arg1) {
					m_csActivity.finish();
				}
			})
			.show();
		}

		// マナーモード以外なら振動させる
		switch (m_nRingerMode) {
		// Only silent mode skips the vibration; vibrate and normal modes both vibrate for 300 ms.
		case AudioManager.RINGER_MODE_SILENT:
			break;
		default:
			m_vib.vibrate( 300 );
			break;
		}

		playSound(this);

	}

	/**
	 * 自身のアプリのタスクをチェックするメソッド
	 * 最前面のActivityが起点のActivityと同じタスクがあればfalse
	 * それ以外はtrue
	 */
	public boolean isServiceRunning(Context c){
		// Scans up to 30 running tasks and returns false at the first task whose base activity
		// belongs to this package and is also its top activity; any other outcome, including a
		// null task list, returns true.
		boolean m_b = true;
		// 最新のタスク情報を取得
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(30);

		if (taskInfo != null) {
			// 順次タスク情報を取り出す
			for (ActivityManager.RunningTaskInfo task : taskInfo) {
				ComponentName baseActivity = task.baseActivity;
				ComponentName topActivity = task.topActivity;
				if(baseActivity != null && topActivity != null){
					// アプリのパッケージ名と等しいか判定
					if(getPackageName().compareTo(baseActivity.getPackageName()) == 0){
						// アプリ名を取得
						String strTopActivity = topActivity.getClassName();
						String strBaseActivity = baseActivity.getClassName();
					if(strTopActivity.compareTo(strBaseActivity) == 0){
							// アプリを使用している
							m_b = false;
							// ループを抜ける
							break;
						} else {
							m_b = true;
						}
					}
				}
			}
		}
		return m_b;
	}

	/**
	 * onPause()
	 *
	 * [概要]
	 * ポーズ
	 *
	 * [詳細]
	 * ポーズ
	 */
	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * onDestroy()
	 *
	 * [概要]
	 * 終了処理
	 *
	 * [詳細]
	 * 終了処理
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * サウンドを鳴らす
	 *
	 * @param myContext
	 * Context
	 */
	public static void playSound(Context myContext){
		// Local var as method is static
		MediaPlayer mediaPlayer = new MediaPlayer();
		// If the raw resource cannot be set or prepared, the player is released and no sound
		// plays.
		try {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
			mediaPlayer.setDataSource(myContext, Uri.parse("android.resource://" + myContext.getPackageName() + "/" + R.raw.pushsound));
			mediaPlayer.prepare();
		} catch (IOException e) {
			Timber.e(e);
			mediaPlayer.release();
			return;
		}

		final AudioManager audioManager = (AudioManager) myContext
	            .getSystemService(Context.AUDIO_SERVICE);

		//着信メロディのステータス取得
        int ringerMode = audioManager.getRingerMode();

        // 着信音量を取得
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        final int defaultSystemVol;

        // The current system volume is saved before it is changed so that the completion listener
        // can put it back.
        defaultSystemVol = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);

        // Sound plays only in normal ringer mode. For example, with ring volume 5 and system
        // volume 2, the system stream is set to 5 and put back to 2 when playback completes.
        if(ringerMode != AudioManager.RINGER_MODE_SILENT && AudioManager.RINGER_MODE_VIBRATE != ringerMode){
        	// システム通知音を着信音量に合わせて鳴らす
        	audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, volume, 0);

        	mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        		public void onCompletion(MediaPlayer mp) {
        			//システム通知音の音量を戻す（元々鳴動モードだった場合のみ対応）
        			audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, defaultSystemVol, 0);
        			// The player is released here once playback completes in normal mode; in
        			// silent and vibrate modes it is released at once without ever starting.
        			mp.release();
        		}
        	});

        	mediaPlayer.start();
        }else{
        	mediaPlayer.release();
        }

	}

}
