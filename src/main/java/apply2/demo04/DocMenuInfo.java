/*
 * Serializable menu entry for one module, with ids, name, icon data, two timestamps, an update
 * flag and a list position. The two setters parse text of the form yyyy-MM-dd HH:mm:ss into the
 * calendars. The icon bitmap is transient, so it is left out when the object is serialized.
 */
package apply2.demo04;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

//メニュー情報のドキュメント
public class DocMenuInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String m_strModuleID;
    public String m_strCategoryID;
	public String m_strModuleName;

    public String m_strIconID;
	public String m_strIconPath;
	public Calendar m_csUpdateCalender;
	public Calendar m_csLastModified;
	public boolean m_bUpdate;
	
	public transient Bitmap m_iconBitmap;
	
	public int m_iPosition;

    public DocMenuInfo()
	{
		m_strModuleID= "";
		m_strCategoryID= "";
		m_strModuleName= "";
		m_strIconID= "";
		m_strIconPath= "";
		m_bUpdate=true;
		
		// Both calendars start at construction time, so a time that was never set reads as that
		// moment rather than as empty.
		m_csUpdateCalender = Calendar.getInstance();
		m_csLastModified = Calendar.getInstance();
		
		m_iconBitmap = null;
		
		m_iPosition = 0;
	}

	public void setUpdateTime(String strTime)
	{
		// Null, empty or unparsable text leaves the calendar as it was; parsing uses the device's
		// default time zone.
		if(strTime != null && strTime.length() > 0) {
			long lTime;
			try {
				SimpleDateFormat  date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				lTime = date.parse(strTime).getTime();
			} catch (Exception e) {
				return;
			}
			m_csUpdateCalender.clear();
			m_csUpdateCalender.setTimeInMillis(lTime);
		}
	}
	
	public void setLastModifiedTime(String strTime)
	{
		if(strTime != null) {
			if(strTime.length() > 0 ) {
				long lTime;
				try {
					SimpleDateFormat  date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					lTime = date.parse(strTime).getTime();
				} catch (Exception e) {
					return;
				}
				m_csLastModified.clear();
				m_csLastModified.setTimeInMillis(lTime);
			}
		} else {
			// Unlike setUpdateTime, null here resets the time to the epoch, while empty text keeps
			// the old value.
			m_csLastModified.setTimeInMillis(0);
		}
	}

	@Override
    public String toString() {
      return this.m_strModuleID;
  } 
	
	public boolean isCustomBordered(){
		if (m_strIconID.contains("waku-ari"))
			return true;
		else
			return false;
	}
	
	public boolean isCustomNotBordered(){
		if (m_strIconID.contains("waku-nasi"))
			return true;
		else
			return false;
	}
	
}
