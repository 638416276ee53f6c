/*
 * Shop-info record with item id, display type, URL and an empty image record; it is not
 * Serializable.
 */
package apply2.demo04;

//出店情報(店舗情報)
public class DocShopInfo {
	int m_nID;
	String m_strItemID;
	String m_strDispType;
	String m_strURL;
	DocImageInfo m_csShopInfoImg;
	
    public DocShopInfo(){
    	m_nID = 0;
		m_strItemID = "";
		m_strDispType = "";
		m_strURL = "";
		m_csShopInfoImg = new DocImageInfo();
	}
}
