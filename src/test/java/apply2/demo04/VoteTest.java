/*
 * Walks the vote module in Robolectric. selectEvent() calls VoteManager's Initialize(), builds the
 * loading activity, waits for a new voteindex.php request and then follows to the event list.
 * followC() and follow() take the next started intent, check its class and build it. list() waits
 * for a ListView to reach a row count, and rows() reads one TextView from each row. The tests
 * check the open events, a 10-point vote and where it shows, the no-points message, a past ranking
 * and the how-to page's image.
 */
package apply2.demo04;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Vote (voteindex): loading, open events, entries, voting, real-time and past rankings, info pages. */
@RunWith(RobolectricTestRunner.class)
public class VoteTest {

	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the next activity a_from started (its class must be a_class). */
	private static <T extends Activity> T follow(Activity a_from, Class<T> a_class) {
		return followC(a_from, a_class).get();
	}

	private static <T extends Activity> ActivityController<T> followC(Activity a_from, Class<T> a_class) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity pops the intent, so it is polled until one appears; the class is
		// checked before setup() runs the activity through create, start and resume.
		TestServer.await(() -> (next[0] = shadowOf(a_from).getNextStartedActivity()) != null);
		assertEquals(a_class.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(a_class, next[0]).setup();
	}

	/** Taps the module as ShopappMenuCaller does and waits out the loading screen. */
	private static Activity_Vote_SelectEvent selectEvent() {
		VoteManager.GetInstance().Initialize();
		// The server is shared across the JVM, so the count is taken first and the wait below
		// looks for one more voteindex.php request than that.
		int indexes = TestServer.get().received("/api/voteindex.php").size();
		Activity_Vote_Loading loading = Robolectric.buildActivity(Activity_Vote_Loading.class,
				new Intent(ctx(), Activity_Vote_Loading.class)).setup().get();
		TestServer.await(() -> TestServer.get().received("/api/voteindex.php").size() > indexes);
		// Five more seconds of main-looper time run whatever the loading screen posted with a
		// delay, before its next activity is looked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return follow(loading, Activity_Vote_SelectEvent.class);
	}

