/*
 * Shows the gallery module by collecting its images, handing the displayable ones to an
 * image-scroll screen and then closing. onCreate reads the app id and the menu entry from the
 * Intent and starts a background task. That task either downloads the gallery XML and rewrites
 * gallery_info and the image rows, or reads both back from shopapp2.db with image kind 12. The
 * menu entry's update flag picks the path, and a successful rewrite clears the selected-menu flag
 * held in ShopappMainMenu. Back cancels the task, and its onCancelled closes the screen.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;

import java.io.InputStream;
import java.util.ArrayList;

import roukiru.RLib.RAlertDialog;
import roukiru.RLib.RDeviceManager;

/**
 * ギャラリー ("gallery" モジュール)。
 * 更新があってネットにつながれば サーバから取得して gallery_info と画像情報 (種別 12) を書き直し、
 * そうでなければ DB から読む。表示する画像を画像スクロール画面に渡して終わる。
 */
public class ShopappGallery extends Activity
{
	// ギャラリー情報の配列です
	private ArrayList<DocGalleryInfo> m_aryGallery = null;

	// アクティビティです
	private Activity m_csActivity = null;

	// アプリIDです
	private int m_nAppID = 0;

	// メニュー情報オブジェクトです
	private DocMenuInfo m_dMenu = null;

	// ギャラリー情報取得タスクです
	private AsnycGetGalleryInfo m_dGetGallery = null;

	// onCreate
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 各インスタンスの取得
		m_csActivity = this;

		// The app_id resource must parse as a decimal int, or parseInt throws while the screen is
		// being created.
		m_nAppID = Integer.parseInt(getApplicationContext().getString(
				R.string.app_id));

		// Intent引き取る
		Intent intent = getIntent();
		m_dMenu = (DocMenuInfo) intent
				.getSerializableExtra(m_csActivity
						.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));

		// 情報取得タスクを実行
		m_dGetGallery = new AsnycGetGalleryInfo();
		m_dGetGallery.execute();
	}

	// onKeyDown
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// cancel(false) only sets the flag. doInBackground stops at its next isCancelled check,
		// and onCancelled then runs instead of onPostExecute.
		if (keyCode == KeyEvent.KEYCODE_BACK && null != m_dGetGallery)
		{
			// 取得を中断 (onCancelled で画面を閉じる)
			m_dGetGallery.cancel(false);
		}
		return super.onKeyDown(keyCode, event);
	}

	// ギャラリー情報取得タスク
	public class AsnycGetGalleryInfo extends
			AsyncTask<Integer, Integer, Integer>
	{
		// ダイアログ
		private ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute()
		{
			// 更新があるときだけダイアログを出す
			if (m_dMenu.m_bUpdate == true)
			{
				// Shown whenever the update flag is set, even if the network turns out to be down
				// and the database path runs.
				progressDialog = new ProgressDialog(m_csActivity);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(m_csActivity
						.getString(R.string.STR_READING));
				progressDialog.show();
			}
		}

		/**
		 * 0:成功 -1:失敗 -2:キャンセル
		 */
		@Override
		protected Integer doInBackground(Integer... params)
		{
			if (isCancelled())
			{
				return -2;
			}

			int nRet = -1;

			// 更新指示 & ネットワーク接続ありならサーバから取得
			if (m_dMenu.m_bUpdate == true
					&& RDeviceManager.isNetWorkConnected(m_csActivity))
			{
				// A null stream leaves nRet at -1, which ends in the error dialog.
				InputStream isGallery = HttpRequest.PostGetGalleryData(m_nAppID);
				if (isCancelled())
				{
					return -2;
				}
				if (isGallery != null)
				{
					// パース
					RXmlParser RXml = new RXmlParser();
					m_aryGallery = RXml.GetGalleryXmlData(isGallery);
					if (isCancelled())
					{
						return -2;
					}

					if (m_aryGallery != null)
					{
						// データベース更新
						RDBShopapp csDB = new RDBShopapp();
						// Name and version 8 match the other screens that open shopapp2.db.
						if (csDB.OpenDB(m_csActivity.getApplicationContext(),
								"shopapp2.db", 8) == true)
						{
							// ギャラリーのデータを全て削除
							csDB.DeleteAllGalleryTable();

							// DBに書き込み
							for (int nIndex = 0; nIndex < m_aryGallery.size(); nIndex++)
							{
								DocGalleryInfo dGallery = m_aryGallery.get(nIndex);

								csDB.UpdateGalleryInfoTable(dGallery);
								csDB.UpdateImageInfoTable(dGallery.m_csGalleryImg);
							}

							// Cancellation is checked only after the whole rewrite, so the gallery
							// rows are already replaced by then. Returning here skips the
							// last-modified time and leaves the update flag set.
							if (isCancelled())
							{
								csDB.CloseDB();
								return -2;
							}
							// 最終更新日時を書き込む
							csDB.UpdateMenuInfoLastModified(m_dMenu);

							csDB.CloseDB();

							// 既読フラグを更新
							ShopappMainMenu.m_dSelMenu.m_bUpdate = false;
						}
						// Set once parsing gave a list, whether or not the database opened, so the
						// parsed images are still shown.
						nRet = 0;
					}
				}
			} else
			{
				// データベースからのギャラリー情報取得
				RDBShopapp csDB = new RDBShopapp();
				if (csDB.OpenDB(m_csActivity.getApplicationContext(),
						"shopapp2.db", 8) == true)
				{
					nRet = 0;

					// ギャラリー情報取得
					m_aryGallery = csDB.GetGalleryInfoTable(null, null);

					// イメージ情報取得 (ギャラリー画像は種別 12)
					for (int nIndex = 0; nIndex < m_aryGallery.size(); nIndex++)
					{
						DocGalleryInfo dGallery = m_aryGallery.get(nIndex);
						// Each row's image record is looked up by its item id with kind 12 and
						// replaces the item's image field.
						dGallery.m_csGalleryImg = csDB.GetOneImageData(
								dGallery.m_strItemID, 12);
					}
					csDB.CloseDB();
				}
			}

			return nRet;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			// ダイアログを消す
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}

			// 表示する画像 (表示フラグあり・パスあり) だけ配列に登録
			ArrayList<DocImageInfo> aryImage = new ArrayList<DocImageInfo>();
			if (result == 0)
			{
				for (int nIndex = 0; nIndex < m_aryGallery.size(); nIndex++)
				{
					DocImageInfo dImage = m_aryGallery.get(nIndex).m_csGalleryImg;
					// An image is passed on only if its display flag is non-zero and its URL path
					// is non-empty. For example, three items with one hidden give a list of two.
					if (dImage.m_nImageFlag != 0
							&& dImage.m_strImageURLPath.length() > 0)
					{
						aryImage.add(dImage);
					}
				}
			}

			// An empty list, from a failed result or from every image being hidden, leads to the
			// error dialog instead.
			if (aryImage.size() > 0)
			{
				// 画像スクロールモジュール開始
				RIntentManager.StartIntentModuleScrollViewGallery(
						m_csActivity, aryImage);
				// Closed right after starting the scroll view, so going back from it does not
				// return here.
				finish();
			} else
			{
				// データ取得にエラーが起きた場合はダイアログを表示
				RAlertDialog.RMessageBox(m_csActivity,
						m_csActivity.getString(R.string.STR_MSG_ERROR),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								finish();
							}
						});
			}
		}

		@Override
		protected void onCancelled()
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
			// Closes the screen once the cancelled task has dismissed its dialog.
			m_csActivity.finish();
		}
	}
}
