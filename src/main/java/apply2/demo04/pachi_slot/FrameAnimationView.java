/*
 * An image view that plays a frame-by-frame drawable and can be resized keeping its aspect ratio,
 * and placed by its center. Size and position work through the view's current layout params, so
 * they have no effect until the view has params. It takes part in the same release-by-flag scheme
 * as the other releasable views.
 */
package apply2.demo04.pachi_slot;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.DrawableRes;
import android.view.ViewGroup;
import android.widget.ImageView;

import apply2.demo04.slot.Vector2;

final class FrameAnimationView extends ImageView implements Releasable {

    boolean _releasable = false;

    public FrameAnimationView(Context context, @DrawableRes int resId) {
        super(context);
        setImageResource(resId);
    }

    @Override
    public void scheduleRelease() {
        _releasable = true;
    }

    @Override
    public boolean isSchedulingRelease() {
        return _releasable;
    }

    @Override
    public void release() {

    }

    public void setWidth(float width) {

        ViewGroup.LayoutParams params = getLayoutParams();

        if (params == null) {
            return;
        }

        // Both sides scale by one factor, for example 100x50 with width 200 gives scale 2 and
        // 200x100; the compound assignment truncates each result back to int.
        float scale = width / params.width;
        params.width *= scale;
        params.height *= scale;

        setLayoutParams(params);
    }

    public void setHeight(float height) {

        ViewGroup.LayoutParams params = getLayoutParams();

        if (params == null) {
            return;
        }

        float scale = height / params.height;
        params.width *= scale;
        params.height *= scale;

        setLayoutParams(params);
    }

    public void setPosition(Vector2 position) {

        if (position == null) {
            return;
        }

        ViewGroup.LayoutParams params = getLayoutParams();

        if (params == null) {
            return;
        }

        // Translates by half the size so that position marks the view's center rather than its
        // top-left corner.
        setTranslationX(position.x - params.width * 0.5f);
        setTranslationY(position.y - params.height * 0.5f);
    }

    public void startFrameAnimation() {

        // The drawable set in the constructor must be an AnimationDrawable, or this cast throws.
        AnimationDrawable anim = (AnimationDrawable)getDrawable();

        if (anim == null) {
            return;
        }

        anim.start();
    }
}
