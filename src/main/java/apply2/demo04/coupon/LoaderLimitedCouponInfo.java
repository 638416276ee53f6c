/*
 * Reads coupon items from an XML stream into DocLimitedCouponInfo objects and keeps only those
 * still usable. The constructor parses at once: each item element's id attribute and the text of
 * its title, data, url, type, term and remain children fill one object. Each object is then passed
 * through SetRemain, which checks a count kept in SharedPreferences under the coupon id, and
 * IsInTerm, which checks the term against the current time; both may rewrite fields for display.
 * GetCouponInfoArray returns the items that pass. The nested XmlUtil, MarkupTag and
 * MarkupAttribute hold a second parser and a tag and attribute model with name lookups.
 */
package apply2.demo04.coupon;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.util.Xml;

import apply2.demo04.DocLimitedCouponInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import roukiru.RLib.RTime;

import timber.log.Timber;

public class LoaderLimitedCouponInfo
{
	private static final String TAG = LoaderLimitedCouponInfo.class.getSimpleName();
	
	/**
	 * Filled only during construction. GetCouponInfoArray returns this list itself, and it stays
	 * empty when the input is null or cannot be read.
	 */
	ArrayList<DocLimitedCouponInfo> m_arrCouponInfo = new ArrayList<DocLimitedCouponInfo>(); 
	
	public LoaderLimitedCouponInfo(InputStream is, ContextWrapper ctxw)
	{
		// A null stream or context returns without parsing, so the caller sees an empty list
		// rather than an exception.
		if (is == null)
		{
			Timber.e("input stream is null");
			return;
		}

		if (ctxw == null)
		{
			Timber.e("context wrapeer is null");
			return;
		}

		ParseData(is, ctxw);
	}

	public ArrayList<DocLimitedCouponInfo> GetCouponInfoArray()
	{
		return m_arrCouponInfo;
	}
	
	/**
	 * A parse error is logged and ends the walk, but items added before it stay in the list.
	 */
	private void ParseData(InputStream is, ContextWrapper ctxw)
	{
		boolean bParseEnd;	
		
		int nEvt = 0;
	    int nSubEvt = 0;
	    
	    XmlPullParser xmlpp = Xml.newPullParser();

	    try
	    {
	        xmlpp.setInput(is, "UTF-8");
	    }
	    catch (Exception e)
	    {
	    	Timber.e(e.getMessage());
	    	return;
	    }

	    try
	    {	    	
		    // Walks every event; only a start tag named item begins a coupon, and all other events
		    // are skipped.
		    for ( nEvt = xmlpp.getEventType(); XmlPullParser.END_DOCUMENT != nEvt ; nEvt = xmlpp.next() )
		    {	
		        if ( (nEvt == XmlPullParser.START_TAG) && xmlpp.getName().equals("item") )
		        {
					DocLimitedCouponInfo dci = new DocLimitedCouponInfo();
					dci.m_strId = xmlpp.getAttributeValue(null, "id");
					
					nSubEvt = xmlpp.next();
					bParseEnd = false;
					// An item with no content, such as <item/>, ends here with only its id, and
					// SetRemain then rejects it for lacking remain.
					if ( (XmlPullParser.END_TAG == nSubEvt) && xmlpp.getName().equals("item") )
					{
						bParseEnd = true;
					}
					
			        while(bParseEnd == false)
			        {	
			        	if ( (nSubEvt == XmlPullParser.START_TAG) && xmlpp.getName().equals("title") )
			        	{
			        		// nextText reads the element's text and leaves the parser on its end
			        		// tag, so the next() below moves on to the following child.
			        		dci.m_strTitle = xmlpp.nextText();
			        	}
			        	else if ( (nSubEvt == XmlPullParser.START_TAG) && xmlpp.getName().equals("data") )
			        	{
			        		dci.m_strData = xmlpp.nextText();
			        	}
			        	else if ( (nSubEvt == XmlPullParser.START_TAG) && xmlpp.getName().equals("url") )
			        	{
			        		dci.m_strUrl = xmlpp.nextText();
			        	}
			        	else if ( (nSubEvt == XmlPullParser.START_TAG) && xmlpp.getName().equals("type") )
			        	{
			        		dci.m_strType = xmlpp.nextText();
			        	}
			        	else if ( (nSubEvt == XmlPullParser.START_TAG) && xmlpp.getName().equals("term") )
			        	{
			        		dci.m_strTerm = xmlpp.nextText();
			        	}
			        	else if ( (nSubEvt == XmlPullParser.START_TAG) && xmlpp.getName().equals("remain") )
			        	{
			        		dci.m_strRemain = xmlpp.nextText();
			        	}
			        	
						// Unknown children and text events end up here and are skipped one event
						// at a time until the closing item tag.
						nSubEvt = xmlpp.next();
						bParseEnd = false;
						if ( (XmlPullParser.END_TAG == nSubEvt) && xmlpp.getName().equals("item") )
						{
							bParseEnd = true;
						}
			        }
			        
			        // remainを差し置いたりする
			        
			        if ( (SetRemain(dci, ctxw) == true) && (IsInTerm(dci) == true) )
			        {
				        // The && runs IsInTerm only for items SetRemain accepted; both may have
				        // rewritten remain or term before the item is stored.
				        m_arrCouponInfo.add(dci);			        	
			        }
		        } 

		    }

		} 
	    catch (XmlPullParserException e) 
	    {
	    	Timber.e(e.getMessage());
	    } 
	    catch (IOException e) 
	    {
	    	Timber.e(e.getMessage());
	    }
	}
	
