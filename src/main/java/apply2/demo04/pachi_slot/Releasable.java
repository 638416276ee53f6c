package apply2.demo04.pachi_slot;

/**
 * Release is two-step: scheduleRelease marks the instance, and the owner checks
 * isSchedulingRelease later to drop it.
 */
interface Releasable {
	/**
	 * 消去予約
	 */
	void scheduleRelease();
	/**
	 * 消去されるかされてるか判定
	 */
	boolean isSchedulingRelease();
	/**
	 * 解放 release instance
	 */
	void release();
}
