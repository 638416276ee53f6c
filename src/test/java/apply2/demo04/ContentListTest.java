/*
 * Drives the coupon, limited coupon, staff, catalog and pamphlet screens the way the main menu
 * opens them, against the shared TestServer stub. Each test gets its launch Intent from
 * ContentTest.tap and builds the screen with ContentTest.start. It then waits for the asynchronous
 * load with filled or TestServer.await, clicks items and checks the next Intent that Robolectric
 * recorded. Two tests edit the stub's JSON for shop 1001 and put the old values back in finally,
 * so later tests see the data they expect.
 */
package apply2.demo04;

import static apply2.demo04.ContentTest.filled;
import static apply2.demo04.ContentTest.lastContentsRequest;
import static apply2.demo04.ContentTest.next;
import static apply2.demo04.ContentTest.start;
import static apply2.demo04.ContentTest.tap;
import static apply2.demo04.ContentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

/** Coupons, limited coupons, staff/catalog and pamphlets opened from the menu. */
@RunWith(RobolectricTestRunner.class)
public class ContentListTest {

	/**
	 * The position is also passed as the row id, and no child view is given, so the item click
	 * listener receives a null view.
	 */
	static void click(AdapterView<?> a_list, int a_position) {
		a_list.performItemClick(null, a_position, a_position);
	}

	/**
	 * Fails unless the Intent targets Activity_GalleryScrollView. Returns the image list stored
	 * under the image-info extra key, which is read from a_from's resources; the cast is
	 * unchecked.
	 */
	static ArrayList<DocImageInfo> galleryImages(Intent a_intent, Activity a_from) {
		assertEquals(Activity_GalleryScrollView.class.getName(), a_intent.getComponent().getClassName());
		return (ArrayList<DocImageInfo>) a_intent.getSerializableExtra(a_from.getString(R.string.INTENT_EXTRA_KEY_ARY_IMAGE_INFO));
	}

	// 期限切れは出ない。タイトルの "\n" は改行、期限は yyyy年MM月dd日。選ぶと詳細
	@Test
	public void couponsListTheValidOnesAndOpenTheDetail() {
		ShopappCouponList list = start(ShopappCouponList.class, tap("coupon", "クーポン"));
		ListView lv = filled(list, R.id.lvCouponList);
		assertEquals(2, lv.getAdapter().getCount());
		// getView with a null convertView inflates a fresh row, so the texts checked come from the
		// adapter's own binding and not from a row already on screen.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("ドリンク\n1杯無料", text(row, R.id.tvDetail));
		assertEquals("2030年12月31日", text(row, R.id.tvLimit));

		// Row 1 is the second valid coupon; its detail texts below differ from row 0's.
		click(lv, 1);
		ShopappCoupon coupon = start(ShopappCoupon.class, shadowOf(list).getNextStartedActivity());
		assertEquals("クーポン", text(coupon.getWindow().getDecorView(), R.id.tvTitle));
		assertEquals("デザート半額", text(coupon.getWindow().getDecorView(), R.id.tvCouponContent));
		assertEquals("2030年06月30日", text(coupon.getWindow().getDecorView(), R.id.tvYukoukigen));
		assertEquals("お一人様1回限り。", text(coupon.getWindow().getDecorView(), R.id.tvCouponNaiyou));
	}

