/*
 * Plays a reel-stop sequence as six timed steps that the CompositeEvent queue runs in order. First
 * all reels spin briefly in reverse, then they fade and speed up. Reel 0 and then reel 1 each slow
 * down until they near their target and then settle onto it with an overshoot. Reel 2 keeps
 * spinning at normal speed throughout and still has reduced alpha when the sequence ends. The
 * fields carry results between steps: the fade step computes the target positions, and each
 * slowdown step records where its settle animation starts and how far it moves.
 */
package apply2.demo04.pachi_slot.event;

import android.view.animation.OvershootInterpolator;

import apply2.demo04.pachi_slot.PachiSlotContext;

/********************
 *
 * 前スロ演出
 * -> 全リールを少し逆回転
 * -> 全リールを加速しながらアルファを下げる
 * -> 0番目のリールを減速させて目標シンボルで停止
 * -> 1番目のリールを減速させて目標シンボルで停止
 */


public final class FormerSlotEvent extends CompositeEvent{
    private PachiSlotContext _context;
    private float _targetPosition0;
    private float _targetPosition1;
    /**
     * _targetId1 is the symbol for reel 0 and _targetId2 is the symbol for reel 1.
     */
    private int   _targetId1;
    private int   _targetId2;
    /**
     * These hold each reel's position when its slowdown step hands over, plus the remaining
     * distance to the target, and the settle steps read them.
     */
    private float _startAnimationPosition0;
    private float _startAnimationPosition1;
    private float _AnimationMoveDistance0;
    private float _AnimationMoveDistance1;

    /** 0番目と1番目のリールを同じシンボルで止める */
    public FormerSlotEvent(PachiSlotContext context, int targetId){
        super();
        _context = context;
        _targetId1 = targetId;
        _targetId2 = targetId;
        // Both constructors set the context and target IDs before building, and the steps read
        // these fields only when they run.
        buildEvent();
    }

    /** 0番目と1番目のリールをそれぞれのシンボルで止める */
    public FormerSlotEvent(PachiSlotContext context, int targetId1, int targetId2){
        super();
        _context = context;
        _targetId1 = targetId1;
        _targetId2 = targetId2;
        buildEvent();
    }

