/*
 * Asks the user to confirm spending a given number of points. The builder is set up once with a
 * title and two buttons; show creates the dialog on first use, then reuses it and replaces only
 * the message. Confirming calls the registered callback, and cancelling just closes the dialog.
 */
package apply2.demo04.ibeacon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import timber.log.Timber;

public class BeaconPointUsePopupDialog {

	private static final String TAG = BeaconPointUsePopupDialog.class.getSimpleName();
	private static final String TITLE = "ポイント使用";
	private static final String POSITIVE_BUTTON_TEXT = "確認";
	private static final String NEGATIVE_BUTTON_TEXT = "キャンセル";
	private static final String MESSAGE = " pt使用します。\nよろしいですか？\n\n※ポイント消費は店員による\n操作で消費しなければ\n無効となります。";

	private AlertDialog					m_dlg = null;
	private AlertDialog.Builder			m_dlgBuilder = null;

	/**
	 * Read at click time, so it may be set after the dialog is built; if none is set, confirming
	 * does nothing.
	 */
	PointUseCallback					m_callback	= null;
	interface PointUseCallback {
		public void onPointUse();
	}

	/** コンストラクタ */
	BeaconPointUsePopupDialog(Context context) {

		// ダイアログを作成
		m_dlgBuilder = new AlertDialog.Builder(context);
		// The listener fields are declared further down, but as field initializers they run before
		// this constructor body, so they are not null here.
		m_dlgBuilder.setPositiveButton(POSITIVE_BUTTON_TEXT, m_listenerPositive);
		m_dlgBuilder.setNegativeButton(NEGATIVE_BUTTON_TEXT, m_listenerNegative);
		m_dlgBuilder.setTitle(TITLE);

	}

	DialogInterface.OnClickListener	m_listenerPositive	= new DialogInterface.OnClickListener() {

															@Override
															public void onClick(DialogInterface dialog, int which) {
																if (m_callback != null) {
																	m_callback.onPointUse();
																	Timber.d("ポイントを使用");
																}
															}
														};
	DialogInterface.OnClickListener	m_listenerNegative	= new DialogInterface.OnClickListener() {

															@Override
															public void onClick(DialogInterface dialog, int which) {
																dialog.cancel();
															}
														};

	/** コールバック設定 */
	public void setPointUseCallback(PointUseCallback callback) {
		m_callback = callback;
	}

	/** 表示 */
	public void show(int nPoint) {

		if (m_dlg == null) {
			m_dlg = m_dlgBuilder.create();
			Timber.d("ポイント使用ダイアログ生成");
		}
		m_dlg.setMessage(String.valueOf(nPoint) + MESSAGE);
		m_dlg.show();

	}

}
