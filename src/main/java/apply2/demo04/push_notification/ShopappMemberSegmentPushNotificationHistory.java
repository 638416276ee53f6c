/*
 * Loads the member's segment push notification history and lists it. onCreate reads the menu info
 * from the intent, builds the list and adapter, registers a callback on the model and sends a
 * request with the app id and member id. onDestroy removes that callback. A failed request closes
 * the screen. An empty result shows a message and closes the screen on OK. Otherwise setupList
 * rewrites each entry, reverses the order and passes the list to the adapter.
 */
package apply2.demo04.push_notification;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;

import apply2.demo04.DefShopapp;
import apply2.demo04.DocMenuInfo;
import apply2.demo04.R;
import apply2.demo04.lib.model.BaseEntity;
import apply2.demo04.lib.model.BaseModel;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.push_notification.model.GetSegmentPushNotificationEntity;
import apply2.demo04.push_notification.model.GetSegmentPushNotificationModel;
import apply2.demo04.push_notification.model.Request;

import java.util.ArrayList;
import java.util.regex.Pattern;

import roukiru.RLib.RAlertDialog;
import roukiru.RLib.RPreferences;

public class ShopappMemberSegmentPushNotificationHistory extends Activity {

	private final static String TAG = ShopappMemberSegmentPushNotificationHistory.class.getSimpleName();
	PushNotificationListAdapter m_pnListAdapter;
	private DocMenuInfo m_menu;
	private GetSegmentPushNotificationModel m_model;
	private int m_templateNo;
	/**
	 * Kept in a field so that the same instance can be removed from the model in onDestroy.
	 */
	private final BaseModel.ResponseCallback getSegmentNotificationCallback = new BaseModel.ResponseCallback() {

		@Override
		public void onSuccess(
				final BaseEntity data) {

			final GetSegmentPushNotificationEntity entity =
					(GetSegmentPushNotificationEntity) data;
			if (entity.listEnquete.isEmpty()) {
				RAlertDialog.RMessageBox(ShopappMemberSegmentPushNotificationHistory.this,
						"まだお知らせはありません",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {

								finish();
							}
						});
			} else {
				setupList(entity);
			}
		}

		@Override
		public void onFailed(final BaseEntity data,
				final int sStatusCode, final String strDomain) {
			// A failure closes the screen without any message.
			finish();
		}
	};

	@Override
	protected void onCreate(
			final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopapp_member_segment_push_notification_history);

		m_menu = (DocMenuInfo) getIntent()
				.getSerializableExtra(getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));

		initViews();

		m_model =
				GetSegmentPushNotificationModel.create(ShopappMemberSegmentPushNotificationHistory.this);
		// The callback is registered before the request is sent, so the response cannot arrive
		// before a listener exists.
		m_model.addResponseCallback(getSegmentNotificationCallback);
		final Request request = new Request();
		request.appid = getString(R.string.app_id);
		request.memberid = ResourceManager2.GetInstance().GetPreferenceData().user_id;
		request.menuInfo = m_menu;
		m_model.request(request);
	}

	@Override
	protected void onDestroy() {

		m_model.removeResponseCallback(getSegmentNotificationCallback);
		super.onDestroy();
	}

	private void initViews() {

		final RPreferences prefs = new RPreferences(this, getString(R.string.PRE_NAME), 0);
		// Falls back to template 1 when no template number has been stored.
		m_templateNo = prefs.GetPreferencesInt(getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

		findViewById(R.id.llNotificationsMain).setBackgroundColor(DefShopapp.GetStringColorThinBackground(this, m_templateNo));
		final ListView lvNotifications = (ListView) findViewById(R.id.lvNotifications);
		m_pnListAdapter = new PushNotificationListAdapter(this, m_templateNo);
		lvNotifications.setAdapter(m_pnListAdapter);
	}

	private void setupList(
			final GetSegmentPushNotificationEntity entity) {


		final Pattern pattern = Pattern.compile("(https?)://[-a-zA-Z0-9+&@#/%?=~_|$!:,.;]*[a-zA-Z0-9+&@#/%?=~_|$]");
		final Pattern patternDate = Pattern.compile("-");
		// This int is written into the font tag as decimal text.
		final int urlColor = DefShopapp.GetStringColorDarkBackground(this, m_templateNo);
		ArrayList<GetSegmentPushNotificationEntity.Enquete> newList = new ArrayList<GetSegmentPushNotificationEntity.Enquete>(entity.listEnquete.size());
		for (final GetSegmentPushNotificationEntity.Enquete obj : entity.listEnquete) {
			final GetSegmentPushNotificationEntity.Enquete newEnquete = new GetSegmentPushNotificationEntity.Enquete();
			// Each match is wrapped as bold colored anchor markup whose href and text are both the
			// matched URL ($0). The adapter later renders this as a tappable link.
			final String content = pattern.matcher(obj.content).replaceAll("<b><font color=\"" + urlColor + "\"><a href=\"$0\">$0</a></font></b>");
			newEnquete.content = content;
			// Every "-" becomes "/", so a y-m-d value is shown as y/m/d.
			final String date = patternDate.matcher(obj.sentDate).replaceAll("/");

			newEnquete.sentDate = date;
			// Inserting at index 0 reverses the server order: entries A, B, C are listed as C, B,
			// A.
			newList.add(0, newEnquete);
		}

		m_pnListAdapter.setEnquetes(newList);

		// Cleared only after a non-empty list is shown; the empty and failure paths leave
		// m_bUpdate unchanged.
		m_menu.m_bUpdate = false;
	}
}
