/*
 * Scrolls one line of white text from right to left across the screen, repeating forever. The
 * constructor measures the text and builds a linear ValueAnimator for the x position. Each
 * animation frame calls invalidate, and onDraw then draws the text at the current animated x. The
 * animation starts in the constructor, restarts on attach if it is not running, and is cancelled
 * on detach.
 */
package apply2.demo04.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import timber.log.Timber;

public class DenkoKeijibanView extends View {

    ValueAnimator anim;
    String text;

    Paint paint;

    float textWidth;

    enSpeed speed;

    public enum enSpeed {
        /**
         * val is milliseconds per dp of travel, so a smaller val scrolls faster.
         */
        ONE(20), TWO(16), TRHEE(12), FOUR(8), FIVE(4);

        public int val;
        enSpeed(int _val) {
            this.val = _val;
        }
    };

    public DenkoKeijibanView(Context context, String _text, enSpeed _speed) {
        super(context);
        this.text = _text;
        this.speed = _speed;
        paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setTextSize(convertDp2Pix(16));
        paint.setAntiAlias(true);
        textWidth = paint.measureText(text);
        // x runs from the right screen edge to -textWidth, where the text's right end has just
        // left the left edge.
        anim = ValueAnimator.ofFloat(getDisplayWidth(), -textWidth);

        // Example: a 200 px text on a 1080 px display at density 2 gives 1280 px, which is 640 dp;
        // ONE gives 12800 ms, FIVE gives 2560 ms.
        anim.setDuration(convertPix2Dp(textWidth + getDisplayWidth()) * speed.val);
        Timber.d("duration is " + anim.getDuration());
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setInterpolator(new LinearInterpolator());


        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });

        anim.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a cancel on detach, isStarted is false, so reattaching starts the scroll again
        // from the right edge.
        if (!anim.isStarted()) {
            anim.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        anim.cancel();
        super.onDetachedFromWindow();
    }

    public long getSpeed() {
        return 0;
    }

    public float getTextWidth() {
        return textWidth;
    }

    public long getDuration() {
        return anim.getDuration();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float f = (float) anim.getAnimatedValue();
        // x is the animated value, and y is a fixed baseline 32 dp from the view top.
        canvas.drawText(text, f, convertDp2Pix(32), paint);
    }

    public float getTextMeasure() {
        return textWidth;
    }

    public int convertDp2Pix(int dp)
    {
        float density = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: at density 1.5, 16 dp gives 24 + 0.5, which truncates to
        // 24.
        int px = (int)(dp * density + 0.5f);
        return px;
    }

    public int convertPix2Dp(float pix)
    {
        float density = getResources().getDisplayMetrics().density;
        int dp = (int)(pix / density + 0.5f);
        return dp;
    }

    /**
     * Uses the full display width in pixels, not the view's width.
     */
    public int getDisplayWidth() {
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        Point size = new Point();
        disp.getSize(size);
        return size.x;
    }


}
