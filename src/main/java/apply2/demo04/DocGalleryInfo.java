/*
 * Holds one gallery entry: item id, thumbnail file name, URL and an image record that starts
 * empty.
 */
package apply2.demo04;

//画像のドキュメント(ギャラリー)
public class DocGalleryInfo {
	
	String m_strItemID;
	String m_strThumbFileName;
	String m_strURL;
	
	DocImageInfo m_csGalleryImg;
	
    public DocGalleryInfo(){
		m_strItemID = "";
		m_strThumbFileName = "";
		m_strURL = "";
		
		//画像情報
		m_csGalleryImg = new DocImageInfo();
	}
}
