/*
 * Groups the slot's drawable IDs for reel symbols, the reach image and shadows, with a per-symbol
 * hit table and two forced-hit indices.
 */
package apply2.demo04.slot;

import apply2.demo04.R;

/*スロット内で使う定数 */
final class SlotGameDef {
	static final boolean TEST = false;

	static final int REACH_IMAGE_ID = R.drawable.pachi_slot_reach;
	static final int[] REEL_IMAGE_ID = {
		R.drawable.slot_img_000,
		R.drawable.slot_img_001,
		R.drawable.slot_img_002,
		R.drawable.slot_img_003,
		R.drawable.slot_img_004,
		R.drawable.icon
	};
	/**
	 * Same six-entry length as REEL_IMAGE_ID; true is at indices 4 and 5, the values of
	 * FORCE_HIT_INDEX_0 and FORCE_HIT_INDEX_1.
	 */
	static final boolean[] REEL_HIT_DEF = {
		false,
		false,
		false,
		false,
		true,
		true
	};
	static final int[] SLOT_SHADOW_IMAGE_ID = {
		R.drawable.slot_shadow2,
		R.drawable.slot_shadow
	};
	
	static final int FORCE_HIT_INDEX_0	= 4;//レア0インデックスの種類
	static final int FORCE_HIT_INDEX_1	= 5;//レア1インデックス種類
}
