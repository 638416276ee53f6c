/*
 * Runs the reach effect as two steps on the right reel, index 2: one frame starts the effect and
 * moves the reel at normal speed, then the reel moves slowly until the effect's callback sets the
 * flag.
 */
package apply2.demo04.pachi_slot.event;

import apply2.demo04.pachi_slot.PachiSlotContext;

/**
 * リーチ演出イベントクラス.<br>
 * リーチ演出を開始します.<br>
 * 演出完了まで右リールを回します.
 */
public final class ReachEvent extends CompositeEvent {

	/** リーチアニメーションの完了フラグ */
	private boolean _reachAnimationEnd = false;

	/** コンテキスト */
	private PachiSlotContext _context;

	/**
	 * コンストラクタ.<br>
	 * 
	 * @param context コンテキスト
	 */
	public ReachEvent(PachiSlotContext context) {
		_context = context;

		addEvent((delta) -> {
			_context.showReachEffect(() -> _reachAnimationEnd = true);
			_context.moveReel(2, _context.getReelSpeed() * delta);
			return true;
		});

		// リーチが完了するまで回す
		addEvent((delta) -> {
			_context.moveReel(2, _context.getReelSpeedSlow() * delta);
			return _reachAnimationEnd;
		});
	}
}