	//--------------------------------------------------------------
	// 残りがあるかを判定、あるなら残り回数をセットする
	//--------------------------------------------------------------
	private boolean SetRemain(DocLimitedCouponInfo dci, ContextWrapper ctxw)
	{
		// Id and remain are required for every type, even for term coupons that never use the
		// count.
		if( (dci.m_strId == null) || (dci.m_strId.equals("") == true) 
			|| (dci.m_strRemain == null) || (dci.m_strRemain.equals("") == true) || (ctxw == null) )
		{
			return false;
		}
		
		// A type of exactly term skips the stored count and keeps remain as the XML text; IsInTerm
		// still checks its date.
		if( (dci.m_strType != null) && (dci.m_strType.compareTo("term") == 0) )
		{
			return true;
		}
		
		// One preferences file per coupon, named by its id, holding an int under that same id.
		SharedPreferences prefs = ctxw.getSharedPreferences(dci.m_strId, Context.MODE_PRIVATE);
		// remain must be a decimal integer, ignoring surrounding whitespace. Otherwise the item
		// is rejected.
		int nDefaultRemain;
		try
		{
			nDefaultRemain = Integer.valueOf(dci.m_strRemain.trim());
		}
		catch (NumberFormatException e)
		{
			Timber.e(e.getMessage());
			return false;
		}
		// Uses the XML value until a count has been saved for this id.
		int nRemain = prefs.getInt(dci.m_strId, nDefaultRemain);
		
		// Caps a saved count at the XML value: saved 5 with XML 3 gives 3.
		if(nRemain > nDefaultRemain)
		{
			nRemain = nDefaultRemain;
		}
		
		// A count of zero or below drops the coupon, e.g. saved 0 with XML 3.
		if(nRemain <= 0)
		{
			return false;
		}
		
		// Replaces the XML text with the count in effect, so callers see the saved or capped
		// value.
		dci.m_strRemain = String.valueOf(nRemain);
		
		return true;
	}

