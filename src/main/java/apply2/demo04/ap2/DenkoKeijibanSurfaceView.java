/*
 * Draws text that scrolls from right to left over a background image on a SurfaceView. The
 * constructor measures the text, converts the chosen speed and text offsets from dp to pixels, and
 * loads the background bitmap sized to the full display width and one tenth of its height.
 * surfaceCreated starts a render thread that paints one frame about every 17 ms and moves the text
 * in proportion to the time the last frame took, restarting it at the right edge once it has fully
 * left the screen. surfaceDestroyed and Release stop that loop by clearing the shared m_Thread
 * field.
 */
package apply2.demo04.ap2;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import apply2.demo04.R;

import timber.log.Timber;

@SuppressLint("WrongCall")
public class DenkoKeijibanSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    //コンストラクタ
    public DenkoKeijibanSurfaceView(Context _context, String _text, enSpeed_ _speed) {
        super(_context);
        m_text = _text;
        // The enum value is a per-frame step in dp; for example TWO (1.5) at density 2 gives 1.5 ×
        // 2 + 0.5 = 3.5 pixels every 17 ms frame.
        m_speed = convertDp2Pix(_speed.val);
        TXT_COLOR = Color.WHITE;

        //Paint
        m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        //塗りつぶし
        m_paint.setColor(TXT_COLOR);
        m_paint.setStyle(Paint.Style.FILL);

        //設定されたテキストサイズ
        m_paint.setTextSize(convertDp2Pix(16));

        //指定文字列の幅を返してる
        m_textWidth = m_paint.measureText(m_text);

        // This is the baseline y of the text, 32 dp below the top of the surface.
        text_y = convertDp2Pix(32);

        initSurfaceHolder();
    }

    private void initSurfaceHolder() {
        m_SurfaceHolder = getHolder();
        m_SurfaceHolder.addCallback(this);
        // The text starts just past the right display edge, so it scrolls into view from the
        // right.
        text_x = getDisplayWidth();

        mBitmapBackground = BitmapFactory.decodeResource(getResources(), R.drawable.billbord_background);
        mSrc = new Rect(0, 0, mBitmapBackground.getWidth(), mBitmapBackground.getHeight());
        // On a 1080 × 1920 display the destination is (0, 0, 1080, 192); the bitmap is stretched
        // from its own size to fill that strip.
        mDst = new Rect(0, 0, getDisplayWidth(), getDisplayHeight() / 10);
    }

    public enum enSpeed_ {
        ONE(1.0f), TWO(1.5f), TRHEE(2.2f), FOUR(2.7f), FIVE(3.3f);

        enSpeed_(float _val) {
            this.val = _val;
        }

        public float val;
    }

    // 1フレームの目標時間(ミリ秒)
    private static final long tgtTime = 17;
    private final Paint m_paint;
    public Bitmap mBitmapBackground;
    public Rect mSrc;
    public Rect mDst;
    public int TXT_COLOR = Color.WHITE;
    private String m_text;
    private ValueAnimator m_anim;
    private float m_textWidth;
    private float text_x = 0;
    private float text_y = 0;
    private float m_speed;
    private SurfaceHolder m_SurfaceHolder;
    /**
     * Volatile so the render thread sees the null written by surfaceDestroyed or Release on
     * another thread and leaves its loop.
     */
    private volatile Thread m_Thread;

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Timber.i("surfaceCreated");
        m_SurfaceHolder = holder;
        m_Thread = new Thread(() -> {
            //初回フレーム直後だけ計算できないので初速を入れる。
            long lastDiff =  tgtTime;

            // The loop ends only when m_Thread no longer refers to this thread, as when it is set
            // to null by surfaceDestroyed or Release. The field is read once per iteration, so one
            // more frame may still run.
            while (m_Thread == Thread.currentThread()) {

                //開始時間記憶
                long start = System.currentTimeMillis();

                // lockCanvas can return null when no surface is available; that frame is then
                // skipped, but the timing code below still runs.
                Canvas canvas = m_SurfaceHolder.lockCanvas();
                if (canvas != null && mSrc != null && mDst != null) {
                    //背景
                    canvas.drawBitmap(mBitmapBackground, mSrc, mDst, new Paint());

                    //表示位置
                    {
                        //1フレームいくらの移動量を算出
                        text_x -= m_speed * (lastDiff / (float) tgtTime);

                        // The step just above scales the speed by lastDiff / 17, so a frame that
                        // took 34 ms moves the text twice the normal step. Once the text's right
                        // end passes x = 0 (text_x <= -textWidth), it jumps back to the right
                        // edge.
                        if (text_x <= -m_textWidth) {
                            text_x = getDisplayWidth();
                        }
                    }

                    //描画
                    canvas.drawText(m_text, text_x, text_y, m_paint);

                    m_SurfaceHolder.unlockCanvasAndPost(canvas);
                }

                //待機時間
                lastDiff = System.currentTimeMillis() - start;
                // If the frame finished early, the thread sleeps for the rest of the 17 ms and
                // resets lastDiff, so the next step is exactly one frame. If the frame overran,
                // lastDiff keeps the real duration and the next step grows to catch up.
                long sleepTime = tgtTime - lastDiff;
                if (sleepTime > 0) {
                    try {
                        // An interrupt is swallowed here; only clearing m_Thread ends the loop.
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                    }
                    lastDiff = tgtTime;
                }
            }
        });
        m_Thread.start();

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Timber.i("surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The thread is copied before the field is cleared so it can still be joined. This method
        // returns only after the render loop has exited.
        Thread t = m_Thread;
        m_Thread = null;
        if (t != null) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    // スピード
    public long getSpeed() {
        // Always returns 0 and does not reflect m_speed.
        return 0;
    }

    // テキスト幅
    public float getTextWidth() {
        return m_textWidth;
    }

    // デュレーション
    public long getDuration() {
        return m_anim.getDuration();
    }

    // テキスト幅
    public float getTextMeasure() {
        return m_textWidth;
    }

    /**
     * dp をピクセルに変換する
     */
    public float convertDp2Pix(float _dp_value) {
        //画面の密度を取得
        float density = getResources().getDisplayMetrics().density;
        //ここでdpをpxに変換
        float pixel = (_dp_value * density + 0.5f);
        return pixel;
    }

    public int convertPix2Dp(float _px_value) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest dp for non-negative input; for
        // example, 48 px at density 3 becomes (int) 16.5 = 16.
        return (int) (_px_value / density + 0.5f);
    }

    /**
     * Reads the default display's metrics again on every call; the render loop calls this whenever
     * the text wraps.
     */
    public int getDisplayWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        disp.getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public int getDisplayHeight() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        disp.getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public void Release() {
        // Unlike surfaceDestroyed, this only signals the loop and does not wait, so one more frame
        // may still be drawn after it returns.
        m_Thread = null;
    }
}
