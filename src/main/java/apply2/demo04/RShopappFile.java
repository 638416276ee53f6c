/*
 * Builds paths to the app's image folders by appending a fixed folder name, and optionally a file
 * name, to the package directory path from the inherited GetPackageDirPath.
 */
package apply2.demo04;

import android.content.Context;

import roukiru.RLib.RFilePath;

public class RShopappFile extends RFilePath {

	private static final String SHOPAPP_IMG_DIR = "image";
	private static final String SHOPAPP_SYUKIN_IMG_DIR = "syukin_img";
	private static final String SHOPAPP_HGALLERY_IMG_DIR = "hgallery_img";
	private static final String SHOPAPP_GALLERY_IMG_DIR = "gallery_img";

	public RShopappFile( Context ap_Context ) {
		super();
	}
	public static String GetFilePathImage( Context ap_Context, String ap_FileName ){
		return GetPackageDirPath( ap_Context ) + "/" + SHOPAPP_IMG_DIR + "/" + ap_FileName;
	}

	public static String GetDirPathImage( Context ap_Context ){
		return GetPackageDirPath( ap_Context ) + "/" + SHOPAPP_IMG_DIR;
	}
	/**
	 * Equals GetDirPathSyukinImg plus '/' and the name. For example, a.png gives the package
	 * directory followed by /syukin_img/a.png.
	 */
	public static String GetFilePathSyukinImg(Context ap_Context, String ap_FileName) {
		return GetDirPathSyukinImg(ap_Context) + '/' + ap_FileName;
	}
	public static String GetDirPathSyukinImg(Context ap_Context){
		return GetPackageDirPath( ap_Context ) + "/" + SHOPAPP_SYUKIN_IMG_DIR;
	}
}
