/*
 * Serializable staff entry with name, working-hour strings, a flag for showing the hours, a
 * thumbnail and a list of images.
 */
package apply2.demo04;

import java.io.Serializable;
import java.util.ArrayList;

//スタッフ情報のドキュメント(カタログ)
public class DocStaffCatalogInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	int m_nID;
	String m_strItemID;
	String m_strName;
	String m_strHourStart;
	String m_strHourEnd;
	boolean m_bHourDispFlag;

	DocImageInfo m_csThmubImg;
	ArrayList<DocImageInfo> m_aryImage;

	public DocStaffCatalogInfo() {
		m_nID = 0;
		m_strItemID = "";
		m_strName = "";
		m_strHourStart = "";
		m_strHourEnd = "";

		m_bHourDispFlag = false;

		// 従業員画像
		m_csThmubImg = new DocImageInfo();

		// 画像情報
		m_aryImage = new ArrayList<DocImageInfo>();
	}

	// 表示するイメージの枚数を取得
	public int GetDispImageCount(){
		// Counts images that have both a non-empty server path and a non-zero flag; for three
		// images where one has no path and one has flag 0, the result is 1.
		int nCount = 0; 
		for(int i = 0 ; i < m_aryImage.size(); i++){
			DocImageInfo dImage = m_aryImage.get(i);
			if(dImage.m_strImageURLPath.length() > 0 ){
				if(dImage.m_nImageFlag != 0){
					nCount++;
				}
			}
		}
		return nCount;
	}
}
