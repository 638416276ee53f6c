/*
 * Runs a 3x3 sliding puzzle. The board is an int array that maps each position to a piece number,
 * with piece 8 as the gap. onCreate lays out nine tiles in solved order and loads the game record
 * in the background; only when the record arrives is the opening text shown and the Start button
 * made visible. Start shuffles by legal gap moves, starts a one-second timer on the main Handler
 * and enables taps. A tap next to the gap swaps with it, and reaching the solved order stores the
 * clear flag and elapsed seconds in preferences and opens the clear screen.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import roukiru.RLib.RAlertDialog;
import roukiru.RLib.RDeviceManager;
import roukiru.RLib.RPreferences;

/********************************************************************************/
/**
 *	スライドパズルクラス
 */
/********************************************************************************/
public class ShopappGameSlidePuzzle extends Activity
{
	/** ピース画像 (位置 i の正解が PIECES[i]) */
	private static final int[] PIECES = { R.drawable.pic_01, R.drawable.pic_02, R.drawable.pic_03,
			R.drawable.pic_04, R.drawable.pic_05, R.drawable.pic_06,
			R.drawable.pic_07, R.drawable.pic_08, R.drawable.pic_09 };
	/** 空白にするピース (最後の1枚) */
	private static final int BLANK = 8;
	/** シャッフルで試す移動の回数 */
	private static final int SHUFFLE_COUNT = 300;

	private DocMenuInfo		m_dMenu;							//メニュー項目
	private AsnycGetGameInfo	m_AsyncGame= null;				//非同期ゲーム情報取得タスク
	/**
	 * Only SwapBlank changes it after the identity start, so it stays a permutation of 0..8 with
	 * one BLANK, which BlankPos needs in order to stop.
	 */
	private final int[]		m_nBoard= new int[9];				//位置ごとのピース番号
	private final ImageView[]	m_ivTile= new ImageView[9];		//位置ごとのピース
	private TextView		m_tvTime;							//経過時間
	private View			m_btnStart;							//スタートボタン
	/**
	 * Gates taps and decides whether the gap tile is drawn empty.
	 */
	private boolean			m_bPlaying= false;					//プレイ中か
	private long			m_lStartTime;						//開始時刻
	private final Handler	m_csHandler= new Handler();

	//経過時間を1秒ごとに表示
	private final Runnable	m_csTimer= new Runnable()
	{
		@Override
		public void run()
		{
			m_tvTime.setText(String.valueOf(GetTime()));
			// Re-posts itself every second until GameClear or onDestroy removes it; the label
			// shows whole seconds.
			m_csHandler.postDelayed(this, 1000);
		}
	};

	/**************************************************/
	/**
	 *	イベント初期化
	 */
	/**************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_puzzle);

		m_dMenu = (DocMenuInfo)getIntent().getSerializableExtra(getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));
		m_tvTime = (TextView)findViewById(R.id.tvTime);
		m_btnStart = findViewById(R.id.btnStart);
		m_btnStart.setOnClickListener(v -> StartGame());

		//ピースを3x3に並べる (1枚は画面幅の3割)
		GridLayout glPuzzle = (GridLayout)findViewById(R.id.svPuzzle);
		// Each tile's side is 30% of the screen width; for example, 1080 px gives 324 px, so three
		// tiles fill 90% of the width.
		int nSize = RDeviceManager.GetDeviceDisplayWidth(this) * 3 / 10;
		for(int nPos = 0; nPos < 9; nPos++)
		{
			// A per-iteration copy, so each tile's listener captures its own position.
			final int nTapPos = nPos;
			// The identity start means the board is solved and shows the whole picture before
			// Start.
			m_nBoard[nPos] = nPos;
			m_ivTile[nPos] = new ImageView(this);
			m_ivTile[nPos].setScaleType(ImageView.ScaleType.FIT_XY);
			m_ivTile[nPos].setOnClickListener(v -> MovePiece(nTapPos));
			glPuzzle.addView(m_ivTile[nPos], nSize, nSize);
		}
		DispBoard();

		//ゲーム情報を取得したらオープニングを表示してスタートできるようにする
		m_AsyncGame = new AsnycGetGameInfo(this, m_dMenu)
		{
			@Override
			void onGameInfo(DocGameInfo a_dGame)
			{
				((TextView)findViewById(R.id.tvPreCrearMsg)).setText(a_dGame.m_strGameOpening);
				// Start is made visible here, after the record has loaded.
				m_btnStart.setVisibility(View.VISIBLE);
			}
		};
		m_AsyncGame.execute();
	}

	/**************************************************/
	/**
	 *	キーダウンイベント
	 */
	/**************************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK && m_AsyncGame != null)
			m_AsyncGame.cancel(false);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy()
	{
		// Removes pending timer posts so the runnable does not touch views after the activity is
		// destroyed.
		m_csHandler.removeCallbacks(m_csTimer);
		super.onDestroy();
	}

	/**************************************************/
	/**
	 *	スタート: 完成状態から空白を動かしてシャッフル (必ず解ける)
	 */
	/**************************************************/
	private void StartGame()
	{
		Random csRandom = new Random();

		// Makes at least 300 random picks; a pick not next to the gap is skipped, so fewer real
		// moves happen. The loop goes on past 300 while the board is solved, so play never starts
		// solved. Every move is a legal gap move from the solved order, so every result can be
		// solved.
		for(int n = 0; n < SHUFFLE_COUNT || IsSolved(); n++)
		{
			int nPos = csRandom.nextInt(9);
			if(IsNext(nPos, BlankPos()))
				SwapBlank(nPos);
		}

		// Set before DispBoard so the gap tile is drawn empty.
		m_bPlaying = true;
		m_btnStart.setVisibility(View.INVISIBLE);
		DispBoard();
		// elapsedRealtime does not jump when the wall clock is changed.
		m_lStartTime = SystemClock.elapsedRealtime();
		m_csHandler.post(m_csTimer);
	}

