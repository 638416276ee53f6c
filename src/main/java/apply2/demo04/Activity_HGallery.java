/*
 * Loads the gallery list in an AsyncTask, then forwards its images to the scroll gallery screen
 * and closes itself. With a network connection the task downloads gallery XML, parses it and
 * replaces the gallery rows in the local database; otherwise it reads the stored rows and attaches
 * one image record to each. The task returns -2 when cancelled, -1 on failure and 0 on success;
 * onPostExecute turns 0 with a non-empty list into a launch and anything else into an error box
 * whose OK button finishes the activity. The back key cancels the task, and onCancelled finishes
 * the activity.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import roukiru.RLib.RAlertDialog;
import roukiru.RLib.RDeviceManager;

public class Activity_HGallery extends Activity
{
	// ギャラリー情報の配列です
	private ArrayList<DocHGalleryInfo> m_aryGallery = null;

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

		// The app id is read from a string resource and sent with the gallery request; a
		// non-numeric value throws here.
		m_nAppID = Integer.parseInt(getApplicationContext().getString(
				R.string.app_id));

		// Intent引き取る
		Intent intent = getIntent();
		// Menu entry whose m_bUpdate flag decides whether a progress dialog is shown, and whose
		// last-modified value is written after a download.
		m_dMenu = (DocMenuInfo) intent
				.getSerializableExtra(m_csActivity
						.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));

		// 情報取得タスクを実行
		m_dGetGallery = new AsnycGetGalleryInfo();
		m_dGetGallery.execute();
	}

	// onResume
	@Override
	public void onResume()
	{
		super.onResume();
	}

	// onDestroy
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	// onKeyDown
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bPro = true;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			if (null != m_dGetGallery)
			{
				// cancel(false) does not interrupt the background thread; doInBackground stops at
				// its next isCancelled check, and onCancelled then finishes the activity.
				m_dGetGallery.cancel(false);
			}
			bPro = super.onKeyDown(keyCode, event);
			break;
		default:
			bPro = super.onKeyDown(keyCode, event);
		}
		return bPro;
	}

	// 入力ストリームを閉じる
	private static void closeStream(InputStream is)
	{
		// Accepts null so callers can pass whatever the request returned; close errors are
		// ignored.
		if (is == null)
		{
			return;
		}
		try
		{
			is.close();
		} catch (IOException e)
		{
		}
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
			// ステータスがあるときだけダイアログを出す
			if (m_dMenu.m_bUpdate == true)
			{
				// ダイアログ生成
				progressDialog = new ProgressDialog(m_csActivity);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(m_csActivity
						.getString(R.string.STR_READING));
				progressDialog.show();
			}
		}

		@Override
		protected Integer doInBackground(Integer... params)
		{
			// キャンセルチェック
			if (isCancelled())
			{
				// Each cancellation check returns -2, closing the stream or database that is open
				// at that point.
				return -2;
			}

			// Stays -1 if the request gives no stream or the database cannot be opened.
			int nRet = -1;

			// ＨＳＰデータ取得
			if (RDeviceManager.isNetWorkConnected(m_csActivity))
			{
				InputStream isGallery = HttpRequest
						.PostGetHGalleryData(m_nAppID);
				if (isCancelled())
				{
					closeStream(isGallery);
					return -2;
				}
				if (isGallery != null)
				{
					// パース
					RXmlParser RXml = new RXmlParser();
					m_aryGallery = RXml.GetHGalleryXmlData(isGallery);
					closeStream(isGallery);
					if (isCancelled())
					{
						return -2;
					}

					// A null parse result leaves the database untouched while nRet still becomes
					// 0; onPostExecute then shows the error box because m_aryGallery is null.
					if (m_aryGallery != null)
					{
						// データベース更新
						RDBShopapp csDB = new RDBShopapp();
						if (csDB.OpenDB(
								m_csActivity.getApplicationContext(),
								"shopapp2.db",
								8) == true)
						{
							// 該当のギャラリーのデータを全て削除
							csDB.DeleteAllHGalleryTable();

							// DBに
							for (int nIndex = 0; nIndex < m_aryGallery.size(); nIndex++)
							{
								DocHGalleryInfo dGallery = m_aryGallery
										.get(nIndex);

								csDB.UpdateHGalleryInfoTable(dGallery);
								csDB.UpdateImageInfoTable(dGallery.m_csGalleryImg);
							}

							if (isCancelled())
							{
								csDB.CloseDB();
								return -2;
							}
							// データ更新
							csDB.UpdateMenuInfoLastModified(m_dMenu);

							csDB.CloseDB();

							//既読フラグを更新
							ShopappMainMenu.m_dSelMenu.m_bUpdate = false;
						}

					}
					nRet = 0;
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
					m_aryGallery = csDB.GetHGalleryInfoTable(null, null);

					// イメージ情報取得
					for (int nIndex = 0; nIndex < m_aryGallery.size(); nIndex++)
					{
						DocHGalleryInfo dGallery = m_aryGallery.get(nIndex);
						// Offline path: each stored gallery row gets its image record looked up by
						// item id.
						dGallery.m_csGalleryImg = csDB.GetOneImageData(
								dGallery.m_strItemID, 12);

						m_aryGallery.set(nIndex, dGallery);
					}
					csDB.CloseDB();
				}
			}

			return new Integer(nRet);
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			// ダイアログを消す
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}

			if (result == 0)
			{
				// ギャラリー画像情報を画像情報配列にする
				if (m_aryGallery != null && m_aryGallery.size() > 0)
				{	
					// 画像があるものだけ配列に登録
					ArrayList<DocImageInfo> aryImage = new ArrayList<DocImageInfo>();
					for (int nIndex = 0; nIndex < m_aryGallery.size(); nIndex++)
					{
						DocImageInfo dImage = m_aryGallery.get(nIndex)
								.m_csGalleryImg;
						// Only images with a nonzero flag and a non-empty URL are passed on; three
						// galleries where one has an empty URL give a two-item list.
						if (dImage.m_nImageFlag != 0
								&& dImage.m_strImageURLPath.length() > 0)
						{
							aryImage.add(dImage);
						}
					}

					// 画像スクロールモジュール開始
					RIntentManager.StartIntentModuleScrollViewGallery(
							m_csActivity, aryImage);

					// This screen only loads data, so it closes once the gallery screen is
					// started.
					finish();
				}else
				{
					// データ取得にエラーが起きた場合はダイアログを表示
					RAlertDialog.RMessageBox(
							m_csActivity,
							m_csActivity
									.getString(R.string.STR_MSG_ERROR),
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
				
			} else
			{
				// データ取得にエラーが起きた場合はダイアログを表示
				RAlertDialog.RMessageBox(
						m_csActivity,
						m_csActivity
								.getString(R.string.STR_MSG_ERROR),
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
			// Dismisses the dialog and closes the screen here because onPostExecute does not run
			// for a cancelled task.
			m_csActivity.finish();
		}
	}

}
