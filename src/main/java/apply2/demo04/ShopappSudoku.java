/*
 * Lists the sudoku puzzles stored in an asset CSV and opens the one tapped in ShopappSudokuQuest.
 * onCreate reads the file once into m_aryQuestLine as split rows. onResume rebuilds the
 * DocQuestInfo list each time the screen comes back, merging each row with the clear, continue and
 * saved-answer values kept in the QuestInfo preferences, so progress saved on the puzzle screen
 * shows when the user returns. AdapterQuestInfo draws each row and reuses row views through a
 * ViewHolder.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import roukiru.RLib.RAlertDialog;

/********************************************************************************/
/**
 *	数独 問題一覧クラス
 */
/********************************************************************************/
public class ShopappSudoku extends Activity
{
	/** 問題ファイル (1行目は見出し、以降 番号,難易度,問題,答え。問題の0は空きマス) */
	private static final String QUEST_FILE = "sudoku/quests.csv";

	/**
	 * Used as the Context in the error dialog listener and the item click lambda.
	 */
	private Activity			m_csActivity= null;		//アクティビティ
	/**
	 * One split CSV row per puzzle: [0] number, [1] difficulty, [2] puzzle string; filled once in
	 * onCreate and reused by every onResume.
	 */
	private ArrayList<String[]>	m_aryQuestLine= null;	//問題ファイルの行
	private ListView			m_lvQuest= null;		//問題一覧

	/**************************************************/
	/**
	 *	イベント初期化
	 */
	/**************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sudoku_questlist);

		m_csActivity = this;
		m_lvQuest = (ListView)findViewById(R.id.lv_quest);

		//問題ファイルの読み込み
		m_aryQuestLine = new ArrayList<>();
		try
		{
			BufferedReader br = new BufferedReader(new InputStreamReader(getAssets().open(QUEST_FILE), "UTF-8"));
			// This first read takes the header, so the loop's own readLine starts at the first
			// data row.
			String strLine = br.readLine();		//見出し
			while((strLine = br.readLine()) != null)
			{
				// Blank lines, such as a trailing newline, are skipped because "".split(",") gives
				// [""], and parseInt("") in onResume would throw.
				if(strLine.length() > 0)
					m_aryQuestLine.add(strLine.split(","));
			}
			br.close();
		}
		catch(IOException e)
		{
			//エラーダイアログ表示
			RAlertDialog.RMessageBox(m_csActivity, getString(R.string.STR_MSG_ERROR), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Dismissing the error dialog closes the list screen.
					finish();
				}
			});
		}

		//問題の選択
		m_lvQuest.setOnItemClickListener((parent, view, position, id) -> {
			// The item is the DocQuestInfo built in onResume; it goes as an extra that
			// ShopappSudokuQuest reads with getSerializableExtra, so DocQuestInfo must stay
			// Serializable.
			DocQuestInfo dQuest = (DocQuestInfo)parent.getItemAtPosition(position);
			startActivity(new Intent(m_csActivity, ShopappSudokuQuest.class).putExtra(ShopappSudokuQuest.INTENT_EXTRA_KEY_QUEST_INFO, dQuest));
		});
	}

	/**************************************************/
	/**
	 *	再表示 (問題画面で書かれたクリア・続きを反映する)
	 */
	/**************************************************/
	@Override
	protected void onResume()
	{
		super.onResume();

		// onResume runs after onCreate and again on returning from a puzzle, so the preferences
		// are read fresh each time.
		SharedPreferences pref = getSharedPreferences(ShopappSudokuQuest.PRE_NAME_QUEST, Context.MODE_PRIVATE);
		ArrayList<DocQuestInfo> aryQuest = new ArrayList<>();
		for(String[] aryItem : m_aryQuestLine)
		{
			// A non-numeric first column throws here; the number also forms the preference keys,
			// e.g. 12 gives "12_clear", "12_continue" and "12" + PRE_KEY_ANSWER.
			int nNumber = Integer.parseInt(aryItem[0]);

			//問題を盤面の形式 (81個のカンマ区切り、空きマスは-1) にする
			StringBuilder sbQuest = new StringBuilder();
			// Each character becomes one entry: "5300" gives "5,3,-1,-1", so an 81-character
			// puzzle gives 81 entries.
			for(int nIndex = 0; nIndex < aryItem[2].length(); nIndex++)
			{
				if(nIndex > 0)
					sbQuest.append(',');
				char c = aryItem[2].charAt(nIndex);
				sbQuest.append(c == '0' ? "-1" : String.valueOf(c));
			}

			// Argument order is number, clear, continue, board-form puzzle, saved answer ("" when
			// none), then the difficulty string, which getView reads back as m_strClean.
			aryQuest.add(new DocQuestInfo(nNumber,
					pref.getBoolean(nNumber + "_clear", false),
					pref.getBoolean(nNumber + "_continue", false),
					sbQuest.toString(),
					pref.getString(nNumber + ShopappSudokuQuest.PRE_KEY_ANSWER, ""),
					aryItem[1]));
		}
		// A new adapter replaces the previous one on each resume.
		m_lvQuest.setAdapter(new AdapterQuestInfo(m_csActivity, R.layout.adapter_sudoku_quest, aryQuest));
	}