	/**************************************************/
	/**
	 *	ピースのタップ: 空白の隣なら空白へ動かす
	 *	@Param a_nPos : タップされた位置
	 */
	/**************************************************/
	private void MovePiece(int a_nPos)
	{
		// Ignores taps before Start, after solving, on the gap itself (distance 0), and on tiles
		// not next to the gap.
		if(!m_bPlaying || !IsNext(a_nPos, BlankPos()))
			return;

		SwapBlank(a_nPos);
		// The flag is cleared before DispBoard, so the final view shows the full picture including
		// piece 8.
		if(IsSolved())
			m_bPlaying = false;
		DispBoard();

		if(!m_bPlaying)
			GameClear();
	}

	/**************************************************/
	/**
	 *	クリア: フラグとタイムを保存してクリア画面へ
	 */
	/**************************************************/
	private void GameClear()
	{
		// Stops the label updates; GetTime still measures from the start time.
		m_csHandler.removeCallbacks(m_csTimer);

		RPreferences rPre= new RPreferences(this, getString(R.string.PRE_NAME), Context.MODE_PRIVATE);
		rPre.SetPreferencesInt(getString(R.string.PRE_KEY_GAME_CLEAR_FLAG), DefShopapp.GAME_CREAR_FLAG_ON);
		// Stored in whole seconds; the clear screen reads this value.
		rPre.SetPreferencesInt(getString(R.string.PRE_KEY_GAME_CLEAR_TIME), GetTime());

		startActivity(new Intent(this, ShopappGameClear.class)
				.putExtra(getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), m_dMenu));
		// Closed so back from the clear screen does not return to the solved puzzle.
		finish();
	}

	//盤面の表示 (プレイ中は空白のピースを出さない)
	private void DispBoard()
	{
		for(int nPos = 0; nPos < 9; nPos++)
		{
			// The gap is drawn empty only during play; otherwise every position shows its piece
			// image.
			if(m_bPlaying && m_nBoard[nPos] == BLANK)
				m_ivTile[nPos].setImageDrawable(null);
			else
				m_ivTile[nPos].setImageResource(PIECES[m_nBoard[nPos]]);
		}
	}

	//経過秒数
	private int GetTime()
	{
		// Integer division truncates; for example, 65432 ms gives 65.
		return (int)((SystemClock.elapsedRealtime() - m_lStartTime) / 1000);
	}

	//空白の位置
	private int BlankPos()
	{
		int nPos = 0;
		// Has no upper bound; it depends on the board always holding exactly one BLANK.
		while(m_nBoard[nPos] != BLANK)
			nPos++;
		return nPos;
	}

	//a_nPos のピースを空白と入れ替える
	private void SwapBlank(int a_nPos)
	{
		// Java evaluates the index BlankPos() before the write, while the gap is still in its old
		// place. The next line must come second, because writing BLANK first would make BlankPos
		// find a_nPos. Example: gap at 4, tap 1 gives board[4]=board[1], then board[1]=8.
		m_nBoard[BlankPos()] = m_nBoard[a_nPos];
		m_nBoard[a_nPos] = BLANK;
	}

	//上下左右の隣どうしか
	private static boolean IsNext(int a_nPos1, int a_nPos2)
	{
		// Row is pos/3 and column is pos%3; two positions are adjacent when row plus column
		// distance is 1. For example, 2 and 3 give 1+2=3, so consecutive indices across a row edge
		// are not adjacent.
		return Math.abs(a_nPos1 / 3 - a_nPos2 / 3) + Math.abs(a_nPos1 % 3 - a_nPos2 % 3) == 1;
	}

	//完成しているか
	private boolean IsSolved()
	{
		// Solved means each position holds its own piece number.
		for(int nPos = 0; nPos < 9; nPos++)
		{
			if(m_nBoard[nPos] != nPos)
				return false;
		}
		return true;
	}

	/********************************************************************************/
	/**
	 *	非同期タスククラス（ゲーム情報取得）: パズル画面とクリア画面で使う
	 */
	/********************************************************************************/
	abstract static class AsnycGetGameInfo extends AsyncTask<Integer, Integer, Integer>
	{
		/**
		 * Because the task is static, it reaches the activity only through this field.
		 */
		private final Activity		m_csActivity;			//アクティビティ
		private final DocMenuInfo	m_dMenu;				//メニュー項目
		private ArrayList<DocGameInfo>	m_aryGame= null;	//ゲーム情報配列
		private ProgressDialog		progressDialog = null;

		AsnycGetGameInfo(Activity a_csActivity, DocMenuInfo a_dMenu)
		{
			m_csActivity = a_csActivity;
			m_dMenu = a_dMenu;
		}

		/** 取得したゲーム情報 (先頭の1件) を表示する */
		abstract void onGameInfo(DocGameInfo a_dGame);

		/**************************************************/
		/**
		 *	前処理
		 */
		/**************************************************/
		@Override
		protected void onPreExecute()
		{
			// ステータスがあるときだけダイアログを出す
			if(m_dMenu.m_bUpdate == true)
			{
				// Shown whenever the update flag is set, even if the database path ends up
				// running.
				progressDialog = new ProgressDialog(m_csActivity);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(m_csActivity.getString(R.string.STR_READING));
				progressDialog.show();
			}
		}

		/**************************************************/
		/**
		 *	バックグラウンド処理
		 *	@return 0=成功 -1=失敗 -2=キャンセル
		 */
		/**************************************************/
		@Override
		protected Integer doInBackground(Integer ... params)
		{
			if(isCancelled())
			{
				return -2;
			}

			int nRet = -1;
			// One helper object serves the emptiness check and both paths; each of them opens and
			// closes it itself.
			RDBShopapp csDB = new RDBShopapp();

			// 更新指示 (ゲームカテゴリは常にオフなので、DBが空の時も) & Networkがつながっている場合、サーバから情報を取得
			if((m_dMenu.m_bUpdate == true || isGameTableEmpty(csDB)) && RDeviceManager.isNetWorkConnected(m_csActivity))
			{
				// The app_id resource must parse as a decimal int.
				InputStream isGame = HttpRequest.PostGetGameInfo(Integer.parseInt(m_csActivity.getString(R.string.app_id)));
				if(isCancelled())
				{
					return -2;
				}
				if(isGame != null)
				{
					m_aryGame = new RXmlParser().GetGameXmlData(isGame);
					if(m_aryGame != null)
					{
						// ゲーム情報をDBに上書き
						if(csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8) == true)
						{
							// The table is emptied and refilled with every parsed record;
							// cancellation is checked only after the loop.
							csDB.DeleteAllGameTable();
							for(DocGameInfo dGame : m_aryGame)
							{
								csDB.InsertGameInfoTable(dGame);
							}
							if(isCancelled())
							{
								csDB.CloseDB();
								return -2;
							}

							// 最終更新日時テーブルへ今回の取得日時を書き込む
							csDB.UpdateMenuInfoLastModified(m_dMenu);
							csDB.CloseDB();

							// メインメニューの更新フラグをオフにする
							ShopappMainMenu.m_dSelMenu.m_bUpdate = false;
						}
						// Set once parsing gave a list, even if the database did not open.
						nRet = 0;
					}
				}
			}
			// 更新不要またはネットワーク未接続の場合、DBから読み込み
			else if(csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8) == true)
			{
				m_aryGame = csDB.GetGameInfoTable(null, null);
				csDB.CloseDB();
				nRet = 0;
			}

			return nRet;
		}

		/** game_info が空 (一度も取得していない) か */
		private boolean isGameTableEmpty(RDBShopapp a_csDB)
		{
			// A failed open reports the table as not empty, so it does not force a download; the
			// else branch then tries to open again.
			if(a_csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8) == false)
			{
				return false;
			}
			boolean bEmpty = a_csDB.GetGameInfoTable(null, null).isEmpty();
			a_csDB.CloseDB();
			return bEmpty;
		}

		/**************************************************/
		/**
		 *	後処理
		 */
		/**************************************************/
		@Override
		protected void onPostExecute(Integer result)
		{
			if(progressDialog != null)
				progressDialog.dismiss();

			// Success with no records also ends in the error dialog, and only the first record is
			// used.
			if(result == 0 && m_aryGame.size() > 0)
			{
				onGameInfo(m_aryGame.get(0));
			}
			else
			{
				// データ取得にエラーが起きた場合はダイアログを表示
				RAlertDialog.RMessageBox(m_csActivity, m_csActivity.getString(R.string.STR_MSG_ERROR),
						(dialog, which) -> m_csActivity.finish());
			}
		}

		/**************************************************/
		/**
		 *	キャンセル時処理
		 */
		/**************************************************/
		@Override
		protected void onCancelled()
		{
			if(progressDialog != null)
				progressDialog.dismiss();

			// Closes the screen after the dialog is dismissed.
			m_csActivity.finish();
		}
	}
}
