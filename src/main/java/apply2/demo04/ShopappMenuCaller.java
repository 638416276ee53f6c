/*
 * Turns module ID strings from the app's menu definition into screen launches, mostly through
 * RIntentManager. A static initializer fills a shared TreeMap of lambdas once, when the class
 * loads, and call looks up an ID and runs its lambda with a CallInfo holding the activity,
 * preferences and menu doc. Many IDs share one lambda: "movie", "phone", "link" and others all
 * open the shop list. The four iBeacon IDs are only registered on API level 18 or higher.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import apply2.demo04.ar.ShopappAr;
import apply2.demo04.manager.ResourceManager2;

import java.util.Map;
import java.util.TreeMap;

import roukiru.RLib.RPreferences;

/**
 * アプリ固有メニュー定義を元にモジュールを呼び出すメソッドクラス
 */
public final class ShopappMenuCaller
{
	/** メニュー呼び出しラムダインタフェース */
	interface MenuCaller
	{
		/**
		 * Each implementation reads only the CallInfo fields it needs and starts its screen
		 * directly, returning nothing.
		 */
		void call(final CallInfo info);
	}
	
	/** メニュー呼び出し情報 */
	public static class CallInfo
	{
		/**
		 * Used as the launch context by every registered lambda, so it must be non-null.
		 */
		public Activity activity;
		/**
		 * Read only by the "game" entry; other IDs work with it null.
		 */
		public RPreferences prefs;
		/**
		 * Passed through to most modules; "config", "voteindex" and "ar" ignore it.
		 */
		public DocMenuInfo doc;
	}
	
	/** メニュー呼び出しデリゲータ */
	private final static Map<String, MenuCaller> CALLER = new TreeMap<>();

	//　ショップリスト
	private static final MenuCaller	SHOP_LIST_CALLER
	= info
	-> RIntentManager.StartIntentModuleShopList(info.activity, info.doc);

	// スタッフ一覧
	private static final MenuCaller	STAFF_CALLER
	= info
	-> RIntentManager.StartIntentModuleStaff(info.activity, 0, info.doc);

	// カタログ
	private static final MenuCaller CATALOG_CALLER
	= info
	-> RIntentManager.StartIntentModuleCatalog(info.activity, 1, info.doc);

	// パンフレット
	private static final MenuCaller PAMPHLET_CALLER
	= info
	-> RIntentManager.StartIntentModulePamphlet(info.activity, info.doc);

