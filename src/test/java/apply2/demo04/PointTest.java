/*
 * Tests the point card screen (ShopappPoint) with a balance preset in SharedPreferences. open()
 * writes the balance, sets the static ShopappMainMenu.m_dSelMenu and passes the same menu extra
 * the menu would. It then waits until the server's two reward rows follow the four fixed children.
 * Reward rows are addressed as FIXED_CHILDREN plus their index, and the balance is read back from
 * the same preference key.
 */
package apply2.demo04;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Point card: 1 point a day from the get control; rewards the balance covers can be released. */
@RunWith(RobolectricTestRunner.class)
public class PointTest {

	// 画面の固定部分 (llPointMain, linearLayout4, llPointGet, llDiscription) の後に特典の行が並ぶ
	private static final int FIXED_CHILDREN = 4;

	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Gives -1 when the key is absent, so an unwritten balance is told apart from 0.
	 */
	private static int balance() {
		return ctx().getSharedPreferences(ctx().getString(R.string.PRE_NAME), Context.MODE_PRIVATE)
				.getInt(ctx().getString(R.string.PRE_KEY_CURRENT_POINT), -1);
	}

	// 残高 a_nBalance でメニューから開くのと同じように開き、特典 2 行 (3pt, 10pt) が並ぶまで待つ
	private static ShopappPoint open(int a_nBalance) {
		// commit() writes synchronously, so the balance is stored before the activity reads it.
		ctx().getSharedPreferences(ctx().getString(R.string.PRE_NAME), Context.MODE_PRIVATE).edit()
				.putInt(ctx().getString(R.string.PRE_KEY_CURRENT_POINT), a_nBalance).commit();
		DocMenuInfo menu = new DocMenuInfo();
		menu.m_strModuleID = "point";
		menu.m_strCategoryID = "information";
		ShopappMainMenu.m_dSelMenu = menu;
		Intent intent = new Intent(ctx(), ShopappPoint.class).putExtra(ctx().getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), menu);
		ShopappPoint point = Robolectric.buildActivity(ShopappPoint.class, intent).setup().get();
		LinearLayout list = point.findViewById(R.id.llPointListMain);
		// The exact count 4+2=6 means both reward rows have been added.
		TestServer.await(() -> list.getChildCount() == FIXED_CHILDREN + 2);
		return point;
	}

	private static Button releaseButton(ShopappPoint a_point, int a_nRow) {
		LinearLayout list = a_point.findViewById(R.id.llPointListMain);
		// Row n sits at child 4+n, after the fixed parts.
		return list.getChildAt(FIXED_CHILDREN + a_nRow).findViewById(R.id.btnPointRelease);
	}

	private static String shownPoint(ShopappPoint a_point) {
		return ((TextView) a_point.findViewById(R.id.tvPoint)).getText().toString();
	}

	@Test
	public void gettingPointsTwiceOnOneDayAddsOnce() {
		// Starting at 0, two taps on the same day must leave 1 in both the preferences and the
		// display.
		ShopappPoint point = open(0);
		point.findViewById(R.id.llPointGet).performClick();
		point.findViewById(R.id.llPointGet).performClick();
		assertEquals(1, balance());
		assertEquals("1", shownPoint(point));
	}

	@Test
	public void aCoveredRewardIsReleasedAndLowersTheBalanceAnUncoveredOneIsNot() {
		// A balance of 5 covers the 3pt drink (5≥3) but not the 10pt discount (5<10), so only the
		// first button is enabled.
		ShopappPoint point = open(5);
		LinearLayout row = (LinearLayout) ((LinearLayout) point.findViewById(R.id.llPointListMain)).getChildAt(FIXED_CHILDREN);
		assertEquals("お一人様1日1杯まで", ((TextView) row.findViewById(R.id.tvTadashiWrite)).getText().toString());
		assertEquals("2030-12-31", ((TextView) row.findViewById(R.id.tvTerm)).getText().toString());
		ImageView image = row.findViewById(R.id.ivPointImage);
		// The reward image loads after the row appears, so it is awaited separately.
		TestServer.await(() -> image.getDrawable() != null);

		Button drink = releaseButton(point, 0);	// 3pt
		Button discount = releaseButton(point, 1);	// 10pt
		assertTrue(drink.isEnabled());
		assertFalse(discount.isEnabled());

		// 足りない特典: 押しても確認は出ず、残高は変わらない
		Dialog before = ShadowDialog.getLatestDialog();
		// The latest dialog staying the same object proves that no confirmation opened.
		discount.performClick();
		assertSame(before, ShadowDialog.getLatestDialog());
		assertEquals(5, balance());

		// 足りる特典: 確認で OK → 3pt 引かれて保存され、残り 2pt ではもう交換できない
		drink.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the OK handler. 5−3 leaves 2, and since 2<3 the drink button is then
		// disabled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, balance());
		assertEquals("2", shownPoint(point));
		assertFalse(drink.isEnabled());
	}
}
