/*
 * Runs a three-reel slot machine on a SurfaceView. SetReelImages and Initialize must run before
 * the surface is created, because surfaceCreated loads resources once into the reels, shadows,
 * background, foreground and reach image that Initialize builds. A main-looper Handler calls Draw
 * every DRAW_SPAN ms, and Draw paints only while m_bDrawThreadTerminated is false. The caller
 * drives each spin by calling InitializeAnimation and then Update repeatedly for START, ROLLING
 * and ENDING, moving on when Update returns true. In ENDING the target symbols are chosen through
 * CHitManager, and the reels stop left to right, with an optional reach effect before the third
 * reel.
 */
package apply2.demo04.slot;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import apply2.demo04.R;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Registers itself as its own SurfaceHolder callback, so surface lifetime events arrive in the
 * three callback methods below.
 */
public class SlotGameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	// 画面描画に関するパラメータ
	//#region 

	// 描画リール数。
	private static final int MAX_REEL_NUM = 3;

	// 画面から取得するウィンドウの高さと幅
	private int m_nSurfaceWidth;
	/**
	 * Set in surfaceCreated and used as the full-screen size for the background, foreground, reach
	 * image and renderer.
	 */
	private int m_nSurfaceHeight;
	
	// 横倍率、縦倍率
	private float m_fWindowHorizontalRatio;
	/**
	 * Scale factors against a 1080x1140 design layout; for example, a 540x570 surface gives 0.5
	 * for both.
	 */
	private float m_fWindowVerticalRatio;

	// 描画スレッド
	private Handler m_DrawThread = null;
	// 描画スレッドの更新間隔。
	private static final int DRAW_SPAN = 8;
	// 描画停止フラグ
	private boolean m_bDrawThreadTerminated = false;

	// サーフェスホルダ
	private SurfaceHolder m_Holder;

	// 描画用のレンダラ
	private CRenderer m_Renderer;

	//#endregion

	// 遊技用に保持しておくリソース。
	//#region 

	// スロットリール。
	private ArrayList<CReel> m_alReel = new ArrayList<>();

	// スロットの背景と前景。
	private CSlotBackground m_SlotBackground;
	private CSlotForeground m_SlotForeground;

	// スロットリール用の画像。
	private ArrayList<CSlotImage> m_alScaledSlotImages = null;

	// スロットリールの影。
	private Vector2[] m_posShadow;
	private ArrayList<CImage> m_alScaledShadowImages = null;

	// リーチ出現演出。
	private CAnimationImage m_ReachImage = null;
	//#endregion

	// リール回転時間とリーチ後の待機時間。
	private static final int TIME_REEL_ROLLING = 300;
	/**
	 * Both counts are Update calls, not milliseconds: 300 calls of free spin, and a 90-call wait
	 * after the reach image finishes.
	 */
	private static final int TIME_AFTER_REACH = 90;

	/**
	 * Counts ROLLING-phase Update calls; InitializeRollingAnimation resets it to zero.
	 */
	private int m_nReelAnimationTimeCount = 0;
	/**
	 * Countdown used only by the third reel during a reach; it is set to TIME_AFTER_REACH when the
	 * second reel reports stopped.
	 */
	private int m_nCounterAfterReach = 0;

	// リソース初期化済みフラグ。リソースの初期化を1度のみにする。
	private boolean m_bResourceInitialized = false;

	// 当たり判定用のマネージャ
	private CHitManager m_HitMgr = null;

	// 今回当たりを使うかどうかのフラグ。
	private boolean m_bIsHit = true;

	// 各リールの画像番号。
	int m_aSettingImageIndex[] = new int[MAX_REEL_NUM];

	/**
	 * Non-null only while the current spin shows a reach. Draw uses it to overlay the reach image,
	 * and UpdateEndingAnimation clears it when the third reel starts its special stop.
	 */
	private OnReachListener m_ReachListener = null;

	/**
	 * onStart switches the reach image on when the second reel stops; onProcess advances and draws
	 * it on each Draw frame.
	 */
	interface OnReachListener{
		public void onProcess();
		public void onStart();
	}

	public SlotGameSurfaceView(Context context, AttributeSet attri) {
		super(context, attri);
		m_Holder = getHolder();
		// A translucent pixel format lets transparent parts of the surface show what lies behind
		// the view.
		m_Holder.setFormat(PixelFormat.TRANSLUCENT);
		m_Holder.addCallback(this);
		m_Holder.setFixedSize(getWidth(), getHeight());
		setFocusable(true);
	}

	/**
	 * Sizes depend on the laid-out view, so they are read here rather than in the constructor.
	 */
	public void surfaceCreated(SurfaceHolder holder) {

		m_Holder = holder;

		m_nSurfaceWidth = this.getWidth();
		m_nSurfaceHeight = this.getHeight();

		m_fWindowHorizontalRatio = m_nSurfaceWidth / 1080.0f;
		m_fWindowVerticalRatio = m_nSurfaceHeight / 1140.0f;

		m_Renderer = new CRenderer(m_nSurfaceWidth, m_nSurfaceHeight);
		// CImage keeps the renderer statically, so every image draws through the renderer created
		// for the current surface.
		CImage.SetRenderer(m_Renderer);

		// Guarded by m_bResourceInitialized, so a recreated surface keeps the sizes computed the
		// first time.
		InitializeResources();

		// Re-enables Draw; Initialize and surfaceDestroyed are the places that set the flag back
		// to true.
		m_bDrawThreadTerminated = false;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	public void surfaceDestroyed(SurfaceHolder paramSurfaceHolder) {

		// Set before the renderer is released, so a pending Draw call on the handler skips
		// painting instead of using it.
		m_bDrawThreadTerminated = true;
		m_Renderer.Release();
		m_Holder = null;
	}

	public void Initialize() {

		// リールを生成。
		InitializeReel();

		// スロット表示用のリール画像の影を生成。
		InitializeReelShadow();

		// スロット背景を生成。
		InitializeSlotBackground();

		// スロット前景を生成。
		InitializeSlotForeground();

		// 当たり判定用のマネージャを生成。
		m_HitMgr = new CHitManager(CHitRateManager.GetHitRateInRatio(), 0.45f,
				SlotGameReelDef.IMAGE_HIT_RATIO_0,
				SlotGameReelDef.IMAGE_HIT_RATIO_1,
				SlotGameReelDef.IMAGE_HIT_RATIO_2);

		// リーチ画像を生成。
		InitializeReachImage();

		// 描画スレッドの生成。
		InitializeDrawThread();

		// Drawing stays disabled until surfaceCreated clears the flag.
		m_bDrawThreadTerminated = true;
	}

	public void Release() {
		// The draw runnable reposts itself only while this field is non-null, so clearing it ends
		// the loop after at most one more run.
		m_DrawThread = null;

		if (m_alReel != null)
			m_alReel.clear();

		if (m_alScaledShadowImages != null) {
			for (CImage Shadow : m_alScaledShadowImages) {
				Shadow.Release();
			}
			m_alScaledShadowImages.clear();
			m_alScaledShadowImages = null;
		}

		if (m_SlotBackground != null) {
			m_SlotBackground.Release();
		}

		if (m_SlotForeground != null) {
			m_SlotForeground.Release();
		}

		if (m_ReachImage != null) {
			m_ReachImage.Release();
		}
	}

	// スロット用アップデート。アニメーションのタイプを指定。
	public boolean Update(SlotGameAnimationDef.Type nAnimationType) {

		// Any type without a case is reported as finished.
		boolean bAnimationEnd = true;

		switch (nAnimationType) {

		case START:
			bAnimationEnd = UpdateStartAnimation();
			break;

		case ROLLING:
			bAnimationEnd = UpdateRollingAnimation();
			break;

		case ENDING:
			bAnimationEnd = UpdateEndingAnimation();
			break;
		}

		return bAnimationEnd;
	}

	/**
	 * Draw
	 */
	public void Draw() {

		// Layers are painted back to front: background, reels, shadows over the reels, foreground,
		// then the reach overlay.
		if (!m_bDrawThreadTerminated) {

			m_Renderer.Begin(m_Holder);

			// 背景用のスロット。
			m_SlotBackground.Draw();

			// リール。
			for (CReel reel : m_alReel) {
				reel.Draw();
			}

			// リールの影用。ループかける
			int nShadow = 0;
			// The list and m_posShadow each hold two entries, filled together in
			// SetReelShadowResources, so the index stays in range.
			for (CImage imgShadow : m_alScaledShadowImages) {
				imgShadow.Draw(m_posShadow[nShadow].x, m_posShadow[nShadow].y);
				nShadow++;
			}

			// フォアグラウンドのスロット。
			m_SlotForeground.Draw();

			// リーチの上部描画。
			if (m_ReachListener != null){
				m_ReachListener.onProcess();
			}

			m_Renderer.End(m_Holder);
		}
	}

	private void InitializeResources() {
		if (!m_bResourceInitialized) {
			// リールリソースの読み込み
			SetReelResources();

			// リールの影
			SetReelShadowResources();

			// 背景
			SetSlotBackgroundResrouces();

			// 前景
			SetSlotForegroundResources();

			// リーチ画像
			SetReachImageResources();

			m_bResourceInitialized = true;
		}
	}

	// アニメーションの種類によって初期化するパラメータを分散する。
	public void InitializeAnimation(SlotGameAnimationDef.Type nAnimationType) {
		switch (nAnimationType) {

		case START:
			InitializeStartAnimation();
			break;

		case ROLLING:
			InitializeRollingAnimation();
			break;

		case ENDING:
			// 当たり判定を行い、停止する図柄を決める。
			InitializeHitJudge();
			InitializeEndingAnimation();
			break;
		}
	}

	// スロット図柄の画像をセット。
	public void SetReelImages(ArrayList<CSlotImage> alImages) {
		// Only the first list is kept, and later calls are ignored; it must be set before
		// surfaceCreated, which resizes and reads it.
		if (m_alScaledSlotImages == null)
			m_alScaledSlotImages = alImages;
	}

	/**
	 * 判定処理。 <br>
	 * 指定された境界内での画像が全て一致するか調べ、一致していたらそのIdを返す。 <br>
	 *
	 * @return		画像番号
	 */
	public int HitJudge() {
		return HitJudgeCenterLine();
	}

	/**
	 * ヒット判定処理。 <br>
	 * 中央ラインのみで判定する。 <br>
	 *
	 * @return					画像番号
	 */
	public int HitJudgeCenterLine() {
		int nHitID = -1;
		// Asks each reel for its row 1 image; any mismatch leaves -1, and three equal ids return
		// that id.
		int nID0 = m_alReel.get(0).GetHitJudge(1);
		int nID1 = m_alReel.get(1).GetHitJudge(1);
		int nID2 = m_alReel.get(2).GetHitJudge(1);
		if (nID0 == nID1 && nID0 == nID2) {
			nHitID = nID0;
		}
		return nHitID;
	}

	/**
	 * Initialize Reel. <br>
	 * リールを生成する。
	 */
	private void InitializeReel() {
		for (int nCountReel = 0; nCountReel < MAX_REEL_NUM; nCountReel++) {
			m_alReel.add(new CReel());
		}
	}

	/**
	 * リールに画像を設定する。
	 */
	private void SetReelResources() {

		// Uses the smaller ratio so scaled symbols fit both ways; for a 1080x2280 surface the
		// ratios are 1.0 and 2.0, so 1.0 is used.
		float fScaleFactor;

		// どちらの比率が小さいかで場合分け。
		if (m_fWindowHorizontalRatio < m_fWindowVerticalRatio) {
			fScaleFactor = m_fWindowHorizontalRatio;
		} else {
			fScaleFactor = m_fWindowVerticalRatio;
		}

		// ビットマップの解像度を変更。
		ResizeBitmap(fScaleFactor);

		// リールの初期位置などを計算する。
		float fDrawStartPosX = 241.83333f
				* m_fWindowHorizontalRatio;
		// Start position and spacing are design-layout numbers scaled per axis; reel n is shifted
		// right by fOffsetX * n.
		float fDrawStartPosY = 142.5f
				* m_fWindowVerticalRatio;

		float fOffsetX = 299.66666f * m_fWindowHorizontalRatio;
		float fOffsetY = 427.5f * m_fWindowVerticalRatio;

		float fBorderTopY = -1140.0f * m_fWindowVerticalRatio;
		float fBorderBottomY = 1425.0f * m_fWindowVerticalRatio;

		// Roll speed scales with height, so a spin covers the same fraction of the screen at any
		// resolution.
		float fRollingSpeed = 0.5f * m_fWindowVerticalRatio;

		// 各リール（3つまで）に対してループをかけ、画像を設定しておく。
		for (int nCountReel = 0; nCountReel < MAX_REEL_NUM; nCountReel++) {
			// リールごとの画像一覧。
			ArrayList<CSlotImage> alReelImage = new ArrayList<>();

			// 画像の設定。
			for (int nCountImage = 0;
				 nCountImage < 6; nCountImage++) {

				// REEL_IMAGE gives six indexes per reel into the shared scaled list, so reels
				// reuse the same resized image objects.
				alReelImage.add(m_alScaledSlotImages.get(
						SlotGameReelDef.REEL_IMAGE[nCountReel][nCountImage]));
			}

			// リールに対して、画像をセット。
			m_alReel.get(nCountReel).SetResources(alReelImage, fDrawStartPosX,
					fDrawStartPosY, fOffsetX * nCountReel, fOffsetY,
					fBorderTopY, fBorderBottomY, fRollingSpeed);
		}
	}

	// ビットマップの解像度を変更する。
	private void ResizeBitmap(float fScaleFactor) {

		for (CSlotImage imgBitmap : m_alScaledSlotImages) {

			int nImageWidth = imgBitmap.GetWidth();
			int nImageHeight = imgBitmap.GetHeight();

			// Design size of a symbol's longer side before screen scaling.
			float fFixedImageWidthHeight = 269.66666f;
			float fScaling;

			// 縦横比を保ったまま、縦横長さの大きい方の幅が固定幅になるよう拡大率を決める。
			if (nImageWidth > nImageHeight) {
				// For example, a 400x200 image gets scaling 269.67/400 ≈ 0.674, giving about
				// 269.67x134.83.
				fScaling = fFixedImageWidthHeight / nImageWidth;
			} else {
				fScaling = fFixedImageWidthHeight / nImageHeight;
			}

			// サイズ比を保ったまま、固定サイズに拡大。
			float nScaledImageWidth = nImageWidth * fScaling;
			float nScaledImageHeight = nImageHeight * fScaling;

			// プレイヤー画面のサイズに合わせて拡大縮小する。
			// 画像がかぶることがないようあらかじめ固定比率をかける。
			int nWidth = (int) ((nScaledImageWidth * fScaleFactor * 0.8f));
			// Continuing that example with factor 1.0: 269.67*0.8 → 215 and 134.83*0.8 → 107 after
			// truncation.
			int nHeight = (int) ((nScaledImageHeight * fScaleFactor * 0.8f));

			imgBitmap.Resize(nWidth, nHeight);
		}

	}

	private void InitializeStartAnimation() {
		for (CReel reel: m_alReel) {
			reel.StartAnimation();
		}
	}

	private void InitializeRollingAnimation() {
		m_nReelAnimationTimeCount = 0;
	}

	private void InitializeEndingAnimation() {
		// Only the first reel starts stopping here; UpdateEndingAnimation starts each later reel
		// once the earlier ones have finished.
		m_alReel.get(0).EndAnimation();
	}

	private boolean UpdateStartAnimation() {

		// Startアニメーションの終了フラグ
		boolean bAnimationEnd = true;

		for (CReel reel: m_alReel) {

			//アニメーションの種類を取得。
			SlotGameAnimationDef.Type nType = reel.GetAnimationType();

			switch (nType) {
			// 始動アニメーションにより、上から下に並ぶ。
			// 終了していなければフラグを下ろす。
			case START:
				// Stops the loop at the first reel still in its start motion, so later reels are
				// not updated that call and the reels start in turn.
				boolean bAnimationStart = reel.Update();
				if (!bAnimationStart)
					bAnimationEnd = false;
				break;

			// 処理なし
			case ROLLING:
				// A reel that has already finished its start keeps turning while the others catch
				// up.
				reel.Update();
				break;
			}

			if (!bAnimationEnd)
				break;
		}
		return bAnimationEnd;
	}

	private boolean UpdateRollingAnimation() {

		boolean bAnimationEnd;

		// The counter rises once per call, so with 300 the phase ends on the 301st call.
		if (m_nReelAnimationTimeCount >= TIME_REEL_ROLLING) {
			bAnimationEnd = true;

		} else {
			m_nReelAnimationTimeCount++;

			for (CReel reel: m_alReel) {
				// リールを回転。
				reel.Update();
			}
			bAnimationEnd = false;
		}

		return bAnimationEnd;
	}

	/**
	 * Reels are walked in order, and bIsStoppedNextReelHere lets a rolling reel begin stopping
	 * only if no earlier reel is still rolling or stopping in this call.
	 */
	private boolean UpdateEndingAnimation() {

		// 全リールの停止が終わっていればtrue、途中ならfalse。
		boolean bAnimationEnd = true;

		// 現在のリールを止めに行ってよいかどうか。
		// 前のリールが停止中ならfalseになる。
		boolean bIsStoppedNextReelHere = true;

		int nIndex = 0;

		for (CReel reel: m_alReel) {

			//アニメーションの種類を取得。
			SlotGameAnimationDef.Type nType = reel.GetAnimationType();

			switch (nType) {

			// 回転中のリール。
			case ROLLING:
				// The third reel (index 2) in a reach spin first keeps spinning until the reach
				// image ends, then waits out m_nCounterAfterReach more calls, then makes its
				// special stop.
				if (bIsStoppedNextReelHere) {
					// リーチ出すなら再生。
					if (m_ReachListener != null && nIndex == 2) {
						// 実行終了なら指定ループ待機。
						if (m_ReachImage.IsAnimationEnd()) {

							m_ReachImage.SetAnimationFlag(false);
							m_ReachImage.SetDisplayFlag(false);

							// 指定ループ待機。
							if (m_nCounterAfterReach > 0) {
								m_nCounterAfterReach--;
								bAnimationEnd = false;
								reel.Update();

							} else {
								// リーチ演出を終了する。
								m_ReachListener = null;

								// 停止アニメーションの種類を選ぶ。
								float animRand = m_HitMgr.GetRandomFloat();
								// A miss always uses type 2; a hit maps the random value to 0
								// below 0.3, to 1 below 0.6, and to 2 otherwise; for example, 0.45
								// gives 1.
								int nAnimType = 0;

								// 外れなら普通に止める。
								if (!m_bIsHit) {
									nAnimType = 2;
								} else if (animRand < 0.3f) {
									nAnimType = 0;
								} else if (animRand < 0.6f) {
									nAnimType = 1;
								} else {
									nAnimType = 2;
								}

								reel.EndSpecialAnimation(nAnimType);
								bAnimationEnd = false;
								bIsStoppedNextReelHere = false;
							}
						} else {
							bAnimationEnd = false;
							reel.Update();
						}
						// リーチ出さないならすぐに止めにかかる。
					} else {
						// Without a reach, the reel starts its normal stop on the first call it is
						// allowed to.
						reel.EndAnimation();
						bAnimationEnd = false;
						bIsStoppedNextReelHere = false;
					}
				} else {
					// 前のリールが停止中なら回転を続ける。
					reel.Update();
				}
				break;

			// 各リールを順番に止めていく。
			case ENDING:
				// This overwrites the result flag, so the value returned depends on the reels
				// visited after this one.
				bAnimationEnd = reel.Update();

				if (!bAnimationEnd)
					bIsStoppedNextReelHere = false;
				else {
					// 2つ目のリールが止まったらリーチ演出を開始し、待機時間をセットする。
					if(m_ReachListener != null){
						// Fires when the second reel (index 1) reports stopped while a reach is
						// pending, and sets the post-reach wait.
						if (1 == nIndex) {
							m_ReachListener.onStart();

							m_nCounterAfterReach = TIME_AFTER_REACH;

						}
					}
				}

				break;

				default:
					break;
			}
			nIndex++;
		}
		return bAnimationEnd;
	}

	/**
	 * Start DrawThread. <br>
	 * 一定間隔で描画を繰り返す。 <br>
	 */
	private void InitializeDrawThread() {
		// Builds the loop once; the runnable reschedules itself on the main looper every DRAW_SPAN
		// ms.
		if (m_DrawThread == null) {
			Runnable run = new Runnable() {

				public void run() {

					Draw();

					if (m_DrawThread != null) {
						m_DrawThread.postDelayed(this, DRAW_SPAN);
					}
				}
			};

			m_DrawThread = new Handler(Looper.getMainLooper());
			m_DrawThread.postDelayed(run, DRAW_SPAN);
		}
	}

	// リールの影の位置を確保。
	private void InitializeReelShadow() {
		// Exactly two shadow positions, matching the two images loaded in SetReelShadowResources.
		m_posShadow = new Vector2[2];
	}

	private void SetReelShadowResources() {
		// 影用のリソースを読み込む。
		m_alScaledShadowImages = new ArrayList<>();

		for (int nShadow = 0; nShadow < 2; nShadow++) {

			CImage Shadow = new CImage(getResources(), SlotGameDef.SLOT_SHADOW_IMAGE_ID[nShadow]);
			// Each shadow spans the full scaled width and a 204.83-unit design height.
			Shadow.Resize((int) (m_fWindowHorizontalRatio * 1080.0f),
					(int) (m_fWindowVerticalRatio * 204.83333f));

			m_alScaledShadowImages.add(Shadow);

			m_posShadow[nShadow] = new Vector2(
					SlotGameSurfaceDef.SHADOW_DRAW_POS[nShadow].x * m_fWindowHorizontalRatio,
					SlotGameSurfaceDef.SHADOW_DRAW_POS[nShadow].y * m_fWindowVerticalRatio);
		}
	}

	/**
	 * 背景用のスロット。
	 */
	private void InitializeSlotBackground() {
		m_SlotBackground = new CSlotBackground();
	}

	// 画像をセット。
	private void SetSlotBackgroundResrouces() {
		CImage imgBack = new CImage(getResources(),  R.drawable.slot_hit_back);
		imgBack.Resize(m_nSurfaceWidth, m_nSurfaceHeight);

		// Passes the surface centre as the position, with the image stretched to the full surface.
		m_SlotBackground.SetResources(m_nSurfaceWidth * 0.5f,
				m_nSurfaceHeight * 0.5f, imgBack);
	}

	private void InitializeSlotForeground() {
		m_SlotForeground = new CSlotForeground();
	}

	// 画像をセット。
	private void SetSlotForegroundResources() {
		CImage imgFore = new CImage(getResources(),  R.drawable.slot_back_middle);
		imgFore.Resize(m_nSurfaceWidth, m_nSurfaceHeight);

		m_SlotForeground.SetResources(m_nSurfaceWidth * 0.5f,
				m_nSurfaceHeight * 0.5f, imgFore);
	}

	private void InitializeHitJudge() {
		// 1つ目のリールの画像番号を取得。
		m_aSettingImageIndex[0] = m_HitMgr.GetHitID(0);

		// On a hit, all three reels get one id, and an id marked false in REEL_HIT_DEF is replaced
		// by 4 or 5; a hit always shows a reach.
		boolean bIsReach = false;

		// 当たりの場合。
		if (m_HitMgr.IsHit()) {
			Timber.d(String.valueOf(m_aSettingImageIndex[0]));
			// 当たりに使えない画像なら4,5のどちらかに置き換える。
			if (!SlotGameDef.REEL_HIT_DEF[m_aSettingImageIndex[0]]) {

				float fRandom = m_HitMgr.GetRandomFloat();
	
				// 4,5のどちらかを選ぶ。
				if (fRandom > 0.5f) {
					m_aSettingImageIndex[0] = 5;
				} else {
					m_aSettingImageIndex[0] = 4;
				}
			}

			// 3つそろえる。
			m_aSettingImageIndex[1] = m_aSettingImageIndex[0];
			m_aSettingImageIndex[2] = m_aSettingImageIndex[0];

			// リーチフラグ立てる。
			bIsReach = true;
			m_bIsHit = true;

			// 外れの場合。
		} else {

			Timber.d(String.valueOf(m_aSettingImageIndex[0]));

			// 外れだが、リーチにはする。
			if (m_HitMgr.IsHitOneTwo()) {
				
				float fRandom = m_HitMgr.GetRandomFloat();

				// 4,5のどちらかを選ぶ。
				if (fRandom > 0.5f) {
					m_aSettingImageIndex[0] = 5;
				} else {
					m_aSettingImageIndex[0] = 4;
				}

				// ダミーのリーチを生成。
				m_aSettingImageIndex[1] = m_aSettingImageIndex[0];
			} else {

				// ランダムに１つ選ぶ。
				m_aSettingImageIndex[1] = m_HitMgr.GetHitID(1);
			}

			m_aSettingImageIndex[2] = m_HitMgr.GetHitID(2);

			// The reach only counts for a 4 or 5 pair; for example, ids 4,4,x show the reach,
			// while 2,2,x do not.
			if (m_aSettingImageIndex[0] == m_aSettingImageIndex[1] &&
				(m_aSettingImageIndex[0] == 4 || m_aSettingImageIndex[0] == 5)) {
				bIsReach = true;
			}
			
			// 外れなのに3つそろってしまった場合は3つ目を引き直す。
			if (m_aSettingImageIndex[0] == m_aSettingImageIndex[1] && 
				m_aSettingImageIndex[0] == m_aSettingImageIndex[2]) {
				// A miss must not line up three; the third reel is redrawn until it is neither 4,
				// 5 nor equal to the first reel's id.
				m_aSettingImageIndex[2] = m_HitMgr.GetHitID(2);
				
				// 4,5が出てきてしまったときはもう一回判定ひいて、
				// それ以外が出るまで待つ。
				while ( m_aSettingImageIndex[2] == 4 ||
						m_aSettingImageIndex[2] == 5 ||
						m_aSettingImageIndex[2] == m_aSettingImageIndex[0]) {
					m_aSettingImageIndex[2] = m_HitMgr.GetHitID(2);
				}
			}

			m_bIsHit = false;
		}

		// 値表示。
		Timber.d(String.valueOf(m_aSettingImageIndex[0]));
		Timber.d(String.valueOf(m_aSettingImageIndex[1]));
		Timber.d(String.valueOf(m_aSettingImageIndex[2]));

		// アニメーションのタイミングを変更。
		m_ReachImage.SetAnimationTime(0f);

		// A listener is created only for reach spins; it is cleared when the third reel begins its
		// special stop.
		if (bIsReach) {
			m_ReachListener = new OnReachListener() {
				public void onStart(){
					m_ReachImage.SetAnimationFlag(true);
					m_ReachImage.SetDisplayFlag(true);
				}

				public void onProcess(){
					m_ReachImage.Update();
					m_ReachImage.Draw();
				}
			};
		}

		// 画像番号。
		int nLoop = 0;

		for (CReel reel : m_alReel) {
			// Maps each chosen index through REEL_IMAGE_ID to the image the reel must come to rest
			// on.
			reel.SetDestImageID(SlotGameDef.REEL_IMAGE_ID[m_aSettingImageIndex[nLoop]]);
			nLoop++;
		}
	}

	public void InitializeReachImage() {
		m_ReachImage = new CAnimationImage();
	}

	// リーチ用の画像。
	public void SetReachImageResources() {

		// リーチ演出のアニメーション。
		final CAnimationParam scaleAnimation[] = {
				new CAnimationParam(15, 0.1f),
				new CAnimationParam(7, 1.3f),
				new CAnimationParam(45, 1.1f),
				new CAnimationParam(12, 1.2f),
				new CAnimationParam(0, 1.6f)

		};

		// Parallel to the scale keyframes, with the same first argument in each slot and a last
		// value of 0.
		final CAnimationParam alphaAnimation[] = {
				new CAnimationParam(15, 0.1f),
				new CAnimationParam(7, 1.0f),
				new CAnimationParam(45, 1.0f),
				new CAnimationParam(12, 1.0f),
				new CAnimationParam(0, 0.0f)
		};

		// リーチの画像を読み込み。
		CImage imgReach = new CImage(getResources(), R.drawable.pachi_slot_reach);

		// プレイヤー画面のサイズに合わせて拡大縮小する。
		float fWidth = imgReach.GetWidth();
		float fHeight = imgReach.GetHeight();
		// Keeps the reach image at 75% of the matching screen side.
		final float fSlotViewRevisionRatio = 0.75f;

		// 横長なら画面の幅、縦長なら画面の高さを基準にする。
		if (fWidth / fHeight >= 1f) {
			// For example, an 800x200 image on a 1080-wide surface gives a ratio of 1.35, a width
			// of 810 and a height of 200*1.35*0.75 = 202.5, truncated to 202.
			float fScaleRatio = m_nSurfaceWidth / fWidth;
			fWidth = m_nSurfaceWidth * fSlotViewRevisionRatio;
			fHeight *= (fScaleRatio * fSlotViewRevisionRatio);
		} else {
			float fScaleRatio = m_nSurfaceHeight / fHeight;
			fHeight = m_nSurfaceHeight * fSlotViewRevisionRatio;
			fWidth *= (fScaleRatio * fSlotViewRevisionRatio);
		}

		// 画像の大きさを変更。
		imgReach.Resize((int) fWidth, (int) fHeight);

		// リーチの画像を設定。
		m_ReachImage.SetResources(imgReach, scaleAnimation, alphaAnimation);

		// 位置セット。
		m_ReachImage.SetPosition(m_nSurfaceWidth / 2, m_nSurfaceHeight / 2);
	}
}
