/*
 * Plain holder for an entry's ID, name, type and content strings.
 */
package apply2.demo04;

public class DocContentInfo {
	String m_strID ="";
	String m_strName ="";
	String m_strType ="";
	String m_strContent ="";
}
