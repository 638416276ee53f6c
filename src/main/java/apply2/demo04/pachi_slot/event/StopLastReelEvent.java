/*
 * Stops the right reel, index 2, on the symbol given by targetId in three steps. In the first
 * step, one frame looks up the target on that reel and moves it. Next, the reel spins at the
 * chosen speed for the duration and then until it enters a stop window just before the target.
 * Last, it settles onto the target with an overshoot over half a second.
 */
package apply2.demo04.pachi_slot.event;

import android.view.animation.OvershootInterpolator;

import apply2.demo04.pachi_slot.PachiSlotContext;

/**
 * 右リール停止イベントクラス.<br>
 * 完全に停止するまでの挙動をcomposite構造としています.<br>
 */
public final class StopLastReelEvent extends CompositeEvent {

	/** コンテキスト */
	private PachiSlotContext _context;

	/** ターゲットのシンボルID */
	private int _targetId;

	/** ターゲットの位置 */
	private float _targetPosition2;

	/** 右リールの回転速度 */
	private float _reelSpeed = 0.0f;

	/** 右リールの停止に必要な時間(sec) */
	private float _duration = 0.0f;

	/**
	 * コンストラクタ.<br>
	 * 
	 * @param context コンテキスト
	 * @param targetId ターゲットのシンボルID
	 * @param duration 右リールの停止に必要な時間(sec)
	 * @param isReelSlow 速度を遅くするフラグ
	 */
	public StopLastReelEvent(PachiSlotContext context, int targetId, float duration, boolean isReelSlow) {
		// isReelSlow picks the context's slow or normal speed, and both spinning steps use it.
		if (isReelSlow) {
			_reelSpeed = context.getReelSpeedSlow();
		} else {
			_reelSpeed = context.getReelSpeed();
		}
		init(context, targetId, duration);
	}

	/**
	 * コンストラクタ.<br>
	 * 標準のdurationを使用します.
	 * 
	 * @param context コンテキスト
	 * @param targetId ターゲットのシンボルID
	 * @param isReelSlow 速度を遅くするフラグ
	 */
	public StopLastReelEvent(PachiSlotContext context, int targetId, boolean isReelSlow) {
		// Spins for two seconds before the stop window is checked.
		this(context, targetId, 2.0f, isReelSlow);
	}

	/**
	 * 初期化処理.<br>
	 * 各イベントは、以下の3つで構成されています.<br>
	 * 1.ターゲットの計算とリールを回す<br>
	 * 2.指定時間経過後、ターゲット付近に来るまで回す<br>
	 * 3.アニメーションを行い、停止
	 * 
	 * @param context コンテキスト
	 * @param targetId ターゲットのシンボルID
	 * @param duration 右リールの停止に必要な時間(sec)
	 */
	private void init(PachiSlotContext context, final int targetId, final float duration) {
		_context = context;
		_targetId = targetId;
		_duration = duration;

		// 右リール回転
		addEvent(new Event() {
			@Override
			public boolean proc(float delta) {
				// Runs once, since this step returns true on its first call; a target at 0 is
				// treated as 9.
				_targetPosition2 = _context.getSymbolPositionById(2, _targetId);

				// 位置が0の場合は9とする
				if (_targetPosition2 == 0) {
					_targetPosition2 = 9.0f;
				}

				_context.moveReel(2, _reelSpeed * delta);
				return true;
			}
		});

		// 終了付近まで回す
		addEvent(new Event() {
			float _current = 0.0f;

			@Override
			public boolean proc(float delta) {
				boolean end = false;
				// After the duration, the reel stops only between 0.045 below the target and one
				// frame's movement past that point; with target 9, speed 1 and delta 0.02 the
				// window is 8.955 to 8.975.
				if (_duration <= _current) {
					float currentPosition = _context.getReelPosition(2);

					// ターゲット付近に来たら停止
					if (_targetPosition2 - 0.045f <= currentPosition
							&& currentPosition <= _targetPosition2 - 0.045f + _reelSpeed * delta) {
						_context.setReelAlpha(2, 1.0f);
						end = true;
					}
				}

				if (end == false) {
					_context.moveReel(2, _reelSpeed * delta);
					_current += delta;
				}

				return end;
			}
		});

		// 終了のアニメーション
		addEvent(new Event() {
			float _current = 0.0f;
			final float DURATION = 0.5f;
			// Tension 2 lets the position pass the target and come back; the settle starts from
			// target minus 1, such as 8 for target 9, and ends snapped exactly to the target.
			final OvershootInterpolator _interpolator = new OvershootInterpolator(2.0f);

			@Override
			public boolean proc(float delta) {
				boolean end = false;

				if (DURATION <= _current) {
					_context.setReelPosition(2, _targetPosition2); // 終了位置で合わせる
					end = true;
				} else {
					float currentPosition = _targetPosition2 - 1.0f
							+ _interpolator.getInterpolation(_current / DURATION); // 変化スピードを利用して動かす
					_context.setReelPosition(2, currentPosition);
					_current += delta;
				}
				return end;
			}
		});
	}
}