	//--------------------------------------------------------------
	// 有効期限を確認する
	//--------------------------------------------------------------
	private boolean IsInTerm(DocLimitedCouponInfo dci)
	{	
		// Only a type of exactly remain skips the date check. A null type or any other, including
		// term, must pass it, so types other than term and remain go through both checks.
		if( (dci.m_strType == null) || (dci.m_strType.equals("remain") == false) )
		{
			boolean bCanDisplay = false;
			
			try
			{
				// Calendar.compareTo compares instants, so the zone and locale here do not change
				// the result.
				Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"), Locale.JAPAN);
				// RTime converts the term text with this pattern; any exception in this block
				// leaves bCanDisplay false, so the item is dropped.
				long lTime = RTime.GetMillisecond(dci.m_strTerm, "yyyy-MM-dd kk:mm:ss");
				
				Calendar term = Calendar.getInstance();
				term.setTimeInMillis(lTime);
		
				// Not being past the term counts as in term: a current time equal to the term
				// gives 0 and is kept.
				int nPassed = calendar.compareTo(term);
				
				if(nPassed <= 0)
				{
					bCanDisplay = true;
				}
				else
				{
					bCanDisplay = false;
				}
				
				// On success the stored term is rewritten to date only with the yyyy-MM-dd pattern
				// for display.
				if(bCanDisplay == false)
				{
					Timber.d("out of term");
				}
				else
				{
					// 表示月日のフォーマット
					dci.m_strTerm = RTime.GetStrDate(lTime, "yyyy-MM-dd");	
				}
			}
			catch (Exception e)
			{
		    	Timber.e(e.getMessage());
		    }
			
			return bCanDisplay;
		}
		
		return true;
	}
	
	/**
	 * Second parser that reads items the way ParseData does but catches every exception. Its
	 * constructors parse at once and append accepted items to the outer m_arrCouponInfo.
	 */
	private class XmlUtil
	{	
		XmlPullParser 	m_xmlpp = Xml.newPullParser();

		ContextWrapper	m_ctxw = null;
		String	m_strItemTag = null;
		String	m_strNamespace = null;
		private ArrayList<MarkupTag> m_arrTagList = new ArrayList<MarkupTag>();

		public XmlUtil(InputStream is, String strItemTag, ContextWrapper ctxw)
		{
				    
		    try
		    {
		        // If the input cannot be set, the constructor returns before Parse, leaving m_ctxw
		        // null.
		        m_xmlpp.setInput(is, "UTF-8");
		    }
		    catch (Exception e)
		    {
		    	Timber.e(e.getMessage());
		    	return;
		    }

		    m_ctxw = ctxw;
		    SetItemTagName(strItemTag);
			
			Parse();
		}

		public XmlUtil(InputStream is, String strItemTag, String strNamespace, ContextWrapper ctxw)
		{
			try
			{
		        m_xmlpp.setInput(is, "UTF-8");
		    }
		    catch (Exception e)
		    {
		    	Timber.e(e.getMessage());
		    	return;
		    }

			m_ctxw = ctxw;
		    SetItemTagName(strItemTag);
		    m_strNamespace = strNamespace;
			
			Parse();
		}

		/**
		 * A null name is logged and leaves m_strItemTag unchanged.
		 */
		private void SetItemTagName(String strItemTag)
		{
			if(strItemTag == null)
			{
				Timber.e("strItemTag is null");
				return;
			}

			m_strItemTag = strItemTag;
		}

