/*
 * Adapts a list of coupons to a list view by inflating and filling one row per coupon up front, in
 * the constructor, and returning those same prebuilt rows from getView. Row i always matches
 * coupon i, so if the caller's list grows later, getCount would exceed the number of rows built.
 */
package apply2.demo04.ibeacon;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import apply2.demo04.R;

import java.util.ArrayList;
import java.util.List;

public class BeaconCouponListAdapter extends BaseAdapter {

	LayoutInflater			m_infl;

	List<BeaconCoupon>		m_list	= null;
	List<ViewGroup>			m_vgList = null;

	/**
	 * コンストラクタ
	 */
	public BeaconCouponListAdapter(LayoutInflater inflater, List<BeaconCoupon> couponList, ViewGroup view) {
		m_list = couponList;
		if (m_list != null) {
			// Sized to the coupon count; rows are appended in the same order as the coupons.
			m_vgList = new ArrayList<ViewGroup>(m_list.size());
		}
		for (BeaconCoupon obj : m_list) {
			ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.coupon_row, null);

			((TextView) vg.findViewById(R.id.title)).setText(obj.title);
			((ImageView) vg.findViewById(R.id.image)).setImageBitmap(obj.image);
			((TextView) vg.findViewById(R.id.required_point)).setText(String.valueOf(obj.reqPoint));
			((TextView) vg.findViewById(R.id.description)).setText(obj.description);
			((TextView) vg.findViewById(R.id.limit_text)).setText(obj.limit);
			m_vgList.add(vg);
		}
	}

	@Override
    public int getCount() {
        return m_list.size();
    }

	@Override
    public Object getItem(int position) {
		BeaconCoupon obj = m_list.get(position);
        return obj;
    }

	@Override
    public long getItemId(int position) {
        return 0;
    }

	/**
	 * convertView is ignored and every position gets the row built for it in the constructor, so
	 * scrolling never re-inflates or rebinds a row.
	 */
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		// 毎回レイアウト作り直し禁止
		return m_vgList.get(position);
    }
}
