/*
 * Serializable coupon holder: numeric ID, item ID, title, term date and m_strNaiyou text.
 */
package apply2.demo04;

import java.io.Serializable;

public class DocCouponInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	int m_nID = 0;
	String m_strItemID = "";
	String m_strTitle = "";
	String m_strTermDate = "";
	String m_strNaiyou = "";
}
