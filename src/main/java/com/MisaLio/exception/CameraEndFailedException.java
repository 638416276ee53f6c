/*
 * Signals that the camera could not be stopped, with a fixed message.
 */
package com.MisaLio.exception;

/**
 * カメラ停止処理ができなかった時
 * */
public class CameraEndFailedException extends CamerasException {

	private static final long serialVersionUID = 1L;
	public CameraEndFailedException() {
		super("カメラの終了処理に失敗しました");
	}

}
