// Stand-in for roukiru.RLib.RAlertDialog (the RLib library is served by no registry).
// A small working replacement: a message box with one OK button.
package roukiru.RLib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class RAlertDialog {

	/** Shows a_strMsg with one OK button; OK calls a_csOk. */
	public static void RMessageBox( Context a_csContext, String a_strMsg, DialogInterface.OnClickListener a_csOk ) {
		new AlertDialog.Builder( a_csContext )
			.setMessage( a_strMsg )
			.setPositiveButton( android.R.string.ok, a_csOk )
			.setCancelable( false )
			.show();
	}
}
