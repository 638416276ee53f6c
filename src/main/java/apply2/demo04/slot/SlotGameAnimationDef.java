/*
 * Holds the reel animation constants: frame counts at 60 frames a second for the start, rolling
 * and ending phases, movement amounts, keyframe counts and image offsets, plus the Type enum
 * SlotGameActivity passes to the surface view to pick a phase.
 */
package apply2.demo04.slot;

final class SlotGameAnimationDef {
	// 共用のパラメータ
	public static final int NUM_REEL_IMAGE_VERTICAL	= 3;
	public static final float ONE_FRAME				= (1.0f / 60.0f);

	// 開始アニメーション
	public static final int TIME_REEL_IMAGE_START	= 90;	// リールの回転開始時間( 60 * 1.5s )
	public static final float MOVE_REEL_IMAGE_START_VERTICAL	= -89.888885f;
	public static final int NUM_REEL_START_KEYFRAME_ANIMATION	= NUM_REEL_IMAGE_VERTICAL;

	// 回転アニメーション
	public static final int TIME_REEL_IMAGE_ROLLING	= 300;	// アニメーションの時間( 60 * 5s )
	public static final int NUM_REEL_IMAGE_OVER		= 1;	// Start-Rollingの隙間を繋ぐために余計に入れる画像の枚数

	// 終了アニメーション
	public static final int TIME_REEL_IMAGE_ENDING	= 60;	// 終了アニメーションの時間( 60 * 1s )
	public static final float MOVE_REEL_ENDING_Y	= 0.3f;	// 終了時のリールの移動量
	public static final int NUM_REEL_ENDING_KEYFRAME_ANIMATION	= 3;

	public static final int REEL_ENDING_ANIMATION_IMAGE_OFFSET	= 4;	// Ending-Stopの隙間を空けないためのオフセット

	/**
	 * SlotGameActivity uses START, ROLLING and ENDING.
	 */
	enum Type {
		START,
		ROLLING,
		ENDING,
		STOP
	}
}
