/*
 * Holds the app's custom C2D message permission name as a string constant.
 */
package apply2.demo04;

/**
 * Manifest.java ファイルの構成に応じて定義する<br>
 */
public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "apply.k1west.permission.C2D_MESSAGE";
	}
}
