// Stand-in for roukiru.RLib.RTime (the RLib library is served by no registry).
// A small working replacement: date format / parse with SimpleDateFormat.
package roukiru.RLib;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RTime {

	/** Formats a_lMillis with a_strPattern. */
	public static String GetStrDate( long a_lMillis, String a_strPattern ) {
		return new SimpleDateFormat( a_strPattern ).format( new Date( a_lMillis ) );
	}

	/** Parses a_strDate with a_strPattern; throws ParseException on bad input. */
	public static long GetMillisecond( String a_strDate, String a_strPattern ) throws ParseException {
		return new SimpleDateFormat( a_strPattern ).parse( a_strDate ).getTime();
	}
}
