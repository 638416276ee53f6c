/*
 * Waits a set number of seconds: proc adds each frame's delta until the total reaches the
 * duration, then returns true.
 */
package apply2.demo04.pachi_slot.event;

import apply2.demo04.pachi_slot.PachiSlotContext;

/**
 * 待機イベントクラス.<br>
 * CompositeEvent#addEventに追加することで、イベントの待機処理が行えます.<br>
 */
public final class WaitEvent implements Event {

	/** コンテキスト */
	private PachiSlotContext _context;
	
	/** 待機完了までの時間 */
	private float _duration = 0.0f;
	
	/** 経過時間 */
	private float _current = 0.0f;
	
	/**
	 * コンストラクタ.<br>
	 * 
	 * @param context コンテキスト
	 * @param duration 待機完了までの時間
	 */
	public WaitEvent(PachiSlotContext context, float duration) {
		_context = context;
		_duration = duration;
	}

	@Override
	public boolean proc(float delta) {
		boolean end = false;
		
		// Completion comes on the call after the time is reached: with duration 1.0 and delta 0.4
		// the totals are 0.4, 0.8 and 1.2, and the fourth call returns true. A duration of 0 ends
		// on the first call.
		if (_duration <= _current) {
			end = true;
		} else {
			_current += delta;
		}
		
		return end;
	}

}
