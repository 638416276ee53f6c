/*
 * Drives all three reels from a starting pose to a stop on the symbol given by targetId, as a
 * chain of steps that each return true once they are done. A start step chosen by StartBehavior
 * fades the reels toward alpha 0.3, sets their symbols and computes _targetPosition. A fade
 * effect, a half-second fast spin, a three-second slowdown, a slow spin until reel 0 nears the
 * target and a half-second overshoot settle follow. The fields carry values between these steps,
 * so the start step must run before the later ones read _targetPosition.
 */
package apply2.demo04.pachi_slot.event;

import android.view.animation.OvershootInterpolator;

import apply2.demo04.pachi_slot.PachiSlotContext;
import apply2.demo04.pachi_slot.PachiSlotDefinition;

/**
 * 回転が始まってから完了するまでのイベントクラス.<br>
 * 列挙体RollingAllEvent#StartBehaviorにより、2つの異なる初期状態からの開始を設定できます.<br>
 * また、各イベントはcomposite構造とすることで、各状態に適したイベントへの差し替えが容易です.
 */
public final class RollingAllEvent extends CompositeEvent {

	/**
	 * スタート時の挙動を示す列挙体 ROLLING_CENTER：ステートスロット中央が回っている状態から開始 STOP_ALL：全てのリールが停止状態から開始
	 */
	public enum StartBehavior {
		ROLLING_CENTER,
		STOP_ALL
	};

	/** コンテキスト */
	private PachiSlotContext _context;

	/** ターゲットのシンボルID */
	private int _targetId;

	/** アニメーション開始時の位置 */
	private float _startAnimationPosition;

	/** アニメーションの終了位置まで移動する量 */
	private float _animationMoveDistance;

	/** 速い回転時の回転速度 */
	private float _speedFast;

	/** 遅い回転とする際の回転速度 */
	private float _speedSlow;

	/** ターゲットの位置 */
	private float _targetPosition;

	/**
	 * コンストラクタ.<br>
	 * スタート時の挙動を表す列挙体StartBehaviorにより、ステートスロットの中央が回っている場合と、全てのスロットが回っていない場合を指定できます.<br>
	 * 各イベントとしてcomposite構造を生成しているため、より詳細に挙動を制御したい場合、各composite内でaddEvent(Event)を行うことで、挙動を追加できます.
	 * 
	 * @param context コンテキスト
	 * @param targetId ターゲットのシンボルID
	 * @param behavior スタート時の挙動を表す列挙体StartBehavior
	 */
	public RollingAllEvent(PachiSlotContext context, final int targetId, StartBehavior behavior) {
		_context = context;
		_targetId = targetId;

		_speedFast = _context.getReelSpeed();
		// The slow speed is a fifth of the normal speed, and the slowdown step eases from one to
		// the other.
		_speedSlow = _context.getReelSpeed() * 0.2f;

		// 開始時のイベントの挙動をcomposite化
		// これにより、改変しやすくする
		switch (behavior) {
			case ROLLING_CENTER:
				// 副画面のみ動いている状態から
				appendStartFromRollingCenterEvent();
				break;
			case STOP_ALL:
				// 全画面停止している状態から
				appendStartFromStopAllEvent();
				break;
		}

		// フェード演出を表示
		addEvent((delta) -> {
			// The completion callback is empty and the step returns true at once, so the spin
			// starts without waiting for the fade.
			_context.showFadeEffect(() -> {
			});
			return true;
		});

		// 全リールを回転させ、一定時間後に位置を揃える
		addEvent(new Event() {
			float _current = 0.0f;
			final float DURATION = 0.5f;

			@Override
			public boolean proc(float delta) {
				boolean end = true;
				// Reels move on every frame, including the last one, where the positions are
				// aligned.
				_context.moveAllReel(_speedFast * delta);

				if (DURATION <= _current) {
					// 位置を揃える
					float pos = _context.getReelPosition(0);
					// Reels 1 and 2 are snapped to reel 0's position so all three spin in step
					// from here on, and later steps read only reel 0.
					_context.setReelPosition(1, pos);
					_context.setReelPosition(2, pos);

					_context.changeBackgroundToHit();
				} else {
					_current += delta;
					end = false;
				}
				return end;
			}
		});

		//スロットの速度を落としていく
		addEvent(new Event() {
			float _current = 0.0f;
			final float DURATION = 3.0f;

			@Override
			public boolean proc(float delta) {
				boolean end = false;
				if (DURATION <= _current) {
					end = true;
				} else {
					float timeRate = _current / DURATION;
					// Linear ease from fast to slow: at 1.5 s of 3.0 s, timeRate is 0.5 and the
					// speed is fast minus 0.8 times fast times 0.5, which is 0.6 of fast.
					float resultSpeed = _speedFast - (_speedFast - _speedSlow) * timeRate;

					_context.moveAllReel(resultSpeed * delta);
					_current += delta;
				}

				return end;
			}
		});

		//スロットの速度をある程度まで落としたらターゲットを表示する
		addEvent(new Event() {
			float _current = 0.0f;
			final float DURATION = 2.0f;

			@Override
			public boolean proc(float delta) {
				boolean end = false;
				// Once DURATION has passed, _current is held at or above it and the reel stops
				// only inside a window that starts 0.2 before the target and is one frame of slow
				// movement wide; with target 9, slow speed 1 and delta 0.02 that is 8.8 to 8.82.
				if (DURATION <= _current) {

					_current = DURATION;

					float currentPosition = _context.getReelPosition(0);

					// 終了付近であれば終了
					if (_targetPosition - 0.2f <= currentPosition
							&& currentPosition <= _targetPosition - 0.2f + _speedSlow * delta) {
						_context.setAllReelAlpha(1f);

						//アニメーションのための設定
						_startAnimationPosition = _context.getReelPosition(0);
						// The remaining gap, about 0.2, becomes the distance the settle step
						// covers.
						_animationMoveDistance = _targetPosition - _startAnimationPosition;

						end = true;
					}
				}

				if (end == false) {
					_context.moveAllReel(_speedSlow * delta);
					_current += delta;
				}
				return end;
			}
		});

		//スロットのアニメーション
		addEvent(new Event() {
			float _current = 0.0f;
			final float DURATION = 0.5f;
			// Tension 2 makes the curve run past 1 before settling at 1, so the reels pass the
			// target and swing back to it.
			final OvershootInterpolator _interpolator = new OvershootInterpolator(2.0f);

			@Override
			public boolean proc(float delta) {
				boolean end = true;

				// Once time is up, all reels are snapped exactly to the target and made fully
				// opaque.
				if (DURATION <= _current) {
					// 終了位置で合わせる
					_context.setReelPosition(0, _targetPosition);
					_context.setReelPosition(1, _targetPosition);
					_context.setReelPosition(2, _targetPosition);
					_context.setAllReelAlpha(1.0f);
				} else {
					// 変化スピードを利用して動かす
					float currentPosition = _startAnimationPosition
							+ (_animationMoveDistance * _interpolator.getInterpolation(_current / DURATION));

					// 変更後の座標を設定
					_context.setReelPosition(0, currentPosition);
					_context.setReelPosition(1, currentPosition);
					_context.setReelPosition(2, currentPosition);

					_current += delta;
					end = false;
				}
				return end;
			}
		});
	}

