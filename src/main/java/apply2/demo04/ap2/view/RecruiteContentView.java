/*
 * A frame view that inflates its layout and holds three SubtitleDetailTextView rows, letting
 * callers set each row's title and detail text by index and show or hide the whole block. Every
 * constructor runs createSelf, which fills the row list in the order of the id array, so index 0
 * to 2 maps to those ids in turn.
 */
package apply2.demo04.ap2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import apply2.demo04.R;

import java.util.ArrayList;

public class RecruiteContentView extends FrameLayout {
    /**
     * The order of these ids defines the row index that setTitle and setDetail use.
     */
    private static final int[] HOLDING_VIEWS = new int[]{
            R.id.sdv_0,
            R.id.sdv_1,
            R.id.sdv_2
    };

    private final ArrayList<SubtitleDetailTextView> m_listContents = new ArrayList<>();

    public RecruiteContentView(Context context) {
        super(context);
        createSelf(context);
    }

    public RecruiteContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createSelf(context);
    }

    public RecruiteContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createSelf(context);
    }

    public void setTitle(int sIndex, String strTitle) {
        // Bounds are checked against the id array, not the list size; an index such as -1 or 3 is
        // ignored without any log.
        if (sIndex >= 0 && sIndex < HOLDING_VIEWS.length) m_listContents.get(sIndex).setTitle(strTitle);
    }

    public void setDetail(int sIndex, String strDetail) {
        if (sIndex >= 0 && sIndex < HOLDING_VIEWS.length) m_listContents.get(sIndex).setDetail(strDetail);
    }

    /**
     * Maps true to VISIBLE and false to GONE, so a hidden block takes no layout space.
     */
    public void setVisibility(boolean bVisible) {
        if (bVisible) setVisibility(VISIBLE);
        else setVisibility(GONE);
    }

    private void createSelf(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.recruite_content_view, this, true);
        for (int resId : HOLDING_VIEWS) {
            SubtitleDetailTextView v = root.findViewById(resId);
            m_listContents.add(v);
        }
    }
}
