/*
 * Covers first-launch registration and the settings screen, with TestServer's data for shop 1001
 * as the expected values. firstLaunch goes from the splash to the registration screen and returns
 * once the survey spinner has items. chooseAllBut fills every spinner except one through choose,
 * and pressRegister clicks the register button. The tests then check the server's stored member,
 * the user id kept in preferences, the refusal of an incomplete form, and the settings screen's
 * rows and notification toggle. One test checks that ExtensionBufferedReader keeps line endings.
 */
package apply2.demo04;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.StringReader;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import apply2.demo04.ap2.ShopappMainMenu2;
import apply2.demo04.ap2.ShopappUserRegistration;
import apply2.demo04.custom.ExtensionBufferedReader;
import apply2.demo04.manager.ResourceManager2;

/** User registration on the first launch and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	/** The first launch (nothing stored yet): the splash opens registration, which waits for the survey. */
	private static ShopappUserRegistration firstLaunch() {
		ShopappSplash splash = Robolectric.buildActivity(ShopappSplash.class).setup().get();
		// The lambda can only capture effectively final locals, so the started intent is passed
		// out through a one-slot array.
		Intent[] next = new Intent[1];
		TestServer.await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		assertEquals(ShopappUserRegistration.class.getName(), next[0].getComponent().getClassName());
		ShopappUserRegistration reg = Robolectric.buildActivity(ShopappUserRegistration.class, next[0]).setup().get();
		// Position 0 is the empty "not chosen" entry (choose rejects it), so a count above 1 means
		// the survey answers have been loaded into the spinner.
		TestServer.await(() -> spinner(reg, R.id.spinner_custom).getCount() > 1);
		return reg;
	}

	private static Spinner spinner(ShopappUserRegistration a_reg, int a_id) {
		return (Spinner) a_reg.findViewById(a_id);
	}

	// a_id の選択肢 a_text を選ぶ (都道府県と月は次の選択肢を作り直すので、そのあと処理を回す)
	private static void choose(ShopappUserRegistration a_reg, int a_id, String a_text) {
		Spinner s = spinner(a_reg, a_id);
		int pos = -1;
		// Every item is scanned, so the last match wins. pos stays -1 when the text is absent, and
		// the assertion names the missing text.
		for (int i = 0; i < s.getCount(); i++) if (a_text.equals(s.getItemAtPosition(i))) pos = i;
		assertTrue(a_text, pos > 0);
		s.setSelection(pos);
		// Running the main looper lets a selection's listener rebuild dependent spinners before
		// the next choice is made.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void chooseAllBut(ShopappUserRegistration a_reg, int a_leftOut, String a_answer) {
		shadowOf(Looper.getMainLooper()).idle();
		// The same formula is recomputed when checking the stored birthday, so both sides agree at
		// run time.
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 30);
		// Array order matters: prefecture comes before city, and year and month come before day,
		// because each of those choices rebuilds the spinner that follows it.
		Object[][] choices = {{R.id.spinner_sex, "女性"}, {R.id.spinner_todohuken, "東京都"}, {R.id.spinner_shi, "新宿区"},
				{R.id.spinner_year, year}, {R.id.spinner_moonth, "3"}, {R.id.spinner_day, "7"}, {R.id.spinner_custom, a_answer}};
		// Resource ids are never 0, so passing 0 as a_leftOut fills every spinner.
		for (Object[] c : choices) if ((int) c[0] != a_leftOut) choose(a_reg, (int) c[0], (String) c[1]);
	}

	private static void pressRegister(ShopappUserRegistration a_reg) {
		a_reg.findViewById(R.id.btn_resist).performClick();
		// Idling runs whatever the click posted, such as a confirmation or an alert dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theFirstLaunchRegistersTheMemberThenTheMenuAndSettingsFollow() {
		JsonObject user = TestServer.get().shop("1001").getAsJsonObject("user");
		ShopappUserRegistration reg = firstLaunch();
		assertEquals(user.get("question").getAsString(), ((TextView) reg.findViewById(R.id.title_custom)).getText().toString());
		// The second survey answer is used, so the stored enq field can be told apart from the
		// first one.
		String answer = user.getAsJsonArray("answer").get(1).getAsString();
		chooseAllBut(reg, 0, answer);
		pressRegister(reg);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();	// 「はい」
		Intent[] next = new Intent[1];
		// Registration reaches the menu only after the server's reply, so the condition is tried
		// until an intent appears.
		TestServer.await(() -> (next[0] = shadowOf(reg).getNextStartedActivity()) != null);
		assertEquals(ShopappMainMenu2.class.getName(), next[0].getComponent().getClassName());
		assertTrue(reg.isFinishing());

		JsonArray members = user.getAsJsonArray("members");
		// The newest member is taken as the last entry of the shop's members array.
		JsonObject member = members.get(members.size() - 1).getAsJsonObject();
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 30);
		// The five stored fields are joined with slashes so a single assertion reports every
		// mismatch. The birthday is stored unpadded, as year-3-7.
		assertEquals("女性/東京都/新宿区/" + year + "-3-7/" + answer, member.get("sex").getAsString() + "/" + member.get("pref").getAsString()
				+ "/" + member.get("addr1").getAsString() + "/" + member.get("birthday").getAsString() + "/" + member.get("enq").getAsString());
		String userId = member.get("user_id").getAsString();
		// The id the server assigned must also be the one the app saved in its preference data.
		assertEquals(userId, ResourceManager2.GetInstance().GetPreferenceData().user_id);

		// Settings is built after registration, so it reads the newly stored id and the shop's
		// module data.
		ShopappSetting setting = Robolectric.buildActivity(ShopappSetting.class).setup().get();
		assertEquals("会員番号", ((TextView) setting.findViewById(R.id.tvSetting2)).getText().toString());
		assertEquals(userId, ((TextView) setting.findViewById(R.id.tvRegist)).getText().toString());
		// パチスロとガチャはデータにあるので、その光の演出の切り替えが出る
		assertEquals(View.VISIBLE, setting.findViewById(R.id.pachi_slot).getVisibility());
		assertEquals(View.VISIBLE, setting.findViewById(R.id.gacha).getVisibility());
	}

	@Test
	public void anUnmadeChoiceIsRefusedAndSkipGoesOnToTheMenu() {
		// The request count before the attempt lets the assertion on 214 prove that a refused form
		// sends nothing.
		int sent = TestServer.get().received("/api/user-regist.php").size();
		ShopappUserRegistration reg = firstLaunch();
		// The city spinner is left unset while every other field holds a valid value.
		chooseAllBut(reg, R.id.spinner_shi, TestServer.get().shop("1001").getAsJsonObject("user").getAsJsonArray("answer").get(0).getAsString());
		pressRegister(reg);
		assertEquals("未選択の箇所があります。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(sent, TestServer.get().received("/api/user-regist.php").size());

		reg.findViewById(R.id.btn_skip).performClick();
		assertEquals(ShopappMainMenu2.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		// Skipping leaves the stored user id empty instead of registering.
		assertEquals("", ResourceManager2.GetInstance().GetPreferenceData().user_id);
	}

	@Test
	public void registerBeforeTheSurveyAnswersIsRefused() {
		// A no-op executor means no AsyncTask ever runs, so the survey never fills and its spinner
		// keeps only its placeholder.
		ShadowPausedAsyncTask.overrideExecutor(a_task -> { });	// the survey has not answered yet
		// The screen is built directly, without the splash, and register is pressed with nothing
		// chosen.
		pressRegister(Robolectric.buildActivity(ShopappUserRegistration.class).setup().get());
		assertEquals("未選択の箇所があります。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void addressLinesEndingInCrLfReadAsOneLineEach() throws IOException {
		// Unlike BufferedReader.readLine, each line comes back with its "\r\n" still attached. The
		// call after the last line returns null.
		ExtensionBufferedReader br = new ExtensionBufferedReader(new StringReader("1,北海道\r\n2,青森県\r\n"));
		assertEquals("1,北海道\r\n", br.readLine());
		assertEquals("2,青森県\r\n", br.readLine());
		assertNull(br.readLine());
	}

	@Test
	public void theNotificationToggleIsKeptAndUnknownModulesShowNoSettings() {
		ShopappSetting setting = Robolectric.buildActivity(ShopappSetting.class).setup().get();
		// 起動前なので user・pachi・gacha のどれも分かっていない: その欄は出ない
		assertEquals(View.GONE, setting.findViewById(R.id.linearLayout2).getVisibility());
		assertEquals(View.GONE, setting.findViewById(R.id.pachi_slot).getVisibility());
		assertEquals(View.GONE, setting.findViewById(R.id.gacha).getVisibility());
		// One click turns the notification toggle off and writes the flag.
		setting.findViewById(R.id.tbNotification).performClick();
		Context ctx = RuntimeEnvironment.getApplication();
		// The default passed to getInt is 1, so reading 0 proves the click stored a value.
		assertEquals(0, ctx.getSharedPreferences(ctx.getString(R.string.PRE_NAME), Context.MODE_PRIVATE)
				.getInt(ctx.getString(R.string.PRE_KEY_NOTIFICATION_DIALOG_FLAG), 1));
		// A fresh settings screen rebuilds the toggle from the stored flag, which shows it
		// persisted.
		setting = Robolectric.buildActivity(ShopappSetting.class).setup().get();
		assertFalse(((ToggleButton) setting.findViewById(R.id.tbNotification)).isChecked());
	}
}
