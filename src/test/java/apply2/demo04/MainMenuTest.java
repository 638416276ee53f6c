/*
 * Drives the main menu (ShopappMainMenu2) under Robolectric, checking the screen against the shop
 * "1001" data that TestServer serves. open() builds the menu from StartTest.launch() and waits for
 * its tiles. grid(), titles(), touch(), popup() and moduleName() are shared lookups that every
 * test builds on. Several tests call open() a second time to act as a fresh start, so they check
 * what the app keeps between runs: the popup's once-a-day rule, which modules were seen, and the
 * tile order.
 */
package apply2.demo04;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import apply2.demo04.ap2.ShopappMainMenu2;
import apply2.demo04.popup.LoginPopupDialogV2;

/** The main menu's own jobs: tiles that open modules, dragging, pull-to-refresh and the login popup. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	/**
	 * The tiles arrive after a fetch, so setup alone can leave the grid empty. Waiting for at
	 * least one child lets callers index children straight away.
	 */
	static ShopappMainMenu2 open() {
		ShopappMainMenu2 menu = Robolectric.buildActivity(ShopappMainMenu2.class, StartTest.launch()).setup().get();
		TestServer.await(() -> grid(menu).getChildCount() > 0);
		return menu;
	}

	static GridView grid(ShopappMainMenu2 a_menu) {
		return (GridView) a_menu.findViewById(R.id.dynamic_grid);
	}

	/**
	 * Reads names from the adapter, not from child views, so tiles scrolled off screen are
	 * included and the order is the grid's order.
	 */
	static List<String> titles(GridView a_grid) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < a_grid.getAdapter().getCount(); i++) out.add(((DocMenuInfo) a_grid.getAdapter().getItem(i)).m_strModuleName);
		return out;
	}

	/**
	 * Sends one event at the centre of a_at, given in a_view's coordinates by subtracting screen
	 * positions. For example, with a_view at (0,100) and a 100x80 target at (120,220), the event
	 * lands at x=120+50=170 and y=120+40=160.
	 */
	static void touch(View a_view, int a_action, View a_at) {
		int[] v = new int[2], at = new int[2];
		a_view.getLocationOnScreen(v);
		a_at.getLocationOnScreen(at);
		long now = SystemClock.uptimeMillis();
		a_view.dispatchTouchEvent(MotionEvent.obtain(now, now, a_action,
				at[0] - v[0] + a_at.getWidth() / 2f, at[1] - v[1] + a_at.getHeight() / 2f, 0));
	}

	@Test
	public void aTileOpensItsModuleAndTheFirstMenuOfTheDayShowsThePopup() {
		ShopappMainMenu2 menu = open();
		// The popup fragment appears before its own fetch fills the description, so the wait is
		// for non-empty text, not just for the fragment.
		TestServer.await(() -> popup(menu) != null && popup(menu).getView() != null
				&& ((TextView) popup(menu).getView().findViewById(R.id.description)).getText().length() > 0);
		JsonObject data = TestServer.get().shop("1001").getAsJsonObject("popup");
		assertEquals(data.get("body").getAsString(), ((TextView) popup(menu).getView().findViewById(R.id.description)).getText().toString());
		// A second open() on the same day builds a new activity, and on it no popup fragment may
		// exist.
		assertEquals(null, popup(open()));	// 同じ日の二度目は出ない

		GridView grid = grid(menu);
		// Looks up the tile by the server's name for modid "point". If no module matches, indexOf
		// gives -1.
		int point = titles(grid).indexOf(moduleName("point"));
		grid.setSelection(point);
		TestServer.await(() -> grid.getLastVisiblePosition() >= point);
		// getChildAt counts only on-screen children, hence position minus first visible. For
		// example, position 14 with first visible 9 gives child 5.
		grid.performItemClick(grid.getChildAt(point - grid.getFirstVisiblePosition()), point, point);
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(ShopappPoint.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void aPopupWhoseFetchFailsAfterTheScreenStoppedCloses() {
		// Category "nosuch" gives the popup's fetch nothing to show. The host is stopped before
		// the fetch ends, and the test passes once the fragment manager is empty.
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		DocMenuInfo doc = new DocMenuInfo();
		doc.m_strCategoryID = "nosuch";
		host.get().getSupportFragmentManager().beginTransaction().add(LoginPopupDialogV2.newInstance(doc), null).commitNow();
		host.pause().stop();
		TestServer.await(() -> host.get().getSupportFragmentManager().getFragments().isEmpty());
	}

	@Test
	public void aTileReusedForAPlainModuleShowsNoBorder() {
		GridView grid = grid(open());
		((DocMenuInfo) grid.getAdapter().getItem(0)).m_strIconID += "-waku-ari";
		// The "-waku-ari" suffix on tile 0's icon id makes its view show the border. Passing that
		// same view as convertView for position 1 checks that a recycled tile hides it again.
		View tile = grid.getAdapter().getView(0, null, grid);
		assertEquals(View.VISIBLE, tile.findViewById(R.id.border).getVisibility());
		grid.getAdapter().getView(1, tile, grid);
		assertEquals(View.GONE, tile.findViewById(R.id.border).getVisibility());
	}

	static Fragment popup(ShopappMainMenu2 a_menu) {
		for (Fragment f : a_menu.getSupportFragmentManager().getFragments()) if (f instanceof LoginPopupDialogV2) return f;
		return null;
	}

	/**
	 * Searches every category's modules and returns null when no modid matches.
	 */
	static String moduleName(String a_modid) {
		for (com.google.gson.JsonElement c : TestServer.get().shop("1001").getAsJsonArray("categories"))
			for (com.google.gson.JsonElement m : c.getAsJsonObject().getAsJsonArray("modules"))
				if (a_modid.equals(m.getAsJsonObject().get("modid").getAsString())) return m.getAsJsonObject().get("name").getAsString();
		return null;
	}

	@Test
	public void theMenuShowsTheBillboardAndMarksOnlyModulesNotYetSeenAsNew() {
		ShopappMainMenu2 menu = open();
		assertEquals(menu.getResources().getColor(R.color.top_gray),
				((android.graphics.drawable.ColorDrawable) menu.findViewById(R.id.background_top).getBackground()).getColor());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.rl_keijiban).getVisibility());
		TestServer.await(() -> ((android.widget.ImageView) menu.findViewById(R.id.img1)).getDrawable() != null);
		GridView grid = grid(menu);
		int point = titles(grid).indexOf(moduleName("point"));
		DocMenuInfo info = (DocMenuInfo) grid.getAdapter().getItem(point);
		// Before the point screen is visited, its tile carries the new flag.
		assertTrue(info.m_bUpdate);

		ShopappPoint screen = Robolectric.buildActivity(ShopappPoint.class, new Intent()
				.putExtra(menu.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), info)).setup().get();
		// A contents request with modid "point" reaching the server is the sign that the visit
		// happened. Only then is the menu reopened.
		TestServer.await(() -> TestServer.get().received("/api/contents.php").stream().anyMatch(p -> "point".equals(p.get("modid"))));
		screen.finish();
		GridView again = grid(open());
		TestServer.await(() -> !((DocMenuInfo) again.getAdapter().getItem(point)).m_bUpdate);
		// Tile 0 keeps its flag, which assumes tile 0 is not the point module.
		assertTrue(((DocMenuInfo) again.getAdapter().getItem(0)).m_bUpdate);
	}

	@Test
	public void aDraggedTileKeepsItsNewPlaceOnTheNextStart() {
		ShopappMainMenu2 menu = open();
		GridView grid = grid(menu);
		List<String> before = titles(grid);
		// The long click starts drag mode. Down on tile 0, then move and up on tile 2, should
		// leave the dragged title at index 2.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
		touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(2));
		touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(2));
		List<String> after = titles(grid);
		assertNotEquals(before, after);
		assertEquals(before.get(0), after.get(2));
		// After a restart only the first 12 titles are compared.
		assertEquals(after.subList(0, 12), titles(grid(open())).subList(0, 12));
	}

	@Test
	public void pullToRefreshShowsTheServerNewMenu() {
		ShopappMainMenu2 menu = open();
		JsonObject first = TestServer.get().shop("1001").getAsJsonArray("categories").get(0).getAsJsonObject()
				.getAsJsonArray("modules").get(0).getAsJsonObject();
		String name = first.get("name").getAsString();
		first.addProperty("name", "新しい名前");
		try {
			// No public getter exists on SwipeRefreshLayout for its listener, so the private
			// "mListener" field is read by reflection and called as a pull would call it. The
			// server data is edited in place and restored in finally so other tests see the
			// original name.
			SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(menu.findViewById(R.id.swipeRefreshLayout), "mListener");
			refresh.onRefresh();
			TestServer.await(() -> titles(grid(menu)).contains("新しい名前"));
		} finally {
			first.addProperty("name", name);
		}
	}
}
