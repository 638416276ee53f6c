/*
 * Common checked base for the camera exceptions; it only forwards a message to Exception.
 */
package com.MisaLio.exception;

/**
 * カメラ関する例外の基点
 * */
public class CamerasException extends Exception {

	private static final long serialVersionUID = 1L;

	/*
	 * 例外メッセージ
	 */
	public CamerasException(String msg) {
		super(msg);
	}

}
