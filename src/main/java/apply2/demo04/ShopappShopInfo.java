/*
 * Loads shop information and shows its first entry, either as a zoomable image inside this screen
 * or by opening its URL in a browser. onCreate starts AsnycGetShopInfo. Its background step fills
 * m_aryShopInfo in one of two ways. When the menu is flagged as updated and the device is online,
 * it fetches XML from the server, parses it and rewrites the database. Otherwise it reads the list
 * from the database. onPostExecute then creates m_image and either decodes the cached file or
 * starts AsyncDonwloadImg, whose end callback sizes the view and adds it to the layout.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import roukiru.RLib.RAlertDialog;
import roukiru.RLib.RDeviceManager;
import roukiru.RLib.RFileOperater;
import roukiru.RLib.ROtherIntent;
import roukiru.RLib.RPreferences;

import timber.log.Timber;

/**
 * ShopInfo画面クラス
 * class ShopappShopInfo
 *
 */
public class ShopappShopInfo extends Activity
{
	/**
	 * Points at this activity itself and serves as the Context that the inner task and listeners
	 * use.
	 */
	private Activity m_csActivity			= null;							/** アクティビティインスタンス */
	private DocMenuInfo m_dMenu				= null;							/** MenuInfoドキュメントインスタンス */
	private RPreferences m_csRPre			= null;							/** プリファレンスインスタンス */
	private int m_nTemplateNo				= 0;							/** テンプレートNo */
	private int m_nAppID					= 0;							/** アプリID */
	/**
	 * Written on the background thread by doInBackground and read by onPostExecute on the UI
	 * thread; it stays null when the network fetch or parse fails.
	 */
	private ArrayList<DocShopInfo> m_aryShopInfo = null;					/** ShopInfo用ドキュメントの配列 */
	private AsnycGetShopInfo m_AsyncShop	= null;							/** 非同期コンテンツ取得用インスタンス */
	/**
	 * Only handed to AsyncDonwloadImg; this class never locks on it.
	 */
	private Object m_csObjLock				= new Object();					/** Lockオブジェクト */
	private ProgressBar m_pbProgress		= null;							/** 進捗プログレス */
	/**
	 * Opens the cached image file in onPostExecute.
	 */
	private RFileOperater m_csRFile			= null;
	/**
	 * Null until onPostExecute creates it, which is why the touch and double-tap handlers check it
	 * first.
	 */
	private	CustomImageView m_image			= null;							/** 画像表示カスタムViewクラス */
	private GestureDetector m_gestureDetector = null;

	/**
	 * 初期化
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shop_info_main);

		this.m_csActivity			= this;
		this.m_csRFile = new RFileOperater(getApplicationContext());

		/** RPreferences初期化 */
		this.m_csRPre = new RPreferences( m_csActivity, m_csActivity.getString(R.string.PRE_NAME),
			Context.MODE_PRIVATE );

