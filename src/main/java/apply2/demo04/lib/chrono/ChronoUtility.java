/*
 * Date and time helpers built on SimpleDateFormat with the default locale and time zone. Parsing
 * methods catch ParseException, print it and fall back to a fixed value: ERROR, an empty string, 0
 * or false. compareWithCurrent returns Calendar.compareTo of now against the given time, so its
 * -1, 0 and 1 line up with FORMER, EQUAL and LATTER.
 */
package apply2.demo04.lib.chrono;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import timber.log.Timber;

public class ChronoUtility {
    /**
     * These match what Calendar.compareTo yields with the current time as the receiver.
     */
    public static final int FORMER = -1;
    public static final int EQUAL = 0;
    public static final int LATTER = 1;

    /**
     * Lies outside -1..1, so it cannot be mistaken for a comparison result.
     */
    public static final int ERROR = 57005;    // エラー番号(0xDEAD)

    /**
     * 86,400,000 ms; the int product fits below Integer.MAX_VALUE, so it does not overflow before
     * widening to long.
     */
    public static final long ONE_DAY = 24 * 60 * 60 * 1000;

    /**
     * Read once at class initialization; a later change of the device default is not seen by these
     * fields.
     */
    public static final TimeZone DEFAULT_TIMEZONE = TimeZone.getDefault();
    public static final Locale DEFAULT_LOCALE = Locale.getDefault();

    /**
     * リマインダの日付比較
     * 現時点を境に FORMER, EQUAL, LATTER を返す
     * 引数の日付は、現時点を基準に、 FORMER: まだ時間あり, LATTER: 既に過ぎた, EQUAL: フォーマット上同一
     *
     * @param strDate 比較するリマインダの日時
     * @param format  フォーマット
     * @return 比較結果 (FORMER, EQUAL, LATTER, ERROR)
     */
    public static int compareWithCurrent(String strDate, String format) {
        int result = ERROR;
        SimpleDateFormat fmt = new SimpleDateFormat(format, DEFAULT_LOCALE);

        // 比較対象のカレンダー
        Calendar reminder = Calendar.getInstance(DEFAULT_TIMEZONE, DEFAULT_LOCALE);

        try {
            reminder.setTime(fmt.parse(strDate));
        } catch (ParseException e) {
            e.printStackTrace();
            return result;
        }

        // 現時刻
        String tDate = getDateTime(format);

        // 現時間のカレンダー
        Calendar current = Calendar.getInstance(DEFAULT_TIMEZONE, DEFAULT_LOCALE);
        try {
            // Now is formatted and reparsed with the same pattern, dropping any precision the
            // format lacks; with "yyyy-MM-dd HH:mm", a reminder at 10:30 compares EQUAL at any
            // second of that minute.
            current.setTime(fmt.parse(tDate));
        } catch (ParseException e) {
            e.printStackTrace();
            return result;
        }

        log("old : ", reminder);
        log("current : ", current);

        // Now earlier than the reminder gives -1 (FORMER, time remains); now later gives 1
        // (LATTER).
        result = current.compareTo(reminder);
        return result;
    }

    /**
     * リマインダの日付比較
     * 現時点を境に FORMER, EQUAL, LATTER を返す
     * 引数の日付は、現時点を基準に、 FORMER: まだ時間あり, LATTER: 既に過ぎた, EQUAL: 同時刻
     *
     * @param strDate 比較するリマインダの日時
     * @param format  フォーマット
     * @return 比較結果 (FORMER, EQUAL, LATTER, ERROR)
     */
    public static int compareWithCurrent(String strDate, String format, TimeZone tz) {
        SimpleDateFormat fmt = new SimpleDateFormat(format, DEFAULT_LOCALE);

        // 比較対象のカレンダー
        Calendar reminder = Calendar.getInstance(DEFAULT_TIMEZONE);

        try {
            reminder.setTime(fmt.parse(strDate));
        } catch (ParseException e) {
            e.printStackTrace();
            return ERROR;
        }

        // Unlike the two-argument overload, now is not cut to the format, so EQUAL needs the same
        // millisecond; a reminder at 10:30:00 turns LATTER from 10:30:00.001 on.
        Calendar current = Calendar.getInstance(tz);
        current.setTimeInMillis(System.currentTimeMillis());

        log("old : ", reminder);
        log("current : ", current);

        return current.compareTo(reminder);
    }

