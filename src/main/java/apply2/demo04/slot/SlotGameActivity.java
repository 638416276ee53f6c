/*
 * Runs a coin slot game screen. It loads saved coins and the win flag from shared preferences and
 * grants a daily coin bonus from the app's SlotInfo. A main-thread Handler loop then fires about
 * every 16 ms and drives a state machine. The start and stop touch listeners move the shared
 * m_nSlotMachineState forward, and Update advances it one step per tick while SlotGameSurfaceView
 * plays each animation phase and judges the result. A win sets a persisted flag, stops the loop
 * and shows a dialog that leads to the privilege screen; a player who has already won is sent
 * there directly from onCreate.
 */
package apply2.demo04.slot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import apply2.demo04.App;
import apply2.demo04.DocMenuInfo;
import apply2.demo04.R;
import apply2.demo04.ShopappPrivilegeInfo;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.model.SlotInfo;
import apply2.demo04.slot.SlotGameAnimationDef.Type;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class SlotGameActivity extends Activity {

    /**
     * Used as the postDelayed interval in milliseconds, so the update loop runs roughly every 16
     * ms, about 60 ticks a second, matching the 60-per-second frame counts in
     * SlotGameAnimationDef.
     */
    private static final int FPS = 16;

    /*スロットマシンの状態*/
    enum MACHINE_STATE {
        SET_BET,/*ベット状態*/
        SLOT_START,/*スロットスタート*/
        ROLLING,/*回転中*/
        ENDING,/*スロットが止まる直前*/
        HIT_JUDGE,/*当たり外れ判定*/
        WIN,/*当たり*/
        LOSE,/*ハズレ*/
        UPDATE_RESULT/*結果更新*/
    }

    /*更新スレッド用インスタンス*/
    private Handler m_UpdateThread = null;
    /**
     * Set by onPause, StopUpdateThread and onDestroy; while true, Update returns at once, though
     * the Handler loop may keep reposting itself.
     */
    private boolean m_bUpdateThreadTerminated = false;
    /*スロットマシンの状態*/
    private MACHINE_STATE m_nSlotMachineState;
    /*プレイヤーの所持コイン数*/
    private int m_nPlayerMoney = SlotGameActivity.PLAYER_DEFAULT_MONEY;
    /*プレイヤーが当選したかどうかを判断*/
    private boolean m_bIsAlreadyHit = PLAYER_DEFAULT_HIT;
    /*プレイヤー所持コイン*/
    private static final String PLAYER_DATA_KEY = "PLAYER_MONEY_DATA";
    /*プレイヤー当選済みフラグ*/
    private static final String PLAYER_HIT_KEY = "PLAYER_HIT_DATA";
    private static final String PLAYER_LAST_RESET_TIME = "PLAYER_LAST_RESET_TIME";
    /*ログイン日時*/

    private static final String LOGIN_YEAR = "LOGIN_YEAR";
    private static final String LOGIN_MONTH = "LOGIN_MONTH";
    private static final String LOGIN_DAY = "LOGIN_DAY";
    /*プレイヤーデータ初期値*/
    private static final int PLAYER_DEFAULT_MONEY = 0;
    private static final boolean PLAYER_DEFAULT_HIT = false;
    private static final boolean PLAYER_HIT_ON = true;
    /*ログイン*/
    private SlotInfo m_SlotInfo;
    private Calendar m_Calendar;
    // 使用するリソースデータ
    ArrayList<CSlotImage> m_Images = new ArrayList<CSlotImage>();//画像データ
    // 描画用
    SlotGameSurfaceView m_sgsv = null;
    /*スタート・ストップボタン*/
    private AnimationDrawable m_animStartButton;
    private AnimationDrawable m_animStopButton;
    private ImageView m_ivStartButton;
    private ImageView m_ivStopButton;
    /*Hit画面*/
    AlertDialog m_HitDialog = null;
    /**
     * Percentage from SlotInfo, clamped to 0..100 by NormalizeHitRate before it is handed to
     * CHitRateManager.
     */
    private int m_nHitRate = 0;
    private DocMenuInfo m_dMenu = null;/*クーポンのメニューインスタンス*/
    private String m_strHitTitle = null;
    private String m_strHitText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slot_game_activity_main);

        while (m_sgsv == null) {
            m_sgsv = (SlotGameSurfaceView) findViewById(R.id.SlotGameSurfaceView1);
        }
        // メニュー情報を取得
        m_dMenu = (DocMenuInfo) getIntent().getSerializableExtra(getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));
        /*外部情報の取得*/
        m_SlotInfo = ResourceManager2.GetInstance().GetAppHoldData().getSlotInfo();
        // When SlotInfo is missing, none of the player-data or button setup runs, and the only way
        // out of the dialog is finish(); image loading below still runs.
        if (m_SlotInfo == null) {
            //データ取得エラー
            new AlertDialog.Builder(this)
                    .setTitle("情報の取得に失敗しました")
                    .setPositiveButton("確認", (dialog, which) -> finish())
                    .setCancelable(false)
                    .create()
                    .show();
        } else {
            // ログインボーナスの確認
            InitializeCalendar();
            // Player data must be read before JudgeLoginBonus, because a granted bonus overwrites
            // the coins and hit rate loaded here and clears the hit flag.
            InitializePlayerData();
            JudgeLoginBonus();
            // ヒット率の確認
            NormalizeHitRate();
            // A player who has already won skips the game entirely; the return also skips image
            // loading and surface view setup below.
            if (m_bIsAlreadyHit) {
                // すでに当たっていた場合
                CallPrivilegePage();
                ((App) getApplication()).repositories().appInfo().notifyOpenSlot(getApplication());
                return;
            }
            // Buttons and the hit dialog must exist before the loop starts, since Update's
            // UPDATE_RESULT and win branches use m_animStopButton, m_animStartButton and
            // m_HitDialog.
            InitializeButtonEvent();
            m_nSlotMachineState = MACHINE_STATE.SET_BET;
            InitializeUpdateThread();
            UpdateNumberOfCoin();
            ((App) getApplication()).repositories().appInfo().notifyOpenSlot(getApplication());
        }
        // リソースの読込
        InitializeImageData();

        // 描画を前面に
        m_sgsv.setZOrderOnTop(true);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        m_sgsv.SetReelImages(m_Images);

        // Runs after SetReelImages so the surface view initializes with the reel images already
        // assigned.
        m_sgsv.Initialize();
    }

    @Override
    public void onResume() {
        // Only clears the flag; the Handler loop itself keeps running across pause, so no new loop
        // is started here.
        super.onResume();

        // 更新スレッドを復帰
        m_bUpdateThreadTerminated = false;
    }

    @Override
    public void onPause() {
        // 更新スレッドを停止
        m_bUpdateThreadTerminated = true;

        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (m_SlotInfo != null) {
            // Saving is skipped when SlotInfo was missing, since no player data was loaded and the
            // defaults would overwrite the stored values.
            SavePlayerData();
        }

        ReleaseImageData();

        // ハンドルをnullに
        m_UpdateThread = null;
        // 更新スレッドを停止
        m_bUpdateThreadTerminated = true;

        if (m_sgsv != null) {
            m_sgsv.Release();
            m_sgsv = null;
        }
        if (null != m_HitDialog) {
            m_HitDialog.cancel();
        }
        // Detaches drawables from every ImageView under the root layout before the activity goes
        // away.
        CleanUpView(findViewById(R.id.FrameLayout1));
        System.gc();

        super.onDestroy();
    }

    private void InitializeCalendar() {
        // Fixed to Tokyo time, so the daily bonus boundary is midnight in Tokyo regardless of the
        // device's time zone.
        m_Calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"), Locale.JAPAN);
    }

    private void JudgeLoginBonus() {
        //前回ログイン日を読み込む
        SharedPreferences prefs = getSharedPreferences("eda.shopapp.app.demo04.kb", MODE_PRIVATE);
        // The defaults form a date far in the past, so a first run with no stored date always
        // qualifies for the bonus; the month is stored 0-based, as Calendar.MONTH returns it.
        int nPrevYear = prefs.getInt(LOGIN_YEAR, 1970);//最終ログイン年
        int nPrevMonth = prefs.getInt(LOGIN_MONTH, 0);//最終ログイン月
        int nPrevDay = prefs.getInt(LOGIN_DAY, 1);//最終ログイン日

        //前回ログイン日と比較
        Calendar prev = (Calendar) m_Calendar.clone();
        // set() changes only year, month and day, so prev keeps the current Tokyo time of day.
        // compareTo then compares instants and is positive once that stored date at this clock
        // time lies before now.
        prev.set(nPrevYear, nPrevMonth, nPrevDay);
        // When the stored fields equal today's, prev becomes the same instant as m_Calendar and
        // compareTo returns 0, so the bonus is granted at most once per Tokyo calendar day.
        int nDiff = m_Calendar.compareTo(prev);
        if (nDiff > 0) {
            SetLoginBonus();

            //ログイン日付を書き込み
            SharedPreferences.Editor prefsSave = getSharedPreferences("eda.shopapp.app.demo04.kb", Context.MODE_PRIVATE).edit();
            prefsSave.putInt(LOGIN_YEAR, m_Calendar.get(Calendar.YEAR));
            prefsSave.putInt(LOGIN_MONTH, m_Calendar.get(Calendar.MONTH));
            prefsSave.putInt(LOGIN_DAY, m_Calendar.get(Calendar.DAY_OF_MONTH));
            prefsSave.apply();
        }
    }

    /*ログイン後の処理*/
    private void SetLoginBonus() {
        // The bonus replaces the saved coin count rather than adding to it, and also replaces the
        // hit rate, which NormalizeHitRate clamps afterwards.
        if (m_SlotInfo != null) {
            m_nPlayerMoney = Integer.valueOf(m_SlotInfo.coin);
            m_nHitRate = Integer.valueOf(m_SlotInfo.hitRate);
        } else {
            m_nPlayerMoney = 0;
            m_nHitRate = 0;
        }
        // Clearing the flag on each new bonus day lets a player who won before play again.
        m_bIsAlreadyHit = false;
        UpdateNumberOfCoin();
        //コインの枚数を伝える
        new AlertDialog.Builder(this)
                .setTitle("ようこそ！")
                .setMessage("本日のボーナスコインは" + String.valueOf(m_nPlayerMoney) + "枚です。")
                .setPositiveButton("OK", null)
                .create()
                .show();
    }

    private void InitializePlayerData() {
        SharedPreferences prefs = getSharedPreferences("eda.shopapp.app.demo04.kb", MODE_PRIVATE);
        String lastResetTime = prefs.getString(PLAYER_LAST_RESET_TIME, "1970-01-01 00:00:00");
        // The strings are compared as text; with timestamps in the same fixed-width "yyyy-MM-dd
        // HH:mm:ss" form as the default, text order matches time order, so a newer resetDate
        // clears the win flag once and records that reset.
        if (lastResetTime.compareTo(m_SlotInfo.resetDate) < 0) {
            // リセット
            m_bIsAlreadyHit = PLAYER_DEFAULT_HIT;
            prefs.edit()
                    .putString(PLAYER_LAST_RESET_TIME, m_SlotInfo.resetDate)
                    .apply();
        } else {
            m_bIsAlreadyHit = prefs.getBoolean(PLAYER_HIT_KEY, PLAYER_DEFAULT_HIT);
        }
        // The hit rate always comes from SlotInfo, while the coin count comes from preferences and
        // is replaced only if JudgeLoginBonus grants a bonus.
        m_nHitRate = Integer.valueOf(m_SlotInfo.hitRate);
        m_nPlayerMoney = prefs.getInt(PLAYER_DATA_KEY, PLAYER_DEFAULT_MONEY);
        m_strHitTitle = m_SlotInfo.applauseTitle;
        // Null texts become empty so the hit dialog built in InitializeButtonEvent always has a
        // title and message.
        if (null == m_strHitTitle) {
            m_strHitTitle = "";
        }
        m_strHitText = m_SlotInfo.applauseMessage;
        if (null == m_strHitText) {
            m_strHitText = "";
        }
    }

    private void SavePlayerData() {
        SharedPreferences.Editor prefs = getSharedPreferences("eda.shopapp.app.demo04.kb", Context.MODE_PRIVATE).edit();
        prefs.putBoolean(PLAYER_HIT_KEY, m_bIsAlreadyHit);
        prefs.putInt(PLAYER_DATA_KEY, m_nPlayerMoney);
        // apply() writes asynchronously, so a caller does not block the main thread on each
        // round's save.
        prefs.apply();
    }

    // 画像データの読込
    private void InitializeImageData() {
        Resources res = getResources();
        for (int nImageID : SlotGameDef.REEL_IMAGE_ID) {
            // Images are added in the order of SlotGameDef.REEL_IMAGE_ID, so list index matches
            // the index in that array.
            m_Images.add(new CSlotImage(res, nImageID));
        }
    }

    //画像の解放
    private void ReleaseImageData() {
        if (m_Images != null) {
            for (CSlotImage release_image : m_Images) {
                release_image.Release();
            }
            m_Images.clear();
            // Nulling the list makes a second call a no-op through the null check above.
            m_Images = null;
        }
    }

    /*ボタンイベント*/
    private void InitializeButtonEvent() {

        /*スタートボタンの設定*/
        m_ivStartButton = (ImageView) findViewById(R.id.StartButton);
        m_ivStartButton.setImageResource(R.drawable.slot_start_button_animation);
        m_animStartButton = (AnimationDrawable) m_ivStartButton.getDrawable();
        m_animStartButton.start();

        /*スタートボタンのイベントを設定*/
        m_ivStartButton.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A bet costs exactly one coin and is taken only from the idle SET_BET state,
                    // so repeated presses during a spin, or with zero coins, do nothing.
                    if (m_nSlotMachineState == MACHINE_STATE.SET_BET && m_nPlayerMoney >= 1) {
                        // スタートボタンを押した場合
                        m_nPlayerMoney--;
                        UpdateNumberOfCoin();
                        // 開始アニメーション
                        m_sgsv.InitializeAnimation(Type.START);

                        TriggerStartButton();/*押す直前*/
                        // Update picks up SLOT_START on its next tick and waits for the start
                        // animation to finish.
                        m_nSlotMachineState = MACHINE_STATE.SLOT_START;

                        ((App) getApplication()).repositories().appInfo().notifyPlayingSlot(getApplication());
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                    // Lifting the finger only restores the button image while a spin is in
                    // progress; the spin itself continues.
                    if (m_nSlotMachineState == MACHINE_STATE.SLOT_START || m_nSlotMachineState == MACHINE_STATE.ROLLING || m_nSlotMachineState == MACHINE_STATE.ENDING) {
                        ReleaseStartButton();/*離す直前*/
                    }
                    break;
            }
            // Returning true consumes the gesture, so the later UP or CANCEL events for the same
            // touch reach this listener.
            return true;
        });

        /*ストップボタンの設定*/
        m_ivStopButton = (ImageView) findViewById(R.id.StopButton);
        m_ivStopButton.setImageResource(R.drawable.slot_stop_button_animation);
        m_animStopButton = (AnimationDrawable) m_ivStopButton.getDrawable();
        m_animStopButton.stop();

        /*ストップボタンイベントの設定*/
        m_ivStopButton.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Pressing stop is accepted only while rolling; it cuts the rolling phase
                    // short by starting the ending animation now instead of waiting for Update to
                    // do so at the end of the rolling animation.
                    if (m_nSlotMachineState == MACHINE_STATE.ROLLING) {
                        // ストップボタンを押した場合
                        m_sgsv.InitializeAnimation(Type.ENDING);

                        TriggerStopButton();/*押す直前*/
                        m_nSlotMachineState = MACHINE_STATE.ENDING;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                    if (m_nSlotMachineState == MACHINE_STATE.ENDING) {
                        ReleaseStopButton();/*離す直前*/
                    }
                    break;
            }
            return true;
        });

        //ダイアログ設定
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
        dlgBuilder.setTitle(m_strHitTitle)
                .setMessage(m_strHitText);
        /*クーポン画面に飛ばす*/
        dlgBuilder.setPositiveButton("OK", (dialog, which) -> CallPrivilegePage());
        // The dialog cannot be dismissed with back, so after a win the only exit is OK, which
        // leads to the privilege page.
        dlgBuilder.setCancelable(false);
        m_HitDialog = dlgBuilder.create();
    }

    // 更新スレッドを設定する
    private void InitializeUpdateThread() {
        // The null check prevents a second self-reposting loop from being started while one is
        // active.
        if (m_UpdateThread == null) {
            Runnable run = new Runnable() {

                @Override
                public void run() {
                    Update();
                    // Reposting stops once StopUpdateThread or onDestroy nulls the handler, which
                    // ends the loop after the current tick.
                    if (m_UpdateThread != null) {
                        m_UpdateThread.postDelayed(this, SlotGameActivity.FPS);
                    }
                }
            };
            //経過時間でスレッドを制御
            m_UpdateThread = new Handler(Looper.getMainLooper());
            m_UpdateThread.postDelayed(run, SlotGameActivity.FPS);

            m_bUpdateThreadTerminated = false;
        }
    }

    // スロットマシン更新処理
    private void Update() {
        if (m_bUpdateThreadTerminated) {
            return;
        }

        // Each tick advances at most one state: SLOT_START, ROLLING and ENDING wait for the
        // surface view's Update to return true, then HIT_JUDGE, WIN or LOSE and UPDATE_RESULT each
        // take one tick before returning to SET_BET.
        switch (m_nSlotMachineState) {
            case SLOT_START: {
                // 始動初期ステータス→スタートアニメーション
                if (m_sgsv.Update(Type.START)) {
                    m_sgsv.InitializeAnimation(Type.ROLLING);
                    m_nSlotMachineState = MACHINE_STATE.ROLLING;
                }
                break;
            }

            case ROLLING: {
                // 回転→回転アニメーション
                if (m_sgsv.Update(Type.ROLLING)) {
                    m_sgsv.InitializeAnimation(Type.ENDING);
                    m_nSlotMachineState = MACHINE_STATE.ENDING;
                }
                break;
            }

            case ENDING: {
                // 回転停止→停止アニメーション
                if (m_sgsv.Update(Type.ENDING)) {
                    // アニメーション終了時
                    m_nSlotMachineState = MACHINE_STATE.HIT_JUDGE;
                }
                break;
            }

            case HIT_JUDGE: {

                // 当たり外れ判定
                int nHitReelIndex = m_sgsv.HitJudge();
                // The surface view reports no winning line with -1; any other value counts as a
                // win.
                if (nHitReelIndex != -1) {
                    // リーチ当たりが出た場合
                    m_nSlotMachineState = MACHINE_STATE.WIN;
                } else {
                    // リーチ外れが出た場合
                    m_nSlotMachineState = MACHINE_STATE.LOSE;
                }
                break;
            }

            case WIN: {
                // 当たりの場合
                m_bIsAlreadyHit = PLAYER_HIT_ON;
                m_nSlotMachineState = MACHINE_STATE.UPDATE_RESULT;
                break;
            }

            case LOSE: {
                // ハズレの場合
                m_nSlotMachineState = MACHINE_STATE.UPDATE_RESULT;
                break;
            }

            // Only losing rounds reach this step, because a win stops the loop in the same tick
            // the flag is set; the coin display and save happen here, and both buttons return to
            // their idle animations.
            case UPDATE_RESULT: {
                // 当たり外れを更新
                UpdateNumberOfCoin();
                SavePlayerData();
                // UIのボタンをリセット
                SetStopButtonAnimation(R.drawable.slot_stop_button_animation);
                m_animStopButton.selectDrawable(0);
                m_animStopButton.stop();
                SetStartButtonAnimation(R.drawable.slot_start_button_animation);
                m_animStartButton.stop();
                m_animStartButton.start();
                m_nSlotMachineState = MACHINE_STATE.SET_BET;
                break;
            }
        }
        // Checked after every state step, so the tick that runs WIN stops the loop and shows the
        // dialog at once; the win flag is then written by SavePlayerData in onDestroy.
        if (m_bIsAlreadyHit) {
            StopUpdateThread();/*更新スレッドストップ*/
            m_HitDialog.show();
        }
    }


    /**
     * Walks the view tree depth first, clearing each ImageView's drawable and recursing into every
     * ViewGroup's children.
     */
    private void CleanUpView(View view) {
        if (view instanceof ImageView) {
            ImageView iv = (ImageView) view;
            iv.setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int nNumView = vg.getChildCount();
            for (int nView = 0; nView < nNumView; nView++) {
                CleanUpView(vg.getChildAt(nView));
            }
        }
    }


    //コイン枚数更新
    private void UpdateNumberOfCoin() {
        TextView txtNumCoin = (TextView) findViewById(R.id.coin_text);
        txtNumCoin.setText(String.valueOf(m_nPlayerMoney));
    }

    private void CallPrivilegePage() {
        // The loop is stopped before leaving so no further ticks run against this activity once
        // finish() is called.
        StopUpdateThread();/*更新スレッドストップ*/
        //クーポン画面に送る
        Intent csIntent = new Intent(Intent.ACTION_VIEW);
        csIntent.putExtra(getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), m_dMenu);
        csIntent.setClass(getApplicationContext(), ShopappPrivilegeInfo.class);
        startActivity(csIntent);
        finish();
    }

    private void StopUpdateThread() {
        // ハンドルをnullに
        m_UpdateThread = null;
        // 更新スレッドを停止
        m_bUpdateThreadTerminated = true;
    }

    private void TriggerStartButton() {
        // Swapping the image resource creates a new AnimationDrawable, so the pressed-state
        // animation is the one stopped here while the stop button's animation starts to show it
        // can be used.
        SetStartButtonAnimation(R.drawable.slot_start_button_animation_over);
        while (m_animStartButton.isRunning()) {
            m_animStartButton.stop();
        }
        m_animStopButton.stop();
        m_animStopButton.start();
    }

    private void ReleaseStartButton() {
        SetStartButtonAnimation(R.drawable.slot_start_button_animation);
        // Frame 0 is selected so the released button shows its first frame rather than wherever
        // the animation left off.
        m_animStartButton.selectDrawable(0);
        while (m_animStartButton.isRunning()) {
            m_animStartButton.stop();
        }
    }

    private void TriggerStopButton() {
        SetStopButtonAnimation(R.drawable.slot_stop_button_animation_over);
        while (m_animStopButton.isRunning()) {
            m_animStopButton.stop();
        }
    }


    private void ReleaseStopButton() {
        SetStopButtonAnimation(R.drawable.slot_stop_button_animation);
        m_animStopButton.selectDrawable(0);
        while (m_animStopButton.isRunning()) {
            m_animStopButton.stop();
        }
    }

    private void SetStartButtonAnimation(int nResource) {
        m_ivStartButton.setImageResource(nResource);
        // The field is re-read because setImageResource installs a new drawable, and later start
        // and stop calls must act on the one being displayed.
        m_animStartButton = (AnimationDrawable) m_ivStartButton.getDrawable();
    }

    private void SetStopButtonAnimation(int nResource) {
        m_ivStopButton.setImageResource(nResource);
        m_animStopButton = (AnimationDrawable) m_ivStopButton.getDrawable();
    }

    private void NormalizeHitRate() {
        // Clamps to 0..100; for example 150 becomes 100 and -5 becomes 0.
        m_nHitRate = Math.min(Math.max(m_nHitRate, 0), 100);

        CHitRateManager.SetHitRateInPercentage(m_nHitRate);
    }
}
