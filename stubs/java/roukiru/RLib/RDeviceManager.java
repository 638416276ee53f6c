// Stand-in for roukiru.RLib.RDeviceManager (the RLib library is served by no registry).
// A small working replacement for the device helpers the app calls: network and GPS state,
// display size and orientation, dp to px, and bitmap resizing.
package roukiru.RLib;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class RDeviceManager {

	/** true when an active network is connected */
	public static boolean isNetWorkConnected( Context a_csContext ) {
		ConnectivityManager csCm = (ConnectivityManager)a_csContext.getSystemService( Context.CONNECTIVITY_SERVICE );
		if( csCm == null ){
			return false;
		}
		NetworkInfo csInfo = csCm.getActiveNetworkInfo();
		return csInfo != null && csInfo.isConnected();
	}

	/** display width in px */
	public static int GetDeviceDisplayWidth( Context a_csContext ) {
		return a_csContext.getResources().getDisplayMetrics().widthPixels;
	}

	/** display height in px */
	public static int GetDeviceDisplayHight( Context a_csContext ) {
		return a_csContext.getResources().getDisplayMetrics().heightPixels;
	}

	/** Scales to a_nWidth keeping the aspect ratio. null gives null. */
	public static Bitmap ResizeBmp( Bitmap a_bmp, int a_nWidth ) {
		if( a_bmp == null ){
			return null;
		}
		int nHeight = Math.max( 1, Math.round( (float)a_bmp.getHeight() * a_nWidth / a_bmp.getWidth() ) );
		return Bitmap.createScaledBitmap( a_bmp, a_nWidth, nHeight, true );
	}

	/** Decodes a resource and scales it to a_nWidth keeping the aspect ratio. */
	public static Bitmap ResizeBmpResorceID( Context a_csContext, int a_nResID, int a_nWidth ) {
		return ResizeBmp( BitmapFactory.decodeResource( a_csContext.getResources(), a_nResID ), a_nWidth );
	}

	/** dp to px */
	public static int ChangeDip( Context a_csContext, int a_nDip ) {
		return (int)( a_nDip * a_csContext.getResources().getDisplayMetrics().density + 0.5f );
	}

	/** true when the GPS provider is enabled */
	public static boolean isGpsEnable( Context a_csContext ) {
		LocationManager csLm = (LocationManager)a_csContext.getSystemService( Context.LOCATION_SERVICE );
		return csLm != null && csLm.isProviderEnabled( LocationManager.GPS_PROVIDER );
	}

	/** true when the screen is in portrait orientation */
	public static boolean IsDisplayPortrait( Context a_csContext ) {
		return a_csContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
}
