/*
 * An ImageView whose picture and touch handling are swapped together by a small state machine.
 * Each STATE_ constant indexes the STATES table, and each entry installs that state's image and
 * touch listener. changeState is the single way in. The touch listeners call it themselves, so a
 * press moves the button from an instruction state into a pressing state and the release moves it
 * on. Code outside the view also calls changeState, for example to put the button back to its
 * default look.
 */
package apply2.demo04.pachi_slot;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import apply2.demo04.R;

/**
 * ストップボタン
 * 状態ごとに画像とタッチ動作を切り替える
 */
public class StopButtonView extends ImageView {
    ////////////////////////
    // state
    public static final int STATE_DEFAULT = 0;
    /**
     * The constants are used as indexes into STATES, so their values must stay 0 to 5 in the same
     * order as that array.
     */
    public static final int STATE_INSTRUCT_PUSH = STATE_DEFAULT + 1;
    public static final int STATE_INSTRUCT_PUSH_REPEATEDLY = STATE_DEFAULT + 2;
    public static final int STATE_SINGLE_PRESSING = STATE_DEFAULT + 3;
    public static final int STATE_PRESSING = STATE_DEFAULT + 4;
    public static final int STATE_ACTIVE = STATE_DEFAULT + 5;
    /**
     * The default and active states show a still image and remove the touch listener, so this view
     * reacts to no touches in those states.
     */
    private static final State S_DEFAULT = view -> {
        view.setImageResource(R.drawable.button_pachi_slot_stop);
        view.setOnTouchListener(null);
    };
    private static final State S_INSTRUCT_PUSH = view -> {
        view.setImageResource(R.drawable.pachi_slot_stop_button_slow_animation);
        // The cast requires the drawable resource to be an AnimationDrawable, and the animation
        // starts again each time this state is entered.
        AnimationDrawable anim = (AnimationDrawable)view.getDrawable();
        anim.start();
        view.setOnTouchListener((v, event) -> {
            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    // Returning true for ACTION_DOWN keeps the rest of the gesture coming to this
                    // view, and the new state's listener then handles the release.
                    view.changeState(STATE_SINGLE_PRESSING);
                    break;
                default:break;
            }
            return true;
        });
    };
    private static final State S_INSTRUCT_PUSH_REPEATEDLY = view -> {
        view.setImageResource(R.drawable.pachi_slot_stop_button_fast_animation);
        AnimationDrawable anim = (AnimationDrawable)view.getDrawable();
        anim.start();
        view.setOnTouchListener((v, event) -> {
            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    view.changeState(STATE_PRESSING);
                    break;
            }
            return true;
        });
    };
    private static final State S_SINGLE_PRESSING = view -> {
        view.setImageResource(R.drawable.button_active_on);
        view.setOnTouchListener((v, event) -> {
            switch(event.getAction()){
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                    // Release, cancel and outside all count as a press: performClick fires the
                    // view's click listener before the button goes back to default.
                    view.performClick();
                    view.changeState(STATE_DEFAULT);
                    Log.d("single pressing", "up");
                    break;
            }
            return false;
        });
    };
    private static final State S_PRESSING = view -> {
        view.setImageResource(R.drawable.button_active_on);
        view.setOnTouchListener((v, event) -> {
            switch(event.getAction()){
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                    // On release the button goes back to the fast animation, so repeated presses
                    // switch between PRESSING and INSTRUCT_PUSH_REPEATEDLY, and unlike single
                    // pressing no click is performed.
                    if (view._state != STATE_DEFAULT){
                        view.changeState(STATE_INSTRUCT_PUSH_REPEATEDLY);
                    }
                    Log.d("pressing", "up");
                    break;
            }
            return false;
        });
    };
    private static final State S_ACTIVE = view -> {
        view.setImageResource(R.drawable.button_pachi_slot_stop_active);
        view.setOnTouchListener(null);
    };

    interface State{
        void onChanged(StopButtonView view);
    }

    private static final State[] STATES = {
            S_DEFAULT,
            S_INSTRUCT_PUSH,
            S_INSTRUCT_PUSH_REPEATEDLY,
            S_SINGLE_PRESSING,
            S_PRESSING,
            S_ACTIVE,
    };
    /**
     * The index of the current state is set after that state's onChanged runs, so inside onChanged
     * it still holds the previous state.
     */
    private int _state;

    ////////////////////////
    // constructor
    public StopButtonView(Context context) {
        this(context, null);
    }

    public StopButtonView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StopButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    ////////////////////////
    // initialize
    private void init(){
        // This is applied directly because _state already starts at 0, which equals STATE_DEFAULT,
        // so changeState(STATE_DEFAULT) would be ignored.
        S_DEFAULT.onChanged(this);
        _state = STATE_DEFAULT;
    }

    ////////////////////////
    // state change

    public void changeState(int state){
        // Values out of range are ignored, and so is a request for the current state, so entering
        // an animated state again neither restarts its animation nor replaces its listener.
        if (state < STATE_DEFAULT || state > STATE_ACTIVE || _state == state){
            return;
        }
        STATES[state].onChanged(this);
        _state = state;
    }
}
