/*
 * An image view that plays a chain of view animations, either over a drawable or over a solid
 * background color. The animation resource ids are stored in order. When one animation ends, the
 * next is loaded and started from the listener, until the list runs out. The view then marks
 * itself for release through the Releasable flag and tells an optional finish listener. release
 * itself does nothing here, so the flag is the only signal to whoever owns the view.
 */
package apply2.demo04.pachi_slot;

import android.content.Context;
import android.support.annotation.AnimRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class EffectView extends ImageView implements Releasable {

    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_BACKGROUND = 2;

    Animation _animation;
    /**
     * Ids of the animations to play in order, with _animIndex pointing at the one that is running.
     */
    int[] _animResIds;
    int _animIndex;
    OnFinishListener _finishListener;
    boolean _isSchedulingRelease = false;

    public static EffectView create(Context context, @DrawableRes int resId, @AnimRes int animResId) {
        return new EffectView(context, resId, animResId, TYPE_IMAGE);
    }

    public static EffectView createWithBackgroundColor(Context context, @ColorRes int resId, @AnimRes int animResId) {
        return new EffectView(context, resId, animResId, TYPE_BACKGROUND);
    }

    public static EffectView createWithBackgroundColor(Context context, @ColorRes int resId, int[] animResIds) {
        return new EffectView(context, resId, animResIds);
    }

    /**
     * Single-animation form; the id is wrapped in a one-element array so the chaining logic in
     * startAnimation works the same for both forms.
     */
    public EffectView(Context context, int resId, int animResId, int type) {
        super(context);
        _animIndex = 0;
        _animResIds = new int[1];
        _animResIds[0] = animResId;
        // Only TYPE_IMAGE and TYPE_BACKGROUND load an animation; any other type leaves _animation
        // unset.
        switch (type) {
            case TYPE_IMAGE:
                init(resId, animResId);
                break;

                case TYPE_BACKGROUND:
                    initWithBackground(resId, animResId);
                    break;
        }
    }

    /**
     * Multi-animation form; animResIds must hold at least one id because the first is loaded at
     * once, and the array is kept as given, not copied.
     */
    public EffectView(Context context, int colorId, int[] animResIds) {
        super(context);
        _animIndex = 0;
        _animResIds = animResIds;
        initWithBackground(colorId, animResIds[0]);
    }

    /**
     * Each call installs a fresh listener on the current _animation, so every animation in the
     * chain gets its own end handler.
     */
    public void startAnimation() {

        _animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                _animIndex++;

                // Example with three ids: the third end raises _animIndex to 3, which equals the
                // length, so the view schedules its release and notifies the listener; earlier
                // ends load the next id and recurse.
                if (_animIndex >= _animResIds.length) {
                    scheduleRelease();
                    if (_finishListener != null) {
                        _finishListener.onFinish();
                    }
                } else {
                    _animation = AnimationUtils.loadAnimation(getContext(), _animResIds[_animIndex]);
                    startAnimation();
                }
            }
        });

        startAnimation(_animation);
    }

    @Override
    public void scheduleRelease() {
        _isSchedulingRelease = true;
    }

    @Override
    public boolean isSchedulingRelease() {
        return _isSchedulingRelease;
    }

    @Override
    public void release() {

    }

    void setOnFinishListener(OnFinishListener listener) {
        _finishListener = listener;
    }

    private void init(@DrawableRes int resId, @AnimRes int animResId) {
        setImageResource(resId);
        _animation = AnimationUtils.loadAnimation(getContext(), animResId);
    }

    private void initWithBackground(@ColorRes int resId, @AnimRes int animResId) {
        setBackgroundResource(resId);
        _animation = AnimationUtils.loadAnimation(getContext(), animResId);
    }

    public interface OnFinishListener  {
        void onFinish();
    }
}
