/*
 * Serializable shop location with id, name, address, and latitude and longitude as doubles that
 * stay 0.0 until set.
 */
package apply2.demo04;

import java.io.Serializable;

//位置情報のドキュメント
public class DocMapInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	String m_strID;
	String m_strShopName;
	String m_strShopAddress;
	double m_fLatitude;
	double m_fLongitude;

    public DocMapInfo(){
    	m_strID = "";
    	m_strShopName = "";
    	m_strShopAddress = "";
	
		m_fLatitude = 0.0;
		m_fLongitude = 0.0;
	}
    
}
