/*
 * Builds the main menu screen from category and menu lists passed in the launching Intent, showing
 * each category as a title followed by its menu buttons with position-dependent corner
 * backgrounds. onCreate reads the lists and the template number, starts GCM registration when no
 * device ID is recorded, and then calls CreateMenu. CreateMenu also sets m_bSetting, m_bExistPopup
 * and m_docPopup, which the options menu and the popup check at the end of onCreate read
 * afterwards, so it must run first. A tap goes through onClick, which stores the item in static
 * m_dSelMenu and hands it to ShopappMenuCaller. Unhandled "map" items go to SelectMenuMap, whose
 * GPS-settings detour returns through onActivityResult to open the shop list.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import apply2.demo04.app.ModuleId;
import apply2.demo04.popup.LoginPopupDialog;
import apply2.demo04.resource.IResource;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;

import roukiru.RLib.RDeviceManager;
import roukiru.RLib.ROtherIntent;
import roukiru.RLib.RPreferences;

import timber.log.Timber;

//***************************************************************************
//! メイン画面用メニュー画面
//***************************************************************************
public class ShopappMainMenu extends Activity implements View.OnClickListener
{
	// -------------------------------------------------------------------------
	// 定数
	// -------------------------------------------------------------------------
	// リクエストコード
	private 	static final 	int			INTENT_REQUEST_GPS_SETTING					= 1;		// = GPS設定画面へのIntent

	// -------------------------------------------------------------------------
	// メンバ変数
	// -------------------------------------------------------------------------
	private		Activity				m_csActivity 							= null;
	/**
	 * Read from preferences in onCreate with a default of 1, then passed to every DefShopapp
	 * colour lookup.
	 */
	private 	int						m_nTemplateNo							= 0;		// テンプレート番号
	/**
	 * Set to true by CreateMenu as soon as any listed item has module ID "message";
	 * onCreateOptionsMenu adds the settings entry only when it is true.
	 */
	private 	boolean					m_bSetting								= false;	// 設定ボタン表示フラグ
	/**
	 * Static, so it outlives this instance; the map path and the return from GPS settings open the
	 * shop list for this value.
	 */
	public 		static DocMenuInfo		m_dSelMenu 								= null;		// 選択メニュー
	/**
	 * Both lists are filled from Intent extras in onCreate, and CreateMenu walks both of them.
	 */
	private ArrayList<DocCategoryInfo> 	m_aryCategory 							= null;
	private ArrayList<DocMenuInfo> 		m_aryMenuInfo 							= null;
	private LayoutInflater 				m_inflater 								= null;
	/**
	 * CreateMenu records the first "popup" item here instead of showing it as a button.
	 */
	private 	boolean					m_bExistPopup							= false;	// ポップアップ画面が存在するか
	private 	DocMenuInfo 			m_docPopup								= null;		// ポップアップ情報
	/**
	 * Argument bundle for ShopappMenuCaller: activity and prefs are set once in onCreate, and doc
	 * is replaced on every click.
	 */
	ShopappMenuCaller.CallInfo 			m_CallInfo 								= new ShopappMenuCaller.CallInfo();

	/**
	 * 起動時に呼び出される
	 */
    // 起動時に呼び出される----------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
	  	super.onCreate(savedInstanceState);

    	// レイアウト設定ファイルを指定
	  	setContentView(R.layout.main_menu);

	  	// インスタンスを記憶
	  	m_csActivity = this;

	  	// Preference生成
	  	RPreferences prefs = new RPreferences(m_csActivity, m_csActivity.getString(R.string.PRE_NAME), Context.MODE_PRIVATE);
		m_CallInfo.activity = this;
		m_CallInfo.prefs = prefs;

	  	// インスタンスからカテゴリー情報、モジュール情報の配列を取得
		try
		{
		  	// Unchecked casts of the serialized extras; any exception here is only logged.
		  	m_aryCategory 	= (ArrayList<DocCategoryInfo>)ShopappMainMenu.this.getIntent().getSerializableExtra(getString(R.string.INTENT_EXTRA_KEY_ARY_CATEGORY_INFO));
		  	m_aryMenuInfo 	= (ArrayList<DocMenuInfo>)this.getIntent().getSerializableExtra(getString(R.string.INTENT_EXTRA_KEY_ARY_MENU_INFO));
		}
		catch(Exception e)
		{
			Timber.e(e.getMessage());
		}

		// テンプレート番号を取得
		m_nTemplateNo = prefs.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

		// IResource Readerインスタンス取得
		IResource.Reader resReader = App.GetInstance().getResourceReader();

		//imei登録済みかチェックする
		if( prefs.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_IMEI_REG_DEVICE_FLAG), 0 ) == 0 || resReader.GetDeviceID().length() == 0 )
		{
			// This block runs when the device flag is 0 or no device id is stored. A device or
			// manifest that the push service can't use is only logged.
			try
			{
				GCMRegistrar.checkDevice(this);
				GCMRegistrar.checkManifest(this);
			} 
			catch( ActivityNotFoundException | UnsupportedOperationException | IllegalStateException e )
			{
				Timber.d("Error");
			}
			// GCMRegistrar returns an empty ID when the device is not registered, which starts
			// registration; otherwise the existing ID is written through the resource writer.
			final String regId = GCMRegistrar.getRegistrationId(this);
			if( regId.equals("") )
			{
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			}
			else
			{
				Timber.v("Already registered");
	
				// IResource Writerインスタンス取得
				IResource.Writer resWriter = App.GetInstance().getResourceWriter();

	            // IDを設定
				resWriter.SetDeviceID(regId);
			}
		}
	  	
	  	// LayoutInflaterを取得
	  	m_inflater = (LayoutInflater)m_csActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// IMEI登録フラグOFFのときの処理（現在は何もしない）
		if(prefs.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_IMEI_REG_DEVICE_FLAG), 0) == 0)
		{
		}

	  	// メニューの背景色を設定
	  	findViewById(R.id.svMainMenu).setBackgroundColor(DefShopapp.GetStringColorThinBackground(m_csActivity, m_nTemplateNo));

	  	// メニューを作成
	  	CreateMenu();

	  	// 上部ロゴをセット
	  	final Bitmap bmpTopLog = RDeviceManager.ResizeBmpResorceID(
	  			m_csActivity.getApplicationContext(), R.drawable.logo, RDeviceManager.GetDeviceDisplayWidth(m_csActivity));
		// The logo is scaled to the display width, and the minimum height is set to the scaled
		// bitmap height so the view reserves that much space.
		ImageView	topLogo = (ImageView)findViewById(R.id.ivToplogo);
		topLogo.setMinimumHeight(bmpTopLog.getHeight());
		topLogo.setImageDrawable(new BitmapDrawable(bmpTopLog));

		// The login popup appears only when CreateMenu found a popup item, the network is
		// connected, and LoginDayPassedJudge.Judge with argument 1 returns true.
		if (m_bExistPopup && RDeviceManager.isNetWorkConnected(this))
		{
			// ログインポップアップ画面設定
			boolean bIsDayPassed = LoginDayPassedJudge.Judge(this, 1);
			if(bIsDayPassed)
			{
			    new LoginPopupDialog(this, m_docPopup);
			}
		}
    }

	//＜機能＞
	//	新着画像の設定
	private void ShowNewImage(DocCategoryInfo dCategory, int nIndex, View csView, DocMenuInfo dMenu)
	{
		// The badge is toggled only for items in the information, contents or link categories, or
		// with module external_request, and never for myphoto. Other items keep the layout's
		// default visibility. nIndex indexes m_aryMenuInfo, so the caller passes the same position
		// as dMenu.
		if(	dCategory.m_strItemID.equals("information") 	||
			dCategory.m_strItemID.equals("contents") 	||
			dCategory.m_strItemID.equals("link") 		||
			dMenu.m_strModuleID.equals("external_request")
		)
		{
			if(dMenu.m_strModuleID.compareTo("myphoto") != 0)	// マイフォトモジュールのときは表示しない
			{
				if (m_aryMenuInfo.get(nIndex).m_bUpdate)	// 新着チェックを行う
				{
					csView.findViewById(R.id.newImage).setVisibility(View.VISIBLE);
				}
				else
				{
					csView.findViewById(R.id.newImage).setVisibility(View.GONE);
				}
			}
		}
	}

    // 終了時に呼び出される----------------------------------------------------------

	@Override
    public void onDestroy()
    {
    	super.onDestroy();
	}

	// <機能>		マップボタンを押したときの処理
	public void SelectMenuMap(DocMenuInfo dModule)
	{
		// GPSの有効状態で処理を分岐
		if(RDeviceManager.isGpsEnable(m_csActivity))
		{
			// Opens the shop list for m_dSelMenu, the item stored by onClick.
			RIntentManager.StartIntentModuleShopList(m_csActivity, m_dSelMenu);
		}
		else
		{
			// The positive button opens GPS settings for a result, or the shop list directly if no
			// settings activity exists. The negative button goes straight to the shop list.
			new AlertDialog.Builder(m_csActivity)
		    .setTitle("GPS設定")
		    .setMessage("GPS機能がオフになっています。次のように設定すると、正確に現在地を検出できるようになります:\n\n● GPS機能をオンにする\n\n● Wi-Fiをオンにする")
		    .setPositiveButton("GPS設定画面へ", (dialog, which) ->
			{
				if(which == DialogInterface.BUTTON_POSITIVE )
				{
					try
					{
						// GPS設定画面へのインテントを作成
						ROtherIntent.ExecIntentSettingGPSForResult(
								m_csActivity, INTENT_REQUEST_GPS_SETTING);
					}

					// 設定画面がサポートされてなかった時の処理
					catch(ActivityNotFoundException e)
					{
		    			RIntentManager.StartIntentModuleShopList(m_csActivity, m_dSelMenu);
					}
				}
			})
		    .setNegativeButton("地図へ", (dialog, which) ->
			{
				if(which == DialogInterface.BUTTON_NEGATIVE )
				{
    				RIntentManager.StartIntentModuleShopList(m_csActivity, m_dSelMenu);
				}
			})
		    .show();
		}
	}
    // イベント----------------------------------------------------------------------

	/**
	* @name     メニュー項目をクリックした時のイベント
	* @brief    メニュー項目をクリックした時の処理
	* @param    v    クリックしたView
	*/
	@Override
	public void onClick(View v)
	{
		// The tag is the DocMenuInfo attached to the item in CreateMenu.
		m_dSelMenu = (DocMenuInfo)v.getTag();
		m_CallInfo.doc = m_dSelMenu;

		// Hides the new-item badge as soon as the item is tapped.
		v.findViewById(R.id.newImage).setVisibility(View.GONE);

		// A false return means ShopappMenuCaller did not handle the module. Only "map" is then
		// handled here, and any other unhandled module does nothing.
		boolean bRet = ShopappMenuCaller.call(m_CallInfo, m_dSelMenu.m_strModuleID);
		if (!bRet)
		{
			if (m_dSelMenu.m_strModuleID.equals("map"))
			{
				SelectMenuMap(m_dSelMenu);
			}
		}
	}

   	/** メニュー項目の背景リソースIDを取得
	 *
	 * @param nCategoryCount	そのカテゴリーに所属しているメニュー数
	 * @param nMenuCount		カテゴリー内での連番
	 */
	public static int GetModuleBackgroundResorceID(int nCategoryCount, int nMenuCount)
	{
		// Picks the background from the item's 1-based position among nCategoryCount items. For
		// example, with 4 items position 1 gets the top corners, positions 2 and 3 get no corners,
		// and position 4 gets the bottom corners; a single item gets both. A count below 1 returns
		// 0.
		int nResorceID = 0;

		// メニューがひとつのとき
		if (nCategoryCount == 1)
		{
			nResorceID = R.drawable.selector_menu_updown_corner;
		}

		// メニューが２つのとき
		else if (nCategoryCount == 2)
		{
			if (nMenuCount == 1)
			{
				nResorceID = R.drawable.selector_menu_up_corner;
			}
			else if (nMenuCount == 2)
			{
				nResorceID = R.drawable.selector_menu_down_corner;
			}
		}

		// メニューが３つ以上のとき
		else if (nCategoryCount >= 3)
		{
			// 一番上のとき
			if (nMenuCount == 1)
			{
				nResorceID = R.drawable.selector_menu_up_corner;
			}

			// 一番下のメニューのとき
			else if (nMenuCount == nCategoryCount)
			{
				nResorceID = R.drawable.selector_menu_down_corner;
			}

			// 二番目以降のアイテム
			else
			{
				nResorceID = R.drawable.selector_menu_no_corner;
			}
		}

		return nResorceID;
	}

    // オプションメニューを作成
	/**
	* @brief  	オプションメニューを作成
	* @param 	menu Menuオブジェクト
	* @return 	親クラスの処理結果
	*/
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// 設定ボタン表示フラグがあるときのみボタン表示
		boolean ret = super.onCreateOptionsMenu(menu);
		// The item ID Menu.FIRST is the one onOptionsItemSelected switches on.
		if(m_bSetting)
		{
			menu.add(0, Menu.FIRST, 0, getString(R.string.SETTING_NAME_SETTING));
		}

		return ret;
	}

	// オプションメニューの準備
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);

		// Returning true makes the options menu display on every request.
		return true;
	}

	// オプションメニューを選択
	/**
	* @brief  	オプションメニューをクリック
	* @param 	item MenuItemオブジェクト
	* @return 	true 処理した場合
	*/
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Only Menu.FIRST is handled; any other item returns false.
		boolean ret = false;

		// 押したオプションメニューによって処理を分岐
		switch(item.getItemId())
		{
	  		// 設定ボタン
	      	case Menu.FIRST:
	      	{
	      		// 設定画面へ遷移
	      		RIntentManager.StartIntentModuleSetting(m_csActivity);

	      		ret = true;
	      	}
			break;
		}

		return ret;
	}

	// StartActivityForResult()で遷移した先での戻ったときの処理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// GPS設定画面から戻ったときの処理
		if (requestCode == INTENT_REQUEST_GPS_SETTING)
		{
			// Opens the shop list after returning from GPS settings, whatever the result code and
			// whether or not GPS is now on.
			RIntentManager.StartIntentModuleShopList(m_csActivity, m_dSelMenu);
		}
	}

    	// カテゴリー情報とメニュー情報からメニュー作成
	/**
	* @brief  	カテゴリー情報とメニュー情報からメニュー作成
	* @return 	true 正常
	*/
	private boolean CreateMenu()
	{
		LinearLayout llMenu = (LinearLayout) findViewById(R.id.llMenu);
		// Clearing first keeps a repeated call from duplicating categories.
		llMenu.removeAllViews();
		DocCategoryInfo dCategory;
		DocMenuInfo dMenu;
		LinearLayout llOneCategory;
		// For each category, all menu items are scanned, and those whose category ID matches that
		// category's item ID are kept in list order.
		for(int nIndex = 0; nIndex < m_aryCategory.size(); ++nIndex)
		{
			dCategory = m_aryCategory.get(nIndex);
			llOneCategory = new LinearLayout(m_csActivity);
			llOneCategory.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			llOneCategory.setOrientation(LinearLayout.VERTICAL);

			// タイトル
			TextView tvCategoryName = new TextView(m_csActivity);
			tvCategoryName.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			tvCategoryName.setTextColor(DefShopapp.GetStringColorThinMainText(m_csActivity, m_nTemplateNo));
			tvCategoryName.setTextSize(16);
			tvCategoryName.setText(dCategory.m_strCategoryName);
			tvCategoryName.setPadding(RDeviceManager.ChangeDip(m_csActivity, 13), RDeviceManager.ChangeDip(m_csActivity, 20), 0, RDeviceManager.ChangeDip(m_csActivity, 5));

			int nMenuCount = 0;
			ArrayList<View> tempView = new ArrayList<View>();
			for(int nIndex2 = 0; nIndex2 < m_aryMenuInfo.size(); ++nIndex2)
			{
				dMenu = m_aryMenuInfo.get(nIndex2);
				if(dCategory.m_strItemID.equals(dMenu.m_strCategoryID))
				{
					// モジュールが存在するか判定
					if(!ModuleId.exist(dMenu.m_strModuleID))
					{
						// Items with unknown module IDs are skipped before counting, so they
						// neither add a title nor affect corner positions.
						continue;
					}

					if(nMenuCount == 0)
					{
						// The title is added with the first visible item and only once. A category
						// with no visible items still adds an empty layout without a title.
						if (tvCategoryName.getParent() == null)
						{
							llOneCategory.addView(tvCategoryName);
						}
					}
					// 設定フラグON
					if (dMenu.m_strModuleID.equals("message"))
					{
						m_bSetting = true;
					}
					
					// Only the first popup item is captured and hidden; later popup items fail
					// this check and become ordinary buttons.
					if (m_bExistPopup == false && dMenu.m_strModuleID.equals("popup"))
					{
						m_bExistPopup = true;
						m_docPopup = dMenu;
						continue;
					}
					if (m_aryMenuInfo.get(nIndex2).m_strModuleID.equals("coupon_ex"))
					{
						Timber.d("limited_coupon");
					}
					// Counts only the buttons actually added; AddMenuToCategory needs this count
					// to pick the corners.
					nMenuCount++;
					View csView = m_inflater.inflate(R.layout.main_menu_item, null);
					int sTextColor = DefShopapp.GetStringColorDarkBackground(m_csActivity, m_nTemplateNo);
					View menuItem = (View)csView.findViewById(R.id.llMenuItem);
					menuItem.setOnClickListener(this);
					menuItem.setTag(dMenu);
					((ImageView)(csView.findViewById(R.id.ivMenuIcon))).setImageBitmap(DefShopapp.GetModuleIconResourceID(this, dMenu.m_strIconID, sTextColor));
					((TextView)csView.findViewById(R.id.tvMenuName)).setText(dMenu.m_strModuleName);
					((TextView)csView.findViewById(R.id.tvMenuName)).setTextColor(sTextColor);

					// Passes nIndex2 so ShowNewImage reads the same m_aryMenuInfo entry as dMenu.
					ShowNewImage(dCategory, nIndex2, csView, dMenu);	// 新着チェック
					tempView.add(csView);
				}
			}
			// Views are collected first because each background depends on the category's final
			// item count.
			AddMenuToCategory(tempView, llOneCategory, nMenuCount);
			llMenu.addView(llOneCategory);
		}
		return true;
	}

	/**
	* @brief  	メニューをカテゴリーに追加
	* @param	ArrayList<View> aryView（メニュー一覧）, LinearLayout llOneCategory（カテゴリー）, int nMenuCount（メニューの数）
	* @return 	特になし
	*/
	private void AddMenuToCategory(ArrayList<View> aryView, LinearLayout llOneCategory, int nMenuCount)
	{
		// メニューに位置コードを付加
		int nTempViewCount = 0;
		// The counter is 1-based to match the positions GetModuleBackgroundResorceID expects.
		for (View v : aryView)
		{
			nTempViewCount++;

			// メニューに背景リソースをセット
			v.findViewById(R.id.llMenuItem).setBackgroundResource(GetModuleBackgroundResorceID(nMenuCount, nTempViewCount));

			// メニューにViewを追加
			llOneCategory.addView(v);
		}
	}
}