    static
    {
		// Reads the game clear flag from preferences, defaulting to 0 when the key is absent, and
		// hands it to the game module.
		CALLER.put("game",
				info
				->
                RIntentManager.StartIntentModuleGame(info.activity
                    , info.prefs.GetPreferencesInt(info.activity.getString(R.string.PRE_KEY_GAME_CLEAR_FLAG), 0), info.doc));
		CALLER.put("shopinfo",
				info
				-> RIntentManager.StartIntentModuleShopInfo(info.activity, info.doc));
		CALLER.put("message",
				info
				-> RIntentManager.StartIntentModuleMessage(info.activity, info.doc));
		CALLER.put("message_ex",
				info
				-> RIntentManager.StartIntentModuleMessageEx(info.activity, info.doc));
		// Shared lambda: this and about a dozen other IDs below all open the shop list with the
		// same doc.
		CALLER.put("movie", SHOP_LIST_CALLER);
		CALLER.put("coupon",
				info 
				-> RIntentManager.StartIntentModuleCouponList(info.activity, info.doc));
		CALLER.put("coupon_ex",
				info
				-> RIntentManager.StartIntentModuleLimitedCouponList(info.activity, info.doc));
		// Both staff IDs use the same lambda, so they open the same staff screen with the fixed
		// argument 0.
		CALLER.put("staff", STAFF_CALLER);
		CALLER.put("staff2", STAFF_CALLER);
		// The three catalog IDs all pass the fixed argument 1.
		CALLER.put("catalog2", CATALOG_CALLER);
		CALLER.put("catalog3", CATALOG_CALLER);
		CALLER.put("catalog4", CATALOG_CALLER);
		CALLER.put("membership", SHOP_LIST_CALLER);
		CALLER.put("phone", SHOP_LIST_CALLER);
		CALLER.put("twitter", SHOP_LIST_CALLER);
		CALLER.put("facebook", SHOP_LIST_CALLER);
		CALLER.put("tabelog", SHOP_LIST_CALLER);
		CALLER.put("gallery",
				info
				-> RIntentManager.StartIntentModuleGallery(info.activity, info.doc));
		CALLER.put("link", SHOP_LIST_CALLER);
		CALLER.put("link2", SHOP_LIST_CALLER);
		CALLER.put("recruit",
				info
				-> RIntentManager.StartIntentModuleRecruit(info.activity, info.doc));
		CALLER.put("inquiry", SHOP_LIST_CALLER);
		CALLER.put("site", SHOP_LIST_CALLER);
		CALLER.put("external_request", SHOP_LIST_CALLER);
		CALLER.put("shopping", SHOP_LIST_CALLER);
		CALLER.put("blog", SHOP_LIST_CALLER);
		CALLER.put("point", 
				info
				-> RIntentManager.StartIntentModulePoint(info.activity, info.doc));
		CALLER.put("share", SHOP_LIST_CALLER);
		CALLER.put("config", 
				info
				->
				RIntentManager.StartIntentModuleSetting(info.activity));
		CALLER.put("pamphlet", PAMPHLET_CALLER);
        CALLER.put("pamphlet2", PAMPHLET_CALLER);
        CALLER.put("pamphlet3", PAMPHLET_CALLER);
        CALLER.put("qrcode",
				info
				-> RIntentManager.StartIntentModuleQRCode(info.activity, info.doc));
        CALLER.put("hgallery", 
				info
				-> RIntentManager.StartIntentModuleHGallery(info.activity, info.doc));
        CALLER.put("slot",
				info
				-> RIntentManager.StartIntentModuleSlot(info.activity, info.doc));
		CALLER.put("sudoku", 
				info
				-> RIntentManager.StartIntentModuleSudoku(info.activity, info.doc));
		CALLER.put("myphoto", 
				info
				-> RIntentManager.StartIntentModuleMyPhoto(info.activity, info.doc));
		CALLER.put("voteindex", 
				info
				->
				{
					// The vote manager is initialized before the loading screen starts, so that
					// screen begins from a freshly initialized manager.
					VoteManager.GetInstance().Initialize();
					final Intent intent = new Intent(info.activity, Activity_Vote_Loading.class);
					info.activity.startActivity(intent);
				});
		CALLER.put("ar", 
				info
				-> 
				{
					Intent intent = new Intent(info.activity, ShopappAr.class);
					info.activity.startActivity(intent);
				});
		
		CALLER.put("enquete",
				info
				-> RIntentManager.StartIntentModuleMemberSegmentPushNotification(info.activity, info.doc));
		
		CALLER.put("pachi", 
				info
				->
				{
					// The cast assumes the application object is App; another Application type
					// would throw ClassCastException here.
					final App app = (App)info.activity.getApplication();
					app.repositories().appInfo().notifyOpenPachiSlot(info.activity.getApplication());
					// Chooses the screen by stored state: if the pachi slot has already hit, the
					// privilege screen opens instead of the slot itself.
					if(ResourceManager2.GetInstance().GetPreferenceData().getPachiSlotDataManager().isAlreadyHit())
					{
						RIntentManager.StartIntentModulePachiSlotPrivilege(info.activity, info.doc);
					}
					else
					{
						RIntentManager.StartIntentModulePachiSlot(info.activity, info.doc);
					}
				});
		CALLER.put("gacha", 
				info
				-> RIntentManager.StartIntentModuleGacha(info.activity, info.doc));

		// On devices below API 18 these IDs are never added, so call returns false for them.
		if(Build.VERSION.SDK_INT >= 18)
		{
			CALLER.put("iBeacon_news",
					info
					-> RIntentManager.StartIntentModuleIBeaconNews(info.activity, info.doc));
			CALLER.put("iBeacon_point",
					info
					-> RIntentManager.StartIntentModuleIBeaconPoint(info.activity, info.doc));
			CALLER.put("iBeacon_product",
					info
					-> RIntentManager.StartIntentModuleIbeaconProduct(info.activity, info.doc));
			CALLER.put("iBeacon_coupon",
					info
					-> RIntentManager.StartIntentModuleIbeaconCoupon(info.activity, info.doc));
		}
    }

	/**
	 * モジュール起動コール
	 * @param info 呼び出し情報
	 * @param modid モジュールID
	 * @return モジュールを呼び出した場合true
	 */
    public static boolean call(final CallInfo info, final String modid)
	{
		// Lookup is exact and case-sensitive, so "Game" finds nothing; a null modid makes
		// TreeMap.get throw NullPointerException.
		final MenuCaller caller = CALLER.get(modid);
		if(caller != null)
		{
			caller.call(info);
			return true;
		}
		// An unknown ID launches nothing, and the caller learns of it only through this false.
		return false;
	}
}
