/*
 * Shows the time stored by the puzzle and the prize text, and offers a retry. The clear time is
 * read from preferences, with 0 when it is missing. The prize is the closing text of the first
 * game record, loaded by the puzzle's shared task, which is subclassed here. Retry resets the
 * clear flag and reopens the puzzle with the same menu entry, and the other button only closes.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import roukiru.RLib.RPreferences;

/********************************************************************************/
/**
 *	パズルのクリア画面クラス (クリアタイムと景品)
 */
/********************************************************************************/
public class ShopappGameClear extends Activity
{
	private DocMenuInfo		m_dMenu;							//メニュー項目
	private ShopappGameSlidePuzzle.AsnycGetGameInfo	m_AsyncGame= null;	//非同期ゲーム情報取得タスク

	/**************************************************/
	/**
	 *	イベント初期化
	 */
	/**************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_clear);

		m_dMenu = (DocMenuInfo)getIntent().getSerializableExtra(getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));
		RPreferences rPre= new RPreferences(this, getString(R.string.PRE_NAME), Context.MODE_PRIVATE);

		//クリアタイム
		((TextView)findViewById(R.id.tvClearTime)).setText(String.valueOf(rPre.GetPreferencesInt(getString(R.string.PRE_KEY_GAME_CLEAR_TIME), 0)));

		//もう一度: フラグを戻してパズルへ
		findViewById(R.id.btn_Retry).setOnClickListener(v -> {
			// Turns off the flag the puzzle set on solving before going back to it with the same
			// menu entry.
			rPre.SetPreferencesInt(getString(R.string.PRE_KEY_GAME_CLEAR_FLAG), DefShopapp.GAME_CREAR_FLAG_OFF);
			startActivity(new Intent(this, ShopappGameSlidePuzzle.class)
					.putExtra(getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), m_dMenu));
			// Closed so the clear screen does not stay under the new puzzle.
			finish();
		});
		findViewById(R.id.Button_Enter).setOnClickListener(v -> finish());

		//景品 (ゲームのクロージング)
		m_AsyncGame = new ShopappGameSlidePuzzle.AsnycGetGameInfo(this, m_dMenu)
		{
			// Called from onPostExecute only when at least one record was found; otherwise the
			// task's error dialog closes this screen.
			@Override
			void onGameInfo(DocGameInfo a_dGame)
			{
				((TextView)findViewById(R.id.tvCoupon)).setText(a_dGame.m_strGameClosing);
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
		// Cancelling makes the task's onCancelled close this screen.
		if(keyCode == KeyEvent.KEYCODE_BACK && m_AsyncGame != null)
			m_AsyncGame.cancel(false);
		return super.onKeyDown(keyCode, event);
	}
}
