/*
 * Plays the slide puzzle to the end through taps and checks the stored clear and the prize screen.
 * read turns the board into a nine-character string by matching each tile's drawable resource
 * against PIECES, with 8 for the blank. solve runs a breadth-first search from that string to GOAL
 * and returns the places to tap. The test waits for the start button, advances the clock until the
 * timer reads 3, replays the taps, then checks the preferences and the clear screen, and finally
 * retries.
 */
package apply2.demo04;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ShopServer;

/** The slide puzzle ("game" module): solved through taps on its tiles, it stores the clear and shows the prize. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * Index i is the piece number given to a tile whose drawable was created from PIECES[i].
	 */
	private static final int[] PIECES = { R.drawable.pic_01, R.drawable.pic_02, R.drawable.pic_03, R.drawable.pic_04,
			R.drawable.pic_05, R.drawable.pic_06, R.drawable.pic_07, R.drawable.pic_08, R.drawable.pic_09 };
	/**
	 * The solved board: pieces 0 to 7 in order, with the blank (8) in the last place.
	 */
	private static final String GOAL = "012345678";

	@Test
	public void solvingThePuzzleStoresTheClearAndShowsThePrize() {
		Context ctx = RuntimeEnvironment.getApplication();
		JsonObject game = TestServer.get().shop("1001").getAsJsonObject("game");
		DocMenuInfo menu = new DocMenuInfo();
		menu.m_strModuleID = "game";
		menu.m_strCategoryID = "game";
		menu.m_bUpdate = false;	// the main menu clears it for the game category
		ShopappMainMenu.m_dSelMenu = menu;
		String key = ctx.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO);

		ShopappGameSlidePuzzle puzzle = Robolectric.buildActivity(ShopappGameSlidePuzzle.class,
				new Intent(ctx, ShopappGameSlidePuzzle.class).putExtra(key, menu)).setup().get();
		View start = puzzle.findViewById(R.id.btnStart);
		TestServer.await(() -> start.getVisibility() == View.VISIBLE);
		assertEquals(ShopServer.str(game, "opening"), text(puzzle.findViewById(R.id.tvPreCrearMsg)));

		start.performClick();
		// Advancing the paused main looper by 3.5 seconds lets the timer show 3. The taps that
		// follow do not advance the clock, so the clear time stays at 3.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals("3", text(puzzle.findViewById(R.id.tvTime)));
		GridLayout board = (GridLayout) puzzle.findViewById(R.id.svPuzzle);
		// Taps are replayed in order; each one moves the tapped piece into the blank, which is the
		// move solve models.
		for (int pos : solve(read(board))) {
			board.getChildAt(pos).performClick();
		}

		SharedPreferences prefs = ctx.getSharedPreferences(ctx.getString(R.string.PRE_NAME), Context.MODE_PRIVATE);
		assertEquals(DefShopapp.GAME_CREAR_FLAG_ON, prefs.getInt(ctx.getString(R.string.PRE_KEY_GAME_CLEAR_FLAG), 0));
		// The stored clear time is the timer value, 3.
		assertEquals(3, prefs.getInt(ctx.getString(R.string.PRE_KEY_GAME_CLEAR_TIME), -1));
		Intent next = shadowOf(puzzle).getNextStartedActivity();
		assertEquals(ShopappGameClear.class.getName(), next.getComponent().getClassName());

		ShopappGameClear clear = Robolectric.buildActivity(ShopappGameClear.class, next).setup().get();
		// Waits until the prize text equals the stub's closing text.
		TestServer.await(() -> ShopServer.str(game, "closing").equals(text(clear.findViewById(R.id.tvCoupon))));
		assertEquals("3", text(clear.findViewById(R.id.tvClearTime)));

		// もう一度: the flag goes back to OFF and the puzzle opens again
		clear.findViewById(R.id.btn_Retry).performClick();
		// The -1 default tells a missing flag apart from OFF.
		assertEquals(DefShopapp.GAME_CREAR_FLAG_OFF, prefs.getInt(ctx.getString(R.string.PRE_KEY_GAME_CLEAR_FLAG), -1));
		assertEquals(ShopappGameSlidePuzzle.class.getName(), shadowOf(clear).getNextStartedActivity().getComponent().getClassName());
	}

	private static String text(View a_view) {
		return ((TextView) a_view).getText().toString();
	}

	// the board as shown: for each place the piece number from its image, 8 for the empty place
	private static String read(GridLayout a_board) {
		StringBuilder sb = new StringBuilder();
		for (int pos = 0; pos < 9; pos++) {
			ImageView tile = (ImageView) a_board.getChildAt(pos);
			// A tile whose drawable matches none of PIECES, the blank one, keeps 8.
			int piece = 8;
			for (int i = 0; i < 9; i++) {
				// Robolectric's drawable shadow gives the resource id the drawable was created
				// from. For example, a tile showing pic_03, which is PIECES[2], reads as 2.
				if (tile.getDrawable() != null && shadowOf(tile.getDrawable()).getCreatedFromResId() == PIECES[i]) {
					piece = i;
				}
			}
			sb.append(piece);
		}
		return sb.toString();
	}

	// the places to tap, breadth-first: each tap moves that place's piece into the empty place
	private static List<Integer> solve(String a_board) {
		// prev maps each board reached to the board it came from. The start maps to the empty
		// string, which stops the walk back.
		Map<String, String> prev = new HashMap<>();
		ArrayDeque<String> queue = new ArrayDeque<>();
		prev.put(a_board, "");
		queue.add(a_board);
		// Breadth-first order means the first time GOAL is recorded, it was reached by a shortest
		// sequence of taps.
		while (!prev.containsKey(GOAL)) {
			String s = queue.poll();
			int blank = s.indexOf('8');
			for (int p = 0; p < 9; p++) {
				// A Manhattan distance of 1 picks the places beside the blank. With the blank at 4
				// (row 1, column 1), p is 1, 3, 5 or 7.
				if (Math.abs(p / 3 - blank / 3) + Math.abs(p % 3 - blank % 3) == 1) {
					char[] c = s.toCharArray();
					// The piece at p moves into the blank and p becomes the blank.
					c[blank] = c[p];
					c[p] = '8';
					String t = new String(c);
					// putIfAbsent returns null only for a board not seen before, so each board is
					// queued once.
					if (prev.putIfAbsent(t, s) == null) {
						queue.add(t);
					}
				}
			}
		}
		LinkedList<Integer> taps = new LinkedList<>();
		// Walks back from GOAL. The blank's place in each board is the place tapped to reach it,
		// and addFirst restores start-to-goal order. For "012345687", tapping 8 moves piece 7 left
		// to give GOAL, whose blank is at 8, so taps is [8].
		for (String s = GOAL; !prev.get(s).isEmpty(); s = prev.get(s)) {
			taps.addFirst(s.indexOf('8'));
		}
		return taps;
	}
}
