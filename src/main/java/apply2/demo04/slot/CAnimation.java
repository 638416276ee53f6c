package apply2.demo04.slot;

import java.util.ArrayList;

/**
 * アニメーション基底クラス
 */
class CAnimation {
	// 繰り返しフラグ
	private boolean m_bAnimationLoop;

	// キーフレーム
	private ArrayList<Integer> m_alKeyFrame;

	// キーポーズ
	private ArrayList<Float> m_alPose;
	
	// アニメーションカウンタ
	private float m_fAnimationCount;

	/**
	 * コンストラクタ
	 * 
	 * @param nNumKeyPose		キーポーズ数
	 * @param bLoop				繰り返しフラグ
	 */
	CAnimation(int nNumKeyPose, boolean bLoop) {
		m_alKeyFrame = new ArrayList<>();
		m_alPose = new ArrayList<>();
		
		m_bAnimationLoop = bLoop;
		m_fAnimationCount = 0.0f;
		
		// キーポーズは最低2つ
		if(nNumKeyPose < 2) {
			// Fewer than two poses would leave no segment to interpolate, so the count is raised
			// to 2.
			nNumKeyPose = 2;
		}
		
		// キーフレーム数は常にキーポーズ数-1
		for(int nKeyFrame = 0; nKeyFrame < nNumKeyPose - 1; ++nKeyFrame) {
			// Each segment defaults to 60 frames until SetKeyFrame changes it.
			m_alKeyFrame.add(60);
		}

		// キーポーズを作成
		for(int nKeyPose = 0; nKeyPose < nNumKeyPose; ++nKeyPose) {
			m_alPose.add(0.0f);
		}
	}
	
	/**
	 * キーフレーム設定
	 * 
	 * @param nIndex	インデックス
	 * @param nKeyFrame	キーフレーム数 (フレーム)
	 */
	void SetKeyFrame(int nIndex, int nKeyFrame) {
		if(nIndex >= 0 && nIndex < m_alKeyFrame.size()) {
			m_alKeyFrame.set(nIndex, nKeyFrame);
		}
	}

	/**
	 * キーポーズ設定
	 * 
	 * @param nIndex	インデックス
	 * @param fKeyPose	キーポーズ (0.0f < 値 < 1.0f)
	 */
	void SetKeyPose(int nIndex, float fKeyPose) {
		if(nIndex >= 0 && nIndex < m_alPose.size()) {
			m_alPose.set(nIndex, fKeyPose);
		}
	}
	
	/**
	 * アニメーション更新
	 * 
	 * @return アニメーションポーズ 0.0 ~ 1.0
	 */
	float UpdateAnimation() {
		// キーフレームとキーポーズを取得
		int nKey = (int)m_fAnimationCount;
		final float TIME_MIN = 0.0f;
		// The counter's integer part is the segment index and its fraction is the position within
		// it. For example, 1.25 means a quarter of the way from pose 1 to pose 2.
		float dt = m_fAnimationCount - nKey;
		float fP0;
		float fP1;
		// An ended non-loop animation holds the counter at the segment count. It then reuses the
		// last segment at dt 1, which yields the final pose without reading past the list.
		if(m_fAnimationCount == m_alKeyFrame.size())
		{
			fP0 = m_alPose.get(nKey - 1);
			fP1 = m_alPose.get(nKey);
			dt = 1.0f;
		}else {
			fP0 = m_alPose.get(nKey);
			fP1 = m_alPose.get(nKey+1);
		}

		// 現在の姿勢を求める
		float fPose = (1.0f - dt) * fP0 + dt * fP1;

		// 終了済みならカウンタを進めない
		if(nKey >= m_alKeyFrame.size()) {
			return fPose;
		}
		// A segment of 60 frames advances by 1/60 per call, so it spans 60 updates. A keyframe of
		// 0 would make this step infinite.
		m_fAnimationCount += 1.0f / m_alKeyFrame.get(nKey);
		
		// アニメーション終了確認
		if(m_fAnimationCount >= m_alKeyFrame.size()) {
			if(m_bAnimationLoop)	// 繰り返しモード
			{
				// Looping wraps the overshoot back into range. With 2 segments, 2.1 becomes about
				// 0.1.
				m_fAnimationCount = WrapFloat(TIME_MIN, m_alKeyFrame.size(), m_fAnimationCount);
			}else
			{
				// Clamping to exactly the segment count is what IsAnimationEnd and the end branch
				// above test for.
				m_fAnimationCount = m_alKeyFrame.size();
			}
		}
		
		// 返す
		return fPose;
	}
	
	/**
	 * アニメーション終了をチェック
	 * 
	 * @return true: アニメーション再生終了 false: 再生中
	 */
	boolean IsAnimationEnd() {
		// Exact float equality works because the non-loop end path assigns the segment count
		// directly.
		return m_fAnimationCount == m_alKeyFrame.size();
	}
	
	
	/**
	 * fMinとfMaxの間に丸まった浮動小数点を返す
	 * 
	 * @param fMin		最小値
	 * @param fMax		最大値
	 * @param fVal		丸める値
	 * @return			最小値と最大値の間の値
	 */
	private float WrapFloat(float fMin, float fMax, float fVal) {
		// スワップ
		if(fMax < fMin) {
			float fTemp = fMax;
			fMax = fMin;
			fMin = fTemp;
		}else if(fMax == fMin)
		{
			return fMax;
		}
		
		// Shifts by whole ranges. With min 0 and max 2, 5.0 becomes 1.0 and -0.5 becomes 1.5. A
		// value equal to max wraps to min.
		float fDiff = fMax - fMin; 
		while(fVal < fMin) fVal += fDiff;
		while(fVal >= fMax) fVal -= fDiff;
		
		return fVal;
	}

	// アニメーション時間設定
	void SetAnimationTime(float fTime) {
		// マイナスは0
		m_fAnimationCount = (fTime < 0.0f) ? 0.0f : fTime;
	}
}
