package apply2.demo04;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apply2.demo04.ap2.ShopappRecruit;
import apply2.demo04.dialog.BeaconGeofenceNotificationDialogActivity;
import apply2.demo04.dialog.GetShopPointDialogActivity;
import apply2.demo04.ibeacon.BeaconScanService;
import apply2.demo04.manager.ResourceManager2;

/** iBeacon and recruit against the stand-in, BLE fed through the LE scan callbacks. */
@RunWith(RobolectricTestRunner.class)
public class BeaconTest {

	private static final String UUID = "B9407F30-F5F8-466E-AFF9-25556B57FE6D";

	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/** An iBeacon advertisement: flags, then manufacturer data 4C 00 02 15, UUID, major, minor, tx power. */
	static byte[] advertisement(String a_uuid, int a_major, int a_minor) {
		byte[] rec = new byte[62];
		byte[] head = { 0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15 };
		System.arraycopy(head, 0, rec, 0, head.length);
		String hex = a_uuid.replace("-", "");
		for (int i = 0; i < 16; i++) {
			rec[9 + i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		rec[25] = (byte) (a_major >> 8);
		rec[26] = (byte) a_major;
		rec[27] = (byte) (a_minor >> 8);
		rec[28] = (byte) a_minor;
		rec[29] = (byte) 0xC5;
		return rec;
	}

	static void bluetoothOn() {
		shadowOf(ctx().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	/** The device's radio hears a_record once (every scan that is running gets it). */
	static void hear(byte[] a_record, int a_rssi) {
		for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
			cb.onLeScan(null, a_rssi, a_record);
		}
	}

	/** The activities of class a_class started since the last call (others are passed over). */
	static List<Intent> started(Class<?> a_class) {
		List<Intent> out = new ArrayList<>();
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			if (a_class.getName().equals(i.getComponent().getClassName())) out.add(i);
		}
		return out;
	}

	/** Keeps advertising until the service starts an a_class (its lists arrive from the server first). */
	static Intent advertiseUntilStarted(byte[] a_record, int a_rssi, Class<?> a_class) {
		List<Intent> found = new ArrayList<>();
		TestServer.await(() -> {
			hear(a_record, a_rssi);
			found.addAll(started(a_class));
			return !found.isEmpty();
		});
		return found.get(0);
	}

	static <T extends Activity> T open(Class<T> a_class, String a_modid, String a_name) {
		DocMenuInfo menu = new DocMenuInfo();
		menu.m_strModuleID = a_modid;
		menu.m_strModuleName = a_name;
		ShopappMainMenu.m_dSelMenu = menu;
		Intent intent = new Intent(ctx(), a_class).putExtra(ctx().getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), menu);
		return Robolectric.buildActivity(a_class, intent).setup().get();
	}

	static AlertDialog latestDialog() {
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
	}

	/** Taps the dialog's positive button (the click reaches its listener through the main looper). */
	static void clickPositive(AlertDialog a_dialog) {
		a_dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String message(AlertDialog a_dialog) {
		return shadowOf(a_dialog).getMessage().toString();
	}

	/** A later start: the first-boot user registration is behind us, so the splash opens the main menu. */
	static Intent launchMenu() {
		ctx().getSharedPreferences("appplydemo2", Context.MODE_PRIVATE).edit().putBoolean("isLunchered", true).commit();
		return StartTest.launch();
	}

	static int beaconPoint() {
		return ResourceManager2.GetInstance().GetPreferenceData().getBeaconPoint();
	}

	static List<String> texts(View a_view) {
		List<String> out = new ArrayList<>();
		StartTest.texts(a_view, out);
		return out;
	}

	// the splash starts the scan service; a point beacon (major 1) gives its points once a day
	@Test
	public void aPointBeaconGivesItsPointsOnceADay() {
		bluetoothOn();
		Robolectric.buildActivity(ShopappSplash.class).setup();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(BeaconScanService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(BeaconScanService.class, service).create();

		Intent dlg = advertiseUntilStarted(advertisement(UUID, 1, 1), -60, GetShopPointDialogActivity.class);
		GetShopPointDialogActivity point = Robolectric.buildActivity(GetShopPointDialogActivity.class, dlg).setup().get();
		assertEquals(5, beaconPoint());
		AlertDialog shown = latestDialog();
		assertEquals("5 pt獲得しました！", message(shown));
		clickPositive(shown);
		assertTrue(point.isFinishing());

		// same beacon again today: nothing; a weak signal or another UUID is ignored
		hear(advertisement(UUID, 1, 1), -60);
		hear(advertisement("00000000-0000-0000-0000-000000000000", 1, 1), -60);
		assertEquals(0, started(GetShopPointDialogActivity.class).size());
	}

	// a geofence beacon (major 2) counts the visit, shows the message for visit 1, keeps it
	// in the news history and uploads the visit
	@Test
	public void aGeofenceBeaconShowsTheVisitMessageAndKeepsItInTheNews() {
		bluetoothOn();
		ResourceManager2.GetInstance().Initialize(ctx());
		ResourceManager2.StPreferenceData data = ResourceManager2.GetInstance().GetPreferenceData();
		data.user_id = "100001";
		ResourceManager2.GetInstance().CommitPreferenceData();
		App.GetInstance().getResourceWriter().SetDeviceID("stub-token");
		int visits = TestServer.get().received("/api/i-beacon-visit.php").size();

		Robolectric.buildService(BeaconScanService.class).create();
		Intent dlg = advertiseUntilStarted(advertisement(UUID, 2, 1), -70, BeaconGeofenceNotificationDialogActivity.class);
		assertEquals("ようこそ", dlg.getStringExtra("KEY_TITLE"));
		assertEquals(1, ResourceManager2.GetInstance().GetPreferenceData().my_visit_count);
		Robolectric.buildActivity(BeaconGeofenceNotificationDialogActivity.class, dlg).setup();
		AlertDialog shown = latestDialog();
		assertTrue(message(shown).startsWith("初めてのご来店"));
		TestServer.await(() -> TestServer.get().received("/api/i-beacon-visit.php").size() > visits);
		Map<String, String> visit = TestServer.get().received("/api/i-beacon-visit.php").get(visits);
		assertEquals("100001", visit.get("user_id"));
		assertEquals("stub-token", visit.get("token"));

		ShopappiBeaconNews news = open(ShopappiBeaconNews.class, "iBeacon_news", "近くのお知らせ");
		ViewGroup list = news.findViewById(R.id.container_news);
		assertEquals(1, list.getChildCount());
		List<String> row = texts(list.getChildAt(0));
		assertTrue(row.toString(), row.get(0).contains("https://www.example.com/first"));
		assertEquals(Utility.getDateTime(), row.get(1));
	}

	// tickets in date are listed; one is bought with points, one costs too much; the use shows in the history
	@Test
	public void pointTicketsSpendTheBalanceAndGoToTheHistory() {
		ResourceManager2.GetInstance().Initialize(ctx());
		ResourceManager2.GetInstance().GetPreferenceData().addBeaconPoint(12);
		ResourceManager2.GetInstance().CommitPreferenceData();
		ShopappiBeaconPoint screen = open(ShopappiBeaconPoint.class, "iBeacon_point", "来店ポイント");
		ViewGroup tickets = screen.findViewById(R.id.list_coupon);
		TestServer.await(() -> tickets.getChildCount() == 2);
		assertEquals("12 pt", ((TextView) screen.findViewById(R.id.reserved_point)).getText().toString());

		tickets.getChildAt(1).findViewById(R.id.consume_point_button).performClick();
		clickPositive(latestDialog());
		assertEquals("ポイントが足りません", message(latestDialog()));
		tickets.getChildAt(0).findViewById(R.id.consume_point_button).performClick();
		clickPositive(latestDialog());
		assertEquals(7, beaconPoint());
		assertEquals("7 pt", ((TextView) screen.findViewById(R.id.reserved_point)).getText().toString());

		screen.findViewById(R.id.used_history).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		ShopappiBeaconCouponUsedHistory history = Robolectric.buildActivity(ShopappiBeaconCouponUsedHistory.class, next).setup().get();
		ViewGroup rows = history.findViewById(R.id.container_coupon_history);
		assertEquals(1, rows.getChildCount());
		assertEquals("[コーヒー1杯, -, 5,  pt]", texts(rows.getChildAt(0)).toString());
	}

	// load scans for the coupon beacon; a hit opens the coupon; using it asks the server, counts down
	// and reports the use of the member's coupon
	@Test
	public void aScannedCouponIsUsedAfterTheServerCheck() {
		bluetoothOn();
		ResourceManager2.GetInstance().Initialize(ctx());
		ResourceManager2.GetInstance().GetPreferenceData().user_id = "100001";
		ResourceManager2.GetInstance().CommitPreferenceData();
		App.GetInstance().getResourceWriter().SetDeviceID("stub-token");
		int uses = TestServer.get().received("/api/i-beacon-ticket-use.php").size();
		int checks = TestServer.get().received("/api/i-beacon-coupon.php").size();
		ShopappiBeaconCoupon screen = open(ShopappiBeaconCoupon.class, "iBeacon_coupon", "来店クーポン");
		ListView list = screen.findViewById(R.id.list_coupon);
		TestServer.await(() -> list.getAdapter() != null);
		assertEquals(0, list.getAdapter().getCount());

		screen.findViewById(R.id.button_load).performClick();
		hear(advertisement(UUID, 4, 1), -60);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertEquals("先着3名まで", ((TextView) popup.findViewById(R.id.popup_count)).getText().toString());
		assertEquals("ドリンク1杯無料", ((TextView) popup.findViewById(R.id.popup_title)).getText().toString());

		popup.findViewById(R.id.button_popup).performClick();
		clickPositive(latestDialog());
		TestServer.await(() -> {
			AlertDialog d = latestDialog();
			return d != null && "クーポンを使用しました".equals(message(d));
		});
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("41", TestServer.get().received("/api/i-beacon-coupon.php").get(checks).get("id"));
		TestServer.await(() -> TestServer.get().received("/api/i-beacon-ticket-use.php").size() > uses);
		Map<String, String> use = TestServer.get().received("/api/i-beacon-ticket-use.php").get(uses);
		assertEquals("ドリンク1杯無料", use.get("title"));
		assertEquals("100001", use.get("user_id"));
	}

	// a product beacon close enough opens the product popup, whose button opens the product page
	@Test
	public void aScannedProductOpensItsPage() {
		bluetoothOn();
		ShopappiBeaconProduct screen = open(ShopappiBeaconProduct.class, "iBeacon_product", "商品案内");
		// the user taps "load" until the product list has arrived and the scan runs
		TestServer.await(() -> clickLoad(screen));
		hear(advertisement(UUID, 3, 1), -60);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertEquals("季節のおすすめ", ((TextView) popup.findViewById(R.id.popup_title)).getText().toString());
		// the picture arrives after the popup shows; the text and the button keep their room under it
		TestServer.await(() -> ((ImageView) popup.findViewById(R.id.popup_image)).getDrawable() != null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(popup.findViewById(R.id.button_popup).getHeight() > 0);
		popup.findViewById(R.id.button_popup).performClick();
		Intent browser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.example.com/item/1", browser.getDataString());
	}

	// offline the product list can't load: the screen says so, and "load" starts no endless wait
	@Test
	public void productsOfflineSayTheRequestFailedAndLoadDoesNotWait() {
		bluetoothOn();
		TestServer.whileStopped(() -> {
			ShopappiBeaconProduct screen = open(ShopappiBeaconProduct.class, "iBeacon_product", "商品案内");
			TestServer.await(() -> latestDialog() != null);
			assertEquals("通信に失敗しました", message(latestDialog()));
			latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			screen.findViewById(R.id.button_load).performClick();
			assertEquals("読み込み", ((TextView) screen.findViewById(R.id.button_load)).getText().toString());
		});
	}

	private static boolean clickLoad(Activity a_screen) {
		a_screen.findViewById(R.id.button_load).performClick();
		return !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty();
	}

	// the main menu syncs the special points: they are added to the balance and announced
	@Test
	public void specialPointsFromTheServerAreAddedOnce() {
		StartTest.menuTexts(launchMenu());
		TestServer.await(() -> {
			AlertDialog d = latestDialog();
			return d != null && message(d).startsWith("特別ポイント");
		});
		assertEquals("特別ポイントが15ポイント付与されました！", message(latestDialog()));
		assertEquals(15, beaconPoint());
		assertEquals("2024-06-01 10:00:00", ResourceManager2.GetInstance().GetPreferenceData().getBeaconPointLastAcquiredDate());
	}

	// outside its display term the billboard ticker is hidden
	@Test
	public void theBillboardIsHiddenAfterItsTerm() {
		com.google.gson.JsonObject board = TestServer.get().shop(ctx().getString(R.string.app_id)).getAsJsonObject("billboard");
		String end = board.get("term_t").getAsString();
		board.addProperty("term_t", "2020-01-31 23:59:59");
		try {
			Intent intent = launchMenu();
			apply2.demo04.ap2.ShopappMainMenu2 menu = Robolectric.buildActivity(apply2.demo04.ap2.ShopappMainMenu2.class, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.GONE, menu.findViewById(R.id.rl_keijiban).getVisibility());
		} finally {
			board.addProperty("term_t", end);
		}
	}

	// the recruit page shows the offer from contents.php in its tabs; mail opens a mail to the shop
	@Test
	public void recruitShowsTheOfferAndMailsTheShop() {
		ShopappRecruit recruit = open(ShopappRecruit.class, "recruit", "求人情報");
		TextView title = recruit.findViewById(R.id.tvTitle);
		TestServer.await(() -> "ホールスタッフ募集".equals(title.getText().toString()));
		List<String> shown = texts(recruit.findViewById(R.id.tab_and_content_view));
		assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("仕事内容", "待遇", "応募方法", "接客", "ご案内とオーダー受付")));
		assertTrue(shown.toString(), !shown.contains("時給"));
		assertEquals(View.GONE, recruit.findViewById(R.id.btnLine_rct).getVisibility());
		recruit.findViewById(R.id.btnMail_rct).performClick();
		Intent mail = shadowOf(recruit).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:recruit@example.com", mail.getDataString());
		assertNotNull(recruit.findViewById(R.id.slide_show));
	}

	// Recruit offline: there is no stored offer to show, so the page shows the error and closes
	@Test
	public void recruitOfflineShowsTheErrorAndCloses() {
		ContentTest.offline();
		ShopappRecruit recruit = open(ShopappRecruit.class, "recruit", "求人情報");
		TestServer.await(() -> latestDialog() != null && !(latestDialog() instanceof ProgressDialog));
		AlertDialog dialog = latestDialog();
		assertEquals(ctx().getString(R.string.STR_MSG_ERROR), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(recruit.isFinishing());
	}
}
