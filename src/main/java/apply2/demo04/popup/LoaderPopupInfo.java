package apply2.demo04.popup;

import android.content.ContentValues;
import android.util.Xml;

import apply2.demo04.DocPopupInfo;
import apply2.demo04.HttpsConnection;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import timber.log.Timber;

/**
 * Loads one popup document over HTTPS and keeps the parsed result. Instances come only from
 * Create, which discards any that fail to load.
 */
class LoaderPopupInfo
{
	private DocPopupInfo m_Doc = null;

	/**
	 * 인스턴스 생성 메서드<br>
	 * 생성자에서 불가능한 조작을 할때, 이 메서드를 사용할 것
	 * @param strUrl : 문서의 URI (String)
	 * @return 생성한 인스턴스: LoaderPopupInfo, null = 실패
	 */
	static LoaderPopupInfo Create(String strUrl)
	{
		// A null URL returns null before any connection is attempted.
		if(null == strUrl)
		{
			return null;
		}

		LoaderPopupInfo objLoader = new LoaderPopupInfo();
		// Load blocks while it fetches and parses. LoginPopupDialog calls this from
		// doInBackground.
		boolean bInitializeSuccess = objLoader.Load(strUrl);
		if(!bInitializeSuccess)
		{
			objLoader = null;
		}
		return objLoader;
	}

	/**
	 * 파서로부터 취득한 읽은 값을 대입한 POJO를 돌려주는 메서드
	 * @return : DocPopupInfo = POJO
	 */
	public DocPopupInfo GetDocument()
	{
		return m_Doc;
	}

	/**
	 * 문서의 ID를 읽는 메서드
	 * @return : ID (String)
	 */
	String GetID()
	{
		// These getters assume m_Doc is non-null, which holds for every instance Create returns.
		return m_Doc.m_strID;
	}

	/**
	 * 문서의 메시지를 읽는 메서드
	 * @return : 메시지 (String)
	 */
	String GetMessage()
	{
		return m_Doc.m_strMessage;
	}

	/**
	 * 이미지 파일의 Path를 읽는 메서드
	 * @return : 이미지 파일의 Path (String)
	 */
	String GetImageFilePath()
	{
		return m_Doc.m_strImageFilePath;
	}

	/**
	 * 이미지 파일명을 읽는 메서드
	 * @return : 이미지 파일명 (String)
	 */
	String GetImageFileName()
	{
		return m_Doc.m_strImageFileName;
	}

	/**
	 * 상세 화면으로 링크하는 URL을 읽는 메서드
	 *  @return : 상세 화면으로 링크하는 URL (String)
	 */
	String GetDetailURL()
	{
		return m_Doc.m_strDetailURL;
	}

	/**
	 * 파서에 URI를 제시하고, 성공하면 m_Doc에 말단 노드의 값을 대입하는 메서드
	 * @param strUrl : URI
	 * @return true = 성공,  false = 실패
	 */
	private boolean Load(String strUrl)
	{
		// Each step passes null on failure, and the next step logs and returns null. A single
		// check on m_Doc therefore covers the stream, the parser and the parse.
		InputStream isHttp = GetInputStream(strUrl);
		try
		{
			XmlPullParser xmlpp = CreateXmlParser(isHttp, "UTF-8");
			m_Doc = ParseDocument(xmlpp, "item");
		}
		finally
		{
			if(null != isHttp)
			{
				try
				{
					isHttp.close();
				}
				catch (IOException e)
				{
					Timber.e(e.getMessage());
				}
			}
		}
		return (m_Doc != null ? true : false);
	}

	/**
	 * 원격 서버와 통신해서 XML의 InputStream을 취득하는 메서드
	 * @param strUrl : XML을 출력하는 서버의 URI (String 형식)
	 * @return : XML을 출력하는 InputStream
	 */
	private InputStream GetInputStream(String strUrl)
	{
		ContentValues cotentParams = new ContentValues();
		return HttpsConnection.getInputStream(strUrl, cotentParams, 1500, 1500);
	}

	/**
	 * InputStream을 입력으로 하는 XML 파서를 돌려주는 메서드
	 * @param isDocument : XML 데이터의 InputStream
	 * @param encode     : 문자 코드 (예: "UTF-8") (String 형식)
	 * @return           : 입력을 설정한 XML 파서 (XmlPullParser 형식), null = 실패
	 */
	private XmlPullParser CreateXmlParser(InputStream isDocument, String encode)
	{
		XmlPullParser xmlpp = null;
		if(null == isDocument)
		{
			Timber.e("InputStream is null");
		}
		else if(null == encode)
		{
			Timber.e("encode is null");
		}
		else
		{
			xmlpp = Xml.newPullParser();
			try
			{
				xmlpp.setInput(isDocument, encode);
			}
			catch (Exception e)
			{
				Timber.e(e.getMessage());
				xmlpp = null;
			}
		}
		return xmlpp;
	}

