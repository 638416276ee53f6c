/*
 * Signals that the camera could not be started, with a fixed message.
 */
package com.MisaLio.exception;

/**
 * カメラ起動処理ができなかった時
 * */
public class CameraStartFailedException extends CamerasException {
	private static final long serialVersionUID = 1L;

	public CameraStartFailedException() {
		super("カメラの起動処理に失敗しました");
	}

}
