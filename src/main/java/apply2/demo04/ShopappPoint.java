/*
 * Runs the point card screen. onCreate opens shopapp2.db for the activity's whole lifetime, reads
 * the template number and balance, colours the views and starts a task that loads the reward list.
 * The download path rewrites point_info and the image rows through its own connection. The
 * database path reads from the activity's open connection with image kind 14. On success each
 * reward gets a row, and SetPointText keeps the balance label and every exchange button in step
 * with the balance.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;

import roukiru.RLib.RAlertDialog;
import roukiru.RLib.RDeviceManager;
import roukiru.RLib.RPreferences;
import roukiru.RLib.RTime;

/**
 * [概要]
 * ポイントカード画面Activityクラス ("point" モジュール)
 * [詳細]
 * 特典一覧は他のコンテンツ画面と同じ流れで取得する。更新指示があってネットにつながれば
 * contents.php (modid point) から取得して point_info と画像情報 (種別 14) を書き直し、
 * メニューの最終更新日時を書く。そうでなければ DB から読む。取得に失敗したらエラーダイアログで閉じる
 * (特典が 0 件でもポイントカード自体は表示する)。
 * [ポイントのルール]
 * ・残高は Preferences (PRE_NAME) の PRE_KEY_CURRENT_POINT (int, 初期値 0)。
 * ・「ポイントを獲得する」を押すと 1 ポイント加算する。端末の日付 (yyyyMMdd の int) を
 *   PRE_KEY_PRE_POINT_ADD_DATE に残し、それが今日と同じなら加算しない (1 日 1 回まで)。
 * ・特典 1 件ごとに 1 行 (画像・但し書き・有効期限・交換ボタン)。交換ボタンは残高が特典の
 *   ポイント以上のときだけ押せる。確認ダイアログで OK なら残高から特典のポイントを引いて保存する。
 *   有効期限は表示するだけで、交換の可否には使わない。交換をサーバへ送る API は無い。
 */
public class ShopappPoint extends Activity {

	private Activity m_csActivity = null;							// Activity情報
	/**
	 * Open from onCreate until onDestroy; only the database-read path of the task uses it.
	 */
	private RDBShopapp m_csDB = null;									// SQLite操作

	private ArrayList<DocPointInfo> m_aryPointInfo = null;		// この画面で使用する特典一覧
	/**
	 * Index i belongs to m_aryPointInfo index i; SetPointText pairs them by that index.
	 */
	private ArrayList<Button> m_aryReleaseBtn = new ArrayList<Button>();	// 交換ボタン (特典一覧と同じ順)

	private int m_nAppID = 0;														// アプリID
	private DocMenuInfo m_dMenu = null;										// Intentから取得(選択されたメインメニュー)
	private AsnycGetPointInfo m_AsyncGetPoint = null;				// 特典一覧取得処理
	private RPreferences m_csRPre = null;									// Preferences操作
	private int m_nTemplateNo = 0;
	private int m_nCurrentPoint = 0;										// 現在のポイント
	/**
	 * The same lock object is passed to every image download started from this screen.
	 */
	private Object m_csObjLock = new Object();						// 画像ダウンロード用ロック

