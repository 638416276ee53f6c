/*
 * Draws random hit results for the slot: a main hit chance, a second chance for the double split,
 * and a per-index table lookup that picks a prize ID. Every constructor seeds its Random from the
 * current time plus the free heap memory and stores the ratios. Only the five-argument form sets
 * the double-split ratio; the others leave it at 0.5, and the two-argument form shares one table
 * across all three indexes.
 */
package apply2.demo04.slot;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * 当たり判定クラス
 */
class CHitManager {
	// 乱数クラス
	private Random m_Rand = new Random();
	
	// 当選確率
	private float m_fHitRatio = 0.5f;
	private float m_fHitOneTwoRatio = 0.5f;
	private float[] m_aIndexHitRatio_0 = null;
	private float[] m_aIndexHitRatio_1 = null;
	private float[] m_aIndexHitRatio_2 = null;
	
	/**
	 *  コンストラクタ
	 */
	CHitManager(float fHitRatio, float fHitOneTwoRatio, float[] aIndexHitRatio_0, float[] aIndexHitRatio_1, float[] aIndexHitRatio_2)
	{
		// 乱数の種を初期化する
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"), Locale.JAPAN);
		long lMilliSecSeed = c.getTimeInMillis();
		long lFreeMemSeed = Runtime.getRuntime().freeMemory();

		// getTimeInMillis is epoch milliseconds, so the time zone and locale do not change the
		// seed; beyond the clock, only the free-memory term varies it.
		m_Rand.setSeed(lMilliSecSeed + lFreeMemSeed);

		// 値の設定
		m_fHitRatio = fHitRatio;
		m_fHitOneTwoRatio = fHitOneTwoRatio;
		m_aIndexHitRatio_0 = aIndexHitRatio_0;
		m_aIndexHitRatio_1 = aIndexHitRatio_1;
		m_aIndexHitRatio_2 = aIndexHitRatio_2;
	}

	public CHitManager(float fHitRatio, float[] aIndexHitRatio) {
		// 乱数の種を初期化する
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"), Locale.JAPAN);
		long lMilliSecSeed = c.getTimeInMillis();
		long lFreeMemSeed = Runtime.getRuntime().freeMemory();

		m_Rand.setSeed(lMilliSecSeed + lFreeMemSeed);

		// 値の設定
		m_fHitRatio = fHitRatio;
		m_aIndexHitRatio_0 = aIndexHitRatio;
		m_aIndexHitRatio_1 = aIndexHitRatio;
		m_aIndexHitRatio_2 = aIndexHitRatio;
	}

	public CHitManager(float fHitRatio, float[] aIndexHitRatio_0, float[] aIndexHitRatio_1, float[] aIndexHitRatio_2)
	{
		// 乱数の種を初期化する
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"), Locale.JAPAN);
		long lMilliSecSeed = c.getTimeInMillis();
		long lFreeMemSeed = Runtime.getRuntime().freeMemory();

		m_Rand.setSeed(lMilliSecSeed + lFreeMemSeed);

		// 値の設定
		m_fHitRatio = fHitRatio;
		m_aIndexHitRatio_0 = aIndexHitRatio_0;
		m_aIndexHitRatio_1 = aIndexHitRatio_1;
		m_aIndexHitRatio_2 = aIndexHitRatio_2;
	}
	
	/**
	 * 当選判定を行う (2倍振り分け当選を考慮しない)
	 * 
	 * @return 当たり true: ハズレ false
	 */
	boolean IsHit() {
		// 乱数で0.0~1.0を生成し、当選確率以下になってたら当選
		float fTempHitRatio = m_Rand.nextFloat();
		// nextFloat returns a value in [0, 1), so a ratio of 1 or more always hits, and a ratio of
		// 0 hits only on a draw of exactly 0.
		return(fTempHitRatio <= m_fHitRatio);
	}
	
	/**
	 * 当選に対し、確率で振り分け当選を行う (2倍振り分け)
	 *
	 * @return 振り分け当選 true: 当たり false: ハズレ
	 */
	boolean IsHitOneTwo() {
		// 乱数を取得して、0.0~1.0を生成する
		float fTempHitRatio = m_Rand.nextFloat();
		return(fTempHitRatio <= m_fHitOneTwoRatio);
	}
	
	/*
	 * 入賞IDを実際に抽選して取得する
	 * 
	 * @return 入賞ID. ID順は設定された順に対応.
	 * 
	 */
	int GetHitID(int nIndex) {
		double fTempHitRatio = m_Rand.nextFloat();
		Timber.d(String.valueOf(fTempHitRatio));
		// 所定の確率
		int nID = -1;

		// Indexで有効な変数を取得
		float[] rTempHitRatio = null;
		// The draw above has already advanced the generator even when an index other than 0, 1 or
		// 2 makes this return -1.
		switch(nIndex) {
			case 0:
				rTempHitRatio = m_aIndexHitRatio_0;
				break;
			case 1:
				rTempHitRatio = m_aIndexHitRatio_1;
				break;
			case 2:
				rTempHitRatio = m_aIndexHitRatio_2;
				break;
			default:
				return -1;
		}
		int nLoop = 0;
		// Returns the position of the first threshold that the draw meets or exceeds. For example,
		// thresholds {0.9, 0.5, 0.0} with a draw of 0.62 skip 0.9 and return 1, and a draw of 0.95
		// returns 0. If the draw is below every entry, nID stays -1.
		for (float fIndexHitRatio : rTempHitRatio) {
			if (fTempHitRatio >= fIndexHitRatio) {
				nID = nLoop;
				break;
			}
			nLoop++;
		}

		return nID; 
	}

	float GetRandomFloat() {
		float fTempHitRatio = m_Rand.nextFloat();
		return fTempHitRatio;
	}
}
