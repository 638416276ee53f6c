/*
 * Tests push messaging. The main menu's device registration is checked through TestServer. An
 * incoming message is simulated by push(), a RECEIVE broadcast addressed to the app, and its
 * effects are checked through Robolectric's shadows of AlarmManager, NotificationManager, Vibrator
 * and MediaPlayer. The member push history screen is checked against the shop's "enquete_history"
 * data, including the empty case. Shared state lives in the app's SharedPreferences (prefs()) and
 * in TestServer, which records registered ids and received requests.
 */
package apply2.demo04;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.push_notification.ShopappMemberSegmentPushNotificationHistory;
import apply2.demo04.push_notification.model.GetSegmentPushNotificationEntity;

/** Push: GCM registration from the main menu, an incoming message, the member push history. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * The intent action that push messages arrive with.
	 */
	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	private static SharedPreferences prefs() {
		return ctx().getSharedPreferences(ctx().getString(R.string.PRE_NAME), Context.MODE_PRIVATE);
	}

	/** What the push service delivers: a RECEIVE broadcast to the app with the message. */
	private static void push(String a_message) {
		// Sent to the app's own package, with the package name as category and "message" and
		// "appid" extras. The looper is idled so the receiver has run before the caller asserts.
		ctx().sendBroadcast(new Intent(RECEIVE).setPackage(ctx().getPackageName()).addCategory(ctx().getPackageName())
				.putExtra("message", a_message).putExtra("appid", ctx().getString(R.string.app_id)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	// the main menu registers for push; the id is stored, sent to the server and marked registered
	@Test
	public void theMainMenuRegistersThePushIdWithTheServer() {
		// Opening the menu is what triggers registration, and registration is done when the flag
		// reaches 1. The stored device id must begin with "stub-" and be among the ids the server
		// holds for app_id.
		StartTest.menuTexts(BeaconTest.launchMenu());
		String flag = ctx().getString(R.string.PRE_KEY_IMEI_REG_DEVICE_FLAG);
		TestServer.await(() -> prefs().getInt(flag, 0) == 1);
		String id = App.GetInstance().getResourceReader().GetDeviceID();
		assertTrue(id, id.startsWith("stub-"));
		assertTrue(TestServer.get().regIds(ctx().getString(R.string.app_id)).contains(id));
	}

	// a message sets a 2 s alarm that opens the message screen: dialog, vibration
	@Test
	public void aPushMessageOpensTheMessageDialogTwoSecondsLater() {
		// Taking the time before push() means a trigger at or after now+2000 proves a delay of at
		// least 2 seconds.
		long now = System.currentTimeMillis();
		push("本日限定セール開催中");
		AlarmManager am = (AlarmManager) ctx().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.type);
		assertTrue(alarm.triggerAtTime >= now + 2000);
		assertEquals(1, prefs().getInt(ctx().getString(R.string.PRE_KEY_C2DM_DISP_FLAG), 0));

		// the device can play the notification sound
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + ctx().getPackageName() + "/" + R.raw.pushsound),
				new ShadowMediaPlayer.MediaInfo(100, 0));
		// The screen is built straight from the alarm's saved intent instead of waiting for the
		// alarm to fire.
		Intent open = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(ShopappDispNotification.class.getName(), open.getComponent().getClassName());
		ShopappDispNotification screen = Robolectric.buildActivity(ShopappDispNotification.class, open).setup().get();
		AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals("本日限定セール開催中", shadowOf(dialog).getMessage().toString());
		// The message screen must vibrate for 300 ms.
		assertEquals(300, shadowOf((Vibrator) ctx().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After OK the screen either finishes or starts another activity, and either one passes.
		assertTrue(screen.isFinishing() || shadowOf(screen).getNextStartedActivity() != null);
	}

	// with the message dialog turned off in the settings, a status-bar notification is posted instead
	@Test
	public void withTheDialogOffAPushMessageIsANotification() {
		// With the dialog flag at 0, no alarm may be set and exactly one status-bar notification
		// must be posted.
		prefs().edit().putInt(ctx().getString(R.string.PRE_KEY_NOTIFICATION_DIALOG_FLAG), 0).commit();
		push("本日限定セール開催中");
		AlarmManager am = (AlarmManager) ctx().getSystemService(Context.ALARM_SERVICE);
		assertEquals(0, shadowOf(am).getScheduledAlarms().size());
		NotificationManager nm = (NotificationManager) ctx().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("お知らせがあります", shadowOf(posted.get(0)).getContentText().toString());
	}

	private static ShopappMemberSegmentPushNotificationHistory openHistory() {
		// The history screen gets module id "enquete" with m_bUpdate set, as it would from the
		// menu.
		DocMenuInfo menu = new DocMenuInfo();
		menu.m_strModuleID = "enquete";
		menu.m_bUpdate = true;
		Intent intent = new Intent(ctx(), ShopappMemberSegmentPushNotificationHistory.class)
				.putExtra(ctx().getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), menu);
		return Robolectric.buildActivity(ShopappMemberSegmentPushNotificationHistory.class, intent).setup().get();
	}

	// the member's push history is asked for with the member id and listed newest first
	@Test
	public void thePushHistoryListsTheMembersMessagesNewestFirst() {
		// The member id is committed before the screen opens, because the last history request
		// must carry it as "memberid".
		ResourceManager2.GetInstance().Initialize(ctx());
		ResourceManager2.GetInstance().GetPreferenceData().user_id = "100001";
		ResourceManager2.GetInstance().CommitPreferenceData();
		ShopappMemberSegmentPushNotificationHistory screen = openHistory();
		ListView list = screen.findViewById(R.id.lvNotifications);
		// The server holds two entries, and item 0 must be the newest one.
		TestServer.await(() -> list.getAdapter().getCount() == 2);
		GetSegmentPushNotificationEntity.Enquete first = (GetSegmentPushNotificationEntity.Enquete) list.getAdapter().getItem(0);
		assertEquals("新メニューが登場しました。", first.content);
		assertEquals("2024/05/08 12:00:00", first.sentDate);
		List<Map<String, String>> asked = TestServer.get().received("/api/enquete-history.php");
		assertEquals("100001", asked.get(asked.size() - 1).get("memberid"));
	}

	// no messages yet: a notice, and OK closes the screen
	@Test
	public void anEmptyPushHistorySaysSoAndCloses() {
		JsonObject shop = TestServer.get().shop(ctx().getString(R.string.app_id));
		JsonArray saved = shop.getAsJsonArray("enquete_history");
		// The shop's history is swapped for an empty array and restored in finally so other tests
		// see it. The one-element array lets the wait lambda keep the dialog it finds.
		shop.add("enquete_history", new JsonArray());
		try {
			ShopappMemberSegmentPushNotificationHistory screen = openHistory();
			AlertDialog[] dialog = new AlertDialog[1];
			TestServer.await(() -> (dialog[0] = (AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog()) != null);
			assertEquals("まだお知らせはありません", shadowOf(dialog[0]).getMessage().toString());
			dialog[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(screen.isFinishing());
		} finally {
			shop.add("enquete_history", saved);
		}
	}
}
