/*
 * Shows the push-button effect and waits 5 seconds while reel 2 turns slowly. The first step runs
 * once: it starts the effect, registers a stop-button click callback and finishes. The second step
 * counts elapsed time. A click clears the effect and the button early but does not end the event,
 * which always lasts the full 5 seconds and then does the same cleanup again.
 */
package apply2.demo04.pachi_slot.event;

import android.view.View;

import apply2.demo04.pachi_slot.PachiSlotContext;

/********************
 * プッシュボタン押下指示
 *   押下エフェクトを表示し、ストップボタン押下かタイムアップで解除する
 */
public final class InstructPushButtonEvent extends CompositeEvent{
    private PachiSlotContext _context;
    /** プッシュボタン押下済みか */
    private boolean _stopButtonPressed;
    public InstructPushButtonEvent(PachiSlotContext context){
        super();
        _stopButtonPressed = false;
        _context = context;

        // モーション開始
        addEvent(new Event() {
            @Override
            public boolean proc(float delta) {
                // This step returns true after one call, so it moves reel 2 for a single frame
                // before the timer step takes over the slow spin.
                _context.moveReel(2, _context.getReelSpeedSlow() * delta);
                _context.showPushButtonEffect();
                _context.setStopButtonCallback(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _context.setStopButtonStateDefault();
                        _context.dismissPushButtonEffect();
                        // ボタンコールバック解除
                        _context.setStopButtonCallback(null);
                    }
                });
                return true;
            }
        });

        // 5秒経過
        addEvent(new Event() {
            final float DURATION = 5.0f;
            float _current = 0;

            @Override
            public boolean proc(float delta) {
                if (_current >= DURATION) {
                    _context.setStopButtonStateDefault();
                    _context.dismissPushButtonEffect();
                    // ボタンコールバック解除
                    _context.setStopButtonCallback(null);
                    return true;
                }

                _context.moveReel(2, _context.getReelSpeedSlow() * delta);
                _current += delta;
                return false;
            }
        });
    }
}
