package apply2.demo04.slot;

/**
 * アニメーション画像管理クラス
 */
class CAnimationImage {
	// 画像
	private CImage m_Image = null;

	// アニメーション
	private CAnimation m_ScaleAnimation = null;
	private CAnimation m_AlphaAnimation = null;

	// 画像位置
	private float m_fPosX = 0;
	private float m_fPosY = 0;

	/**
	 * Update, Draw, IsAnimationEnd, SetAnimationTime and Release all dereference the image or
	 * animations, so SetResources must be called first.
	 */
	private boolean m_bIsAnimating = false;	// アニメーションフラグ
	private boolean m_bIsDisplay = false;	// 表示フラグ

	/**
	 * 解放処理
	 */
	public void Release() {
		// イメージ
		m_Image.Release();
		m_Image = null;
		m_ScaleAnimation = null;
		m_AlphaAnimation = null;
	}

	/**
	 * アニメーション更新
	 */
	void Update() {
		// Scale and alpha advance only while the animating flag is set. Drawing is controlled
		// separately by the display flag.
		if(m_bIsAnimating) {
			m_Image.SetScale(m_ScaleAnimation.UpdateAnimation());
			m_Image.SetAlpha(m_AlphaAnimation.UpdateAnimation());
		}
	}

	/**
	 * 画像描画
	 */
	void Draw() {
		// Position is the top-left corner of the image.
		if(m_bIsDisplay) {
			m_Image.Draw(m_fPosX, m_fPosY);
		}
	}

	/**
	 * 初期化
	 * 
	 * @param aScaleAnimation		拡大縮小アニメーションデータ
	 * @param aAlphaAnimation		透過アニメーションデータ
	 */
	private void Initialize(CAnimationParam[] aScaleAnimation, CAnimationParam[] aAlphaAnimation) {
		// アニメーション作成
		int scaleAnimKeyFrame = aScaleAnimation.length;
		int alphaAnimKeyFrame = aAlphaAnimation.length;
		// N parameters give N poses and N-1 segments, both non-looping.
		m_ScaleAnimation = new CAnimation(scaleAnimKeyFrame, false);
		m_AlphaAnimation = new CAnimation(alphaAnimKeyFrame, false);
		// アニメーションを作成
		for(int i = 0; i < scaleAnimKeyFrame - 1; i++)
		{
			m_ScaleAnimation.SetKeyFrame(i, aScaleAnimation[i].keyframe); 
			m_ScaleAnimation.SetKeyPose(i, aScaleAnimation[i].pose);
		}
		// The last entry supplies only its pose; its keyframe is not used.
		m_ScaleAnimation.SetKeyPose(scaleAnimKeyFrame-1, aScaleAnimation[scaleAnimKeyFrame-1].pose);

		for(int i = 0; i < alphaAnimKeyFrame - 1; i++)
		{
			m_AlphaAnimation.SetKeyFrame(i, aAlphaAnimation[i].keyframe); 
			m_AlphaAnimation.SetKeyPose(i, aAlphaAnimation[i].pose);
		}

		// The alpha track follows the same rule: the final entry contributes its pose only.
		m_AlphaAnimation.SetKeyPose(alphaAnimKeyFrame - 1, aAlphaAnimation[alphaAnimKeyFrame - 1].pose);
	}
	
	/**
	 * アニメーションが終了しているかをチェック
	 * 
	 * @return true: 終了 false: 再生中
	 */
	boolean IsAnimationEnd() {
		// The image counts as finished only when both tracks have ended. Tracks of different
		// lengths end at different times.
		return m_ScaleAnimation.IsAnimationEnd() && m_AlphaAnimation.IsAnimationEnd();
	}

	/**
	 * 各種データ設定
	 * 
	 * @param image				描画画像
	 * @param aScaleAnimation	拡大縮小アニメーションデータ
	 * @param aAlphaAnimation	透過アニメーションデータ
	 */
	void SetResources(CImage image, CAnimationParam[] aScaleAnimation, CAnimationParam[] aAlphaAnimation) {
		// データ設定
		m_Image = image;
		// 初期化
		Initialize(aScaleAnimation, aAlphaAnimation);
	}

	/**
	 * 画像位置設定
	 * 
	 * @param x		X座標 (画像左上)
	 * @param y		Y座標 (画像左上)
	 */
	void SetPosition(float x, float y) {
		m_fPosX = x;
		m_fPosY = y;
	}

	/**
	 * アニメーション時間設定
	 * 
	 * @param fTime	アニメーション時間
	 */
	void SetAnimationTime(float fTime) {
		// Both tracks are set to the same time in segments. Negative values become 0.
		m_ScaleAnimation.SetAnimationTime(fTime);
		m_AlphaAnimation.SetAnimationTime(fTime);
	}

	/**
	 * アニメーションフラグ設定
	 * 
	 * @param bAnimation	アニメーションフラグ
	 */
	void SetAnimationFlag(boolean bAnimation) {
		m_bIsAnimating = bAnimation;
	}
	
	/**
	 * 表示フラグ設定
	 * 
	 * @param bDisplay	表示フラグ
	 */
	void SetDisplayFlag(boolean bDisplay) {
		m_bIsDisplay = bDisplay;
	}
}
