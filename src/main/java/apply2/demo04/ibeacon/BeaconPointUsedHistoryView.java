/*
 * Inflates a history-row layout into this frame and keeps its title and point text views. The
 * constructor also gives the row full width, wrapped height and 8dp top and bottom margins.
 * setContentParam then fills in the text and applies one colour to the title, the point and the
 * point's prefix and unit labels.
 */
package apply2.demo04.ibeacon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import apply2.demo04.R;

public class BeaconPointUsedHistoryView extends FrameLayout
{
	private static final String TAG = BeaconPointUsedHistoryView.class.getSimpleName();
	private TextView m_tvTitle = null;
	private TextView m_tvPoint = null;

	public BeaconPointUsedHistoryView(Context context)
	{
		super(context);
		// Inflating with this as root attaches the row layout to this frame, so the later
		// findViewById calls in setContentParam also find the prefix and unit labels.
		ViewGroup vg = (ViewGroup) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.point_used_history_row, this);
		m_tvTitle = (TextView)vg.findViewById(R.id.title);
		m_tvPoint = (TextView)vg.findViewById(R.id.point);

		FrameLayout.LayoutParams params = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		float dp = context.getResources().getDisplayMetrics().density;
		// The margin is converted from dp to pixels with the screen density and truncated. For
		// example, a density of 2.0 gives 16px, and 1.5 gives 12px.
		params.setMargins(0, (int)(8 * dp), 0, (int)(8 * dp));
		setLayoutParams(params);
	}

	public void setContentParam(String strContent, int nPoint, int nColor){
		m_tvTitle.setText(strContent);
		m_tvPoint.setText(String.valueOf(nPoint));

		m_tvTitle.setTextColor(nColor);
		m_tvPoint.setTextColor(nColor);
		((TextView)findViewById(R.id.point_pre)).setTextColor(nColor);
		((TextView)findViewById(R.id.point_unit)).setTextColor(nColor);
	}
}