	/********************************************************************************/
	/**
	 *	アダプタクラス（問題一覧）
	 */
	/********************************************************************************/
	public class AdapterQuestInfo extends ArrayAdapter<DocQuestInfo>
	{
		private LayoutInflater	m_inflater;		//レイアウトインフレータ

		AdapterQuestInfo(Context context, int textViewResourceId, ArrayList<DocQuestInfo> objects)
		{
			super(context, textViewResourceId, objects);
			//レイアウトインフレータ取得
			m_inflater = (LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		/**************************************************/
		/**
		 *	ビューを作成します
		 */
		/**************************************************/
		@Override
		public @NonNull
		View getView(int position, View convertView, @NonNull ViewGroup parent)
		{
			View	view = null;				//カレントビュー
			ViewHolder csViewHolder = null;		//ビューホルダ

			if(convertView == null)
			{
				view = m_inflater.inflate(R.layout.adapter_sudoku_quest, parent, false);

				csViewHolder = new ViewHolder();
				csViewHolder.tvNumber= (TextView)view.findViewById(R.id.tv_number);
				csViewHolder.ivContinue= (ImageView)view.findViewById(R.id.iv_continue);
				csViewHolder.ivStar= new ImageView[]{
						(ImageView)view.findViewById(R.id.iv_star1),
						(ImageView)view.findViewById(R.id.iv_star2),
						(ImageView)view.findViewById(R.id.iv_star3),
						(ImageView)view.findViewById(R.id.iv_star4),
						(ImageView)view.findViewById(R.id.iv_star5)};
				csViewHolder.tvClean= (TextView)view.findViewById(R.id.tv_clean);
				view.setTag(csViewHolder);
			}
			else
			{
				view = convertView;
				csViewHolder = (ViewHolder)view.getTag();
			}

			// Every part of the row is set on each call because a recycled row still shows the
			// previous item's number, markers and stars.
			DocQuestInfo dQuest = getItem(position);

			//問題番号
			csViewHolder.tvNumber.setText("No." + dQuest.m_nNumber);
			//続き
			csViewHolder.ivContinue.setVisibility(dQuest.m_bIsContinue ? View.VISIBLE : View.INVISIBLE);
			//難易度
			int nLevel = Integer.parseInt(dQuest.m_strClean);
			// The difficulty is the number of lit stars: level 3 lights stars 1 to 3 and leaves 4
			// and 5 off; a level above 5 lights all five and 0 lights none.
			for(int nIndex = 0; nIndex < csViewHolder.ivStar.length; nIndex++)
			{
				csViewHolder.ivStar[nIndex].setImageResource(nIndex < nLevel ? R.drawable.sudoku_star_on : R.drawable.sudoku_star_off);
			}
			//クリア
			csViewHolder.tvClean.setVisibility(dQuest.m_bIsClear ? View.VISIBLE : View.INVISIBLE);

			return(view);
		}

		/********************************************************************************/
		/**
		 * ビューホルダークラス
		 */
		/********************************************************************************/
		private class ViewHolder
		{
			TextView tvNumber= null;
			ImageView ivContinue= null;
			ImageView[] ivStar= null;
			TextView tvClean= null;
		}
	}
}
