/*
 * Starts the app's screens. Each static method builds an explicit Intent for one Activity class,
 * attaches the menu, coupon, image or category data that screen reads, and hands the Intent to the
 * caller's startActivity. Most extras are keyed by string resources such as
 * INTENT_EXTRA_KEY_NEW_MENU_INFO, so the receiving screen must look its data up under the same
 * resource string. Two launchers pick their target at run time: the main menu by platform level
 * and the game by a clear flag. The two coupon launchers start their screen for a result. The
 * class holds no state and cannot be instantiated.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import apply2.demo04.ap2.ShopappMainMenu2;
import apply2.demo04.ap2.ShopappRecruit;
import apply2.demo04.ap2.ShopappUserRegistration;
import apply2.demo04.gacha.ShopappGachaActivity;
import apply2.demo04.pachi_slot.ShopappPachiSlotActivity;
import apply2.demo04.pachi_slot.ShopappPachiSlotPrivilegeActivity;
import apply2.demo04.push_notification.ShopappMemberSegmentPushNotificationHistory;
import apply2.demo04.slot.SlotGameActivity;

import java.util.ArrayList;

final public class RIntentManager {

	/**
	 * Private, so the class is used only through its static launchers.
	 */
	private RIntentManager() {
	}

	/**
	 * Starts the splash screen with no extras, using whatever Context the caller supplies.
	 */
	static void StartIntentSplash(final Context ap_Context) {
		ap_Context.startActivity(new Intent(ap_Context, ShopappSplash.class));
	}

	/**
	 * Both lists travel through Intent.putExtra(String, Serializable) because ArrayList is
	 * Serializable, so every element must be serializable for the Intent to be delivered. They go
	 * under the category and menu-info resource keys.
	 */
	static public void StartIntentMainMenu(Activity ap_Activity, ArrayList<DocCategoryInfo> _aryCategory, ArrayList<DocMenuInfo> _aryMenuInfo) {
		// API level 18 and above gets ShopappMainMenu2, and older devices get ShopappMainMenu. For
		// example, a device reporting SDK_INT 17 opens ShopappMainMenu.
		Class<? extends Activity> _cls = Build.VERSION.SDK_INT >= 18 ? ShopappMainMenu2.class : ShopappMainMenu.class;
		ap_Activity.startActivity(new Intent(ap_Activity, _cls)
			.putExtra(ap_Activity.getString(R.string.INTENT_EXTRA_KEY_ARY_CATEGORY_INFO), _aryCategory)
			.putExtra(ap_Activity.getString(R.string.INTENT_EXTRA_KEY_ARY_MENU_INFO), _aryMenuInfo));
	}

	/**
	 * Passes the same two lists as the main menu launcher plus an isFirst flag under the literal
	 * key "isFirst", which the registration screen must read with that exact spelling.
	 */
	static void StartIntentUserRegistration(Activity ap_Activity, ArrayList<DocCategoryInfo> _aryCategory, ArrayList<DocMenuInfo> _aryMenuInfo, boolean _isFirst) {
		ap_Activity.startActivity(new Intent(ap_Activity, ShopappUserRegistration.class)
			.putExtra("isFirst", _isFirst)
			.putExtra(ap_Activity.getString(R.string.INTENT_EXTRA_KEY_ARY_CATEGORY_INFO), _aryCategory)
			.putExtra(ap_Activity.getString(R.string.INTENT_EXTRA_KEY_ARY_MENU_INFO), _aryMenuInfo));
	}

	/**
	 * Like most module launchers below, this sends one DocMenuInfo under
	 * INTENT_EXTRA_KEY_NEW_MENU_INFO, which tells the opened screen which menu entry started it.
	 */
	static void StartIntentModuleIbeaconCoupon(Activity ap_Activity, DocMenuInfo dMenu) {
		ap_Activity.startActivity(new Intent(ap_Activity, ShopappiBeaconCoupon.class)
				.putExtra(ap_Activity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu));
	}

	static void StartIntentModuleIbeaconProduct(Activity ap_Activity, DocMenuInfo dMenu) {
		ap_Activity.startActivity(new Intent(ap_Activity, ShopappiBeaconProduct.class)
				.putExtra(ap_Activity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu));
	}

	static void StartIntentModuleMemberSegmentPushNotification(Activity ap_Activity, DocMenuInfo dMenu) {
		ap_Activity.startActivity(new Intent(ap_Activity, ShopappMemberSegmentPushNotificationHistory.class)
				.putExtra(ap_Activity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu));
	}

	static void StartIntentModuleGame(Activity ap_Activity,int nClearFlag, DocMenuInfo dMenu) {
		// A clear flag of exactly 0 opens the slide puzzle. Any other value, such as 1 or -1,
		// opens the clear screen instead, and both screens receive the same menu info.
		Class<? extends Activity> _cls = nClearFlag == 0 ? ShopappGameSlidePuzzle.class : ShopappGameClear.class;
		ap_Activity.startActivity(new Intent(ap_Activity, _cls)
				.putExtra( ap_Activity.getString( R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu ) );
	}

	static void StartIntentModuleSudoku(Activity ap_Activity, DocMenuInfo dMenu) {
		ap_Activity.startActivity(new Intent(ap_Activity, ShopappSudoku.class)
				.putExtra( ap_Activity.getString( R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu ) );
	}

	static void StartIntentModuleRecruit(Activity ap_Activity, DocMenuInfo dMenu) {
		ap_Activity.startActivity(new Intent(ap_Activity, ShopappRecruit.class)
				.putExtra( ap_Activity.getString( R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu ) );
	}

	static void StartIntentModuleShopInfo(Activity ap_Activity, DocMenuInfo dMenu) {
		ap_Activity.startActivity(new Intent(ap_Activity, ShopappShopInfo.class)
				.putExtra( ap_Activity.getString( R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu ) );
	}

	static void StartIntentModuleMessage(Activity ap_Activity, DocMenuInfo dMenu) {
		ap_Activity.startActivity(new Intent(ap_Activity, ShopappNews.class)
				.putExtra( ap_Activity.getString( R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu ) );
	}
	/**
	 * Differs from StartIntentModuleMessage only in the target, ShopappNewsEx instead of
	 * ShopappNews.
	 */
	static void StartIntentModuleMessageEx(Activity ap_Activity, DocMenuInfo dMenu) {
		ap_Activity.startActivity(new Intent(ap_Activity, ShopappNewsEx.class)
				.putExtra( ap_Activity.getString( R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu ) );
	}

	static public void StartIntentModuleShopList(Activity ap_Activity, DocMenuInfo dMenu) {
		ap_Activity.startActivity(new Intent(ap_Activity, ShopappShopList.class)
				.putExtra( ap_Activity.getString( R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu ) );
	}

	static void StartIntentModuleCouponList(Activity ap_Activity, DocMenuInfo dMenu) {
		ap_Activity.startActivity(new Intent(ap_Activity, ShopappCouponList.class)
						.putExtra( ap_Activity.getString( R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu ) );
	}

	/**
	 * Started for a result with request code 1, so the outcome comes back to the caller's
	 * onActivityResult. The coupon goes under the INTENT_EXTRA_KEY_DOC_NEWS_INFO resource key,
	 * which ShopappCoupon must read under that same key.
	 */
	static void StartIntentModuleCoupon(Activity ap_Activity, DocMenuInfo dMenu,DocCouponInfo dCoupon) {
		ap_Activity.startActivityForResult(new Intent(ap_Activity, ShopappCoupon.class)
						.putExtra( ap_Activity.getString( R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu )
						.putExtra(ap_Activity.getString(R.string.INTENT_EXTRA_KEY_DOC_NEWS_INFO), dCoupon), 1);
	}

	static void StartIntentModuleLimitedCouponList(Activity ap_Activity, DocMenuInfo dMenu) {
		ap_Activity.startActivity(new Intent(ap_Activity, ShopappLimitedCouponList.class)
				.putExtra( ap_Activity.getString( R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu ) );
	}

	/**
	 * Uses request code 1 as StartIntentModuleCoupon does, so a caller that launches both cannot
	 * tell their results apart by request code alone and would need the returned data or its own
	 * state.
	 */
	static void StartIntentModuleLimitedCoupon(Activity ap_Activity, DocMenuInfo dMenu,DocLimitedCouponInfo dCoupon) {
		ap_Activity.startActivityForResult(new Intent(ap_Activity, ShopappLimitedCoupon.class)
				.putExtra( ap_Activity.getString( R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu )
				.putExtra(ap_Activity.getString(R.string.INTENT_EXTRA_KEY_DOC_NEWS_INFO), dCoupon),1);
	}

	/**
	 * The catalog mode is forwarded unchanged as an int under INTENT_EXTRA_KEY_CATALOG_MODE_FLAG,
	 * alongside the menu info.
	 */
	static void StartIntentModuleCatalog(Activity ap_Activity, int nCatalogFlag, DocMenuInfo dMenu) {
		ap_Activity.startActivity(new Intent(ap_Activity, ShopappCatalog.class)
				.putExtra( ap_Activity.getString( R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu )
				.putExtra( ap_Activity.getString( R.string.INTENT_EXTRA_KEY_CATALOG_MODE_FLAG), nCatalogFlag ));
	}

	/**
	 * The staff screen is ShopappCatalog in mode 0 (出勤一覧); the mode goes in the catalog mode flag key.
	 */
	static void StartIntentModuleStaff(Activity ap_Activity, int nCatalogFlag, DocMenuInfo dMenu) {
		// Builds exactly the same Intent as StartIntentModuleCatalog, with nCatalogFlag forwarded
		// as given rather than fixed here.
		ap_Activity.startActivity(new Intent(ap_Activity, ShopappCatalog.class)
				.putExtra( ap_Activity.getString( R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu )
				.putExtra( ap_Activity.getString( R.string.INTENT_EXTRA_KEY_CATALOG_MODE_FLAG), nCatalogFlag ));
	}

	static void StartIntentModuleGallery(Activity ap_Activity, DocMenuInfo dMenu) {
		ap_Activity.startActivity(new Intent(ap_Activity, ShopappGallery.class)
				.putExtra( ap_Activity.getString( R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu ) );
	}

	static void StartIntentModuleHGallery(Activity ap_Activity, DocMenuInfo dMenu) {
		ap_Activity.startActivity(new Intent(ap_Activity, Activity_HGallery.class)
				.putExtra( ap_Activity.getString( R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu ) );
	}

	/**
	 * The image list goes under INTENT_EXTRA_KEY_ARY_IMAGE_INFO through the Serializable overload.
	 * This method, StartIntentModuleHGalleryImage and StartIntentModuleScrollViewGallery all build
	 * the same Intent for Activity_GalleryScrollView.
	 */
	static void StartIntentModuleGalleryImage(Activity ap_Activity, ArrayList<DocImageInfo> aryImage) {
		ap_Activity.startActivity(new Intent(ap_Activity, Activity_GalleryScrollView.class)
				.putExtra( ap_Activity.getString( R.string.INTENT_EXTRA_KEY_ARY_IMAGE_INFO), aryImage ) );
	}

	static public void StartIntentModuleHGalleryImage(Activity ap_Activity, ArrayList<DocImageInfo> aryImage) {
		ap_Activity.startActivity(new Intent(ap_Activity, Activity_GalleryScrollView.class)
						.putExtra( ap_Activity.getString( R.string.INTENT_EXTRA_KEY_ARY_IMAGE_INFO), aryImage ) );
	}

	static void StartIntentModuleScrollViewGallery(Activity _activity,ArrayList<DocImageInfo> aryImage) {
		_activity.startActivity(new Intent(_activity, Activity_GalleryScrollView.class)
				.putExtra( _activity.getString( R.string.INTENT_EXTRA_KEY_ARY_IMAGE_INFO), aryImage ) );
	}

	static void StartIntentModulePoint(Activity ap_Activity, DocMenuInfo dMenu) {
		ap_Activity.startActivity(new Intent(ap_Activity, ShopappPoint.class)
				.putExtra(ap_Activity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu));
	}

	/**
	 * The settings screen gets no extras, so any Activity can open it without menu data.
	 */
	static void StartIntentModuleSetting(Activity ap_Activity) {
		ap_Activity.startActivity(new Intent(ap_Activity, ShopappSetting.class));
	}

	static void StartIntentModulePamphlet(Activity ap_Activity, DocMenuInfo dMenu) {
		ap_Activity.startActivity(new Intent(ap_Activity, ShopappPamphlet.class)
				.putExtra(ap_Activity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu));
	}

	/**
	 * Sends a single pamphlet under INTENT_EXTRA_KEY_PAMPHLET_INFO instead of the menu info.
	 */
	static void StartIntentModulePamphletImage(Activity ap_Activity, DocPamphletInfo dDoc) {
		ap_Activity.startActivity(new Intent(ap_Activity, ShopappPamphletImage.class)
				.putExtra(ap_Activity.getString(R.string.INTENT_EXTRA_KEY_PAMPHLET_INFO), dDoc));
	}

	static void StartIntentModuleQRCode(Activity ap_Activity, DocMenuInfo dMenu) {
		ap_Activity.startActivity(new Intent(ap_Activity, Shopapp_QRCode.class));
	}

	/**
	 * The pachi-slot, privilege, gacha and slot launchers differ only in their target class and
	 * share the single menu-info extra.
	 */
	static void StartIntentModulePachiSlot(Activity ap_Activity, DocMenuInfo dMenu) {
		ap_Activity.startActivity(new Intent(ap_Activity, ShopappPachiSlotActivity.class)
				.putExtra(ap_Activity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu));
	}

	static void StartIntentModulePachiSlotPrivilege(Activity ap_Activity, DocMenuInfo dMenu) {
		ap_Activity.startActivity(new Intent(ap_Activity, ShopappPachiSlotPrivilegeActivity.class)
				.putExtra(ap_Activity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu));
	}

	static void StartIntentModuleGacha(Activity ap_Activity, DocMenuInfo dMenu) {
		ap_Activity.startActivity(new Intent(ap_Activity, ShopappGachaActivity.class)
				.putExtra(ap_Activity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu));
	}

	static void StartIntentModuleSlot(Activity ap_Activity, DocMenuInfo dMenu) {
		ap_Activity.startActivity(new Intent(ap_Activity, SlotGameActivity.class)
				.putExtra(ap_Activity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu));
	}

	static void StartIntentModuleMyPhoto(Activity ap_Activity, DocMenuInfo dMenu) {
		ap_Activity.startActivity(new Intent(ap_Activity, Activity_MyPhoto.class)
				.putExtra(ap_Activity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu));
	}

	/**
	 * Reuses the INTENT_EXTRA_KEY_ARY_IMAGE_INFO key for a list of DocMyPhoto rather than
	 * DocImageInfo, so the receiver must read it as that type. The position to open goes under the
	 * literal key "SelectIndex", for example 0 for the first photo.
	 */
	static void StartIntentModuleMyPhotoGallery(Activity ap_Activity, ArrayList<DocMyPhoto> _MyPhotoList, int _SelectIndex) {
		ap_Activity.startActivity(new Intent(ap_Activity, Activity_MyPhotoGallery.class)
				.putExtra(ap_Activity.getString(R.string.INTENT_EXTRA_KEY_ARY_IMAGE_INFO), _MyPhotoList)
				.putExtra("SelectIndex",_SelectIndex));
	}

	/**
	 * The iBeacon point and news launchers follow the same single menu-info extra pattern as the
	 * other module screens.
	 */
	static void StartIntentModuleIBeaconPoint(Activity ap_Activity, DocMenuInfo dMenu) {
		ap_Activity.startActivity(new Intent(ap_Activity, ShopappiBeaconPoint.class)
				.putExtra(ap_Activity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu));
	}

	static void StartIntentModuleIBeaconNews(Activity ap_Activity, DocMenuInfo dMenu) {
		ap_Activity.startActivity(new Intent(ap_Activity, ShopappiBeaconNews.class)
				.putExtra(ap_Activity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), dMenu));
	}

}
