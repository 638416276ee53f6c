/*
 * Serializable quest record with a number, clear and continue flags, and quest, answer and clear
 * texts. The only constructor is package-private and takes every field, so there is no empty
 * default.
 */
package apply2.demo04;

import java.io.Serializable;

//クエストのドキュメント
public class DocQuestInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	int m_nNumber;
	boolean m_bIsClear;
	boolean m_bIsContinue;
	String m_strQuestData;
	String m_strAnswerData;
	String m_strClean; 

	DocQuestInfo(int _nNumber,boolean _bIsClear,boolean _bIsContinue,String _strQuestData,String _strAnswerData,String _strClean){
		m_nNumber = _nNumber;
		m_bIsClear =  _bIsClear;
		m_bIsContinue = _bIsContinue;
		m_strQuestData = _strQuestData;
		m_strAnswerData = _strAnswerData;
		m_strClean = _strClean;
	}
}
