/*
 * Shows one beacon news item: an HTML body with clickable links above a date line, both drawn in
 * the color the caller passes.
 */
package apply2.demo04.ibeacon;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import apply2.demo04.R;

public class BeaconNewsView extends FrameLayout {
	private static final String	TAG				= BeaconNewsView.class.getSimpleName();

	private TextView	m_tvDescription	= null;
	private TextView	m_tvDate		= null;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            コンテキスト
	 */
	public BeaconNewsView(Context context) {
		super(context);

		FrameLayout layout = this;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.ibeacon_news_row, layout);
		m_tvDescription = (TextView) vg.findViewById(R.id.description);
		m_tvDate = (TextView) vg.findViewById(R.id.date);

		// 位置調整
		LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		float fDesty = context.getResources().getDisplayMetrics().density;
		// Same 8 dp top and bottom margin as the coupon card, converted with the screen density;
		// for example, density 3.0 gives 24 px.
		layoutParam.setMargins(0, (int) (8 * fDesty), 0, (int) (8 * fDesty));
		layout.setLayoutParams(layoutParam);

	}

	/**
	 * コンテンツパラメータと文字色
	 * 
	 * @param sContentParam
	 *            コンテンツパラメータ(HTML)
	 * @param sDate
	 *            日付
	 * @param nColor
	 *            コンテンツ文字色
	 */
	public void setContentParam(String sContentParam, String sDate, int nColor) {
		// LinkMovementMethod lets taps on links in the converted HTML be handled; without it the
		// link spans display but do not respond.
		MovementMethod mm = LinkMovementMethod.getInstance();
		m_tvDescription.setMovementMethod(mm);
		// Html.fromHtml turns the markup into styled text that carries link spans.
		CharSequence html_style = Html.fromHtml(sContentParam);
		m_tvDescription.setText(html_style);
		
		m_tvDate.setText(sDate);

		// 色を変える
		m_tvDescription.setTextColor(nColor);
		m_tvDate.setTextColor(nColor);
	}
}