		private void Parse()
		{
			boolean bParseEnd;	

			try
		    {
			    for ( int nEvt = m_xmlpp.getEventType(); XmlPullParser.END_DOCUMENT != nEvt ; nEvt = m_xmlpp.next() )
			    {	
			        if ( (nEvt == XmlPullParser.START_TAG) && m_xmlpp.getName().equals("item") )
			        {
						DocLimitedCouponInfo dci = new DocLimitedCouponInfo();
						dci.m_strId = m_xmlpp.getAttributeValue(null, "id");

						int nSubEvt = m_xmlpp.next();
						bParseEnd = false;
						if ( (XmlPullParser.END_TAG == nSubEvt) && m_xmlpp.getName().equals("item") )
						{
							bParseEnd = true;
						}
						
				        while(bParseEnd == false)
				        {	
				        	if ( (nSubEvt == XmlPullParser.START_TAG) && m_xmlpp.getName().equals("title") )
				        	{
				        		dci.m_strTitle = m_xmlpp.nextText();
				        	}
				        	else if ( (nSubEvt == XmlPullParser.START_TAG) && m_xmlpp.getName().equals("data") )
				        	{
				        		dci.m_strData = m_xmlpp.nextText();
				        	}
				        	else if ( (nSubEvt == XmlPullParser.START_TAG) && m_xmlpp.getName().equals("url") )
				        	{
				        		dci.m_strUrl = m_xmlpp.nextText();
				        	}
				        	else if ( (nSubEvt == XmlPullParser.START_TAG) && m_xmlpp.getName().equals("type") )
				        	{
				        		dci.m_strType = m_xmlpp.nextText();
				        	}
				        	else if ( (nSubEvt == XmlPullParser.START_TAG) && m_xmlpp.getName().equals("term") )
				        	{
				        		dci.m_strTerm = m_xmlpp.nextText();
				        	}
				        	else if ( (nSubEvt == XmlPullParser.START_TAG) && m_xmlpp.getName().equals("remain") )
				        	{
				        		dci.m_strRemain = m_xmlpp.nextText();
				        	}
				        	
							nSubEvt = m_xmlpp.next();
							bParseEnd = false;
							if ( (XmlPullParser.END_TAG == nSubEvt) && m_xmlpp.getName().equals("item") )
							{
								bParseEnd = true;
							}
				        }
				        
				        // remainを差し置いたりする
				        
				        if ( (SetRemain(dci, m_ctxw) == true) && (IsInTerm(dci) == true) )
				        {
					        // Both checks use the context stored by the constructor.
					        m_arrCouponInfo.add(dci);			        	
				        }
			        } 

			    }
			}
		    catch (Exception e)
		    {
		    	Timber.e(e.getMessage());
		    }
		}

		/**
		 * Counts entries in m_arrTagList, not the coupons added to the outer list.
		 */
		public int GetItemCount()
		{
			return m_arrTagList.size();
		}
	}

	/**
	 * Node of a tag tree with a name, text data, attributes and child tags; lookups by name return
	 * the first exact match or null.
	 */
	private class MarkupTag
	{
		private String m_strName = "";
		private String m_strData = "";
		private ArrayList<MarkupAttribute> m_arrAttribute = new ArrayList<MarkupAttribute>();
		private ArrayList<MarkupTag> m_arrChild = new ArrayList<MarkupTag>();

		public MarkupTag(String strName)
		{
			if(strName == null)
			{
				Timber.e("strName is null");
			}
			else
			{
				m_strName = strName;
			}
		}

		public String GetName()
		{
			return m_strName;
		}

		public String GetData()
		{
			return m_strData;
		}

		public void AddAttribute(MarkupAttribute strAttribute)
		{
			if(strAttribute == null)
			{
				Timber.e("strAttribute is null");
			}
			else if(m_arrAttribute == null)
			{
				Timber.e("m_arrAttribute is null");
			}
			else
			{
				m_arrAttribute.add(strAttribute);
			}
		}

		public MarkupAttribute GetAttribute(String strName)
		{
			for (MarkupAttribute attribute : m_arrAttribute)
			{
				if (attribute.GetName().compareTo(strName) == 0)
				{
					return attribute;
				}
			}

			return null;
		}

		public MarkupTag GetMember(String strName)
		{
			for (MarkupTag tag : m_arrChild)
			{
				if (tag.GetName().compareTo(strName) == 0)
				{
					return tag;
				}
			}

			return null;
		}

		public void Parse(XmlPullParser xmlpp)
		{

		}
	}

	/**
	 * Named attribute whose value Parse reads from the parser's current element.
	 */
	private class MarkupAttribute
	{
		private String m_strName = "";
		private String m_strData = "";

		public MarkupAttribute(String strName)
		{
			m_strName = strName;
		}

		public String GetName()
		{
			return m_strName;
		}

		public String GetData()
		{
			return m_strData;
		}

		public void Parse(XmlPullParser xmlpp, String strNamespace)
		{
			// XmlPullParser returns null when the element lacks this attribute, which replaces the
			// empty default.
			m_strData = xmlpp.getAttributeValue(strNamespace, m_strName);
		}
	}
}
