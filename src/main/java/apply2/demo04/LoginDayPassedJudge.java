package apply2.demo04;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import apply2.demo04.lib.chrono.ChronoUtility;

public class LoginDayPassedJudge {

    /** 日付を保存する先の SharedPreferences の名前 */
    private static final String PREF_NAME = "DAY_PASS";

    /** 保存した日付の年のキー */
    private static final String LOGIN_YEAR = "LOGIN_YEAR";

    /** 保存した日付の月のキー */
    private static final String LOGIN_MONTH = "LOGIN_MONTH";

    /** 保存した日付の日のキー */
    private static final String LOGIN_DAY = "LOGIN_DAY";

    /**
     * 日付を保存した日から経過しているかを判定
     * @param context
     * @param nDays 経過日数
     * @return true:経過 / false:未経過(当日)
     */
    public static final boolean Judge(ContextWrapper context, int nDays) {
    	//現在日時(日本時間)
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"), Locale.JAPAN);
        //配置情報
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        //nullなら経過日数計算できない
        if(prefs == null) {
			return false;
        }
        //配置情報から取得した日付をCalendar形式に変換
        int nPrevYear = prefs.getInt(LOGIN_YEAR, 1970);//1970-1-1の情報はない可能性が高い
        int nPrevMonth = prefs.getInt(LOGIN_MONTH, 0);
        int nPrevDay = prefs.getInt(LOGIN_DAY, 1);//1970-1-1の情報はない可能性が高い
        Calendar prev = (Calendar) calendar.clone();
        // Missing keys default to 1970-01-01 (month 0 is January), so the first call counts as
        // passed. prev keeps the current time of day and the Tokyo time zone.
        prev.set(nPrevYear, nPrevMonth, nPrevDay);
        //現在日時と保存した日付を比較
        int nDiff = (int) ((calendar.getTimeInMillis() - prev.getTimeInMillis()) / ChronoUtility.ONE_DAY);
        //比較結果が引数の値以上になっていれば、経過判定okを返す
        if (nDiff >= nDays) {
        	// The stored date becomes today only when the check passes, so a false result keeps
        	// the old reference date.
        	SharedPreferences.Editor prefsSave = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
            if(prefsSave == null) {
    			return true;//値の保存ができなくとも経過は経過なのでOkを返す
            }
            //現在の年月日を保存
            prefsSave.putInt(LOGIN_YEAR,calendar.get(Calendar.YEAR));
            prefsSave.putInt(LOGIN_MONTH,calendar.get(Calendar.MONTH));
            prefsSave.putInt(LOGIN_DAY,calendar.get(Calendar.DATE));
            // commit writes synchronously before returning.
            prefsSave.commit();
        	return true;
        }
        //条件を満たさないならfalseを返す
        return false;
    }
}
