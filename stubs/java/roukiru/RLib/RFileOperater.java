// Stand-in for roukiru.RLib.RFileOperater (the RLib library is served by no registry).
// A small working replacement: downloads a URL into a file and opens files for reading.
package roukiru.RLib;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RFileOperater {

	private Context m_csContext = null;

	public RFileOperater( Context a_csContext ) {
		m_csContext = a_csContext;
	}

	/**
	 * Downloads a_strUrl to a_strDirPath/a_strFileName, creating the directory.
	 * true on success; on failure a partly written file is removed.
	 */
	public boolean CopyFileFromWeb( String a_strUrl, String a_strDirPath, String a_strFileName ) {
		File csDir = new File( a_strDirPath );
		csDir.mkdirs();
		File csFile = new File( csDir, a_strFileName );
		HttpURLConnection csConn = null;
		try {
			csConn = (HttpURLConnection)new URL( a_strUrl ).openConnection();
			if( csConn.getResponseCode() != HttpURLConnection.HTTP_OK ){
				return false;
			}
			InputStream is = csConn.getInputStream();
			OutputStream os = new FileOutputStream( csFile );
			try {
				byte[] buf = new byte[8192];
				int n;
				while( ( n = is.read( buf ) ) != -1 ){
					os.write( buf, 0, n );
				}
			} finally {
				os.close();
				is.close();
			}
			return true;
		} catch( Exception e ) {
			csFile.delete();
			return false;
		} finally {
			if( csConn != null ){
				csConn.disconnect();
			}
		}
	}

	/** Opens a_strPath; null when it cannot be opened. */
	public FileInputStream GetInputStream( String a_strPath ) {
		try {
			return new FileInputStream( a_strPath );
		} catch( FileNotFoundException e ) {
			return null;
		}
	}
}
