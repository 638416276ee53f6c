package apply2.demo04.Vote_API;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import apply2.demo04.HttpConnection;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Blocking image loader; the HTTP callbacks only store the response, and bitmaps come from
 * Connection or readBitmap.
 */
public class API_SyncLoadImage extends HttpConnection implements HttpConnection.ResponseCallback
{

	private StResponseData m_Reponse 			= null;

	//***************************************************************************
	// name		: Bitmap Connection
	// function	: http connection
	// argument	: 1:request url
	// return	: bitmap image
	// caution	: none
	// Log		: none
	//***************************************************************************
	public Bitmap Connection(String _strURL)
	{
		// Downloads and decodes on the calling thread. Any failure, from a malformed URL to an
		// undecodable body, is only printed and gives null.
		Bitmap Image = null;
		try
		{
		    URL url = new URL(_strURL);
		    InputStream istream = (InputStream)url.openStream();
		    Image = BitmapFactory.decodeStream(istream);
		    istream.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return Image;
	}

	@Override
	public void onSuccess(StResponseData _stData)
	{
		m_Reponse = _stData;
	}

	//***************************************************************************
	/**
	 * Decodes a bitmap from the given stream and closes the stream.
	 *
	 * @param input
	 * @return the bitmap or null
	 */
	public static Bitmap readBitmap(InputStream input) {
		Bitmap bitmap = null;
		if(input!=null) {
			try {
				bitmap = BitmapFactory.decodeStream(input);
			} catch (Exception e) {
				return bitmap;
			} finally {
				// Runs even after the early return in the catch, so a non-null stream is always
				// closed.
				close(input);
			}
		}
		return bitmap;
	}

	/**
	 * Closes the specified stream.
	 *
	 * @param stream The stream to close.
	 */
	public static void close(Closeable stream) {
		// Accepts null and drops close failures, so callers can use it from finally blocks.
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// Ignore
			}
		}
	}

	@Override
	public void onFailed(StResponseData _stData) {

	}
}