	/**
	 * XML 파서로 문서를 읽어, 대상 요소의 ID 속성과 하위 요소의 값을 POJO에 설정하는 메서드
	 * @param xmlpp : 구문 분석 XML 파서 (XmlPullParser 형식)
	 * @param root  : 대상 요소명 (예: "item") (String 형식)
	 * @return      : POJO (Plain Old Java Object) (DocPopupInfo 형식), null = 파서 없음 또는 분석 실패
	 */
	private DocPopupInfo ParseDocument(XmlPullParser xmlpp, String root)
	{
		if(null == xmlpp)
		{
			Timber.e("xmlpp is null");
			return null;
		}

		// XML 분석 시작 (DocPopupInfo 내부에 값을 대입)
		DocPopupInfo doc = new DocPopupInfo();
		try
		{
			// 문서 끝까지 이벤트를 진행하면서 대상 요소를 찾는다
			for(int nEvt=xmlpp.getEventType(); XmlPullParser.END_DOCUMENT != nEvt; nEvt=xmlpp.next())
			{
				// Every matching element is read in turn, so a later element overwrites the ID and
				// any child values it contains. Values it lacks stay from earlier elements.
				if(XmlPullParser.START_TAG == nEvt && xmlpp.getName().equals(root))
				{	// 대상 요소의 ID 속성을 읽는다
					doc.m_strID = xmlpp.getAttributeValue(null, "id");

					// 대상 요소의 종료 태그까지 하위 요소를 읽는다
					int nSubEvt = xmlpp.next();
					boolean bParseSubEnd = ((XmlPullParser.END_TAG == nSubEvt)
											&& (xmlpp.getName().equals(root)));
					while(!bParseSubEnd)
					{
						if(XmlPullParser.START_TAG == nSubEvt)
						{	// 태그 명에 따라 POJO에 값을 설정한다
							if(xmlpp.getName().equals("body"))
							{
								// nextText consumes through the end tag of "body", so the next()
								// below moves past the element.
								doc.m_strMessage = xmlpp.nextText();
							}
							else if(xmlpp.getName().equals("url"))
							{
								doc.m_strDetailURL = xmlpp.nextText();
							}
							else if(xmlpp.getName().equals("image1"))
							{
								// ParseImage returns with the parser on the end tag of "image1",
								// so the outer loop continues after it.
								doc = ParseImage(xmlpp, doc);
							}
						}

						nSubEvt = xmlpp.next();
						bParseSubEnd = ((XmlPullParser.END_TAG == nSubEvt)
										&& (xmlpp.getName().equals(root)));
					}
				}
			}
		}
		catch (XmlPullParserException | IOException e)
		{
			Timber.e(e.getMessage());
			return null;
		}
		return doc;
	}

	/**
	 * "image1" 요소 안의 이미지 경로와 파일명을 읽어 POJO에 설정하는 메서드
	 * @param xmlpp : 구문 분석 XML 파서 (XmlPullParser 형식)
	 * @param doc   : POJO (Plain Old Java Object) (DocPopupInfo 형식)
	 * @return      : POJO (Plain Old Java Object) (DocPopupInfo 형식)
	 */
	private DocPopupInfo ParseImage(XmlPullParser xmlpp, DocPopupInfo doc)
	{
		// 호출 시점에 파서는 "image1"의 시작 태그 위치에 있다
		int nEvt = XmlPullParser.START_TAG;
		// Starting from START_TAG makes the first pass look at "image1" itself. That name matches
		// neither branch, so the loop simply advances.
		boolean bParseEnd = false;
		try
		{
			while(!bParseEnd)
			{
				if(XmlPullParser.START_TAG == nEvt)
				{	// 태그 명에 따라 POJO에 값을 설정한다
					if(xmlpp.getName().equals("path"))
					{
						doc.m_strImageFilePath = xmlpp.nextText();
					}
					else if(xmlpp.getName().equals("filename"))
					{
						doc.m_strImageFileName = xmlpp.nextText();
					}
				}

				nEvt = xmlpp.next();
				bParseEnd = ((XmlPullParser.END_TAG == nEvt)
								&& (xmlpp.getName().equals("image1")));
			}
		}
		catch (XmlPullParserException | IOException e)
		{
			Timber.e(e.getMessage());
		}
		return doc;
	}

}
