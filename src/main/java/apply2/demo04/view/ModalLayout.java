package apply2.demo04.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Root of a popup fragment that is added over another screen. It takes every touch that its
 * children leave, so nothing underneath reacts while the popup is shown.
 */
public class ModalLayout extends FrameLayout {

    public ModalLayout(Context context) {
        super(context);
    }

    public ModalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModalLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 下の画面に触れさせない
        return true;
    }
}
