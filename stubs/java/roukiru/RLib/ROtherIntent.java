// Stand-in for roukiru.RLib.ROtherIntent (the RLib library is served by no registry).
// A small working replacement: starts the system / other apps' screens.
// ActivityNotFoundException from startActivity is left to the callers.
package roukiru.RLib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class ROtherIntent {

	/** GPS (location source) settings, for result */
	public static void ExecIntentSettingGPSForResult( Activity a_csActivity, int a_nRequestCode ) {
		Intent csIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
		a_csActivity.startActivityForResult( csIntent, a_nRequestCode );
	}

	/** browser */
	public static void ExecIntentBrowser( Activity a_csActivity, String a_strUrl ) {
		Intent csIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( a_strUrl ) );
		a_csActivity.startActivity( csIntent );
	}

	/** dialer */
	public static void ExecIntentDial( Activity a_csActivity, String a_strTel ) {
		Intent csIntent = new Intent( Intent.ACTION_DIAL, Uri.parse( "tel:" + a_strTel ) );
		a_csActivity.startActivity( csIntent );
	}

	/** YouTube app; throws ActivityNotFoundException when it is not installed */
	public static void ExecIntentSettingYoutube( Activity a_csActivity, String a_strContent ) {
		Intent csIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( a_strContent ) );
		csIntent.setPackage( "com.google.android.youtube" );
		a_csActivity.startActivity( csIntent );
	}

	/** mailer */
	public static void ExecIntentMail( Activity a_csActivity, String a_strTo, String a_strSubject, String a_strBody ) {
		Intent csIntent = new Intent( Intent.ACTION_SENDTO, Uri.parse( "mailto:" + a_strTo ) );
		csIntent.putExtra( Intent.EXTRA_SUBJECT, a_strSubject );
		csIntent.putExtra( Intent.EXTRA_TEXT, a_strBody );
		a_csActivity.startActivity( csIntent );
	}
}
