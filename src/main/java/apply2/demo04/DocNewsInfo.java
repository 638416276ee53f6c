/*
 * Serializable notice with id, detail and date text; the link-image visibility flag is private,
 * false at start, and reached only through its setter and getter.
 */
package apply2.demo04;

import java.io.Serializable;

//お知らせのドキュメント(お知らせ)
public class DocNewsInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	int m_nID;
	String m_strDetail;
	String m_strDate;
	private boolean m_bVisiblityLinkImage;

	public DocNewsInfo() {
		m_nID = 0;
		m_strDetail = "";
		m_strDate = "";

		m_bVisiblityLinkImage = false;
	}

	public void setVisiblityLinkImage(boolean b) {
		m_bVisiblityLinkImage = b;
	}

	public boolean getVisiblityLinkImage() {
		return m_bVisiblityLinkImage;
	}
}
