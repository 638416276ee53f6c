/*
 * Runs a slot game on the activity's content view as a state machine that advances one tick per
 * call to run. Each tick moves the head of an event queue forward by a fixed step. When the queue
 * is empty and the game is not already won, the tick spends one held credit and queues a new round
 * of reel events. It then updates the reels and the credit holder and removes effect views that
 * have asked to be released. The queued events drive reels, buttons and effects back through the
 * PachiSlotContext methods here, while addHold turns points into held credits that rounds consume.
 */
package apply2.demo04.pachi_slot;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import apply2.demo04.App;
import apply2.demo04.R;
import apply2.demo04.dialog.SimpleDialogFragment;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.pachi_slot.event.Event;
import apply2.demo04.pachi_slot.event.FormerSlotEvent;
import apply2.demo04.pachi_slot.event.StopLastReelEvent;
import apply2.demo04.repository.PachiSlotRepository;
import apply2.demo04.slot.Vector2;

import java.util.Queue;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

import timber.log.Timber;

/**
 * PachiSlotのマネージャクラス
 *
 */
final class PachiSlotManager implements PachiSlotContext,
        Runnable ,
SimpleDialogFragment.OnButtonClickListener{
    /**
     * デルタ時間
     */
    private static final float DELTA = 0.017f;

    /**
     * The same tag is set on the win popup in showApplausePopup and checked in onButtonClick, so
     * only that dialog's button opens the privilege screen.
     */
    private static final String TAG_HIT_APPLAUSE = "hit_applause";

    private FragmentActivity _activity;

    /**
     * 画面サイズ
     */
    private Vector2 _contentSize = new Vector2();

    /**
     * リール
     */
    private ReelManager _reelMgr;
    /**
     * Holds the reels and every effect view; effect sizes are taken from its measured size, which
     * is only known after the first layout pass.
     */
    private ViewGroup _content;

    /**
     * ホールドクレジット管理
     */
    private CreditHolder _creditHolder;

    /**
     * Supplies the hit rate, the already-won flag that blocks new rounds, and the popup title and
     * text.
     */
    private PachiSlotDataManager _dataManager;

    /**
     * イベントキュー
     */
    private Queue<Event> _eventQueue = new LinkedBlockingQueue<Event>();

    /**
     * Spends points when addHold adds a credit; it is created with this manager as its context.
     */
    private HoldingPointManager _pointManager;

    /**
     * ホールド・ストップボタン
     */
    private HoldButtonView _holdButton;
    /**
     * Its state is set to 0 by setStopButtonStateDefault, 1 by showPushButtonEffect and 2 by
     * showPushButtonRepeatedlyEffect.
     */
    private StopButtonView _stopButton;

    /**
     * 演出系
     */
    private EffectView _reachEffect;
    /**
     * Each effect field is non-null only while its view is attached; run detaches and nulls it
     * once the view reports a scheduled release.
     */
    private EffectView _fadeEffect;
    private FrameAnimationView _hitAnimationEffect;
    /**
     * showPushButtonEffect and showPushButtonRepeatedlyEffect share this field, so only one of the
     * two prompts can be on screen at a time.
     */
    private FrameAnimationView _instEffect;

    /**
     * ファクトリメソッド
     * @param activity アクティビティ
     */
    public static PachiSlotManager create(FragmentActivity activity) {
        // On every path shown, init returns true, so create hands back the new instance unless
        // init throws.
        PachiSlotManager obj = new PachiSlotManager();
        if (!obj.init(activity)) {
            obj = null;
        }
        return obj;
    }

    /**
     * Anything that needs measured sizes is deferred to a one-shot layout listener, because
     * measured sizes are still zero while init runs.
     */
    private boolean init(FragmentActivity activity) {
        _activity = activity;
        _content = (ViewGroup)activity.findViewById(R.id.content);
        _creditHolder = CreditHolder.create(activity);
        _reelMgr = ReelManager.create(activity);

        //インスタンス化
        _dataManager =
                ResourceManager2.GetInstance()
                        .GetPreferenceData().getPachiSlotDataManager();

        _pointManager = HoldingPointManager.create(activity, this);

        //ホールドボタンクリックイベント
        _holdButton = (HoldButtonView)_activity.findViewById(R.id.add_hold);
        _holdButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //ホールドを試みる
                addHold();
            }
        });
        _stopButton = (StopButtonView)_activity.findViewById(R.id.stop);

        //レイアウト完了
        ViewTreeObserver viewTreeObserver = _content.getViewTreeObserver();
        // The listener removes itself on its first call, so centring, sizing and the reel reset
        // happen once; before Jelly Bean only the older removal method exists.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                //レイアウト完了後の処理
                if(Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    _content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    _content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                //全エフェクトで使用
                _contentCenter.x = _content.getMeasuredWidth() * 0.5f;
                // The centre is half the measured size, e.g. 1080 x 1920 gives (540, 960); all
                // frame-animation effects are positioned on it.
                _contentCenter.y = _content.getMeasuredHeight() * 0.5f;

                //全エフェクトで使用
                _contentSize.x = _content.getMeasuredWidth();
                _contentSize.y = _content.getMeasuredHeight();

                //リールをレイアウト
                _reelMgr.setupLayout(_content);

                // Aligns every reel on the position of the symbol whose id is 7 before the first
                // round starts.
                for (int i=0; i<_reelMgr.getNumReels(); i++) {
                    int targetPosition = _reelMgr.getSymbolPositionById(i, 7);
                    _reelMgr.setReelPosition(i, targetPosition);
                }
            }
        });

        return true;
    }

    /**
     * Uses the fixed step DELTA whatever the real elapsed time, so the game's speed depends on how
     * often the caller invokes run.
     */
    @Override
    public void run() {
        //先頭のイベントを処理し、完了したらキューから外す
        Event evt = _eventQueue.peek();
        if (evt != null) {
            // Only the head event advances; once its proc returns true it is removed, and the next
            // event starts on a later tick, so events run strictly in queue order.
            if (evt.proc(DELTA)) {
                _eventQueue.remove(evt);
                //イベントキューが空かつホールドしているクレジットが0だったら
                //ホールドボタンを押せなくする
                if (_eventQueue.size() <= 0 &&  _creditHolder.getCredits() <= 0) {
                    // This check only runs on a tick where an event has just finished, not on
                    // every tick.
                    _holdButton.changeState(0);
                }
            }
        }

        //イベントキューが空かつフィーバー遊技中でなければ打てる
        boolean gameFinished = _dataManager.isAlreadyHit();
        // A new round needs an empty queue and a credit that useHold can spend; useHold lowers the
        // credit count before startReel queues the events.
        if (_eventQueue.size() <= 0 && !gameFinished) {
            //遊技スタート
            if (useHold()) {
                //リールスタート
                startReel();
                //アプリ情報にプレイ中を通知
                App app = ((App) _activity.getApplication());
                // Tells the app info repository that a round has started, once per started round.
                app.repositories().appInfo().notifyPlayingPachiSlot(app);
            }
        }

        // Reels and credits update on every tick, even when no event is running.
        _reelMgr.update(DELTA);

        _creditHolder.update(DELTA);

        // Views leave the screen here on the first tick after scheduleRelease; until then the
        // field stays non-null and blocks the matching show method from creating a new view.
        if (_reachEffect != null && _reachEffect.isSchedulingRelease()) {
            Timber.i("reach:消える");
            _content.removeView(_reachEffect);
            _reachEffect = null;
        }

        if (_fadeEffect != null && _fadeEffect.isSchedulingRelease()) {
            Timber.i("fade:消える");
            _content.removeView(_fadeEffect);
            _fadeEffect = null;
        }

        if (_instEffect != null && _instEffect.isSchedulingRelease()) {
            Timber.i("push button:消える");
            _content.removeView(_instEffect);
            _instEffect = null;
        }

        if (_hitAnimationEffect != null && _hitAnimationEffect.isSchedulingRelease()) {
            Timber.i("hit:消える");
            _content.removeView(_hitAnimationEffect);
            _hitAnimationEffect = null;
        }
    }

    /**
     * リールを動かす
     */
    private void startReel() {
        //キューが空か判定
        if (_eventQueue.size() <= 0) {
            // A new Random each round; the target symbol id is drawn from 1 to 9.
            Random rand = new Random();
            //シンボルID = 1 ~ 9
            int targetId = rand.nextInt(9)+1;

            //あたり外れを決める
            boolean hit;
            // nextInt(100)+1 gives 1 to 100, so the hit rate works as a percentage: a rate of 25
            // wins on draws 1 to 25; 0 never wins and 100 or more always wins.
            if (rand.nextInt(100)+1 <= _dataManager.getHitRate()) {
                hit = true;
            } else {
                hit = false;
            }

            // A winning round queues a former-slot event and then a hit event with a reach type
            // from 0 to 3, and they run in that order.
            if (hit) {
                //あたり
                //リーチゾーンを決定
                int type = rand.nextInt(4);

                //キューの作成 フォーマースロット -> ヒットイベント
                _eventQueue.add(new FormerSlotEvent(this, targetId));
                _eventQueue.add(new HitEvent(this, targetId, type));

            } else {
                //はずれ
                //あたるはずの図柄とは違う図柄で停止するようにする
                int fakeTargetId1 = getRandomFakeTargetId(rand, targetId);
                // On a losing round a draw of 1 to 30 passes targetId twice and ends with
                // NoHitEvent; otherwise the former-slot event gets targetId and fakeTargetId1, and
                // the last reel stops on fakeTargetId2, which differs from fakeTargetId1.
                if (rand.nextInt(100)+1 <= 30 ) { //30パーセントの確率で二つ目まで当たり図柄を揃える
                    _eventQueue.add(new FormerSlotEvent(this, targetId, targetId)); //二つも当たるはずの絵
                    _eventQueue.add(new NoHitEvent(this, fakeTargetId1, rand.nextInt(4))); //はずれる演出

                } else {
                    //フツーにはずしとく
                    _eventQueue.add(new FormerSlotEvent(this, targetId, fakeTargetId1));
                    int fakeTargetId2 = getRandomFakeTargetId(rand, fakeTargetId1);
                    _eventQueue.add(new StopLastReelEvent(this, fakeTargetId2, 0.5f, false)); //ハズレイベント
                }
            }
        }
    }

    /**
     * あたり絵とはちがうものでとめるための値をつくる
     */
    private int getRandomFakeTargetId(Random rand, int targetId) {
        // nextInt(8) adds 1 to 8 to targetId and values above 9 wrap, so the result stays in 1 to
        // 9 and never equals a targetId in that range; e.g. targetId 7 with a draw of 5 gives 13,
        // then 4.
        int fakeTargetId = rand.nextInt(8) + targetId + 1;
        if (fakeTargetId > 9) {
            //絵の数を超えた場合は先頭から数え直す
            fakeTargetId -= 9;
        }
        return fakeTargetId;
    }

    /**
     * ストップボタンのコールバックを設定
     */
    @Override
    public void setStopButtonCallback(View.OnClickListener listener) {
        // Replaces any listener set earlier, so each event that needs the stop button installs its
        // own.
        _stopButton.setOnClickListener(listener);
    }

    /**
     * ストップボタンの状態をデフォルトに変更
     */
    @Override
    public void setStopButtonStateDefault() {
        _stopButton.changeState(0);
    }

    /**
     * リールをinx 回転数 speedでまわす
     */
    @Override
    public void moveReel(int inx, float speed) {
        _reelMgr.moveReel(inx, speed);
    }

    /**
     * リールの位置をセットする
     */
    @Override
    public void setReelPosition(int inx, float posi) {
        _reelMgr.setReelPosition(inx, posi);
    }

    @Override
    public float getReelPosition(int inx) {
        return _reelMgr.getReelPosition(inx);
    }

    /**
     * リーチ背景
     */
    @Override
    public void showReachEffect(EffectView.OnFinishListener listener) {
        // Builds a new view on every call and overwrites the field.
        _reachEffect = EffectView.create(
                _activity,
                R.drawable.pachi_slot_reach,
                R.anim.pachi_slot_reach);
        _content.addView(_reachEffect);

        //サイズと位置の調整
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams)
                _reachEffect.getLayoutParams();
        p.gravity = Gravity.CENTER;
        //コンテントの横幅の七割に収める
        float scale = (_content.getMeasuredWidth() * 0.7f) / p.width;
        p.width *= scale;
        p.height *= scale;
        _reachEffect.setLayoutParams(p);

        _reachEffect.setOnFinishListener(listener);
        _reachEffect.startAnimation();
    }

    /**
     * ホールドさせる 成功したら真返す
     */
    @Override
    public boolean addHold() {
        // The condition's order matters: usePoint only runs while credits are below the maximum,
        // so a full holder spends no points, and each call adds at most one credit.
        boolean result = false;
        //クレジットマネージャから貯まってる量をもらう
        int cr = _creditHolder.getCredits();
        //その遊技機に最大限保持できるクレジット量
        int max = _creditHolder.getMaxCredits();

        //クレジット量がまだ最大値じゃないかつ
        //ポイントを使えたら
        if (cr < max && _pointManager.usePoint()) {
            //クレジットを一つだけふやす
            _creditHolder.setCredits(cr+1);
            result = true;
        }
        return result;
    }

    /**
     * ホールドクレジットを使う
     * ホールドクレジットが0だったらfalse
     */
    @Override
    public boolean useHold() {
        // At zero or below it returns false and leaves the count unchanged; otherwise it stores
        // one less, e.g. 3 becomes 2.
        int cr = _creditHolder.getCredits();
        boolean result;
        //残金ありますか？
        if (cr <= 0) {
            result = false;
        } else {
            //一つ減らしてセットする
            _creditHolder.setCredits(--cr);
            result = true;
        }

        return result;
    }

    /**
     * 特典画面へ遷移する
     */
    @Override
    public void showPrivilege() {
        // Finishes the slot activity after starting the privilege screen, so the slot screen is
        // not kept on the back stack.
        Intent intent = new Intent(_activity, ShopappPachiSlotPrivilegeActivity.class);
        _activity.startActivity(intent);
        _activity.finish();
    }

    /**
     * 全リールを動かす
     */
    @Override
    public void moveAllReel(float speed) {
        _reelMgr.moveAllReel(speed);
    }

    @Override
    public void setReelAlpha(int inx, float alpha) {
        _reelMgr.setReelAlpha(inx, alpha);
    }

    @Override
    public void setAllReelAlpha(float alpha) {
        _reelMgr.setAllReelAlpha(alpha);
    }

    /**
     * 画面中央座標取得
     */
    private Vector2 _contentCenter = new Vector2();
    @Override
    public Vector2 getDisplayCenter() {
        // Returns the field object itself, which the layout listener fills in place, so callers
        // see its values once layout has run.
        return _contentCenter;
    }

    /**
     * リールコントローラ
     */
    @Override
    public float getReelSpeed() { return 8.0f; } //リールの回転スピード
    @Override
    public float getReelSpeedSlow() { return 2.4f; } //リールの低速スピード

    /**
     * リールコントローラ
     */
    @Override
    public int getSymbolPositionById(int inx, int id) {
        return _reelMgr.getSymbolPositionById(inx, id);
    }

    /**
     * リールコントローラ
     */
    @Override
    public void resetReelSymbolOrder() {
        _reelMgr.resetReelSymbolOrder();
    }

    /**
     * ストップボタン押下を促す演出
     */
    @Override
    public void showPushButtonEffect() {
        // Does nothing while a prompt view exists, including one that has been dismissed but not
        // yet removed by run.
        if (_instEffect == null) {
            _instEffect = new FrameAnimationView(_activity, R.drawable.pachi_slot_push_button);
            _content.addView(_instEffect);

            _instEffect.setWidth(_contentSize.x * 0.5f);
            _instEffect.setPosition(_contentCenter);

            _instEffect.startFrameAnimation();
            _stopButton.changeState(1);
        }
    }

    /**
     * ストップボタン押下を促す演出を消す
     */
    @Override
    public void dismissPushButtonEffect() {
        if (_instEffect != null) {
            // Only marks the view; run detaches it on the next tick.
            _instEffect.scheduleRelease();
        }
    }

    /**
     * ストップボタン連打を促す演出
     */
    @Override
    public void showPushButtonRepeatedlyEffect() {
        if (_instEffect == null) {
            _instEffect = new FrameAnimationView(_activity, R.drawable.pachi_slot_push_button_repeatedly);
            _content.addView(_instEffect);

            _instEffect.setWidth(_contentSize.x * 0.5f);
            _instEffect.setPosition(_contentCenter);

            _instEffect.startFrameAnimation();
            _stopButton.changeState(2);
        }
    }

    /**
     * データマネージャ
     */
    @Override
    public PachiSlotDataManager getDataManager() {
        return _dataManager;
    }
    /**
     * リールの図柄を設定する
     */
    @Override
    public void setReelSymbols(int inx,PachiSlotDefinition.Symbol[] symbols) {
        _reelMgr.setReelSymbols(inx, symbols);
    }

    /**
     * 当選ダイアログのボタンが押されたら特典画面へ
     */
    @Override
    public void onButtonClick(String tag, Dialog dlg, int which) {
        // Clicks from dialogs with any other tag are ignored.
        if (TAG_HIT_APPLAUSE.equals(tag)) {
            showPrivilege();
        }
    }

    /**
     * 当選ポップアップを表示する
     */
    @Override
    public void showApplausePopup() {
        SimpleDialogFragment.Builder.newInstance(_activity)
                .title(_dataManager.getPopupTitle())
                .message(_dataManager.getPopupDescription())
                .tag(TAG_HIT_APPLAUSE)
                .setPositiveButtonText("OK")
                .show();
    }

    /**
     * ヒットエフェクト
     */
    @Override
    public void showHitEffect() {
        if (_hitAnimationEffect == null) {
            _hitAnimationEffect = new FrameAnimationView(_activity, R.drawable.pachi_slot_hit_animation);
            _content.addView(_hitAnimationEffect);

            // The hit animation is sized to 65% of the content width and centred.
            _hitAnimationEffect.setWidth(_contentSize.x * 0.65f);
            _hitAnimationEffect.setPosition(_contentCenter);

            _hitAnimationEffect.startFrameAnimation();
        }
    }

    /**
     * フェード
     */
    @Override
    public void showFadeEffect(EffectView.OnFinishListener listener) {
        //フェード用ビューを追加
        int[] animeIds = {R.anim.fade_in, R.anim.fade_out};
        // A full-content black view that plays a fade-in and then a fade-out; the listener is told
        // when the animation finishes.
        _fadeEffect = EffectView.createWithBackgroundColor(
                _activity,
                R.color.black,
                animeIds);
        _content.addView(_fadeEffect);

        //サイズと位置の調整
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams)
                _fadeEffect.getLayoutParams();
        p.gravity = Gravity.CENTER;
        // The measured content size is used, so this must run after layout.
        p.width = _content.getMeasuredWidth(); //コンテントの横幅
        p.height = _content.getMeasuredHeight(); //コンテントの高さ
        _fadeEffect.setLayoutParams(p);

        _fadeEffect.setOnFinishListener(listener);
        _fadeEffect.startAnimation();
    }

    /**
     * 当たり用の背景に書き換える
     */
    @Override
    public void changeBackgroundToHit() {
        // Asks the app's pachi slot repository whether the light effect is enabled.
        App app = ((App) _activity.getApplication());
        PachiSlotRepository pachiSlotRepo = app.repositories().pachiSlot();
        //ライトエフェクトが無効なときだけ背景を差し替える
        if (!pachiSlotRepo.isEnablePachiSlotLightEffect()) {
            ImageView view = (ImageView)_content.findViewById(R.id.digital_background);
            view.setImageResource(R.drawable.hit_digital_back);
        }
    }
}
