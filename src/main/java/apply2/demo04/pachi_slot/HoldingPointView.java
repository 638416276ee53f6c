/*
 * Shows one digit of a point value as a digit image, using only the ones digit of the number it is
 * given. A zero can be shown either as the zero image or as a separate null image, depending on
 * the last call to enableNullIfZero.
 */
package apply2.demo04.pachi_slot;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import apply2.demo04.R;

public class HoldingPointView extends ImageView {

    // -------------------------------------------------------------------------
    // private member variable
    // -------------------------------------------------------------------------

    // image resource ids for points.
    private static final int POINT_IMAGES[] = {
            R.drawable.digital_0,
            R.drawable.digital_1,
            R.drawable.digital_2,
            R.drawable.digital_3,
            R.drawable.digital_4,
            R.drawable.digital_5,
            R.drawable.digital_6,
            R.drawable.digital_7,
            R.drawable.digital_8,
            R.drawable.digital_9,
    };
    /**
     * Image used for a zero digit. It starts as the zero image and is swapped by enableNullIfZero,
     * so setPoint never has to check the flag itself.
     */
    private int _image0 = R.drawable.digital_0;


    // /////////////////////////////////////////////////////////////////////////
    //
    // Public Interface
    //
    // /////////////////////////////////////////////////////////////////////////

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    public HoldingPointView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HoldingPointView(Context context) {
        // Delegates with no attributes and a default style of 0, so every constructor ends in the
        // three-argument one.
        this(context, null, 0);
    }

    public HoldingPointView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // -------------------------------------------------------------------------
    // Public Methods
    // -------------------------------------------------------------------------

    public void enableNullIfZero(boolean b) {
        // This only affects later calls, because setPoint reads _image0 each time; a digit already
        // on screen keeps its image until setPoint runs again.
        _image0 = b ? R.drawable.digital_null : R.drawable.digital_0;
    }

    public void setPoint(int point) {
        // Only the ones digit is kept: 27 gives 7 and shows POINT_IMAGES[7], while 30 gives 0 and
        // shows _image0, the same image as 0 or 10.
        int transPoint = point % 10;
        int imageRes = (transPoint == 0) ? _image0 : POINT_IMAGES[transPoint];
        setImageResource(imageRes);
    }
}
