/*
 * A three-tab widget where each tab is paired with the RecruiteContentView at the same index.
 * Every constructor runs createSelf, which inflates the layout, gathers tabs and content blocks
 * into two parallel lists in id-array order, and attaches one shared click listener to each tab.
 * The text setters route by tab index to the matching tab or content block, and setActive toggles
 * a tab's highlight together with its block's visibility. A click activates the clicked tab and
 * deactivates the other two, so exactly one block is shown after any click; nothing here sets an
 * initial active tab.
 */
package apply2.demo04.ap2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import apply2.demo04.R;

import java.util.ArrayList;

import timber.log.Timber;

public class RecruiteTabAndContentView extends FrameLayout {
    private static final String TAG = RecruiteTabAndContentView.class.getSimpleName();

    /**
     * Tab and content ids must keep the same order and count, because index i of one list pairs
     * with index i of the other and isValidTabIndex checks only this array's length.
     */
    private static final int[] HOLDING_TABS = new int[]{
            R.id.tab_0,
            R.id.tab_1,
            R.id.tab_2
    };

    private static final int[] HOLDING_CONTENTS = new int[]{
            R.id.content_0,
            R.id.content_1,
            R.id.content_2
    };

    private final ArrayList<TabView> m_listTabs = new ArrayList<>();
    private final ArrayList<RecruiteContentView> m_listContents = new ArrayList<>();

    public RecruiteTabAndContentView(Context context) {
        super(context);
        createSelf(context);
    }

    public RecruiteTabAndContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createSelf(context);
    }

    public RecruiteTabAndContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createSelf(context);
    }

    public void setTabTitle(int sIndex, String strTitle) {
        if (isValidTabIndex(sIndex)) m_listTabs.get(sIndex).setTabTitle(strTitle);
    }

    public void setContentSubtitle(int sTabIndex, int sContentIndex, String strSubtitle) {
        // Only the tab index is checked here; the content index is checked inside
        // RecruiteContentView, which drops an out-of-range row without logging.
        if (isValidTabIndex(sTabIndex)) m_listContents.get(sTabIndex).setTitle(sContentIndex, strSubtitle);
    }

    public void setContentDetail(int sTabIndex, int sContentIndex, String strDetail) {
        if (isValidTabIndex(sTabIndex)) m_listContents.get(sTabIndex).setDetail(sContentIndex, strDetail);
    }

    public void setActive(int sIndex, boolean bActive) {
        if (isValidTabIndex(sIndex)) {
            m_listTabs.get(sIndex).setTabActive(bActive);
            m_listContents.get(sIndex).setVisibility(bActive);
        }
    }

    /**
     * Rejects indices outside 0 to 2 with an error log instead of throwing, so an index of 5 logs
     * and does nothing.
     */
    private boolean isValidTabIndex(int sIndex) {
        if (sIndex < 0 || sIndex >= HOLDING_TABS.length) {
            Timber.e("Invalid Index : " + sIndex);
            return false;
        }

        return true;
    }

    private void createSelf(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.recruite_tab_and_content_view, this, true);
        for (int resId : HOLDING_TABS) {
            TabView v = root.findViewById(resId);
            // One listener serves all three tabs and tells them apart by view id.
            v.setOnClickListener(c_tabClickListener);
            m_listTabs.add(v);
        }

        for (int resId : HOLDING_CONTENTS) {
            RecruiteContentView v = root.findViewById(resId);
            m_listContents.add(v);
        }
    }

    /**
     * Field initializers run right after the super constructor call and before createSelf in the
     * constructor body, so this listener is already assigned when createSelf attaches it.
     */
    private final OnClickListener c_tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicking tab_1, for example, runs setActive(0, false), setActive(1, true),
            // setActive(2, false): tab 1 is highlighted and only content 1 stays visible.
            switch (v.getId()) {
                case R.id.tab_0:
                    setActive(0, true);
                    setActive(1, false);
                    setActive(2, false);
                    break;
                case R.id.tab_1:
                    setActive(0, false);
                    setActive(1, true);
                    setActive(2, false);
                    break;
                case R.id.tab_2:
                    setActive(0, false);
                    setActive(1, false);
                    setActive(2, true);
                    break;
            }
        }
    };
}
