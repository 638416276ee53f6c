/*
 * Measures elapsed wall-clock time from one instant held in m_lRecordedTime. recordTime resets it
 * to now, and each getter or check subtracts it from System.currentTimeMillis at the moment of the
 * call.
 */
package apply2.demo04.lib.chrono;

/**
 * 経過時間管理
 */
public class Timestamp {
    private static final String TAG = Timestamp.class.getSimpleName();

    private long m_lRecordedTime;

    /**
     * コンストラクタ
     */
    public Timestamp() {
        // Until recordTime is called, elapsed time counts from the epoch.
        m_lRecordedTime = 0;
    }

    public Timestamp(long lMillisecond) {
        m_lRecordedTime = lMillisecond;
    }

    /**
     * 現在時刻を記録する
     */
    public void recordTime() {
        m_lRecordedTime = System.currentTimeMillis();
    }

    /**
     * 記録した時刻から現在時刻までの経過時間を返す
     * @return 経過時間（単位：ミリ秒）
     */
    public long getPassedTimeMillisecond() {
        return System.currentTimeMillis() - m_lRecordedTime;
    }

    /**
     * 記録した時刻から現在時刻までの経過時間を返す
     * @return 経過時間（単位：秒）
     */
    public long getPassedTimeSecond() {
        return (System.currentTimeMillis() - m_lRecordedTime) / 1000;
    }

    /**
     * 記録した時刻から現在時刻までの経過時間が引数以上か判定する
     * @param millis 経過時間（単位：ミリ秒）
     * @return 経過時間が引数以上かの結果
     */
    public boolean passedMillisecond(long millis) {
        return (System.currentTimeMillis() - m_lRecordedTime) >= millis;
    }

    /**
     * 記録した時刻から現在時刻までの経過時間が引数以上か判定する
     * @param sec 経過時間（単位：秒）
     * @return 経過時間が引数以上かの結果
     */
    public boolean passedSecond(long sec) {
        // Integer division truncates first: after 1999 ms this compares 1, so passedSecond(2) is
        // false while passedMillisecond(1999) is true.
        return (System.currentTimeMillis() - m_lRecordedTime) / 1000 >= sec;
    }
}
