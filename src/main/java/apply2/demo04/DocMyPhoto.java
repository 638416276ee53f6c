/*
 * Serializable record of one user photo with id, display order, title, URL, delete flag and the
 * m_strCtiem text, with the order starting at 1.
 */
package apply2.demo04;

import java.io.Serializable;

/**
 * マイ写真情報
 * 
 */
public class DocMyPhoto implements Serializable {

    private static final long serialVersionUID = 1L;

    public String m_strItemID;
    public int	m_sOrder;
    public String m_strTitle;
    public String m_strURL;
    public boolean m_bDelFlg;
    public String m_strCtiem;

    public DocMyPhoto() {
        // 表示順序を 1 で初期化
        m_strItemID = "";
        m_sOrder = 1;
        m_strTitle = "";
        m_strURL = "";
        m_bDelFlg = false;
        m_strCtiem = "";
    }
}