    /**
     * 時刻フォーマット変換
     * strDate を format フォーマットで読み込み、reformatフォーマットに変換する
     * @param strDate  変換する日時
     * @param format   読み込みフォーマット
     * @param reformat 変換後のフォーマット
     * @return 変換結果（失敗時は空文字）
     */
    public static String reformat(String strDate, String format, String reformat ) {
        String ret = "";
        SimpleDateFormat fmt = new SimpleDateFormat(format, DEFAULT_LOCALE);
        try {
            // Parsing uses SimpleDateFormat, output uses android.text.format.DateFormat; on parse
            // failure the empty string set above is returned.
            ret = DateFormat.format(reformat, fmt.parse(strDate)).toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * フォーマットに従い現在時刻を取得する
     *
     * @param format 取得フォーマット
     * @return 文字列として現時刻を返す
     */
    public static String getDateTime(String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, DEFAULT_LOCALE);
        return dateFormat.format(new Date());
    }

    /**
     *　SimpleDateFormatで生成するデフォルトの開始時間
     */
    public static String systemDefaultTime(){
        // Fixed text, not computed from any clock or time zone.
        return"1970-01-01 00:00:00";
    }

    public static long getTimeMillisec(String time, String format) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, DEFAULT_LOCALE);

        // Stays 0 on parse failure, so callers cannot tell a failure from the epoch instant.
        long mTime = 0;

        try {
            // ミリ秒を取得
            mTime = simpleDateFormat.parse(time).getTime();
         } catch (ParseException e) {
            e.printStackTrace();
         }

        return mTime;
    }

    /**
     * 現在時刻を取得（時分秒切り捨て）
     * @return 本日0時のミリ秒
     */
    public static long getTodayYMDMillisec(){
        Calendar cal = Calendar.getInstance(DEFAULT_TIMEZONE);
        // Fields are joined without zero padding, and Calendar.MONTH is zero-based, hence +1:
        // month index 2 becomes "3". Parsing "MM" and "dd" also accepts one digit, so the result
        // is local midnight of today in milliseconds.
        String strCurrentDateTime = cal.get(Calendar.YEAR) +"-"+(cal.get(Calendar.MONTH) + 1)+"-"+cal.get(Calendar.DAY_OF_MONTH);
        return getTimeMillisec(strCurrentDateTime, "yyyy-MM-dd");
    }

    public static boolean isToday(String datetime, String format) {
        // Only a start value; a parse failure ends as false.
        boolean result = true;
        SimpleDateFormat fmt = new SimpleDateFormat(format, DEFAULT_LOCALE);

        Date dt = null;

        try {
            dt = fmt.parse(datetime);
            Calendar today = Calendar.getInstance(DEFAULT_TIMEZONE);
            Calendar in = Calendar.getInstance(DEFAULT_TIMEZONE);
            in.setTime(dt);
            // Matches on local year, month and day, so any time on the same local date counts as
            // today.
            if ((today.get(Calendar.YEAR) == in.get(Calendar.YEAR))
                    && (today.get(Calendar.MONTH) == in.get(Calendar.MONTH))
                    && (today.get(Calendar.DAY_OF_MONTH) == in.get(Calendar.DAY_OF_MONTH))) {
                result = true;
            } else {
                result = false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * compの時刻が、pivotの時刻よりも後であればtrue、そうでなければfalseを返す。
     * compとpivotのフォーマットは第3引数formatと、同じものだとする。
     * @param comp   比較する時刻を表現した文字列
     * @param pivot  比較の対象となる時刻を表現した文字列
     * @param format comp と pivot のフォーマット
     * @return compがpivotより後の時刻であればtrue、そうでなければfalse
     */
    public static boolean isAfterPivot(String comp, String pivot, String format) {
        boolean result = false;
        SimpleDateFormat fmt = new SimpleDateFormat(format, DEFAULT_LOCALE);
        try {
            Date compD = fmt.parse(comp);
            Date pivotD = fmt.parse(pivot);
            // Date.after is strict: equal times give false, as does a parse failure of either
            // string.
            result = compD.after(pivotD);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static void log(String msg, Calendar cal) {
        // Diagnostic only; fields print unpadded, with the month shifted up from zero-based.
        Timber.i("%s%d-%d-%d %d:%d:%d",
                msg,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH),
                cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE),
                cal.get(Calendar.SECOND)
        );
    }
}
