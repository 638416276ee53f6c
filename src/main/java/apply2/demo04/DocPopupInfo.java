/*
 * Popup record made only of string fields, all empty after construction; it does not implement
 * Serializable.
 */
package apply2.demo04;

/**
 * ポップアップ情報
 * 
 */
public class DocPopupInfo {
	/**
	 * プライマリーキー
	 */
	public String m_strID;

	/**
	 * メッセージ
	 */
	public String m_strMessage;

	/**
	 * 画像ファイルURL
	 */
	public String m_strImageFilePath;

	/**
	 * 画像ファイル
	 */
	public String m_strImageFileName;

	/**
	 * 詳細URL
	 */
	public String m_strDetailURL;
	
	public DocPopupInfo() {
		m_strID = "";
		m_strMessage = "";
		m_strImageFilePath = "";
		m_strImageFileName = "";
		m_strDetailURL = "";
	}
}