    private void buildEvent(){
        /********************
         * 前スロゾーン
         */
        // 全リールを少しだけ逆回転させる
        addEvent(new Event() {
            final float START_DURATION = .4f;
            float _current = 0f;
            final float SPEED = .3f;

            @Override
            public boolean proc(float delta) {
                // Time is checked before it is added, so with delta 0.1 the reels move on four
                // calls and the fifth returns true, having moved them back by about 0.12 in total.
                if (_current >= START_DURATION){
                    return true;
                }
                _context.moveAllReel(-SPEED * delta);
                _current += delta;
                return false;
            }
        });

        /********************
         * ACTIVEゾーン
         */
        // 全リールを加速させながらアルファを下げる

        addEvent(new Event() {
            float _current = 0.f;
            final float DURATION = 1.0f;
            final float ALPHA = 0.3f;
            final float INIT_SPEED = 3.0f;

            @Override
            public boolean proc(float delta) {
                if (_current >= DURATION){
                    // Alpha is set to exactly ALPHA here because the last frame's t may stop short
                    // of 1.
                    _context.setAllReelAlpha(ALPHA);
                    _context.resetReelSymbolOrder();

                    // 停止位置を決定（位置0の場合は一周分の位置を使う）
                    _targetPosition0 = _context.getSymbolPositionById(0, _targetId1);
                    // A position of exactly 0 becomes 9.0 before the later steps use target minus
                    // 1 as the start of their stop window.
                    if(_targetPosition0 == 0){
                        _targetPosition0 = 9.0f;
                    }
                    _targetPosition1= _context.getSymbolPositionById(1, _targetId2);
                    if(_targetPosition1 == 0){
                        _targetPosition1 = 9.0f;
                    }
                    return true;
                }

                // Progress t runs from 0 to 1: at t = 0.5 alpha is 0.65 and the speed is halfway
                // between 3.0 and getReelSpeed().
                float t = _current / DURATION;
                _context.setAllReelAlpha(1.0f - (1.0f - ALPHA) * t); //1->ALPHA
                _context.moveAllReel( (INIT_SPEED + (_context.getReelSpeed() - INIT_SPEED) * t) * delta);
                _current += delta;
                return false;
            }
        });

        /********************
         * メインドラムストップゾーン
         */

        addEvent(new Event() {
            final float DURATION = 3.0f;
            float _current = 0;


            @Override
            public boolean proc(float delta) {
                // Once 3 seconds have passed, _current is pinned so reel 0 keeps its final speed
                // of 6.0 while each frame checks whether it is in the stop window.
                if (_current >= DURATION){
                    _current = DURATION;
                    // 目標位置の直前に来たら停止アニメーションへ
                    float p = _context.getReelPosition(0);

                    // The window starts at target minus 1 and is as wide as one frame's travel at
                    // speed 6.0; with delta 0.016 and target 5 it runs from 4 to 4.096.
                    if(p >= (_targetPosition0 -1)&& p <= (_targetPosition0 -1) + (delta * 2.0f * 3.0f)) {
                        _context.setReelAlpha(0, 1.0f);
                        _startAnimationPosition0 = _context.getReelPosition(0);
                        _AnimationMoveDistance0 = _targetPosition0 - _startAnimationPosition0;
                        // No reel moves on the frame that hands over, and the recorded start and
                        // distance (about 1) feed the settle step.
                        return true;
                    }
                }

                float normalSpeed = _context.getReelSpeed();
                // Speed falls linearly from getReelSpeed() at 0 s to 6.0 at 3 s; for example, a
                // normal speed of 12 gives 12 - 6 × 1.5 / 3 = 9 at 1.5 s.
                float reelSpeed = normalSpeed - ((normalSpeed - 2.0f * 3.0f) * (_current) / DURATION);
                _context.moveReel(0, reelSpeed * delta);

                _context.moveReel(1, normalSpeed * delta);
                _context.moveReel(2, normalSpeed * delta);
                _current += delta;
                return false;
            }
        });



        /**************************************************
         * メインドラム停止アニメーション
         */
        addEvent(new Event() {
            final float DURATION = 0.5f;
            final OvershootInterpolator _interpolator = new OvershootInterpolator(1.0f);
            float _current = 0.f;
            @Override
            public boolean proc(float delta) {
                // The reel snaps exactly to the target because the last frame's fraction may stop
                // short of 1.
                if (_current >= DURATION) {
                    _context.setReelPosition(0, _targetPosition0);
                    return true;
                }

                // OvershootInterpolator goes past 1 before it returns to 1, so the reel runs a
                // little beyond the target and springs back.
                _context.setReelPosition(0, _startAnimationPosition0 + (_AnimationMoveDistance0) * _interpolator.getInterpolation(_current / DURATION));
                // Reels 1 and 2 keep full speed while reel 0 settles.
                _context.moveReel(1, _context.getReelSpeed() * delta);
                _context.moveReel(2, _context.getReelSpeed() * delta);

                _current += delta;
                return false;
            }
        });

        addEvent(new Event() {
            // 1番目のリールを減速させて停止位置を待つ
            final float DURATION = 2.0f;
            float _current = 0.f;

            @Override
            public boolean proc(float delta) {
                // This is the same slowdown and stop window as for reel 0 but lasts 2 seconds, and
                // only reel 2 keeps full speed.
                if (_current >= DURATION){
                    _current = DURATION;
                    float p = _context.getReelPosition(1);
                    if(p >= (_targetPosition1 -1)&& p <= (_targetPosition1 -1) + (delta * 2.0f * 3.0f)) {
                        // Reel 1 returns to full alpha as its settle starts, while reel 2 stays
                        // faded.
                        _context.setReelAlpha(1, 1.0f);
                        _startAnimationPosition1 = _context.getReelPosition(1);
                        _AnimationMoveDistance1 = _targetPosition1 - _startAnimationPosition1;
                        return true;
                    }
                }

                float normalSpeed = _context.getReelSpeed();
                float reelSpeed = normalSpeed - ((normalSpeed - 2.0f * 3.0f) * (_current) / DURATION);
                _context.moveReel(1, reelSpeed * delta);
                _context.moveReel(2, normalSpeed * delta);
                _current += delta;
                return false;
            }
        });

        addEvent(new Event() {
            // 1番目のリールの停止アニメーション
            final float DURATION = 0.5f;
            final OvershootInterpolator _interpolator = new OvershootInterpolator(1.0f);
            float _current = 0.f;
            @Override
            public boolean proc(float delta) {
                if (_current >= DURATION){
                    _context.setReelPosition(1, _targetPosition1);
                    return true;
                }
                // Reel 1 settles the same way reel 0 did, and after this step ends the sequence no
                // longer moves reel 2.
                _context.setReelPosition(1, _startAnimationPosition1 + (_AnimationMoveDistance1) * _interpolator.getInterpolation(_current / DURATION));
                _context.moveReel(2, _context.getReelSpeed() * delta);

                _current += delta;
                return false;
            }
        });
    }
}
