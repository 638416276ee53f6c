/*
 * Serializable point offer with title, terms, point count, an image record and an optional
 * location.
 */
package apply2.demo04;

import java.io.Serializable;

//ポイントのドキュメント(ポイント)
public class DocPointInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	int m_nID;
	String m_strItemID;
	String m_strTitle;
	String m_strProviso;
	int m_nPoint;
	String m_strTerm;
	DocMapInfo m_dMap;
	
	DocImageInfo m_csPointImg;
	
    public DocPointInfo(){
    	m_nID = 0;
		m_strItemID = "";
		m_strTitle = "";
		m_strProviso = "";
		m_nPoint = 0;
		m_strTerm = "";
		// The location stays null until set, so readers must check it before use.
		m_dMap = null;
		
		m_csPointImg = new DocImageInfo();
	}
}
