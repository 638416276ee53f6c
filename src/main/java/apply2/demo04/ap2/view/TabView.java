/*
 * A single tab that inflates its layout, keeps the title text and the underline bar, and offers
 * setters for the title and for an active or inactive look.
 */
package apply2.demo04.ap2.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import apply2.demo04.R;

public class TabView extends FrameLayout {
    private TextView m_strTabTitle;
    private View m_vUnderBar;

    public TabView(Context context) {
        super(context);
        createSelf(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createSelf(context);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createSelf(context);
    }

    private void createSelf(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.tabview, this, true);

        m_strTabTitle = root.findViewById(R.id.tv_title);
        m_vUnderBar = root.findViewById(R.id.v_underbar);
    }

    public void setTabTitle(String strTitle) {
        m_strTabTitle.setText(strTitle);
    }

    /**
     * Active shows the title in top_black with the underline visible; inactive uses silver and
     * hides the underline with GONE so it takes no space. The colors are read from resources on
     * every call.
     */
    public void setTabActive(boolean bActive) {
        Resources res = getContext().getResources();
        if (bActive) {
            m_strTabTitle.setTextColor(res.getColor(R.color.top_black));
            m_vUnderBar.setVisibility(View.VISIBLE);

        } else {
            m_strTabTitle.setTextColor(res.getColor(R.color.silver));
            m_vUnderBar.setVisibility(View.GONE);
        }
    }
}
