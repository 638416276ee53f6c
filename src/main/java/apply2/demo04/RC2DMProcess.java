package apply2.demo04;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

/**
 * プッシュ通知の端末登録処理.
 * RC2DMReceiver が登録解除 (unregistered) を受けた時に再登録する.
 */
public class RC2DMProcess {

	/** GCMの送信者ID (ShopappMainMenu / ShopappUserRegistration と同じ) */
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * 端末登録.
	 * 結果は RC2DMReceiver に com.google.android.c2dm.intent.REGISTRATION で届く.
	 * @param a_csContext コンテキスト
	 */
	public void RegDevice( Context a_csContext ) {
		GCMRegistrar.register( a_csContext, SENDER_ID );
	}
}