		// onPreExecute and doInBackground read m_bUpdate from this document, so the intent must
		// carry this extra.
		this.m_dMenu = (DocMenuInfo) this.getIntent().getSerializableExtra(
			this.m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO)
			);

		/** テンプレート№を取得 */
		this.m_nTemplateNo =
			this.m_csRPre.GetPreferencesInt(this.m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

		// The app_id string resource must hold a decimal integer, or parseInt throws
		// NumberFormatException.
		this.m_nAppID = Integer.parseInt(this.m_csActivity.getString(R.string.app_id));
		this.m_pbProgress = (ProgressBar) this.findViewById(R.id.pbShopInfo);
		// The content area stays hidden until onPostExecute shows it for an "image" entry.
		this.findViewById(R.id.llShopInfoMain).setVisibility(View.GONE);

		/** ダブルタップ用Listener */
		this.m_gestureDetector = new GestureDetector( this,
				new GestureDetector.SimpleOnGestureListener(){
			// Returns false (not consumed) while no image view exists yet.
			public boolean onDoubleTap(MotionEvent e){
				boolean ret = false;
				if (ShopappShopInfo.this.m_image != null) {
					// On ACTION_DOWN it zooms to the maximum around the tap point and then calls
					// cutting(); any other action is only logged and reported as handled.
					switch (e.getAction()) {
						case MotionEvent.ACTION_DOWN :
							m_image.maxZoomTo( (int) e.getX(), (int) e.getY());
							m_image.cutting();
							ret = super.onDoubleTap(e);
							break;
						default :
							Timber.i("Action Other.");
							ret = true;
							break;
					}
				}

				return ret;
			}
		});

		/** 各コンテンツデータ通信・取得 非同期処理 */
		this.m_AsyncShop = new AsnycGetShopInfo();

		// AsyncTask runs onPreExecute on the UI thread, then doInBackground on a worker thread,
		// then onPostExecute (or onCancelled) back on the UI thread.
		this.m_AsyncShop.execute();
	}

	/**
	 * Each touch first reaches the image's own handler, then the gesture detector; when the
	 * detector consumes the event, normal dispatch to child views is skipped.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		if( m_image!=null)m_image.onCustomTouchEvent(event);
		return this.m_gestureDetector.onTouchEvent(event) ? true : super.dispatchTouchEvent(event);
	}

	/**
	 * タッチイベント時の処理
	 */
	public boolean onTouchEvent(MotionEvent e)
	{
		// Leaves touches that reach the activity itself unconsumed.
		return false;
	}

	/**
	 * 画像表示用カスタムViewクラスの生成
	 */
	private CustomImageView CreateCustomImageView() {
		return new CustomImageView(this);
	}

	/**
	 * 画像表示用カスタムViewのサイズ設定
	 */
	private void SetCustomImageView() {
	    // Nothing is sized until an image view exists.
	    if( this.m_image!=null){
		    int width = getWindow().getDecorView().getWidth();
		    int height= getWindow().getDecorView().getHeight();

			/** ImageViewのサイズを設定 ソースを元に縦横比を保ち リサイズする */
			int w = this.m_image.getImageWidth();
			int h = this.m_image.getImageHeight();

			// Fits the image to the window width while keeping its aspect ratio: a 540x300 image
			// in a 1080-wide window gives rate 2.0, so the view becomes 1080x600.
			float rate = ((float)width) / w;
			m_image.setWidth(width);
			m_image.setHeight((int)(h * rate));
			m_image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			// The window height is only logged, not used for sizing.
			System.out.println("CIVinShopappInfo getwidht():"+width+"  getheight():"+height);
	    }
	}

	/**
	 * Runs after sizing, either from the cached-image path or from the download's end callback; it
	 * does nothing if the layout has no llShopInfo.
	 */
	private void AddImageToLayout() {
		LinearLayout llParent = (LinearLayout)this.findViewById(R.id.llShopInfo);
		if (llParent != null) {
			llParent.addView(this.m_image);
		}
	}

	private void PostExecuteAsyncDownloadImg(DocShopInfo doc) {
		// Downloads the document's image into m_image and shows progress on m_pbProgress; the two
		// null arguments are passed through unchanged.
		AsyncDonwloadImg asyncImg = new AsyncDonwloadImg( ShopappShopInfo.this.m_csActivity,
																					 doc.m_csShopInfoImg,
																					 m_image,
																					 ShopappShopInfo.this.m_csObjLock,
																					 null,
																					 ShopappShopInfo.this.m_pbProgress,
																					 null);
		asyncImg.setAsyncTaskCallback( new AsyncDonwloadImg.AsyncTaskCallback() {
			public void onEndPostExecute() {
				ShopappShopInfo.this.SetCustomImageView();
				ShopappShopInfo.this.AddImageToLayout();
			}
		});
		asyncImg.execute();
	}

	/**
	 * ＜クラス＞ShopInfo非同期通信・コンテンツ取得クラス
	 * class AsnycGetShopInfo
	 */
	public class AsnycGetShopInfo extends AsyncTask<Integer, Integer, Integer>
	{
		/** 進捗ダイアログ */
		private ProgressDialog progressDialog = null;

		/**
		 * AsyncTask実行前の処理
		 */
		protected void onPreExecute()
		{
			/** 進捗ダイアログ表示 */
			if( ShopappShopInfo.this.m_dMenu.m_bUpdate )
			{
				// The spinner appears only for a network refresh; it is kept in a field so
				// onPostExecute or onCancelled can dismiss it.
				this.progressDialog = new ProgressDialog( ShopappShopInfo.this.m_csActivity );
				this.progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
				this.progressDialog.setMessage( ShopappShopInfo.this.m_csActivity.getString(R.string.STR_READING) );
				this.progressDialog.show();
			}
		}

		/**
		 * AsyncTask実行中の処理
		 */
		protected Integer doInBackground(Integer... params)
		{
			// Result codes are -1 for failure, -2 for cancelled and 0 for success; onPostExecute
			// shows content only for 0 together with a non-empty list.
			Integer nRet = -1;

			/**
			 * キャンセル処理
			 */
			if(this.isCancelled())
				return new Integer(-2);

			/** Menuが更新されていてネットワークに接続されていれば通信を行う */
			if( ShopappShopInfo.this.m_dMenu.m_bUpdate
				&& RDeviceManager.isNetWorkConnected( ShopappShopInfo.this.m_csActivity ) )
			{
				/** 各コンテンツ一括xml取得 */
				InputStream isGallery = HttpRequest.PostGetShopInfo(ShopappShopInfo.this.m_nAppID);

				/**
				 * キャンセル処理
				 */
				if(this.isCancelled()) return new Integer(-2);

				// A null stream leaves the result at -1, which leads to the error dialog.
				if( isGallery != null )
				{
					/** ShopInfo用データを解析、リスト型に保存 */
					RXmlParser RXml = new RXmlParser();

					ShopappShopInfo.this.m_aryShopInfo = RXml.GetShopXmlData(isGallery);

					/**
					 * キャンセル処理
					 */
					if(this.isCancelled()) return new Integer(-2);

					if( ShopappShopInfo.this.m_aryShopInfo != null )
					{
						RDBShopapp csDB = new RDBShopapp();

						// Opens the same database name and version as the offline branch below, so
						// that branch reads what this one wrote.
						if( csDB.OpenDB(
							ShopappShopInfo.this.m_csActivity.getApplicationContext(),
							"shopapp2.db", 8) == true )
						{
							/** テーブルデータ全更新 */
							csDB.DeleteAllShopTable();
							// Every row is deleted first and each parsed entry is written back
							// with its image record, so the tables mirror the latest server list.
							DocShopInfo dShop = null;
							for( int nIndex = 0; nIndex < ShopappShopInfo.this.m_aryShopInfo.size(); nIndex++ )
							{
								dShop = ShopappShopInfo.this.m_aryShopInfo.get(nIndex);

								/**DBにShopInfoテーブルを更新 */
								csDB.UpdateShopInfoTable(dShop);
								csDB.UpdateImageInfoTable( dShop.m_csShopInfoImg );
							}

							/**
							 * キャンセル処理
							 */
							if(this.isCancelled())
							{
								// Closes the database before returning on cancel so the connection
								// is not left open.
								csDB.CloseDB();
								return new Integer(-2);
							}

							/** DBにMenuInfoテーブルのTask毎の最終更新日時を更新する */
							csDB.UpdateMenuInfoLastModified(ShopappShopInfo.this.m_dMenu);

							csDB.CloseDB();

							/** メニュー画面の新着情報表示を消す */
							ShopappMainMenu.m_dSelMenu.m_bUpdate = false;
						}

						// Set even when the database could not be opened, because the parsed list
						// is already in memory and can be shown.
						nRet = 0;
					}
				}
			}
			else
			/** 通信しない場合は前回取得したDB内のデータを参照する */
			{
				RDBShopapp csDB = new RDBShopapp();
				if( csDB.OpenDB(
					ShopappShopInfo.this.m_csActivity.getApplicationContext(),
					"shopapp2.db", 8) == true )
				{
					// Success is set before reading, so an empty table still returns 0 and the
					// empty-list check in onPostExecute then shows the error dialog.
					nRet = 0;

					ShopappShopInfo.this.m_aryShopInfo = csDB.GetShopInfoTable(null, null);
					for(int nIndex=0;nIndex<ShopappShopInfo.this.m_aryShopInfo.size();nIndex++)
					{
						DocShopInfo dShop = ShopappShopInfo.this.m_aryShopInfo.get(nIndex);

						/** 画像を読み込む */
						dShop.m_csShopInfoImg = csDB.GetOneImageData( dShop.m_strItemID, 13 );
						// Stores the same object back after its image data was loaded from the
						// database by item ID.
						ShopappShopInfo.this.m_aryShopInfo.set(nIndex, dShop);
					}
					csDB.CloseDB();
				}
			}

			return new Integer(nRet);
		}

		/**
		 * AsyncTask実行後の処理
		 */
		protected void onPostExecute(Integer result)
		{
			/** 進捗ダイアログ終了 */
			if( this.progressDialog != null )
				this.progressDialog.dismiss();

			// A new view is created before the result is checked, so the touch handlers see a
			// non-null image even on the error path.
			m_image = CreateCustomImageView();
			/** 通信成功時の処理 */
			if( (result.intValue() == 0)
					&& (ShopappShopInfo.this.m_aryShopInfo.size()>0) )
			{
				// 先頭の要素のみを表示する
				DocShopInfo dDoc = ShopappShopInfo.this.m_aryShopInfo.get(0);
				// Only the first entry matters; "image" entries are shown in-app, and any other
				// type opens m_strURL in a browser.
				if(dDoc.m_strDispType.equals("image"))
				{
					// This flag, together with whether the file exists, decides between reading
					// the cache and downloading again.
					dDoc.m_csShopInfoImg.m_bIsDownload = AsyncDonwloadImg.IsImageDownload( m_csActivity, dDoc.m_csShopInfoImg );
					findViewById(R.id.llShopInfoMain).setVisibility(View.VISIBLE);
					findViewById(R.id.llShopInfoMain).setBackgroundColor(DefShopapp.GetStringColorThinBackground(m_csActivity, m_nTemplateNo));
					/** ファイル存在チェック */
					File csFile = new File( RShopappFile.GetFilePathImage( ShopappShopInfo.this.m_csActivity,
						dDoc.m_csShopInfoImg.m_strImageFileName ) );
					boolean isFileExist = csFile.exists();
					// The cached file is used only when it exists and no new download is flagged.
					if( isFileExist && dDoc.m_csShopInfoImg.m_bIsDownload == false )
					{
						if( m_image!=null)m_image.setVisibility(View.VISIBLE);

						// キャッシュ画像読み込み
						InputStream isCache =
								m_csRFile.GetInputStream( RShopappFile.GetFilePathImage( ShopappShopInfo.this.m_csActivity,
										dDoc.m_csShopInfoImg.m_strImageFileName ));
						// decodeStream returns null when the data cannot be decoded; the bitmap is
						// resized to the device display width.
						Bitmap bmp =
								RDeviceManager.ResizeBmp(
										BitmapFactory.decodeStream(
												isCache
												),
										RDeviceManager.GetDeviceDisplayWidth( m_csActivity )
										);
						if( isCache != null ){
							try { isCache.close(); } catch( IOException e ){ Timber.w(e, "close failed"); }
						}
						// If the cached file cannot be decoded, the image is downloaded again.
						// Sizing and adding to the layout run in the download's end callback.
						if( bmp == null ){
							/** キャッシュ読み込み失敗 */
							// ローディング開始
							ShopappShopInfo.this.m_pbProgress.setVisibility(View.VISIBLE);
							// 画像読み込み開始
							PostExecuteAsyncDownloadImg(dDoc);
						}else{
							// On a cache hit, sizing and adding happen right away rather than in a
							// download callback.
							m_image.setImageBitmap(bmp);
							SetCustomImageView();
							AddImageToLayout();
						}
					}else{
						/** ファイルが存在しない場合または、ダウンロードが必要な場合はダウンロード開始 */
						// ローディング開始
						ShopappShopInfo.this.m_pbProgress.setVisibility(View.VISIBLE);
						// 画像読み込み開始
						PostExecuteAsyncDownloadImg(dDoc);
					}
				}else{
					/** ブラウザー表示処理 */
					ROtherIntent.ExecIntentBrowser(
						ShopappShopInfo.this.m_csActivity, dDoc.m_strURL);
					// Closes this screen once the browser has been handed the URL.
					ShopappShopInfo.this.finish();
				}
			}
			else
			{
				// Reached for any non-zero result or an empty list; pressing the dialog's button
				// closes the screen.
				RAlertDialog.RMessageBox(
					ShopappShopInfo.this.m_csActivity,
					ShopappShopInfo.this.m_csActivity.getString(R.string.STR_MSG_ERROR),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ShopappShopInfo.this.finish();
						}
					}
				);
			}
		}

		/**
		 * AsyncTaskキャンセル時の処理
		 */
		protected void onCancelled()
		{
			/** 進捗ダイアログ終了 */
			if( this.progressDialog != null )
				this.progressDialog.dismiss();

			/** アクティビティを終了 */
			ShopappShopInfo.this.m_csActivity.finish();
		}
	}
}
