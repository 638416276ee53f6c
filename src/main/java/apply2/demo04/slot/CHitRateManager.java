/*
 * Holds one process-wide roulette hit rate in a static field. It starts at 0.10 and can be set as
 * a ratio or as a percentage.
 */
package apply2.demo04.slot;

/**
 * ルーレットの当選確率を変動させるクラス
 */
class CHitRateManager {
	// 当選確率を設定する
	public static void SetHitRateInRatio(float fRate) {
		m_fHitRate = fRate;
	}

	static void SetHitRateInPercentage(int nRate) {
		// A percentage of 25 is stored as the ratio 0.25.
		m_fHitRate = nRate / 100.0f;
	}

	/**
	 * ルーレットの当選確率を取得する
	 * 
	 * @return 当選確率
	 */
	static float GetHitRateInRatio() {
		return m_fHitRate;
	}
	
	// 当選確率
	private static float m_fHitRate = 0.10f;
	
	
}