	// 1 回限りのクーポンを使うと一覧から消え、開き直しても出ない (残り回数は端末に残る)
	@Test
	public void aLimitedCouponUsedUpLeavesTheList() {
		ShopappLimitedCouponList list = start(ShopappLimitedCouponList.class, tap("coupon_ex", "限定クーポン"));
		ListView lv = filled(list, R.id.lvCouponList);
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("1回限りの特別クーポン", ((DocLimitedCouponInfo) lv.getAdapter().getItem(1)).m_strTitle);

		click(lv, 1);
		// The list starts the detail for a result, so the request is kept to feed the result back
		// to the list later.
		ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
		ShopappLimitedCoupon coupon = start(ShopappLimitedCoupon.class, request.intent);
		// Using the coupon asks for confirmation first, and only the positive button sends the
		// use.
		coupon.findViewById(R.id.btnCounponUse).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The detail finishes only after the asynchronous use call returns, so the result Intent
		// is read after waiting on isFinishing.
		TestServer.await(coupon::isFinishing);
		Intent result = shadowOf(coupon).getResultIntent();
		assertEquals("52", result.getStringExtra("COUPON_KEY_ID"));
		// The -1 default tells a missing extra apart from a real remaining count of zero.
		assertEquals(0, result.getIntExtra("COUPON_KEY_REMAIN", -1));

		// Delivering the result to the list that is still open removes the used coupon from its
		// adapter without a reload, taking 3 rows down to 2.
		shadowOf(list).receiveResult(request.intent, shadowOf(coupon).getResultCode(), result);
		assertEquals(2, lv.getAdapter().getCount());
		// A new list instance also shows 2 rows, so the removal does not depend on the first
		// activity's in-memory state.
		ListView again = filled(start(ShopappLimitedCouponList.class, tap("coupon_ex", "限定クーポン")), R.id.lvCouponList);
		assertEquals(2, again.getAdapter().getCount());
	}

	// 残り回数が空白付きでも一覧に出て、期間クーポンの回数が数でなくても開ける
	@Test
	public void limitedCouponsWithUntidyCountsStillListAndOpen() {
		// Entry 0 (the counted coupon) and entry 2 (the term coupon) of the stub's limited_coupons
		// array are edited in place before the list loads.
		JsonArray coupons = TestServer.get().shop("1001").getAsJsonArray("limited_coupons");
		JsonObject counted = coupons.get(0).getAsJsonObject(), term = coupons.get(2).getAsJsonObject();
		// A count padded with spaces and a dash that is not a number are both inputs that the list
		// and the detail must accept.
		counted.addProperty("remain", " 3 ");
		term.addProperty("remain", "-");
		try {
			ShopappLimitedCouponList list = start(ShopappLimitedCouponList.class, tap("coupon_ex", "限定クーポン"));
			ListView lv = filled(list, R.id.lvCouponList);
			assertEquals(3, lv.getAdapter().getCount());
			// The padded " 3 " reaches the list item trimmed to "3".
			assertEquals("3", ((DocLimitedCouponInfo) lv.getAdapter().getItem(0)).m_strRemain);
			click(lv, 2);
			ShopappLimitedCoupon coupon = start(ShopappLimitedCoupon.class, shadowOf(list).getNextStartedActivityForResult().intent);
			// The detail staying open shows that it did not give up on the dash count.
			assertFalse(coupon.isFinishing());
		} finally {
			// Puts back the values the other tests rely on: "3" for the counted coupon and "1" for
			// the term coupon.
			counted.addProperty("remain", "3");
			term.addProperty("remain", "1");
		}
	}

	// スタッフ: どちらのメニューでも staff2 を取り、写真のある人を選ぶと名前付きでギャラリー
	@Test
	public void staffShowsTheStaffGridAndTheirPhotos() {
		Intent intent = tap("staff", "スタッフ紹介");
		// The staff menu entry sets the catalog mode flag to 0; the -1 default would expose a
		// missing extra.
		assertEquals(0, intent.getIntExtra(RuntimeEnvironment.getApplication().getString(R.string.INTENT_EXTRA_KEY_CATALOG_MODE_FLAG), -1));
		ShopappCatalog staff = start(ShopappCatalog.class, intent);
		// The grid belongs to a fragment added after the load, so findViewById returns null at
		// first; the test waits until it finds the view.
		TestServer.await(() -> staff.findViewById(R.id.fragment_grid_viewer_grid_view) != null);
		GridView grid = staff.findViewById(R.id.fragment_grid_viewer_grid_view);
		assertEquals(2, grid.getAdapter().getCount());
		// Only the most recent logged request to /api/contents.php is checked, so an earlier
		// request made in the same test cannot satisfy it.
		assertEquals("staff2", lastContentsRequest("/api/contents.php").get("modid"));

		click(grid, 0);
		ArrayList<DocImageInfo> images = galleryImages(shadowOf(staff).getNextStartedActivity(), staff);
		assertEquals(1, images.size());
		assertEquals("山田 花子", images.get(0).m_strImageCaption);
		// Staff entry 1 has no photo, so clicking it starts nothing and getNextStartedActivity
		// returns null.
		click(grid, 1);
		assertNull(shadowOf(staff).getNextStartedActivity());
	}