	/**
	 * onCreate()
	 * [概要]
	 * 画面生成時イベント
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ポイントカード画面を設定
		setContentView(R.layout.point_main);

		// メンバ変数へセット
		m_csActivity = this;
		m_csDB = new RDBShopapp();

		// アプリID取得
		m_nAppID = Integer.parseInt(getApplicationContext().getString(R.string.app_id));

		// Shopapp2.dbを開く
		m_csDB.OpenDB(getApplicationContext(), "shopapp2.db", 8);

		// メインメニュー情報を取得
		m_dMenu = (DocMenuInfo) this.getIntent().getSerializableExtra((m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO)));

		// テンプレートNoと現在のポイントを取得
		m_csRPre = new RPreferences(m_csActivity, m_csActivity.getString(R.string.PRE_NAME), Activity.MODE_PRIVATE);
		// A missing template number falls back to 1 for the colour lookups.
		m_nTemplateNo = m_csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);
		m_nCurrentPoint = m_csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_CURRENT_POINT), 0);

		// タイトルと背景色
		setTitle(getString(R.string.app_name) + " : " + m_dMenu.m_strModuleName);
		findViewById(R.id.llPointListMain).setBackgroundColor(DefShopapp.GetStringColorThinBackground(m_csActivity, m_nTemplateNo));
		int nTextColor = DefShopapp.GetStringColorThinMainText(m_csActivity, m_nTemplateNo);
		((TextView) findViewById(R.id.tvCurrentPointMsg)).setTextColor(nTextColor);
		((TextView) findViewById(R.id.tvPoint)).setTextColor(nTextColor);
		((TextView) findViewById(R.id.tvPt)).setTextColor(nTextColor);
		((TextView) findViewById(R.id.tvDiscription)).setTextColor(nTextColor);
		((TextView) findViewById(R.id.tvDiscription2)).setTextColor(nTextColor);
		((TextView) findViewById(R.id.tvTyuigaki)).setTextColor(nTextColor);

		// ポイント獲得
		findViewById(R.id.llPointGet).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GetPoint();
			}
		});

		// This first call runs before any rows exist, so the button loop is skipped and the
		// still-null m_aryPointInfo is not read.
		SetPointText();

		// 特典一覧を非同期で取得
		m_AsyncGetPoint = new AsnycGetPointInfo();
		m_AsyncGetPoint.execute();
	}

	/**
	 * onDestroy()
	 * [概要]
	 * 画面終了時イベント
	 */
	public void onDestroy() {
		super.onDestroy();

		// Shopapp2.dbを開いている場合は閉じる
		if (m_csDB != null) {
			// Closes the connection that the task's database path read through.
			m_csDB.CloseDB();
		}
	}

	/**
	 * onKeyDown()
	 * [概要]
	 * ハードキー押下時のイベント
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//　戻るキーを押された場合、非同期処理を中断 (onCancelled で画面を閉じる)
		if (keyCode == KeyEvent.KEYCODE_BACK && m_AsyncGetPoint != null) {
			m_AsyncGetPoint.cancel(false);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 今日の日付 (yyyyMMdd)
	 */
	private int GetToday() {
		// The date as an int in yyyyMMdd form, so two calls on the same local day give equal
		// values.
		return Integer.parseInt(RTime.GetStrDate(System.currentTimeMillis(), "yyyyMMdd"));
	}

