/*
 * Plays sudoku quests through the UI in Robolectric. Before each test the quest list is opened
 * with a menu info whose module id is "sudoku". open() clicks a row, stops the list and builds the
 * quest from the started intent, and backToList() brings the list back so its rows can be read.
 * Answers come from the asset sudoku/quests.csv, and fill() enters each one as a palette click
 * followed by a touch on the cell.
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Sudoku: quests from the shipped file, played through the palette; clear and continue marks in the list. */
@RunWith(RobolectricTestRunner.class)
public class SudokuTest {
	/**
	 * Indexed by digit minus one: the answer char '7' gives '7' - '1' = 6, the iv_sudoku_7 view.
	 */
	private static final int[] PALETTE = {R.id.iv_sudoku_1, R.id.iv_sudoku_2, R.id.iv_sudoku_3, R.id.iv_sudoku_4,
			R.id.iv_sudoku_5, R.id.iv_sudoku_6, R.id.iv_sudoku_7, R.id.iv_sudoku_8, R.id.iv_sudoku_9};

	private ActivityController<ShopappSudoku> m_list;

	@Before
	public void openList() {
		Context ctx = RuntimeEnvironment.getApplication();
		DocMenuInfo menu = new DocMenuInfo();
		menu.m_strModuleID = "sudoku";
		m_list = Robolectric.buildActivity(ShopappSudoku.class, new Intent(ctx, ShopappSudoku.class)
				.putExtra(ctx.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), menu)).setup();
	}

	/** Line n of the shipped file: number, difficulty, quest (0 = empty), answer. */
	private static String[] quest(int a_n) throws Exception {
		BufferedReader br = new BufferedReader(new InputStreamReader(
				RuntimeEnvironment.getApplication().getAssets().open("sudoku/quests.csv"), "UTF-8"));
		String line = null;
		for (int i = 0; i <= a_n; i++) line = br.readLine();
		br.close();
		return line.split(",");
	}

	private ShopappSudokuQuest open(int a_position) {
		ListView lv = m_list.get().findViewById(R.id.lv_quest);
		lv.performItemClick(null, a_position, 0);
		Intent next = shadowOf(m_list.get()).getNextStartedActivity();
		// The list is paused and stopped before the quest is built, the order Android uses when a
		// new activity covers it.
		m_list.pause().stop();
		return Robolectric.buildActivity(ShopappSudokuQuest.class, next).setup().get();
	}

	private void backToList() {
		// Restart then resume are the callbacks the list gets once the quest finishes.
		m_list.restart().resume();
	}

	private View row(int a_position) {
		ListView lv = m_list.get().findViewById(R.id.lv_quest);
		return lv.getAdapter().getView(a_position, null, lv);
	}

	private static CustomSquareView cell(ShopappSudokuQuest a_quest, int a_index) {
		ViewGroup board = a_quest.findViewById(R.id.sudokuview);
		// The board holds nine row groups of nine cells each: index 40 is row 4, column 4.
		return (CustomSquareView) ((ViewGroup) board.getChildAt(a_index / 9)).getChildAt(a_index % 9);
	}

	private static String text(CustomSquareView a_cell) {
		return ((TextView) a_cell.getChildAt(0)).getText().toString();
	}

	private static void touch(CustomSquareView a_cell) {
		// The ACTION_DOWN goes to the cell's third child, which takes the touch; child 0 holds the
		// answer text and child 1 holds the memo marks.
		a_cell.getChildAt(2).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** Fills the first a_count empty cells with their answer: palette digit, then the cell. */
	private static void fill(ShopappSudokuQuest a_quest, String[] a_line, int a_count) {
		for (int i = 0, n = 0; i < 81 && n < a_count; i++) {
			// Cells whose quest char is not '0' are givens; they are skipped and don't count
			// toward a_count.
			if (a_line[2].charAt(i) != '0') continue;
			a_quest.findViewById(PALETTE[a_line[3].charAt(i) - '1']).performClick();
			touch(cell(a_quest, i));
			n++;
		}
	}

	@Test
	public void solvingQuest1ClearsItInTheList() throws Exception {
		ShopappSudokuQuest quest = open(0);
		fill(quest, quest(1), 81);

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("クリア！", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(quest.isFinishing());

		backToList();
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.tv_clean).getVisibility());
		assertEquals(View.INVISIBLE, row(0).findViewById(R.id.iv_continue).getVisibility());
		assertEquals(View.INVISIBLE, row(1).findViewById(R.id.tv_clean).getVisibility());
	}

	// Rows that add up are not enough: two answers swapped within a row repeat in their columns
	@Test
	public void aGridWithRepeatsInItsColumnsDoesNotClear() throws Exception {
		String[] line = quest(1);
		int a = 0, b = 0;
		for (int i = 0; i < 81 && b == 0; i++) {
			if (line[2].charAt(i) != '0') continue;
			// Ends with b as the first empty cell that shares a row with the empty cell before it,
			// held in a; for example, empty cells at 2 and 5 in row 0 give a = 2 and b = 5.
			if (line[2].charAt(a) == '0' && a / 9 == i / 9 && a != i) b = i; else a = i;
		}
		ShopappSudokuQuest quest = open(0);
		for (int i = 0; i < 81; i++) {
			if (line[2].charAt(i) != '0') continue;
			// Cells a and b take each other's answers; every other empty cell gets its own.
			int n = i == a ? b : i == b ? a : i;
			quest.findViewById(PALETTE[line[3].charAt(n) - '1']).performClick();
			touch(cell(quest, i));
		}

		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(quest.isFinishing());
	}

	@Test
	public void halfDoneQuestContinuesWithItsAnswers() throws Exception {
		String[] line = quest(2);
		ShopappSudokuQuest quest = open(1);
		fill(quest, line, 5);
		// Back is sent as a down key event and then an up key event; the quest must finish with
		// its five answers kept.
		quest.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		quest.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(quest.isFinishing());

		backToList();
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.iv_continue).getVisibility());
		assertEquals(View.INVISIBLE, row(0).findViewById(R.id.iv_continue).getVisibility());

		quest = open(1);
		for (int i = 0, n = 0; i < 81; i++) {
			if (line[2].charAt(i) != '0') continue;
			// n counts the empty cells in order: the first five show the answers entered before,
			// and the rest stay blank.
			assertEquals(n < 5 ? String.valueOf(line[3].charAt(i)) : "", text(cell(quest, i)));
			n++;
		}
	}

	@Test
	public void memoModeMarksTheCellWithoutAnswering() {
		ShopappSudokuQuest quest = open(0);
		// Scans to the first cell with no text; the loop has no bound and needs an empty cell on
		// the board.
		int empty = 0;
		while (text(cell(quest, empty)).length() > 0) empty++;
		quest.findViewById(R.id.iv_sudoku_mode).performClick();
		quest.findViewById(R.id.iv_sudoku_3).performClick();
		touch(cell(quest, empty));

		ViewGroup memo = (ViewGroup) cell(quest, empty).getChildAt(1);
		// The third mark in the first row of the memo group must show, while the answer text stays
		// empty.
		assertEquals(View.VISIBLE, ((ViewGroup) memo.getChildAt(0)).getChildAt(2).getVisibility());
		assertEquals("", text(cell(quest, empty)));
	}
}
