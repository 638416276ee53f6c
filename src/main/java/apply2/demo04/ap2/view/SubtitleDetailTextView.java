/*
 * A frame view that inflates a title-and-detail layout when constructed and keeps its two text
 * views, so setTitle and setDetail replace their text directly.
 */
package apply2.demo04.ap2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import apply2.demo04.R;

public class SubtitleDetailTextView extends FrameLayout {
    private TextView m_tvTitle;
    private TextView m_tvDetail;

    public SubtitleDetailTextView(Context context) {
        super(context);
        createSelf(context);
    }

    public SubtitleDetailTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createSelf(context);
    }

    public SubtitleDetailTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createSelf(context);
    }

    private void createSelf(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.subtitle_detail_text_view, this, true);

        // setTitle and setDetail rely on tv_title and tv_detail existing in
        // subtitle_detail_text_view; both references are taken once from the inflated layout.
        m_tvTitle = root.findViewById(R.id.tv_title);
        m_tvDetail = root.findViewById(R.id.tv_detail);
    }

    public void setTitle(String strTitle) {
        m_tvTitle.setText(strTitle);
    }

    public void setDetail(String strDetail) {
        m_tvDetail.setText(strDetail);
    }
}
