/*
 * Serializable record of one image: ids, flag, version, size, kind, server path, local file name,
 * type and caption, plus a decoded bitmap and a download-needed flag.
 */
package apply2.demo04;

import android.graphics.Bitmap;

import java.io.Serializable;

//画像情報のドキュメント
public class DocImageInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	String m_strItemID;
	String m_strFileID;
	int m_nImageFlag;
	int m_nImageVersion;
	int m_nImageSize;
	int m_nImageKind;
	public String m_strImageURLPath;
	String m_strImageFileName;
	String m_strImageType;
	String m_strImageCaption;
	
	Bitmap m_bmpTmp;
	
	boolean m_bIsDownload;
	
    public DocImageInfo(){
		m_strItemID = "";
		m_strFileID = "";
		m_nImageFlag = 0;
		m_nImageVersion = 0;
		m_nImageSize = 0;
		m_nImageKind = 0;
		m_strImageURLPath = "";
		m_strImageFileName = "";
		m_strImageType = "jpg";
		m_strImageCaption = "";
	
		m_bmpTmp = null;
		
		// Starts true, meaning the image still needs fetching until the downloader clears it.
		m_bIsDownload = true;
	}
}
