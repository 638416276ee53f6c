// Stand-in for roukiru.RLib.RLogCat (the RLib library is served by no registry).
// A small working replacement: logs through android.util.Log.
package roukiru.RLib;

import android.util.Log;

public class RLogCat {

	public static void OutputLogToError( String a_strTag, String a_strMsg ) {
		Log.e( a_strTag, a_strMsg );
	}
}
