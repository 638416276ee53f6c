/*
 * Downloads one image over HTTPS on a background thread, decodes it into a Bitmap, and hands it
 * with the caller's target object to the callback on the UI thread.
 */
package apply2.demo04;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class ImageDownloadTask<Target> extends AsyncTask<String, Void, Bitmap> {

	private Target _target;
	private Callback<Target> _callback;
	
	public ImageDownloadTask( Target t, Callback<Target> callback ) {
		_target = t;
		_callback = callback;
	}
	
	@Override
	protected Bitmap doInBackground( String... params ) {
		
		HttpsURLConnection con = null;
		Bitmap image = null;
		
		try {
			// Only the first URL is read. An IOException or undecodable data leaves image null,
			// and the callback still receives that null.
			URL url = new URL( params[ 0 ] );
			con = ( HttpsURLConnection )url.openConnection();
			con.setDoInput( true );
			
			con.connect();
			
			InputStream is = con.getInputStream();
			image = BitmapFactory.decodeStream( is );
		}
		catch( IOException e ) {
		}
		finally {
			if( con != null ) {
				// Disconnecting after decoding releases the connection whether or not the download
				// worked.
				con.disconnect();
			}
		}
		
		return image;
	}

	@Override
	protected void onPostExecute( Bitmap result ) {
		if( _callback != null ) {
			_callback.onLoad( _target, result );
		}
	}
	
	public static interface Callback<T> {
		public void onLoad( T target, Bitmap image );
	}
}
