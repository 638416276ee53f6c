/*
 * Serializable limited-coupon record made only of strings, including the term and the remaining
 * count as text; every field starts empty.
 */
package apply2.demo04;

import java.io.Serializable;

//限定クーポン情報
public class DocLimitedCouponInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String m_strId;
	public String m_strTitle;		//タイトル
	public String m_strData;		//サブタイトル
	public String m_strUrl;		//画像
	public String m_strType;		//内容
	public String m_strTerm;		//期間
	public String m_strRemain;		//残枚数
	
	 /**
	  * Nothing is null after construction, so callers can read lengths without checks.
	  */
	 public DocLimitedCouponInfo(){
	    	m_strId = "";
			m_strTitle = "";
			m_strData = "";
			m_strUrl = "";
			m_strType = "";
			m_strTerm = "";
			m_strRemain = "";
	 }
}
