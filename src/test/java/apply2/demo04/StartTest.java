/*
 * Exercises the app's start in Robolectric. launch() marks the run as a later launch, builds the
 * splash and polls until it starts an activity. menuTexts() builds that intent as the main menu
 * and gathers its shown texts until the label "お知らせ" appears. The tests check the menu's tiles, an
 * offline start after one good start, an offline start with the server stopped, and the error
 * dialog when loading fails.
 */
package apply2.demo04;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import apply2.demo04.ap2.ShopappMainMenu2;

/** The launcher path: splash against the stand-in, then the main menu's tiles. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Depth-first walk that appends the text of each TextView that isShown() reports, so views
	 * hidden by themselves or by an ancestor are left out.
	 */
	static void texts(View v, List<String> out) {
		if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}

	/** Starts the splash (as a later launch: the first one opens registration) and gives the activity it opens. */
	static Intent launch() {
		// isLunchered is set to true in "appplydemo2" and committed synchronously before the
		// splash is built, so the splash starts as a later launch.
		RuntimeEnvironment.getApplication().getSharedPreferences("appplydemo2", Context.MODE_PRIVATE).edit().putBoolean("isLunchered", true).commit();
		ShopappSplash splash = Robolectric.buildActivity(ShopappSplash.class).setup().get();
		// One-slot array so the polling lambda can store the intent it pops.
		Intent[] next = new Intent[1];
		TestServer.await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		return next[0];
	}

	static List<String> menuTexts(Intent a_intent) {
		assertEquals(ShopappMainMenu2.class.getName(), a_intent.getComponent().getClassName());
		ShopappMainMenu2 menu = Robolectric.buildActivity(ShopappMainMenu2.class, a_intent).setup().get();
		List<String> shown = new ArrayList<>();
		// texts() appends, so the list is cleared on each poll before the window is walked again.
		TestServer.await(() -> { shown.clear(); texts(menu.getWindow().getDecorView(), shown); return shown.contains("お知らせ"); });
		return shown;
	}

	@Test
	public void splashOpensTheMainMenuWithTheDataModules() {
		List<String> shown = menuTexts(launch());
		assertTrue(shown.toString(), shown.contains("クーポン"));
	}

	static void networkOff() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the reported connectivity changes; the test server keeps listening.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
	}

	@Test
	public void offlineAfterOneGoodStartTheMenuComesFromTheDatabase() {
		launch();
		networkOff();
		// Request count for the module list before the offline start; the equality below shows
		// that this start sent none.
		int menuRequests = TestServer.get().received("/api/modules3.php").size();
		List<String> shown = menuTexts(launch());
		assertTrue(shown.toString(), shown.contains("クーポン"));
		assertEquals(menuRequests, TestServer.get().received("/api/modules3.php").size());
	}

	@Test
	public void offlineWithTheServerOutOfReachTheSplashStillOpensTheMenu() {
		launch();
		networkOff();
		// whileStopped restarts the server in its finally block, even when the assertion fails.
		TestServer.whileStopped(() -> assertEquals(ShopappMainMenu2.class.getName(), launch().getComponent().getClassName()));
	}

	@Test
	public void aLoadFailureShowsTheErrorMessage() {
		TestServer.whileStopped(() -> {
			Robolectric.buildActivity(ShopappSplash.class).setup();
			AlertDialog[] dialog = new AlertDialog[1];
			TestServer.await(() -> (dialog[0] = (AlertDialog) ShadowAlertDialog.getLatestDialog()) != null);
			// The dialog's message must equal the STR_MSG_ERROR string resource.
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.STR_MSG_ERROR), shadowOf(dialog[0]).getMessage().toString());
		});
	}
}
