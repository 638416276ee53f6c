/*
 * A hold button that runs through three visual states: an idle animation, a pressed image, and a
 * final clickable image. Each state is a State whose onChanged swaps the image and installs the
 * touch handling for that state. Touch down moves from default to pressing, and touch up fires the
 * click listener and moves to click. In the click state the touch listener is removed, so normal
 * click handling runs the listener again only while the state is STATE_CLICK. changeState is the
 * only path between states after construction.
 */
package apply2.demo04.pachi_slot;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import apply2.demo04.R;

public class HoldButtonView extends ImageView {

    public static final int STATE_DEFAULT = 0;
    public static final int STATE_PRESSING = 1;
    public static final int STATE_CLICK = 2;

    interface State {
        void onChanged(HoldButtonView view);
    }

    /**
     * Starts the looping hold animation and waits for a finger down; the touch listener always
     * returns true so the view consumes every event.
     */
    private static final State S_DEFAULT = view -> {

        view.setImageResource(R.drawable.pachi_slot_hold_animation);

        AnimationDrawable anim = (AnimationDrawable)view.getDrawable();

        anim.start();

        view.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN :
                    view.changeState(STATE_PRESSING);
                    Log.d("default", "down");
                    break;

            }
            return true;
        });
    };

    /**
     * Rewinds the idle animation to frame 0 and stops it before swapping in the pressed image.
     */
    private static final State S_PRESSING = view -> {

        if (view.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable)view.getDrawable();
            anim.selectDrawable(0);
            while (anim.isRunning()) {
                anim.stop();
            }
        }
        view.setImageResource(R.drawable.hold_on);

        // On release the click listener fires here directly, before the state moves to click.
        view.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (view._clickListener != null) {
                        view._clickListener.onClick(view);
                    }
                    view.changeState(STATE_CLICK);
                    Log.d("click", "up");
                    break;

            }
            return true;
        });
    };

    /**
     * With no touch listener left, ordinary touches reach the click listener wrapped in
     * setOnClickListener.
     */
    private static final State S_CLICK = view -> {

        view.setImageDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.button_pachi_slot_hold));

        view.setOnTouchListener(null);

    };

    public HoldButtonView(Context context) {
        this(context, null, 0);
    }

    public HoldButtonView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoldButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        this._clickListener = l;
        // The wrapper passes clicks through only in STATE_CLICK, so the same listener does not run
        // again through normal clicks in the earlier states.
        super.setOnClickListener(v -> {
            if (_clickListener != null && _state == STATE_CLICK) {
                _clickListener.onClick(this);
            }
        });
    }

    /**
     * Values outside 0 to 2 and repeats of the current state are ignored; the state handler runs
     * before _state is updated.
     */
    public void changeState(int state) {
        if (0 <= state && state <= 2) {
            if (_state == state) {
                return;
            }

            STATES[state].onChanged(this);

            _state = state;
        }
    }

    private void init() {
        // Calls the default handler directly because _state already starts at 0, which equals
        // STATE_DEFAULT, so changeState would return without doing anything.
        S_DEFAULT.onChanged(this);
        _state = STATE_DEFAULT;
    }


    private View.OnClickListener _clickListener;
    private int _state;

    /**
     * Order must match the STATE_ constants, since changeState indexes this array with them.
     */
    private static final State[] STATES = new State[] {
        S_DEFAULT, S_PRESSING, S_CLICK
    };
}
