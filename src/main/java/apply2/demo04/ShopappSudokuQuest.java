/*
 * Plays one sudoku puzzle on a CustomSudokuView, with a palette of nine digits, an eraser and a
 * pen/memo toggle. onCreate takes the DocQuestInfo sent by the list screen and loads its puzzle
 * into the board; for a puzzle marked continue, it then restores the saved answer. Palette taps
 * pass the choice to the board and redraw the palette highlight. On Back after edits, onKeyDown
 * stores the board's answer and the continue flag under the puzzle number, which ShopappSudoku
 * reads in onResume.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

/********************************************************************************/
/**
 *	数独 問題画面クラス (盤面とパレット)
 */
/********************************************************************************/
public class ShopappSudokuQuest extends Activity implements View.OnClickListener
{
	/**
	 * Key shared with ShopappSudoku for the DocQuestInfo extra.
	 */
	static final String INTENT_EXTRA_KEY_QUEST_INFO = "INTENT_EXTRA_KEY_QUEST_INFO";
	/** CustomSudokuView が "<番号>_clear" / "<番号>_continue" を書くプリファレンス */
	static final String PRE_NAME_QUEST = "QuestInfo";
	/** 途中の答え ("<番号>_answer"、getAnswer の形式) */
	static final String PRE_KEY_ANSWER = "_answer";

	/** パレットの数字。CustomSquareView のメモは == で比べるのでリテラルのまま渡す */
	private static final String[] NUMBER = {"1", "2", "3", "4", "5", "6", "7", "8", "9"};
	/**
	 * NUMBER, NUMBER_ID, NUMBER_ON and NUMBER_OFF are indexed together, with index i meaning digit
	 * i+1, so all four must keep the same length and order.
	 */
	private static final int[] NUMBER_ID = {R.id.iv_sudoku_1, R.id.iv_sudoku_2, R.id.iv_sudoku_3,
			R.id.iv_sudoku_4, R.id.iv_sudoku_5, R.id.iv_sudoku_6, R.id.iv_sudoku_7, R.id.iv_sudoku_8, R.id.iv_sudoku_9};
	private static final int[] NUMBER_ON = {R.drawable.sudoku_1_on, R.drawable.sudoku_2_on, R.drawable.sudoku_3_on,
			R.drawable.sudoku_4_on, R.drawable.sudoku_5_on, R.drawable.sudoku_6_on, R.drawable.sudoku_7_on,
			R.drawable.sudoku_8_on, R.drawable.sudoku_9_on};
	private static final int[] NUMBER_OFF = {R.drawable.sudoku_1_off, R.drawable.sudoku_2_off, R.drawable.sudoku_3_off,
			R.drawable.sudoku_4_off, R.drawable.sudoku_5_off, R.drawable.sudoku_6_off, R.drawable.sudoku_7_off,
			R.drawable.sudoku_8_off, R.drawable.sudoku_9_off};

	private DocQuestInfo		m_dQuest= null;			//問題
	private CustomSudokuView	m_csSudoku= null;		//盤面
	private ImageView[]			m_aryIvNumber= null;	//パレット 1-9
	private ImageView			m_ivErase= null;		//消しゴム
	private ImageView			m_ivMode= null;			//ペン/メモ切替
	/**
	 * Flipped together with setModeChange only to choose the toggle icon.
	 */
	private boolean				m_bIsPenMode= true;		//ペンモード

	/**************************************************/
	/**
	 *	イベント初期化
	 */
	/**************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sudoku_quest);

		m_dQuest = (DocQuestInfo)getIntent().getSerializableExtra(INTENT_EXTRA_KEY_QUEST_INFO);

		//盤面
		m_csSudoku = (CustomSudokuView)findViewById(R.id.sudokuview);
		// The puzzle is loaded first; the saved answer is applied after it, and only for continued
		// puzzles.
		m_csSudoku.setQuestData(this, m_dQuest.m_nNumber, m_dQuest.m_strQuestData);
		//続きの場合は途中の答えを戻す
		if(m_dQuest.m_bIsContinue)
			m_csSudoku.setAnswerData(m_dQuest.m_strAnswerData);

		//パレット
		m_aryIvNumber = new ImageView[NUMBER_ID.length];
		// Every palette view shares this activity as listener, and onClick tells them apart by
		// reference.
		for(int nIndex = 0; nIndex < NUMBER_ID.length; nIndex++)
		{
			m_aryIvNumber[nIndex] = (ImageView)findViewById(NUMBER_ID[nIndex]);
			m_aryIvNumber[nIndex].setOnClickListener(this);
		}
		m_ivErase = (ImageView)findViewById(R.id.iv_sudoku_erase);
		m_ivErase.setOnClickListener(this);
		m_ivMode = (ImageView)findViewById(R.id.iv_sudoku_mode);
		m_ivMode.setOnClickListener(this);
	}

	/**************************************************/
	/**
	 *	パレットのクリック
	 */
	/**************************************************/
	@Override
	public void onClick(View v)
	{
		if(v == m_ivErase)
		{
			// Erase mode turns every digit off and lights the eraser through setPalette(-1).
			m_csSudoku.setEraseModeOn();
			setPalette(-1);
		}
		else if(v == m_ivMode)
		{
			// Switching mode leaves the current digit or eraser highlight as it is.
			m_csSudoku.setModeChange();
			m_bIsPenMode = !m_bIsPenMode;
			m_ivMode.setImageResource(m_bIsPenMode ? R.drawable.pen_on : R.drawable.memo_on);
		}
		else
		{
			for(int nIndex = 0; nIndex < m_aryIvNumber.length; nIndex++)
			{
				if(v == m_aryIvNumber[nIndex])
				{
					// Tapping the fifth digit (index 4) sends "5" to the board and lights
					// NUMBER_ON[4].
					m_csSudoku.setNowSelectAnswer(NUMBER[nIndex]);
					setPalette(nIndex);
				}
			}
		}
	}

	/**************************************************/
	/**
	 *	パレットの表示 (選んだ数字だけ on、-1 は消しゴム)
	 */
	/**************************************************/
	private void setPalette(int a_nSelect)
	{
		// setPalette(4) lights only digit 5 and turns the eraser off; setPalette(-1) turns all
		// digits off and lights the eraser.
		for(int nIndex = 0; nIndex < m_aryIvNumber.length; nIndex++)
		{
			m_aryIvNumber[nIndex].setImageResource(nIndex == a_nSelect ? NUMBER_ON[nIndex] : NUMBER_OFF[nIndex]);
		}
		m_ivErase.setImageResource(a_nSelect == -1 ? R.drawable.sudoku_erase_on : R.drawable.sudoku_erase_off);
	}

	/**************************************************/
	/**
	 *	キーダウンイベント (戻る: 手を付けた問題は答えを残して続きにする)
	 *	クリア時は CustomSudokuView がクリアを書いて finish() するのでここを通らない
	 */
	/**************************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only Back after edits saves; an untouched puzzle keeps whatever is already stored, and
		// the clear flag is never written here.
		if((keyCode == KeyEvent.KEYCODE_BACK) && m_csSudoku.getisEdited())
		{
			SharedPreferences pref = getSharedPreferences(PRE_NAME_QUEST, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(m_dQuest.m_nNumber + PRE_KEY_ANSWER, m_csSudoku.getAnswer());
			editor.putBoolean(m_dQuest.m_nNumber + "_continue", true);
			// commit writes synchronously, so the values are stored before Back closes this screen
			// and the list's onResume reads them.
			editor.commit();
		}
		// Back still goes to the superclass, so the activity closes as usual.
		return super.onKeyDown(keyCode, event);
	}
}
