/*
 * Serializable record of one game entry: numeric id, title, item id, and opening and closing
 * texts, all starting as zero or empty.
 */
package apply2.demo04;

import java.io.Serializable;

//ゲーム情報のドキュメント(ゲーム情報)
public class DocGameInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	int m_nID;
	String m_strGameTitle;
	String m_strGameItemID;
	String m_strGameOpening;
	String m_strGameClosing;
	
    public DocGameInfo(){
    	m_nID = 0;
    	m_strGameTitle = "";
    	m_strGameItemID = "";
    	m_strGameOpening = "";
		m_strGameClosing = "";
	}
    
}
