/*
 * Backs the notification history list with its own copy of the notification entries, which
 * setEnquetes replaces before refreshing the list. Rows are recycled through a ViewHolder kept in
 * each row's tag. The title text is rendered from HTML so that embedded anchors can be tapped.
 * Text colors are worked out once, from the template number, when the adapter is built.
 */
package apply2.demo04.push_notification;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import apply2.demo04.DefShopapp;
import apply2.demo04.R;
import apply2.demo04.push_notification.model.GetSegmentPushNotificationEntity;

import java.util.ArrayList;

class PushNotificationListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * The adapter keeps its own list, so later changes to the caller's list do not reach the rows.
	 */
	private final ArrayList<GetSegmentPushNotificationEntity.Enquete> enquetes = new ArrayList<GetSegmentPushNotificationEntity.Enquete>();
	class ViewHolder {
		public TextView date;
		public TextView title;
	}
	/**
	 * Resolved once in the constructor and applied only when a row is inflated; recycled rows keep
	 * the colors they were given.
	 */
	private final int TITLE_TEXT_COLOR;
	private final int DATE_TEXT_COLOR;

	public PushNotificationListAdapter(Context context, final int templateNo) {

		super();

		inflater = LayoutInflater.from(context); // ここでレイアウトのもとを生成
		TITLE_TEXT_COLOR = DefShopapp.GetStringColorDarkBackground(inflater.getContext(), templateNo);
		DATE_TEXT_COLOR = context.getResources().getColor(R.color.black);
	}

	public void setEnquetes(ArrayList<GetSegmentPushNotificationEntity.Enquete> enquetes) {

		this.enquetes.clear();
		this.enquetes.addAll(enquetes);
		// Without this call the ListView would keep showing the old count and rows.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if( convertView == null ) {
			convertView = inflater.inflate(R.layout.push_notification_list_item, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.title = (TextView)convertView.findViewById(R.id.tvTitle);
			viewHolder.title.setTextColor(TITLE_TEXT_COLOR);
			viewHolder.date  = (TextView)convertView.findViewById(R.id.tvDate);
			viewHolder.date.setTextColor(DATE_TEXT_COLOR);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		final GetSegmentPushNotificationEntity.Enquete enquete = getItem(position);

		//tel, mail, URL
		MovementMethod mm = LinkMovementMethod.getInstance();
		// LinkMovementMethod makes the anchors produced by Html.fromHtml tappable inside the row.
		viewHolder.title.setMovementMethod(mm);
		CharSequence styled = Html.fromHtml(enquete.content);
		viewHolder.title.setText(styled);
		viewHolder.date.setText(enquete.sentDate);

		return convertView;
	}

	@Override
	public int getCount() {

		return enquetes.size();
	}

	@Override
	public GetSegmentPushNotificationEntity.Enquete getItem(int position) {

		return enquetes.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids are not stable across calls to setEnquetes.
		return position;
	}
}
