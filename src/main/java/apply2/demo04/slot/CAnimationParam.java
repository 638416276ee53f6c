/*
 * Holds one key pose and the frame length of the segment that follows it.
 */
package apply2.demo04.slot;

/**
 * アニメーションシーケンスデータクラス
 * 
 */
class CAnimationParam {
	// コンストラクタ
	CAnimationParam(int key, float p)
	{
		keyframe = key;
		pose = p;
	}

	// キーフレーム
	int keyframe = 0;

	// ポーズ
	float pose = 0.0f;
}