	// カタログ: グリッドとリストを切り替え、品を選ぶと表示する画像だけのギャラリー
	@Test
	public void catalogSwitchesToTheListAndOpensTheItemImages() {
		ShopappCatalog catalog = start(ShopappCatalog.class, tap("catalog2", "メニュー"));
		TestServer.await(() -> catalog.findViewById(R.id.fragment_grid_viewer_grid_view) != null);
		// Builds a fresh cell for item 0 and waits until its ImageView holds a drawable, so the
		// thumbnail load has finished before the view is switched.
		ImageView thumb = (ImageView) ((GridView) catalog.findViewById(R.id.fragment_grid_viewer_grid_view)).getAdapter()
				.getView(0, null, catalog.findViewById(R.id.fragment_grid_viewer_grid_view)).findViewById(R.id.grid_view_image);
		TestServer.await(() -> thumb.getDrawable() != null);

		// The header switch changes the catalog to its list layout; the test waits for the list
		// view to exist.
		catalog.findViewById(R.id.syukin_main_header_switch).performClick();
		TestServer.await(() -> catalog.findViewById(R.id.fragment_list_viewer_list_view) != null);
		ListView lv = catalog.findViewById(R.id.fragment_list_viewer_list_view);
		assertEquals("季節のパフェ", text(lv.getAdapter().getView(1, null, lv), R.id.tvName));

		click(lv, 0);
		// Item 0 hands 2 images to the gallery.
		assertEquals(2, galleryImages(shadowOf(catalog).getNextStartedActivity(), catalog).size());
		click(lv, 1);
		// Item 1 has no image to show, so no Intent is started.
		assertNull(shadowOf(catalog).getNextStartedActivity());
	}

	// パンフレット: 一覧から詳細。位置のあるものは地図ボタンで Google マップ、ないものはボタンなし
	@Test
	public void pamphletOpensTheDetailWithImageAndMap() {
		ShopappPamphlet pamphlet = start(ShopappPamphlet.class, tap("pamphlet", "パンフレット"));
		ListView lv = filled(pamphlet, R.id.lvSyukin);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("メニューのご案内", text(lv.getAdapter().getView(1, null, lv), R.id.tvName));

		click(lv, 0);
		ShopappPamphletImage detail = start(ShopappPamphletImage.class, shadowOf(pamphlet).getNextStartedActivity());
		assertEquals("お店のご案内", text(detail.getWindow().getDecorView(), R.id.tvTitle));
		ImageView image = detail.findViewById(R.id.ivImage);
		TestServer.await(() -> image.getDrawable() != null);
		detail.findViewById(R.id.btnMap).performClick();
		// next polls until the detail has recorded a started Intent.
		Intent route = next(detail);
		// The data string doubles as the failure message, so a wrong route shows the whole URL.
		assertTrue(route.getDataString(), route.getDataString().contains("daddr=35.681236,139.767125"));

		click(lv, 1);
		ShopappPamphletImage noMap = start(ShopappPamphletImage.class, shadowOf(pamphlet).getNextStartedActivity());
		// The pamphlet without a location hides the whole map row with GONE, not just the button.
		assertEquals(View.GONE, noMap.findViewById(R.id.llMap).getVisibility());
	}
}