	/**
	 * 副画面のみ動いている状態からの回転リール開始アニメーション
	 */
	private void appendStartFromRollingCenterEvent() {
		addEvent(new Event() {
			float _current = 0.0f;
			final float DURATION = 0.3f;
			final float ALPHA = 0.3f;
			final float INIT_SPEED = _context.getReelSpeed();
			final float BACK_SPEED = 0.3f;

			@Override
			public boolean proc(float delta) {
				boolean end = true;
				// When time is up, all reels are set to alpha 0.3 and reels 1 and 2 get the full
				// symbol set.
				if (DURATION <= _current) {
					_context.setAllReelAlpha(ALPHA);
					_context.setReelSymbols(1, PachiSlotDefinition.REEL_SYMBOL_IMAGE_IDS);
					_context.setReelSymbols(2, PachiSlotDefinition.REEL_SYMBOL_IMAGE_IDS);
					// The target is looked up on reel 0, and a position of 0 is replaced by 9, so
					// the stop window and the settle aim at 9 instead.
					_targetPosition = _context.getSymbolPositionById(0, _targetId);

					// 位置が0の場合は9とする
					if(_targetPosition == 0f){
						_targetPosition = 9f;
					}
				} else {
					// Alpha falls linearly from 1 to ALPHA: at 0.15 s of 0.3 s it is 1 - 0.7 * 0.5
					// = 0.65.
					float alpha = 1.0f - ((1.0f - ALPHA) * (_current / DURATION));

					// アルファ値はグロバール、位置は個別に演出
					_context.setReelAlpha(0, alpha);
					_context.setReelAlpha(1, alpha);

					// Reels 0 and 1 drift backward at 0.3 per second, while reel 2, already
					// rolling, keeps its slow forward speed and stays opaque.
					_context.moveReel(0, -BACK_SPEED * delta);
					_context.moveReel(1, -BACK_SPEED * delta);

					_context.moveReel(2, _context.getReelSpeedSlow() * delta);
					_current += delta;

					end = false;
				}

				return end;
			}
		});
	}

	/**
	 * 全てのリールが停止状態からの回転リール開始アニメーション
	 */
	private void appendStartFromStopAllEvent() {
		addEvent(new Event() {
			float _current = 0.0f;
			final float DURATION = 0.3f;
			final float ALPHA = 0.3f;
			final float INIT_SPEED = _context.getReelSpeed();
			final float BACK_SPEED = 0.3f;

			@Override
			public boolean proc(float delta) {
				boolean end = true;
				if (DURATION <= _current) {
					_context.setAllReelAlpha(ALPHA);
					_context.setReelSymbols(1, PachiSlotDefinition.REEL_SYMBOL_IMAGE_IDS);
					_context.setReelSymbols(2, PachiSlotDefinition.REEL_SYMBOL_IMAGE_IDS);
					// Same target lookup and 0-to-9 replacement as in the rolling-center start.
					_targetPosition = _context.getSymbolPositionById(0, _targetId);

					// 位置が0の場合は9とする
					if(_targetPosition == 0f){
						_targetPosition = 9f;
					}
				} else {
					// Same fade as the rolling-center start, but here all three reels fade and
					// drift backward together.
					float alpha = 1.0f - ((1.0f - ALPHA) * (_current / DURATION));

					// アルファ値と位置を全リールで同様に演出
					_context.setReelAlpha(0, alpha);
					_context.setReelAlpha(1, alpha);
					_context.setReelAlpha(2, alpha);

					_context.moveReel(0, -BACK_SPEED * delta);
					_context.moveReel(1, -BACK_SPEED * delta);
					_context.moveReel(2, -BACK_SPEED * delta);

					_current += delta;

					end = false;
				}

				return end;
			}
		});
	}


}
