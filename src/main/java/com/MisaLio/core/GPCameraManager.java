/*
 * Runs the device camera for a SurfaceView as a process-wide singleton. StartCamera opens the
 * camera, registers this object on the surface holder, sets the display orientation, picks a
 * preview size and starts the preview. Each preview frame then goes to the registered
 * GPCameraPreviewCallback with the chosen height and width. Touching the surface starts autofocus
 * at most once per TOUCH_INTERVAL. The callback and camera parameters live in static fields shared
 * with the static preview callback, and StopCamera must run before StartCamera can succeed again.
 */
package com.MisaLio.core;

import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.MisaLio.callback.GPCameraPreviewCallback;
import com.MisaLio.exception.CameraEndFailedException;
import com.MisaLio.exception.CameraStartFailedException;
import com.MisaLio.manager.GPImageRecognitionEngine;

import java.io.IOException;
import java.util.List;

public class GPCameraManager implements SurfaceHolder.Callback {

	/** フォーカスを触る時間間隔（ミリ秒） */
	private static final int TOUCH_INTERVAL = 2000;
	/** 前回フォーカスを触った時刻 */
	private static long oldTouchTime = 0;

	/** プレビューサイズの上限 */
	private static final int MAX_PREVIEW_SIZE = 1080;
	/** previewCallback */
	private static GPCameraPreviewCallback mCallback = null;
	/** parameters */
	private static Camera.Parameters mCameraParam;
	/** single instance */
	private static GPCameraManager _cameraMane = null;

	/**
	 * Set by StartCamera and cleared by StopCamera; its null state gates start, stop, touch focus
	 * and SetCamera.
	 */
	private Camera mCamera;

	/**
	 * singleton class
	 */
	private GPCameraManager() {
	}

	/**
	 * singleton method
	 */
	public static GPCameraManager getInstance() {
		if (_cameraMane == null)
			_cameraMane = new GPCameraManager();
		return _cameraMane;
	}

	/**
	 * start camera process
	 */
	public void StartCamera(SurfaceView surface,
			GPCameraPreviewCallback callback,
			GPImageRecognitionEngine.PreviewOrientation orientation)
			throws CameraStartFailedException {
		// Only one open camera at a time: a second start with no StopCamera in between fails.
		if (mCamera != null) {
			throw new CameraStartFailedException();
		}

		// Resetting the throttle lets the first touch after a start focus at once.
		oldTouchTime = 0;

		SurfaceHolder mHolder = surface.getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mCallback = callback;

		mCamera = Camera.open();
		mCamera.setPreviewCallback(previewCallback);

		setOrientation(orientation);

		// SetCamera runs again from surfaceChanged, so the preview size and display are reapplied
		// whenever the surface changes.
		SetCamera(mHolder);

		surface.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (mCamera != null) {
						Camera.Parameters params = mCamera.getParameters();
						if (!params.getFocusMode().equals(
								Camera.Parameters.FOCUS_MODE_FIXED)) {
							long nowTouchTime = System.currentTimeMillis();
							// Touches closer than 2000 ms to the last accepted one are ignored;
							// e.g. after an accepted touch at t, one at t+1500 does nothing and
							// one at t+2500 focuses.
							if (nowTouchTime - oldTouchTime > TOUCH_INTERVAL) {
								mCamera.autoFocus(mAutoFocusListener);
								oldTouchTime = nowTouchTime;
							}
						}
					}
				}
				// Returns true for every event, so all touches on the surface are consumed here.
				return true;
			}
		});
	}

	/**
	 * stop camera process
	 */
	public void StopCamera() throws CameraEndFailedException {
		if (mCamera == null) {
			throw new CameraEndFailedException();
		}
		mCamera.setPreviewCallback(null);
		mCamera.stopPreview();
		mCamera.release();
		// Clearing the field is what lets StartCamera succeed again and makes the touch listener
		// do nothing.
		mCamera = null;
	}

	/**
	 * camera parameters setting
	 */
	private void SetCamera(SurfaceHolder mHolder) {
		if (mCamera != null) {
			// カメラパラメータ
			mCameraParam = mCamera.getParameters();
			// プレビューサイズ
			List<Camera.Size> presizes = mCameraParam
					.getSupportedPreviewSizes();

			if (presizes != null && presizes.size() > 0) {
				Camera.Size presize = null;

				// Keeps the size within MAX_PREVIEW_SIZE on both sides that is at least as large
				// in both width and height as the current pick; e.g. with 1280x720, 640x480,
				// 1024x768 in that order, 1280x720 is skipped, 640x480 is taken, then 1024x768
				// replaces it.
				for (Camera.Size size : presizes) {
					if (size.width > MAX_PREVIEW_SIZE
							|| size.height > MAX_PREVIEW_SIZE) {
						continue;
					}

					if (presize == null) {
						presize = size;
						continue;
					}

					if ((Math.max(size.width, presize.width) == size.width)
							&& (Math.max(size.height, presize.height) == size.height)) {
						presize = size;
					}
				}
				mCameraParam.setPreviewSize(presize.width, presize.height);
			}
			// カメラパラメータ設定
			mCamera.setParameters(mCameraParam);

			try {
				mCamera.setPreviewDisplay(mHolder);
			} catch (IOException e) {
				e.printStackTrace();
			}
			mCamera.startPreview();
		}
	}

	/**
	 * preview callback(this is not autoFocus callback)
	 */
	public static Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {

		@Override
		public void onPreviewFrame(byte[] data, Camera mCamera) {
			// The size sent with each frame is read from the parameters last applied by SetCamera,
			// and height is passed before width to match the callback's parameter order.
			mCallback.PreviewDataCallback(
					data,
					mCameraParam.getPreviewSize().height,
					mCameraParam.getPreviewSize().width
					);
		}
	};

	/**
	 * autoFoucus callback
	 */
	private Camera.AutoFocusCallback mAutoFocusListener = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// When a focus run completes, focus is cancelled and a new autofocus is started with
			// no listener.
			camera.cancelAutoFocus();
			camera.autoFocus(null);
		}
	};

	/*
	 * (カメラ) SurfaceView コールバック
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// カメラセット
		SetCamera(holder);
	}

	/*
	 * (カメラ) SurfaceView コールバック
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	/*
	 * (カメラ) SurfaceView コールバック
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * setOrientation
	 * @param orientation
	 *   Specify the orientation of the preview to be portrait or landscape
	 *   プレビューの向きをポートレート、ランドスケープのいずれか
	 * */
	private void setOrientation(GPImageRecognitionEngine.PreviewOrientation orientation) {
		// PORTRAIT rotates the on-screen preview 90 degrees and LANDSCAPE leaves it unrotated;
		// frame data is unaffected, and GPImageRecognitionEngine rotates its bitmap itself for
		// PORTRAIT.
		if (mCamera != null) {
			if (orientation == GPImageRecognitionEngine.PreviewOrientation.PORTRAIT) {
				mCamera.setDisplayOrientation(90);
			} else if (orientation == GPImageRecognitionEngine.PreviewOrientation.LANDSCAPE) {
				mCamera.setDisplayOrientation(0);
			}
		}
	}
}
