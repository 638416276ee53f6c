/*
 * Serializable pamphlet page holding title, text, coordinates, one thumbnail image record and a
 * list of further image records.
 */
package apply2.demo04;

import java.io.Serializable;
import java.util.ArrayList;

//パンフレットのドキュメント
public class DocPamphletInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	int m_nID;
	String m_strItemID;
	public String m_strTitle;
	public String m_strText;
	double m_fLatitude;
	double m_fLongitude;
  
	DocImageInfo m_csThmubImg;
	public ArrayList<DocImageInfo> m_aryImage;
  
    public DocPamphletInfo(){
		m_nID = 0;
		m_strItemID = "";
		m_strTitle = "";
		m_strText = "";
		m_fLatitude = 0.0;
		m_fLongitude = 0.0;
	
		//パンフレット画像
		m_csThmubImg = new DocImageInfo();
	
		//画像情報
		m_aryImage = new ArrayList<DocImageInfo>();
    }

    //サムネイルがload可能かどうか
    boolean hasValidThumbnail(){
    	// Loadable only when both the thumbnail's server path and file id are non-empty; a fresh
    	// record fails because both start empty.
    	return m_csThmubImg.m_strImageURLPath.length() > 0
    			&&
    			m_csThmubImg.m_strFileID.length() > 0;
    }
    
}