	private static List<String> rows(ListView a_list, int a_id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < a_list.getAdapter().getCount(); i++) {
			View row = a_list.getAdapter().getView(i, null, a_list);
			// Each row is built fresh with no convertView; the a_id view must be a TextView in
			// every row.
			out.add(((TextView) row.findViewById(a_id)).getText().toString());
		}
		return out;
	}

	private static ListView list(Activity a_act, int a_nRows) {
		ListView list = a_act.findViewById(R.id.listView);
		// Adapters fill in after background loads, so this waits for an adapter with exactly
		// a_nRows rows.
		TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == a_nRows);
		return list;
	}

	private static void tap(ListView a_list, int a_nRow) {
		a_list.performItemClick(a_list.getAdapter().getView(a_nRow, null, a_list), a_nRow, a_nRow);
	}

	private static ActivityController<Activity_Vote_Main> voteMainC() {
		Activity_Vote_SelectEvent select = selectEvent();
		ListView events = list(select, 1);
		tap(events, 0);
		// The controller is returned so a test can pause and resume the main activity.
		return followC(select, Activity_Vote_Main.class);
	}

	private static Activity_Vote_Main voteMain() {
		return voteMainC().get();
	}

	@Test
	public void loadingListsOnlyTheOpenShownEvents() {
		Activity_Vote_SelectEvent select = selectEvent();
		assertEquals(List.of("看板メニュー総選挙"), rows(list(select, 1), R.id.Text));
		// The alert text stays hidden when an event is listed.
		assertEquals(View.GONE, select.findViewById(R.id.textView_Alert).getVisibility());
	}

	@Test
	public void votingSendsThePointsAndTheyShowInTheListAndTheRealTimeRanking() {
		ActivityController<Activity_Vote_Main> mainC = voteMainC();
		Activity_Vote_Main main = mainC.get();
		ListView entries = list(main, 3);
		assertEquals(List.of("特製ラーメン", "季節の天丼", "自家製プリン"), rows(entries, R.id.Name));
		tap(entries, 0);
		Activity_Vote_Detail detail = follow(main, Activity_Vote_Detail.class);
		assertEquals("特製ラーメン", ((TextView) detail.findViewById(R.id.Name)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.Button).getVisibility());

		// 10 ポイント選んで確認の OK
		int votes = TestServer.get().received("/api/vote.php").size();
		detail.findViewById(R.id.Button).performClick();
		AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(10, picker.getListView().getAdapter().getCount());
		// Item 9 of the 10 is the last one; the request checked below shows that it sends 10
		// points.
		shadowOf(picker).clickOnItem(9);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		follow(detail, Activity_Vote_Thankyou.class);
		// get(votes) is the first vote.php request after the count taken before tapping, which is
		// the one this vote sent.
		Map<String, String> sent = TestServer.get().received("/api/vote.php").get(votes);
		assertEquals("10", sent.get("point"));
		assertEquals("1", sent.get("entry_id"));
		assertEquals("201", sent.get("index_id"));
		// The points left for event 201 are stored as 0; the -1 default would mean the key is
		// missing.
		assertEquals(0, ctx().getSharedPreferences("Preference", Context.MODE_PRIVATE).getInt("201totalpoint", -1));

		// 戻ると自分の 10 ポイントが出る; 途中経過ではラーメンが暫定 1 位
		mainC.pause().resume();
		assertEquals(List.of("10", "", ""), rows(list(main, 3), R.id.Point));
		main.findViewById(R.id.Button_RealTime).performClick();
		Activity_Vote_RealTime realTime = follow(main, Activity_Vote_RealTime.class);
		ListView ranking = list(realTime, 3);
		assertEquals("特製ラーメン", rows(ranking, R.id.Name).get(0));
		// The real-time ranking puts the voted entry first and labels the rows with these rank
		// texts.
		assertEquals(List.of("★暫定チャンピオン★", "★暫定2位★", "★暫定3位★"), rows(ranking, R.id.Rank));
	}

	@Test
	public void withNoPointsLeftThePickerIsNotOffered() {
		Activity_Vote_Main main = voteMain();
		// Remaining points are set to 0 before the detail opens, so the button shows a message
		// instead of the picker.
		ctx().getSharedPreferences("Preference", Context.MODE_PRIVATE).edit().putInt("201totalpoint", 0).commit();
		tap(list(main, 3), 1);
		Activity_Vote_Detail detail = follow(main, Activity_Vote_Detail.class);
		detail.findViewById(R.id.Button).performClick();
		assertEquals("投票可能なポイントがありません。", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void pastEventsShowTheirFinalRanking() {
		Activity_Vote_SelectEvent select = selectEvent();
		select.findViewById(R.id.Button_archive).performClick();
		Activity_Vote_RankingSelect past = follow(select, Activity_Vote_RankingSelect.class);
		ListView events = list(past, 1);
		assertEquals(List.of("2023年 人気メニュー投票"), rows(events, R.id.Text));
		tap(events, 0);
		Activity_Vote_RankingArchive archive = follow(past, Activity_Vote_RankingArchive.class);
		ListView ranking = list(archive, 2);
		assertEquals("2023年 人気メニュー投票", ((TextView) archive.findViewById(R.id.Title)).getText().toString());
		assertEquals(List.of("★チャンピオン★", "★2位★"), rows(ranking, R.id.Rank));
		assertEquals(List.of("特製ラーメン", "季節の天丼"), rows(ranking, R.id.Name));
	}

	@Test
	public void infoAndHowtoShowTheEventsImages() {
		Activity_Vote_Main main = voteMain();
		main.findViewById(R.id.Button_Howto).performClick();
		Activity_Vote_Infomation howto = follow(main, Activity_Vote_Infomation.class);
		// The how-to page gets its image address in the imageURL extra; only the end of its path
		// is checked.
		assertTrue(howto.getIntent().getStringExtra("imageURL").endsWith("/file/1001/vote/howto.png"));
		assertEquals("投票方法", ((TextView) howto.findViewById(R.id.Title)).getText().toString());
		// The progress bar turning GONE marks the end of the image load; the ImageView must then
		// hold a drawable.
		TestServer.await(() -> howto.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		assertNotNull(((android.widget.ImageView) howto.findViewById(R.id.imageView)).getDrawable());
	}
}
