/*
 * Builds the winning sequence of the slot as a composite of smaller events. Every variant starts
 * with a reach event. A variant part then depends on eventType and may ask the player to press
 * once or press repeatedly, or stop the last reel on a decoy symbol first. Two closing steps set
 * the already-hit flag and show the hit effect, then show the applause popup.
 */
package apply2.demo04.pachi_slot;

import apply2.demo04.pachi_slot.event.CompositeEvent;
import apply2.demo04.pachi_slot.event.InstructPushButtonEvent;
import apply2.demo04.pachi_slot.event.InstructPushButtonRepeatedlyEvent;
import apply2.demo04.pachi_slot.event.ReachEvent;
import apply2.demo04.pachi_slot.event.RollingAllEvent;
import apply2.demo04.pachi_slot.event.StopLastReelEvent;
import apply2.demo04.pachi_slot.event.WaitEvent;

final class HitEvent extends CompositeEvent {

    private PachiSlotContext _context;

    HitEvent(PachiSlotContext context, int targetId, int eventType) {

        _context = context;

        // The decoy symbol is the next one after the target, wrapping within 1 to 9: target 4
        // gives 5, target 9 gives 10, which wraps to 1.
        int fakeTargetId = targetId + 1;

        if (fakeTargetId > 9) {
            fakeTargetId -= 9;
        }

        // 絵柄をそろえるイベントを追加する
        addEvent(new ReachEvent(context));

        switch (eventType) {
            // An eventType other than 0, 2 or 3 falls through to case 1, the plain rolling finish.
            default:
            case 1:
                addEvent(new RollingAllEvent(context, targetId, RollingAllEvent.StartBehavior.ROLLING_CENTER));
                break;

            // Cases 0 and 3 first stop the last reel on the decoy, wait 3 seconds, ask for
            // repeated presses and then stop all reels on the target; case 3 adds a single-press
            // prompt before that.
            case 0:
                addEvent(new StopLastReelEvent(context, fakeTargetId, true));
                // 短い時間待った後
                addEvent(new WaitEvent(context, 3.f));
                // 連打促して
                addEvent(new InstructPushButtonRepeatedlyEvent(context));
                // 中断後、リーチ図柄を停止させる
                addEvent(new RollingAllEvent(context, targetId, RollingAllEvent.StartBehavior.STOP_ALL));
                break;

            case 2:
                addEvent(new InstructPushButtonEvent(context));
                addEvent(new RollingAllEvent(context, targetId, RollingAllEvent.StartBehavior.ROLLING_CENTER));
                break;

            case 3:
                addEvent(new InstructPushButtonEvent(context));
                addEvent(new StopLastReelEvent(context, fakeTargetId, true));
                // 短い時間待った後
                addEvent(new WaitEvent(context, 3.f));
                // 連打促して
                addEvent(new InstructPushButtonRepeatedlyEvent(context));
                // 中断後、リーチ図柄を停止させる
                addEvent(new RollingAllEvent(context, targetId, RollingAllEvent.StartBehavior.STOP_ALL));
                break;
        }

        // The hit flag is saved before the effect is shown, and both happen in one step that
        // returns true at once.
        addEvent((delta) -> {

            // 当選フラッグをオンにする
            _context.getDataManager().setAlreadyHit(true);
            // 当選エフェクトを表示
            _context.showHitEffect();

            return true;
        });

        // Kept as its own step, added after the hit-effect step.
        addEvent((delta) -> {
            // 当選ポップアップを表示
            _context.showApplausePopup();

            return true;
        });
    }
}
