/*
 * Serializable holder pairing an item ID with a category name.
 */
package apply2.demo04;

import java.io.Serializable;

public class DocCategoryInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String m_strItemID = "";
	public String m_strCategoryName = "";
}
