package com.MisaLio.callback;

/**
 * Camera preview callback
 *
 * カメラ Preview Callback
 * */
public interface GPCameraPreviewCallback {
	/**
	 * Height comes before width, the reverse of the usual order.
	 */
	public void PreviewDataCallback(byte[] data, int height, int width);
}
