/*
 * Shows a single OK-only dialog announcing the points earned at a beacon. The dialog is built on
 * the first show and reused afterwards, with its title and message replaced each time; for
 * example, 10 points yields "10" followed by the fixed message.
 */
package apply2.demo04.ibeacon;

import android.app.AlertDialog;
import android.content.Context;

import timber.log.Timber;

public class BeaconPointGetPopupDialog {

	private static final String TAG = BeaconPointGetPopupDialog.class.getSimpleName();
	private static final String POSITIVE_BUTTON_TEXT = "OK";
	private static final String MESSAGE = " pt獲得しました！";

	private AlertDialog				m_dlg		= null;
	private AlertDialog.Builder		m_dlgBuilder	= null;

	/** コンストラクタ */
	BeaconPointGetPopupDialog(Context context) {

		// ダイアログを作成
		m_dlgBuilder = new AlertDialog.Builder(context);
		m_dlgBuilder.setPositiveButton(POSITIVE_BUTTON_TEXT, null);

	}

	/** 表示 */
	public void show(String sBeaconTitle, int nPoint) { 
		if (m_dlg == null) {
			m_dlg = m_dlgBuilder.create();
			Timber.d("ポイント取得ダイアログ生成");
		}
		m_dlg.setTitle(sBeaconTitle);
		m_dlg.setMessage(String.valueOf(nPoint) + MESSAGE);
		m_dlg.show();

	}
}
