/*
 * Converts date strings to epoch milliseconds, formats the current date, scales dp to pixels and
 * maps template numbers to a background flag; every method is static and keeps no state.
 */
package apply2.demo04;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utility {
	public static final String DATE_FORMAT_PATTERN1	= "yyyy/MM/dd/hh/mm/ss";
	public static final String DATE_FORMAT_PATTERN2	= "yyyy-MM-dd HH:mm:ss";

	/**String Date를 밀리세칸드로 변경한다.
	 * @param dateStr
	 * @return
	 */
	public static long getDateStrToMillisec(String dateStr) {
		return getDateStrToMillisec(dateStr, DATE_FORMAT_PATTERN2);
	}

	/**String Date를 밀리세칸드로 변경한다.
	 * @param dateStr
	 * @param pattern
	 * @return
	 */
	public static long getDateStrToMillisec(String dateStr, String pattern) {
		// Returns 0 for a null string, a pattern other than the two constants, a PATTERN1 string
		// without exactly six parts, or a PATTERN2 string that fails to parse.
		long date = 0;
		
		if (dateStr == null) {
			return date;
		}
		

		if (DATE_FORMAT_PATTERN1.equals(pattern)) {
			String[] parseDate = dateStr.split("/");


			if (parseDate.length != 6) {
				return date;
			}

			Calendar cal = Calendar.getInstance();

			cal.set(Calendar.YEAR, Integer.parseInt(parseDate[0]));
			// Calendar months start at 0, so a month field of 03 is stored as 2.
			cal.set(Calendar.MONTH, Integer.parseInt(parseDate[1]) - 1);
			cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(parseDate[2]));
			cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parseDate[3]));
			cal.set(Calendar.MINUTE, Integer.parseInt(parseDate[4]));
			cal.set(Calendar.SECOND, Integer.parseInt(parseDate[5]));
			// getInstance starts from the current time, so milliseconds are zeroed to keep the
			// current clock out of the result.
			cal.set(Calendar.MILLISECOND, 0);

			date = cal.getTimeInMillis();
		}
		else if (DATE_FORMAT_PATTERN2.equals(pattern)) {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_PATTERN2);

			try {
				date = sdf.parse(dateStr).getTime();

				// Integer division drops sub-second precision, for example 1234567 becomes
				// 1234000, as in the PATTERN1 branch.
				date = (date / 1000) * 1000;
			} catch (ParseException e) {
				e.printStackTrace();
			}			
		}
		
		return date;
	}

	/**DP를 픽셀로 변경한다.
	 * @param _context
	 * @param _sPixel
	 * @return Pixel
	 */
	public static int DP2Pixel( Context _context, int _sPixel) {
		final float sScale = _context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to nearest: at density 1.5, 3 dp gives 4.5 + 0.5 = 5
		// pixels.
		return (int) (_sPixel * sScale + 0.5f);
	}

	
	/**배경이 화이트인지?
	 * @param _nTemplateNum 템플릿번호
	 * @return 배경이 화이트인지? 하얀색(true) 검은색(false)
	 */
	public static boolean IsBackGroundWhite(int _nTemplateNum) {
		boolean bFlag = false;
		
		// Only the listed numbers return true; every other value, including negatives, falls to
		// default and returns false.
		switch(_nTemplateNum) {
		case 22:
		case 25:
		case 27:
		case 29:
		case 31:
		case 33:
		case 35:
		case 37:
		case 39:
		case 41:
			bFlag = true;
			break;
		default:
			break;				
		}
		
		return bFlag;
	}

	/**현재 Date를 가져온다.
	 * @return 현재 Date
	 */
	public static String getDateTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
		Date date = new Date();
		
		return dateFormat.format(date);
	}

	/**현재 Date를 가져온다.
	 * @param format
	 * @return 현재 Date
	 */
	public static String getDateTime(String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
		Date date = new Date();
		
		return dateFormat.format(date);
	}
}
