/*
 * Shows the entries of one menu module, received as the menu extra in the starting intent, and
 * hands a chosen entry to another app such as maps, the dialer, a mailer, a browser or a share
 * target. onCreate reads the app ID, the colour template and the menu, then starts
 * AsnycGetContentInfo. On the worker thread the task either downloads the module's XML, parses it
 * and replaces the cached rows, or reads the cached rows from the local database. onPostExecute
 * then launches a single entry at once, builds a tappable list for several, or shows an error that
 * closes the screen. m_aryMapInfo and m_aryContentInfo are written by the worker thread and read
 * on the main thread only after the task completes.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import apply2.demo04.server.ServerInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import roukiru.RLib.RAlertDialog;
import roukiru.RLib.RDeviceManager;
import roukiru.RLib.ROtherIntent;
import roukiru.RLib.RPreferences;

/**
 * 詳細一覧画面
 * ・地図
 * ・Twitter
 * ・食べログ
 * ・Facebook
 * ・動画
 * ・電話
 * ・会員フォーム
 * ・外部リンク
 * ・外部リンク２
 * ・サイト
 * ・ショッピング
 * ・ブログ
 * ・お問い合わせ
 * ・外部依頼ページ
 * ・シェア
 * 
 * 各項目データ取得
 */
public class ShopappShopList
	extends Activity
{
	/* メンバ変数 */
	private Activity				m_csActivity = null;
	/**
	 * Parsed from the app_id string resource and sent with every server request; a non-numeric
	 * resource makes parseInt throw inside onCreate.
	 */
	private	int						m_nAppID = 0;
	/**
	 * Filled only when the module ID is "map"; list positions and click tags index straight into
	 * it.
	 */
	private ArrayList<DocMapInfo>	m_aryMapInfo = null;
	/**
	 * Filled for every other module ID, with the same index rule; it stays null for "map", which
	 * onPostExecute relies on.
	 */
	private ArrayList<DocContentInfo>		m_aryContentInfo = null;
	private LayoutInflater					m_inflater = null;
	/**
	 * Its m_strModuleID selects the download, display and launch branch, and its m_bUpdate decides
	 * between the network and the database cache.
	 */
	private DocMenuInfo						m_dMenu = null;
	/**
	 * Kept so the back key can cancel the running download.
	 */
	private AsnycGetContentInfo				m_asyncGet = null;
	private RPreferences					m_csRPre = null;
	/**
	 * Defaults to 1 when the preference is absent; it picks the text and background colours.
	 */
	private int								m_nTemplateNo = 0;

	/* 初回実行処理 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		/* リストのレイアウト設定 */
		setContentView(R.layout.shop_list_main);
		
		// Alias of this, used by the inner task and listeners.
		m_csActivity = this;
		m_nAppID = Integer.parseInt(getApplicationContext().getString(R.string.app_id));
		m_inflater = (LayoutInflater)m_csActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		/* プリファレンスインスタンス作成(RLib) */
		m_csRPre = new RPreferences(m_csActivity, m_csActivity.getString(R.string.PRE_NAME), Context.MODE_PRIVATE);
		
		/* 情報受け取り */
		m_dMenu = (DocMenuInfo)getIntent().getSerializableExtra(m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));
		
		/* プリファレンス読み込み (TemplateNO) */
		m_nTemplateNo = m_csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);		
		
		/* 画面クリア */
		m_csActivity.findViewById(R.id.llList).setVisibility(View.GONE);

		/* データ取得 */
		((TextView)m_csActivity.findViewById(R.id.tvModuleName)).setText(m_dMenu.m_strModuleName);
		// Started only after m_dMenu, m_nAppID and m_nTemplateNo are set, because doInBackground
		// and onPostExecute read them.
		m_asyncGet = new AsnycGetContentInfo();
		m_asyncGet.execute();
		
		return ;
	}
	
	/* コンテントリスト表示関数 */
	public void DispContentList(String[] strList)
	{
		/* リストを作成 */
		for (int nIndex = 0; nIndex < strList.length; nIndex++) {
			/* 項目分新しいビューを作成 */
			View csView = m_inflater.inflate(R.layout.main_menu_item, null);
		
			/* 項目に必要な情報をセット */
			csView.findViewById(R.id.llMenuItem).setTag(nIndex);
			// The background depends on the item count and a 1-based position, so three rows ask
			// for positions 1, 2 and 3 out of 3.
			csView.findViewById(R.id.llMenuItem).setBackgroundResource(ShopappMainMenu.GetModuleBackgroundResorceID(strList.length, nIndex + 1));
			// The index stored as the tag is read back here, so a tap on row 2 calls
			// NextActivity(2), which indexes the same list that produced strList.
			csView.findViewById(R.id.llMenuItem).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					/* 次画面へ遷移 */
					NextActivity((Integer)v.getTag());
					return ;
				}
			});
			// Rows carry text only, so the icon is hidden.
			csView.findViewById(R.id.ivMenuIcon).setVisibility(View.GONE);
			((TextView)csView.findViewById(R.id.tvMenuName)).setText(strList[nIndex]);
			((TextView)csView.findViewById(R.id.tvMenuName)).setTextColor(DefShopapp.GetStringColorDarkBackground(m_csActivity, m_nTemplateNo));
			
			/* リストに追加 */
			((LinearLayout)m_csActivity.findViewById(R.id.llContentList)).addView(csView);
		}
		
		return ;
	}

	/* 次画面遷移関数 */
	public void NextActivity(int nSelectIndex)
	{
		// Only the map and share branches use this intent; every other ID, such as link, site,
		// blog, shopping, tabelog, facebook or external_request, opens the content as a browser
		// URL through ROtherIntent.
		Intent csIntent = new Intent(Intent.ACTION_VIEW);

		// A missing handler app is caught below and the tap simply does nothing.
		try {
			if (m_dMenu.m_strModuleID.equals("map")) {
				DocMapInfo dMap = m_aryMapInfo.get(nSelectIndex);
				// The explicit class pins the Google Maps app; if it is not installed,
				// startActivity throws and the outer catch swallows it.
				csIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
				// Locale.US keeps the decimal point in %f, so latitude 35.5 and longitude 139.7
				// become daddr=35.500000,139.700000 regardless of the device language.
				csIntent.setData(android.net.Uri.parse(String.format(Locale.US, ServerInfo.getMapsApiPath() + "?myl=saddr&daddr=%f,%f&dirflg=w",
						dMap.m_fLatitude, dMap.m_fLongitude)));
				startActivity(csIntent);
			} else if (m_dMenu.m_strModuleID.equals("phone")) {
				/* START DIAL Activity */
				ROtherIntent.ExecIntentDial(m_csActivity, m_aryContentInfo.get(nSelectIndex).m_strContent);			
			} else if (m_dMenu.m_strModuleID.equals("twitter")) {
				/* START INTERNET Activity */
				ROtherIntent.ExecIntentBrowser(m_csActivity, String.format("https://twitter.com/#!/%s", m_aryContentInfo.get(nSelectIndex).m_strContent));
			} else if (m_dMenu.m_strModuleID.equals("movie")) {
				/* YouTube、なければブラウザで開く */
				try {
					// If no activity handles the YouTube intent, the same content string is opened
					// in the browser instead.
					ROtherIntent.ExecIntentSettingYoutube(m_csActivity, m_aryContentInfo.get(nSelectIndex).m_strContent);				
				} catch (ActivityNotFoundException e) {
					ROtherIntent.ExecIntentBrowser(m_csActivity, m_aryContentInfo.get(nSelectIndex).m_strContent);
				}			
			} else if (m_dMenu.m_strModuleID.equals("membership")) {
				// Content containing "@" is treated as a mail address and anything else as a URL;
				// the inquiry branch below uses the same test with no else, so inquiry content
				// without "@" opens nothing.
				if (m_aryContentInfo.get(nSelectIndex).m_strContent.indexOf("@") != -1) {
					ROtherIntent.ExecIntentMail(m_csActivity, m_aryContentInfo.get(nSelectIndex).m_strContent, "このまま送信してください", "");			
				} else {
					ROtherIntent.ExecIntentBrowser(m_csActivity, m_aryContentInfo.get(nSelectIndex).m_strContent);
				}
			} else if (m_dMenu.m_strModuleID.equals("inquiry")) {
				/* START MAILER Activity */
				if (m_aryContentInfo.get(nSelectIndex).m_strContent.indexOf("@") != -1)
					ROtherIntent.ExecIntentMail(m_csActivity, m_aryContentInfo.get(nSelectIndex).m_strContent, "お問い合わせ", "");
			} else if (m_dMenu.m_strModuleID.equals("share")) {
				/* シェア */
				csIntent.setAction(Intent.ACTION_SEND); 
		        // ACTION_SEND replaces the ACTION_VIEW set when the intent was built, and the
		        // content becomes the shared plain text.
		        csIntent.setType("text/plain");
		        String strTwitterMsg = m_aryContentInfo.get(nSelectIndex).m_strContent;
		        csIntent.putExtra(Intent.EXTRA_TEXT, strTwitterMsg);
		        startActivity(csIntent);				
			} else {
				/* START INTERNET Activity */
				ROtherIntent.ExecIntentBrowser(m_csActivity, m_aryContentInfo.get(nSelectIndex).m_strContent);
			}
		} catch (ActivityNotFoundException e) {
			/* Don't execute */
		}

		return ;
	}

	/* [BACK]キー押下 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Cancelling with false does not interrupt the worker; doInBackground notices the flag
		// only at its isCancelled checkpoints, and the default back handling then closes the
		// screen.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (m_asyncGet != null)
				m_asyncGet.cancel(false);
			return super.onKeyDown(keyCode, event);
		
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/*
	 * コンテント情報の取得(通信またはDB)を行うタスク
	 * 戻り値 0:成功 -1:失敗 -2:キャンセル
	 */
	public class AsnycGetContentInfo
		extends AsyncTask<Integer, Void, Integer>
	{
		// メンバ
		private ProgressDialog		m_pdProgressDialog = null;
				
		// #onPreExecute():メインthread
		@Override
		protected void onPreExecute()
		{
			/* プログレスダイアログを表示 */
			if (m_dMenu.m_bUpdate == true) {			
				// The spinner appears only when a download may happen, though doInBackground can
				// still fall back to the cache when offline.
				m_pdProgressDialog = new ProgressDialog(m_csActivity);
				m_pdProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				m_pdProgressDialog.setMessage(m_csActivity.getString(R.string.STR_READING));
				m_pdProgressDialog.show();
			}
			return ;
		}
		
		/* Post＆取得 */
		protected InputStream PostGetContentData()
		{
			// Stays null for an unrecognised module ID, which makes doInBackground report -1.
			InputStream	isInputStream = null;
			
			if(m_dMenu.m_strModuleID.equals("map")) {
				isInputStream = HttpRequest.PostGetMapData(m_nAppID);
			}else if(m_dMenu.m_strModuleID.equals("twitter")) {
				isInputStream = HttpRequest.PostGetTwitterData(m_nAppID);
			}else if(m_dMenu.m_strModuleID.equals("tabelog")) {
				isInputStream = HttpRequest.PostGetTabelogData(m_nAppID);
			}else if(m_dMenu.m_strModuleID.equals("facebook")) {
				isInputStream = HttpRequest.PostGetFacebookData(m_nAppID);
			}else if(m_dMenu.m_strModuleID.equals("movie")) {
				isInputStream = HttpRequest.PostGetMovieData(m_nAppID);
			}else if(m_dMenu.m_strModuleID.equals("phone")) {
				isInputStream = HttpRequest.PostGetPhoneData(m_nAppID);
			}else if(m_dMenu.m_strModuleID.equals("membership")) {
				isInputStream = HttpRequest.PostGetMembershipData(m_nAppID);			
			}else if(m_dMenu.m_strModuleID.equals("link")) {
				isInputStream = HttpRequest.PostGetOutLinkInfo(m_nAppID);
			}else if(m_dMenu.m_strModuleID.equals("link2")) {
				isInputStream = HttpRequest.PostGetOutLinkInfo2(m_nAppID);
			}else if(m_dMenu.m_strModuleID.equals("site")) {
				isInputStream = HttpRequest.PostGetSiteInfo(m_nAppID);
			}else if(m_dMenu.m_strModuleID.equals("blog")) {
				isInputStream = HttpRequest.PostGetBlogInfo(m_nAppID);
			}else if(m_dMenu.m_strModuleID.equals("shopping")) {
				isInputStream = HttpRequest.PostGetShoppingInfo(m_nAppID);
			}else if(m_dMenu.m_strModuleID.equals("inquiry")) {
				isInputStream = HttpRequest.PostGetInquiryInfo(m_nAppID);
			}else if(m_dMenu.m_strModuleID.equals("share")) {
				isInputStream = HttpRequest.PostGetShareInfo(m_nAppID);
			}else if(m_dMenu.m_strModuleID.equals("external_request")) {
				isInputStream = HttpRequest.PostGetExternal_requestInfo(m_nAppID);
			}

			return isInputStream;
		}

		// #doInBackground():ワーカthread
		@Override
		protected Integer doInBackground(Integer ... params)
		{
			// Becomes 0 only when a stream arrives or the database opens; otherwise the caller
			// sees -1.
			int	nRet = -1;
			
			/* キャンセルチェック */
			if (isCancelled() == true)
				return new Integer(-2);
			
			// Both conditions are needed; a module flagged for update on a device without network
			// is served from the cache.
			if (m_dMenu.m_bUpdate == true && RDeviceManager.isNetWorkConnected(m_csActivity) == true) {
				/* Post＆取得 */
				InputStream	isGallery = PostGetContentData();
				
				/* キャンセルチェック */
				if (isCancelled() == true)
					return new Integer(-2);
	
				if (isGallery != null) {
					// Success is set before parsing and saving, so a database that fails to open
					// still shows the freshly parsed list; the cache just stays unchanged.
					nRet = 0;
					
					/* パース＆DBに保存 */
					RXmlParser RXml = new RXmlParser();
					
					if (m_dMenu.m_strModuleID.equals("map")) {
						/* Map */
						m_aryMapInfo = RXml.GetMapXmlData(isGallery);
						
						/* コンテントDBに保存 */
						RDBShopapp csDB = new RDBShopapp();
						// Database name and version must match the other opens of this file so
						// that all of them see the same schema.
						if (csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8) == true){
							/* クリア */
							csDB.DeleteAllMapTable();
							// All map rows are deleted, then each parsed row is written, so the
							// table is replaced rather than merged.
							DocMapInfo dMap;
							
							/* ループ */
							for (int nIndex = 0; nIndex < m_aryMapInfo.size(); nIndex++)
							{
								/* 値を取得 */
								dMap = m_aryMapInfo.get(nIndex);	
								/* 更新 */
								csDB.UpdateMapInfoTable(dMap);
							}
							
							/* キャンセルチェック */
							if (isCancelled() == true){
								/* DBを閉じる */
								csDB.CloseDB();		
								// A cancel here leaves the new rows written but skips the
								// last-modified update and leaves the update flag set, so the next
								// visit downloads again.
								return new Integer(-2);
							}
							
							/* メニュー情報DBに最新更新日時を保存 */
							csDB.UpdateMenuInfoLastModified(m_dMenu);
							
							/* DBを閉じる */
							csDB.CloseDB();					
							// The flag is cleared on ShopappMainMenu's selected menu, not on
							// m_dMenu, so later visits to this module read the cache.
							ShopappMainMenu.m_dSelMenu.m_bUpdate = false;
						}
					} else {
						/* コンテント */
						m_aryContentInfo = RXml.GetContentXmlData(isGallery);
						
						/* コンテントDBに保存 */
						RDBShopapp csDB = new RDBShopapp();
						// The delete below is scoped to this module ID, so cached rows of other
						// modules survive the refresh.
						if (csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8) == true){
							/* クリア */
							csDB.DeleteAllContentTable(m_dMenu.m_strModuleID);
							DocContentInfo dContent;
							
							/* ループ */
							for (int nIndex = 0; nIndex < m_aryContentInfo.size(); nIndex++)
							{
								/* 値を取得 */
								dContent = m_aryContentInfo.get(nIndex);	
								/* 更新 */
								csDB.UpdateContentInfoTable(dContent, m_dMenu.m_strModuleID);
							}
							
							/* キャンセルチェック */
							if (isCancelled() == true){
								/* DBを閉じる */
								csDB.CloseDB();		
								// Same cancel rule as the map branch: rows are saved, but the menu
								// timestamp and update flag are left untouched.
								return new Integer(-2);
							}
							
							/* メニュー情報DBに最新更新日時を保存 */
							csDB.UpdateMenuInfoLastModified(m_dMenu);
							
							/* DBを閉じる */
							csDB.CloseDB();					
							ShopappMainMenu.m_dSelMenu.m_bUpdate = false;
						}
					}
	
					/* キャンセルチェック */
					if (isCancelled() == true)
						return new Integer(-2);
				}
			} else {
				RDBShopapp csDB = new RDBShopapp();
				if (csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8) == true){		
					nRet = 0;
					
					if (m_dMenu.m_strModuleID.equals("map")) {
						// Null selection and arguments return every cached map row.
						m_aryMapInfo = csDB.GetMapInfoTable(null, null);
					} else {
						// sqlEscapeString quotes the ID, so "share" yields the clause
						// content_module_id = 'share' and a quote inside an ID cannot break it.
						m_aryContentInfo = csDB.GetContentInfoTable("content_module_id = " + DatabaseUtils.sqlEscapeString(m_dMenu.m_strModuleID) + " ", null);
					}
					
					/* DBを閉じる */
					csDB.CloseDB();
				}
			} 

			return new Integer(nRet);
		}
		
		// #onPostExecute():メインthread
		@Override
		protected void onPostExecute(Integer result)
		{
			// 処理中ダイアログを閉じる
			if (m_pdProgressDialog != null)
				m_pdProgressDialog.dismiss();
			
			int	nRet = 0;

			// 戻り値を取得
			nRet = result.intValue();

			// For the "map" module with no rows, the map test fails and the content test sees
			// null, so the error dialog is shown.
			if (nRet == 0) {
				/* 一覧にする、もしくは次画面へ */
				if(m_dMenu.m_strModuleID.equals("map") == true && m_aryMapInfo.size() > 0){
					if(m_aryMapInfo.size() == 1){
						// A single entry skips the list: its app is launched, then this screen
						// finishes so that back does not return to an empty page.
						NextActivity(0);
						finish();
					}else if(m_aryMapInfo.size() > 1){
						// 画面入れ替え
						m_csActivity.findViewById(R.id.llShopListMain).setBackgroundColor(DefShopapp.GetStringColorThinBackground(m_csActivity, m_nTemplateNo));
						m_csActivity.findViewById(R.id.llList).setVisibility(View.VISIBLE);
						
						// メニューテーブルを作成
						String[] aryShopList = new String[m_aryMapInfo.size()];
						
						//ループで作成していく
						for (int nIndex = 0; nIndex < m_aryMapInfo.size(); nIndex++){
							// Map rows are labelled by shop name in the same order, so row indexes
							// still match m_aryMapInfo.
							aryShopList[nIndex] = m_aryMapInfo.get(nIndex).m_strShopName;
						}
						
						/* リストを作成 */
						DispContentList(aryShopList);
					}
				}else if(m_aryContentInfo != null && m_aryContentInfo.size() > 0){		
					if(m_aryContentInfo.size() == 1){
						NextActivity(0);
						finish();
					}else if(m_aryContentInfo.size() > 1){
						// 画面入れ替え
						m_csActivity.findViewById(R.id.llShopListMain).setBackgroundColor(DefShopapp.GetStringColorThinBackground(m_csActivity, m_nTemplateNo));
						m_csActivity.findViewById(R.id.llList).setVisibility(View.VISIBLE);
						
						// メニューテーブルを作成
						String[] aryShopList = new String[m_aryContentInfo.size()];
						
						//ループで作成していく
						for (int nIndex = 0; nIndex < m_aryContentInfo.size(); nIndex++){
							// Twitter rows display m_strContent, the same value NextActivity puts
							// into the URL; other modules display m_strName.
							if(m_dMenu.m_strModuleID.equals("twitter"))
								aryShopList[nIndex] = m_aryContentInfo.get(nIndex).m_strContent;
							else
								aryShopList[nIndex] = m_aryContentInfo.get(nIndex).m_strName;
						}
						
						/* リストを作成 */
						DispContentList(aryShopList);
					}
				}else {
					// Success with zero entries still counts as an error; pressing the button
					// closes the dialog and the screen.
					RAlertDialog.RMessageBox(m_csActivity, m_csActivity.getString(R.string.STR_MSG_ERROR), 
							new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which){
									dialog.cancel();
									finish();								
								}
						});
				}
			} else {					
				// エラーをアラート表示。OK押されたら終了
				RAlertDialog.RMessageBox(m_csActivity, m_csActivity.getString(R.string.STR_MSG_ERROR), 
						new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which){
							// Reached for -1; a cancelled AsyncTask calls onCancelled instead of
							// onPostExecute, so -2 normally ends up there.
							finish();
						}
				});
			}

			return ;
		}
		
		// #onCancelled():メインthread
		@Override
		protected void onCancelled()
		{	
			// 処理中ダイアログを閉じる
			if (m_pdProgressDialog != null)
				m_pdProgressDialog.dismiss();
			// 画面を終了
			finish();

			// Cancellation always closes the screen, after the spinner, if one was shown, has been
			// dismissed.
			return ;
		}
	}
}