	/**
	 * GetPoint()
	 * [概要]
	 * ポイント獲得: 今日まだ獲得していなければ 1 ポイント加算して保存する
	 */
	private void GetPoint() {
		int nToday = GetToday();
		int nPreDate = m_csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_PRE_POINT_ADD_DATE), 0);

		// Only equality is checked, so any other stored date, earlier or later, allows a point.
		// The default 0 never equals a yyyyMMdd value, so the first press adds a point.
		if (nPreDate == nToday) {
			Toast.makeText(m_csActivity, "本日のポイントは獲得済みです", Toast.LENGTH_SHORT).show();
			return;
		}

		// Balance and date are saved together after the increment, so the next press on the same
		// day is refused.
		m_nCurrentPoint++;
		m_csRPre.SetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_CURRENT_POINT), m_nCurrentPoint);
		m_csRPre.SetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_PRE_POINT_ADD_DATE), nToday);

		SetPointText();
	}

	/**
	 * ReleasePoint()
	 * [概要]
	 * 特典と交換: 残高が足りていれば特典のポイントを引いて保存する
	 */
	private void ReleasePoint(DocPointInfo dPoint) {
		// Checked again because the dialog's OK runs some time after the button's own check.
		if (m_nCurrentPoint < dPoint.m_nPoint) {
			return;
		}

		// Example: balance 12 and cost 10 leave 2, and SetPointText then disables every button
		// costing more than 2.
		m_nCurrentPoint -= dPoint.m_nPoint;
		m_csRPre.SetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_CURRENT_POINT), m_nCurrentPoint);

		SetPointText();
		Toast.makeText(m_csActivity, "「" + dPoint.m_strTitle + "」と交換しました", Toast.LENGTH_SHORT).show();
	}

	/**
	 * SetPointText()
	 * [概要]
	 * 現在のポイントを表示し、交換ボタンの有効・無効を切り替える
	 */
	private void SetPointText() {
		((TextView) findViewById(R.id.tvPoint)).setText(String.valueOf(m_nCurrentPoint));

		for (int nIndex = 0; nIndex < m_aryReleaseBtn.size(); nIndex++) {
			// Enabled exactly when balance >= cost; a balance of 5 enables a 5pt reward and
			// disables a 6pt one.
			boolean bEnable = (m_nCurrentPoint >= m_aryPointInfo.get(nIndex).m_nPoint);
			Button btn = m_aryReleaseBtn.get(nIndex);
			// The row containing the button is toggled along with it.
			btn.setEnabled(bEnable);
			((View) btn.getParent()).setEnabled(bEnable);
		}
	}

	/**
	 * AddReleaseRow()
	 * [概要]
	 * 特典 1 件分の行を llPointListMain に追加する
	 */
	private void AddReleaseRow(final DocPointInfo dPoint) {
		LinearLayout llList = (LinearLayout) findViewById(R.id.llPointListMain);
		// Inflated with the list as parent for layout params but not attached; it is added only
		// after it is filled in.
		View row = LayoutInflater.from(m_csActivity).inflate(R.layout.point_release_row, llList, false);

		// 画像
		ImageView ivImage = (ImageView) row.findViewById(R.id.ivPointImage);
		// The image is downloaded only when its display flag is non-zero and its URL path is
		// non-empty; otherwise the view is removed from the layout.
		if (dPoint.m_csPointImg.m_nImageFlag != 0 && dPoint.m_csPointImg.m_strImageURLPath.length() > 0) {
			AsyncDonwloadImg asyncImg = new AsyncDonwloadImg(m_csActivity, dPoint.m_csPointImg, ivImage, m_csObjLock, null, null, null);
			asyncImg.execute();
		} else {
			ivImage.setVisibility(View.GONE);
		}

		// 但し書き
		((TextView) row.findViewById(R.id.tvTadashiWrite)).setText(dPoint.m_strProviso);

		// 有効期限
		((TextView) row.findViewById(R.id.tvTerm)).setText(dPoint.m_strTerm);

		// 交換ボタン
		Button btn = (Button) row.findViewById(R.id.btnPointRelease);
		// For example, a 10-point reward titled Coffee shows "Coffee (10pt)".
		btn.setText(dPoint.m_strTitle + " (" + dPoint.m_nPoint + "pt)");
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 残高が足りない特典は確認も出さない
				if (m_nCurrentPoint < dPoint.m_nPoint) {
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(m_csActivity);
				builder.setTitle("ポイント交換");
				builder.setMessage("「" + dPoint.m_strTitle + "」と交換してもよろしいですか？\n" + dPoint.m_nPoint + "ポイント使用します。");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ReleasePoint(dPoint);
					}
				});
				builder.setNegativeButton("キャンセル", null);
				// Not cancelable, so the user has to press OK or the cancel button.
				builder.setCancelable(false);
				builder.show();
			}
		});

		// Rows are added in list order, so the button list stays parallel to m_aryPointInfo.
		m_aryReleaseBtn.add(btn);
		llList.addView(row);
	}

	/**
	 * CreatePointInfoArray()
	 * [概要]
	 * 特典一覧をサーバから取得する (取得できなければ null)
	 */
	private ArrayList<DocPointInfo> CreatePointInfoArray() {
		ArrayList<DocPointInfo> aryPointInfo = null;

		// 特典情報XMLを取得
		InputStream isPoint = HttpRequest.PostGetPointInfo(m_nAppID);
		// A null stream gives null, which the task treats as failure.
		if (isPoint != null) {
			RXmlParser RXml = new RXmlParser();
			aryPointInfo = RXml.GetPointXmlData(isPoint);
		}

		return aryPointInfo;
	}

	/**
	 * AsnycGetPointInfo - 特典一覧を非同期で取得し表示するタスククラス.
	 */
	public class AsnycGetPointInfo extends AsyncTask<Integer, Integer, Integer> {

		// メンバ変数
		private ProgressDialog progressDialog = null;	// プログレスダイアログ

		@Override
		protected void onPreExecute() {
			// 読込メッセージを設定
			if (m_dMenu.m_bUpdate == true) {
				progressDialog = new ProgressDialog(m_csActivity);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(m_csActivity.getString(R.string.STR_READING));
				progressDialog.show();
			}
		}

		/**
		 * 0：成功 -1：失敗 -2：キャンセル
		 */
		@Override
		protected Integer doInBackground(Integer... params) {
			int nRet = -1;

			if (isCancelled()) {
				return -2;
			}

			// 更新指示 & Networkがつながっている場合、サーバから情報を取得
			if (m_dMenu.m_bUpdate == true && (RDeviceManager.isNetWorkConnected(m_csActivity))) {
				m_aryPointInfo = CreatePointInfoArray();
				if (isCancelled()) {
					return -2;
				}
				// サーバから取得に成功
				if (m_aryPointInfo != null) {
					RDBShopapp csDB = new RDBShopapp();

					// Shopapp2.dbを開く
					if (csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8) == true) {

						// 特典情報テーブルを全件削除
						csDB.DeleteAllPointTable();

						// 特典情報と画像情報を書き込む
						for (int nIndex = 0; nIndex < m_aryPointInfo.size(); nIndex++) {
							DocPointInfo dPoint = m_aryPointInfo.get(nIndex);
							csDB.UpdatePointInfoTable(dPoint);
							// An image row is written only when the reward has a file id.
							if (dPoint.m_csPointImg.m_strFileID.length() > 0) {
								csDB.UpdateImageInfoTable(dPoint.m_csPointImg);
							}
						}
						if (isCancelled()) {
							csDB.CloseDB();
							return -2;
						}

						// 最終更新日時テーブルへ今回の取得日時を書き込む
						csDB.UpdateMenuInfoLastModified(m_dMenu);

						// DBを閉じる
						csDB.CloseDB();

						// メインメニューの更新フラグをオフにする
						ShopappMainMenu.m_dSelMenu.m_bUpdate = false;
					}
					// Set whenever a list came back, even if the database did not open.
					nRet = 0;
				}
			}
			// 更新不要またはネットワーク未接続の場合、DBから読み込み
			else {
				if (m_csDB != null) {
					m_aryPointInfo = m_csDB.GetPointInfoTable(null, null);
					if (isCancelled()) {
						return -2;
					}
					for (int nIndex = 0; nIndex < m_aryPointInfo.size(); nIndex++) {
						DocPointInfo dPoint = m_aryPointInfo.get(nIndex);
						// Each reward's image is replaced by its kind-14 record looked up by item
						// id.
						dPoint.m_csPointImg = m_csDB.GetOneImageData(dPoint.m_strItemID, 14);
					}
					nRet = 0;
				}
			}

			return nRet;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// プログレスバー解除
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			// OKの場合、特典ごとに行を追加
			if (result.intValue() == 0) {
				// An empty list adds no rows, but the card and balance still show.
				for (int nIndex = 0; nIndex < m_aryPointInfo.size(); nIndex++) {
					AddReleaseRow(m_aryPointInfo.get(nIndex));
				}
				// Sets each new button's enabled state from the current balance.
				SetPointText();
			}
			// NGの場合
			else {
				// エラーダイアログを表示
				RAlertDialog.RMessageBox(m_csActivity, m_csActivity.getString(R.string.STR_MSG_ERROR), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 自身を閉じる
						finish();
					}
				});
			}
		}

		@Override
		protected void onCancelled() {
			// プログレスバー解除
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			// Closes the screen after the dialog is dismissed.
			m_csActivity.finish();
		}
	}
}
