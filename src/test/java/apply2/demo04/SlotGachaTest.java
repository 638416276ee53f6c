/*
 * Plays the game modules that open from main-menu tiles, using TestServer's data for shop 1001 as
 * the expected values. tapTile opens the menu, pages through the ViewPager until a grid holds the
 * wanted module's tile, and returns the intent the click starts. The tests build that activity and
 * drive it with the shared helpers find, press, idle and surfaceCreated. Screens are then checked
 * against the data through shownRes and text. Tests that change the shop data (slot rate, gacha
 * item rates) restore it in a finally block. The helpers are package-visible static methods.
 */
package apply2.demo04;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import apply2.demo04.ap2.ShopappMainMenu2;
import apply2.demo04.gacha.Activity_GachaCoupons;
import apply2.demo04.gacha.ShopappGachaActivity;
import apply2.demo04.pachi_slot.ShopappPachiSlotActivity;
import apply2.demo04.pachi_slot.ShopappPachiSlotPrivilegeActivity;
import apply2.demo04.pachi_slot.ShopappPachiSlotPrivilegeDetailActivity;
import apply2.demo04.slot.SlotGameActivity;
import apply2.demo04.slot.SlotGamePrivilegeDetailActivity;

/** The slot machine, its prizes, the pachi-slot and the gacha, opened from the main menu's tiles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the reels draw every frame; legacy canvases keep a text of each draw
public class SlotGachaTest {

	private static JsonObject shop() {
		return TestServer.get().shop("1001");
	}

	/** Taps the main menu's tile of a_modid (on whichever page it is) and gives the intent it starts. */
	static Intent tapTile(String a_modid) {
		ShopappMainMenu2 menu = MainMenuTest.open();
		ViewPager pager = find(menu.getWindow().getDecorView(), ViewPager.class);
		// Each page is shown without animation, and the main looper then runs for 100 ms of clock
		// time so the page's grid is laid out before it is searched.
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page, false);
			idle(100);
			// A page with no GridView gives null, and the loop guard then skips it.
			GridView grid = find(shownPage(pager), GridView.class);
			for (int i = 0; grid != null && i < grid.getAdapter().getCount(); i++) {
				if (a_modid.equals(((DocMenuInfo) grid.getAdapter().getItem(i)).m_strModuleID)) {
					final int at = i;
					// setSelection scrolls the tile into the laid-out range. The click targets its
					// child view: child index = adapter position - first visible, so position 10
					// with 8 first visible is child 2.
					grid.setSelection(at);
					TestServer.await(() -> grid.getLastVisiblePosition() >= at);
					grid.performItemClick(grid.getChildAt(at - grid.getFirstVisiblePosition()), at, at);
					return shadowOf(menu).getNextStartedActivity();
				}
			}
		}
		// The tile was on no page, so the test fails with the module id in the message.
		throw new AssertionError("no tile " + a_modid);
	}

	// the pager's child that is on screen
	private static View shownPage(ViewPager a_pager) {
		for (int i = 0; i < a_pager.getChildCount(); i++) {
			View child = a_pager.getChildAt(i);
			// The page on screen is the child whose left edge equals the pager's scroll offset; a
			// child at left 1080 is on screen when scrollX is 1080.
			if (child.getLeft() == a_pager.getScrollX()) return child;
		}
		// Returns null when no child lines up, for example part-way through a scroll.
		return null;
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View a_view, Class<T> a_type) {
		if (a_view == null) return null;
		if (a_type.isInstance(a_view)) return (T) a_view;
		if (a_view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) a_view).getChildCount(); i++) {
				T found = find(((ViewGroup) a_view).getChildAt(i), a_type);
				if (found != null) return found;
			}
		}
		return null;
	}

	static void press(View a_view) {
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point (1, 1) inside the view, 50 ms apart, reach listeners
		// that react to raw touch events as well as click handlers.
		a_view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		a_view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	static void idle(int a_ms) {
		// Advances the main looper's clock by a_ms and runs every task that becomes due, so timed
		// animations and delayed posts take place.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(a_ms));
	}

	/** What the display does once a SurfaceView is laid out: the device surface of ./run is made, the view's size. */
	static void surfaceCreated(View a_view) {
		// Idling first lets layout give the view its size. The shadow comes from @Config(shadows =
		// Launcher.DeviceSurface.class), so this helper only works in tests that declare it.
		// Math.max keeps the surface at least 1x1 when the view has not been measured.
		idle(100);
		((Launcher.DeviceSurface) Shadow.extract(a_view)).m_surface.show(Math.max(1, a_view.getWidth()), Math.max(1, a_view.getHeight()));
	}

	/**
	 * Indexed by digit value, so DIGITS[d] is the drawable showing digit d.
	 */
	static final int[] DIGITS = { R.drawable.digital_0, R.drawable.digital_1, R.drawable.digital_2, R.drawable.digital_3,
			R.drawable.digital_4, R.drawable.digital_5, R.drawable.digital_6, R.drawable.digital_7, R.drawable.digital_8, R.drawable.digital_9 };

	static int shownRes(View a_view) {
		// The drawable's source resource id is what gets compared with DIGITS.
		return shadowOf(((ImageView) a_view).getDrawable()).getCreatedFromResId();
	}

	static String text(View a_view) {
		return ((TextView) a_view).getText().toString();
	}

	@Test
	@Config(shadows = Launcher.DeviceSurface.class) // ./run の端末と同じ SurfaceView の画面
	public void aSlotWinShowsTheHitDialogAndOpensThePrizes() {
		JsonObject slot = shop().getAsJsonObject("slot");
		String rate = slot.get("rate").getAsString();
		// The slot's rate is raised to "100" for this run, and the old value goes back in finally.
		slot.addProperty("rate", "100");
		try {
			Intent intent = tapTile("slot");
			assertEquals(SlotGameActivity.class.getName(), intent.getComponent().getClassName());
			SlotGameActivity game = Robolectric.buildActivity(SlotGameActivity.class, intent).setup().get();
			surfaceCreated(game.findViewById(R.id.SlotGameSurfaceView1));
			// 本日のボーナスコイン
			AlertDialog bonus = ShadowAlertDialog.getLatestAlertDialog();
			// The daily bonus dialog appears once the surface exists, and its count comes from the
			// slot's coin value.
			assertEquals("本日のボーナスコインは" + slot.get("coin").getAsString() + "枚です。", shadowOf(bonus).getMessage().toString());
			bonus.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertEquals(slot.get("coin").getAsString(), text(game.findViewById(R.id.coin_text)));

			// The draw requests are counted before the spin, so exactly one new request can be
			// expected.
			int spins = TestServer.get().received("/api/slot-drow.php").size();
			press(game.findViewById(R.id.StartButton));
			// Starting a spin spends one coin: a coin value of 10 shows "9".
			assertEquals(String.valueOf(slot.get("coin").getAsInt() - 1), text(game.findViewById(R.id.coin_text)));
			// 回転 → 停止 → リーチ → 当たり (1 分まで)
			for (int i = 0; i < 600 && ShadowAlertDialog.getLatestAlertDialog() == bonus; i++) idle(100);
			// The loop above idles in 100 ms steps, at most 600 times (a minute of looper time),
			// until a new dialog replaces the bonus one. The draw request must also have reached
			// the server.
			TestServer.await(() -> TestServer.get().received("/api/slot-drow.php").size() == spins + 1);
			AlertDialog hit = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(hit.isShowing());
			// The hit dialog's title is the slot's title from the data.
			assertEquals(slot.get("title").getAsString(), shadowOf(hit).getTitle().toString());
			hit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle(100);
			// Confirming the hit opens the prize list and finishes the game.
			assertEquals(ShopappPrivilegeInfo.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
			assertTrue(game.isFinishing());
		} finally {
			slot.addProperty("rate", rate);
		}
	}

	/** The menu entry of a_modid, as the main menu hands it to the module screens. */
	static DocMenuInfo menu(String a_modid) {
		// The entry is also stored in the static ShopappMainMenu.m_dSelMenu, so both that field
		// and any intent extra built from the returned object carry the same module.
		DocMenuInfo menu = new DocMenuInfo();
		menu.m_strModuleID = a_modid;
		menu.m_strCategoryID = "game";
		ShopappMainMenu.m_dSelMenu = menu;
		return menu;
	}

	@Test
	public void theSlotPrizesListTheServersItemsAndOpenTheirDetail() {
		Context ctx = RuntimeEnvironment.getApplication();
		// The prize list gets the entry under the extra key named by a string resource, as opening
		// it from the menu would.
		Intent intent = new Intent(Intent.ACTION_VIEW).setClass(ctx, ShopappPrivilegeInfo.class)
				.putExtra(ctx.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), menu("slot"));
		ShopappPrivilegeInfo list = Robolectric.buildActivity(ShopappPrivilegeInfo.class, intent).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.activity_privilege_lv);
		JsonArray prizes = shop().getAsJsonArray("slot_privileges");
		// One row per prize in the data means the list has loaded completely.
		TestServer.await(() -> lv.getAdapter() != null && lv.getChildCount() == prizes.size());
		JsonObject second = prizes.get(1).getAsJsonObject();
		assertEquals(second.get("title").getAsString(), text(lv.getChildAt(1).findViewById(R.id.tvName)));
		// Slot prize rows keep the staff-time block hidden.
		assertEquals(View.GONE, lv.getChildAt(1).findViewById(R.id.llStaffTime).getVisibility());

		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent next = shadowOf(list).getNextStartedActivity();
		SlotGamePrivilegeDetailActivity detail = Robolectric.buildActivity(SlotGamePrivilegeDetailActivity.class, next).setup().get();
		assertEquals(second.get("title").getAsString(), text(detail.findViewById(R.id.title)));
		assertEquals(second.get("proviso").getAsString(), text(detail.findViewById(R.id.description)));
		ImageView image = (ImageView) detail.findViewById(R.id.image);
		// The detail image loads in the background, so the test only requires that a drawable
		// appears.
		TestServer.await(() -> image.getDrawable() != null);
	}

	@Test
	@Config(shadows = Launcher.PlayingVideoView.class) // ./run の端末と同じく VideoView が動画を再生する (1 本 1 秒)
	public void aGachaPlayWinsThePrizeThatIsThenUsedFromTheHeldCoupons() {
		// Every media source reports a 1000 ms duration with no preparation delay, so each video
		// ends after one second of looper time.
		ShadowMediaPlayer.setMediaInfoProvider(a_source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		JsonObject gacha = shop().getAsJsonObject("gacha");
		// The item rates below are edited in place, so a deep copy is kept and put back as "gacha"
		// in finally.
		JsonObject data = gacha.deepCopy();
		// 当たりは "デザート無料" だけ
		JsonObject prize = null;
		for (JsonElement e : gacha.getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject();
			boolean win = "2".equals(item.get("rare").getAsString());
			// Items with rare "2" get rate 1 and all others get 0. prize keeps the last such item.
			item.addProperty("rate", win ? "1" : "0");
			if (win) prize = item;
		}
		try {
			Intent intent = tapTile("gacha");
			ShopappGachaActivity main = Robolectric.buildActivity(ShopappGachaActivity.class, intent).setup().get();
			View content = main.findViewById(R.id.content);
			// The content view becomes visible only after the screen has its data.
			TestServer.await(() -> content.getVisibility() == View.VISIBLE);
			// 新しい端末にも今日の配布 (データの every_day) の 1 枚が届く
			assertEquals("1", text(main.findViewById(R.id.holding_coin_current)));
			assertEquals(gacha.get("coin_max").getAsString(), text(main.findViewById(R.id.holding_coin_max)));
			assertEquals(gacha.get("description").getAsString(), text(main.findViewById(R.id.description)));

			// ラインナップ: はずれ (rare 6) 以外の景品
			main.findViewById(R.id.line_up).performClick();
			idle(100);
			ListView lineUp = (ListView) main.findViewById(R.id.list);
			// The lineup has one entry fewer than the data's items, which matches a single item
			// being excluded.
			assertEquals(gacha.getAsJsonArray("items").size() - 1, lineUp.getAdapter().getCount());
			main.findViewById(R.id.close_button).performClick();
			idle(100);
			// After close, no fragment remains in the root container.
			assertEquals(null, main.getSupportFragmentManager().findFragmentById(R.id.root));

			// 回す: select の動画の終わりで touch の動画 (準備できたらタップで抽選) → 当たりの動画の終わりで結果
			main.findViewById(R.id.play).performClick();
			// 1100 ms passes the 1000 ms length set above, so the select video has ended and the
			// touch prompt is showing.
			idle(1100);
			main.findViewById(R.id.touch_to_next).performClick();
			// The tap spends the only coin before the result appears.
			assertEquals("0", text(main.findViewById(R.id.holding_coin_current)));
			idle(1100);
			// The result dialog is found by its tag and shows the single winnable item.
			DialogFragment result = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("gacha_result");
			assertEquals(prize.get("title").getAsString(), text(result.getView().findViewById(R.id.title)));
			// コインが残っていないので閉じると元の画面へ。もう回せない
			result.getView().findViewById(R.id.close).performClick();
			idle(100);
			assertEquals(null, main.getSupportFragmentManager().findFragmentById(R.id.root));
			main.findViewById(R.id.play).performClick();
			// With no coins left, play shows an alert instead of starting.
			assertEquals("コインを持っていません。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

			// 保有特典: 当たった特典を使う (2 度の確認) と一覧から消える
			main.findViewById(R.id.holding_privileges).performClick();
			// The held-coupons screen is built from the intent the button started.
			Activity_GachaCoupons coupons = Robolectric.buildActivity(Activity_GachaCoupons.class, shadowOf(main).getNextStartedActivity()).setup().get();
			ListView list = (ListView) coupons.findViewById(R.id.list);
			idle(100);
			// Only the prize just won is held.
			assertEquals(1, list.getChildCount());
			assertEquals(prize.get("title").getAsString(), text(list.getChildAt(0).findViewById(R.id.text)));
			list.performItemClick(list.getChildAt(0), 0, 0);
			idle(100);
			coupons.findViewById(R.id.use_coupon).performClick();
			// The first confirmation names the coupon. Only after both confirmations is the coupon
			// used.
			AlertDialog ask1 = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(prize.get("title").getAsString() + "を使用しますか？", shadowOf(ask1).getMessage().toString());
			ask1.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle(100);
			AlertDialog ask2 = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("本当によろしいですか？", shadowOf(ask2).getMessage().toString());
			ask2.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle(100);
			// Once used, the coupon leaves the list: the empty notice shows and the use button is
			// no longer in the view tree.
			assertEquals(View.VISIBLE, coupons.findViewById(R.id.has_no_coupon).getVisibility());
			assertEquals(null, coupons.findViewById(R.id.use_coupon));
		} finally {
			// This replaces the edited gacha object with the untouched copy.
			shop().add("gacha", data);
		}
	}

	@Test
	public void thePachiSlotTurnsAPointIntoACreditAndListsItsPrizes() {
		Intent intent = tapTile("pachi");
		assertEquals(ShopappPachiSlotActivity.class.getName(), intent.getComponent().getClassName());
		JsonObject pachi = shop().getAsJsonObject("pachi");
		// The controller is kept so the game can be paused, stopped and destroyed before the prize
		// screens are opened.
		ActivityController<ShopappPachiSlotActivity> controller = Robolectric.buildActivity(ShopappPachiSlotActivity.class, intent).setup();
		ShopappPachiSlotActivity game = controller.get();
		idle(100);
		// ホールド: 持ち玉 (下 1 桁の表示) が 1 減ってクレジットになり、そのクレジットでゲームが始まる
		int points = pachi.get("coin").getAsInt();
		int games = TestServer.get().received("/api/pachi-drow.php").size();
		// The last hold digit shows points % 10: with 25 points it is digit_5, and after one hold
		// it is digit_4.
		assertEquals(DIGITS[points % 10], shownRes(game.findViewById(R.id.hold_digit_1)));
		press(game.findViewById(R.id.add_hold));
		assertEquals(DIGITS[(points - 1) % 10], shownRes(game.findViewById(R.id.hold_digit_1)));
		// Holding starts a game, which sends exactly one draw request.
		TestServer.await(() -> TestServer.get().received("/api/pachi-drow.php").size() == games + 1);
		controller.pause().stop().destroy();

		// 景品一覧 (当たりの後にメニューから開く画面) と詳細
		Context ctx = RuntimeEnvironment.getApplication();
		// The prize list is opened with a plain intent that carries no extras.
		ShopappPachiSlotPrivilegeActivity list = Robolectric.buildActivity(ShopappPachiSlotPrivilegeActivity.class,
				new Intent(ctx, ShopappPachiSlotPrivilegeActivity.class)).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv_privileges);
		idle(100);
		JsonObject first = pachi.getAsJsonArray("items").get(0).getAsJsonObject();
		// One row per item in the data, and the first row's title matches the first item.
		assertEquals(pachi.getAsJsonArray("items").size(), lv.getChildCount());
		assertEquals(first.get("title").getAsString(), text(lv.getChildAt(0).findViewById(R.id.tvName)));
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		ShopappPachiSlotPrivilegeDetailActivity detail = Robolectric.buildActivity(ShopappPachiSlotPrivilegeDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals(first.get("proviso").getAsString(), text(detail.findViewById(R.id.description)));
		ImageView image = (ImageView) detail.findViewById(R.id.image);
		// As with the slot prizes, only the image's arrival is checked.
		TestServer.await(() -> image.getDrawable() != null);
	}

	@Test
	public void theMainMenusSlideShowLoadsTheBillboardImagesAndCrossFades() {
		ShopappMainMenu2 menu = MainMenuTest.open();
		// The slideshow uses two stacked image views; the second one fades in over the first.
		ImageView img1 = (ImageView) menu.findViewById(R.id.img1), img2 = (ImageView) menu.findViewById(R.id.img2);
		View progress = menu.findViewById(R.id.progress);
		TestServer.await(() -> img1.getDrawable() != null && progress.getVisibility() == View.GONE);
		// Until the first switch, the second image is fully transparent.
		assertEquals(0f, img2.getAlpha(), 0f);
		// 3 秒後に 2 枚目へ (500 ms のクロスフェード)
		TestServer.await(() -> img2.getDrawable() != null && img2.getAlpha() == 1f);
	}
}
