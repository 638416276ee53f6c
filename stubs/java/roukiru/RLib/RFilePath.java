// Stand-in for roukiru.RLib.RFilePath (the RLib library is served by no registry).
// A small working replacement: the app's private directory (subclassed by apply2.demo04.RShopappFile).
package roukiru.RLib;

import android.content.Context;

public class RFilePath {

	public RFilePath() {
	}

	/** The app's files dir, without a trailing slash. */
	public static String GetPackageDirPath( Context a_csContext ) {
		return a_csContext.getFilesDir().getAbsolutePath();
	}
}
