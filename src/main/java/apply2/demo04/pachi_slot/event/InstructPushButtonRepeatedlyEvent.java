/*
 * Shows the repeated-push effect, then after 5 seconds of accumulated delta dismisses it and
 * returns the stop button to default. The first step finishes on its first call, and neither step
 * moves a reel or registers a click callback.
 */
package apply2.demo04.pachi_slot.event;

import apply2.demo04.pachi_slot.PachiSlotContext;

/********************
 * プッシュボタン連打指示
 *   連打エフェクトを表示し、5秒でタイムアップ
 */
public final class InstructPushButtonRepeatedlyEvent extends CompositeEvent{
    private PachiSlotContext _context;
    public InstructPushButtonRepeatedlyEvent(PachiSlotContext context) {
        super();
        _context = context;
        //連打エフェクト開始
        addEvent(new Event() {
            @Override
            public boolean proc(float delta) {
                _context.showPushButtonRepeatedlyEffect();
                return true;
            }
        });

        //タイムアップ処理
        addEvent(new Event() {
            final float DURATION = 5.0f;
            float _current = 0;

            @Override
            public boolean proc(float delta) {
                // The 5 seconds count from the call after the effect is shown, because the first
                // step uses up its own call.
                if (_current >= DURATION) {
                    _context.dismissPushButtonEffect();
                    _context.setStopButtonStateDefault();
                    return true;
                }
                _current += delta;
                return false;
            }
        });
    }
}
