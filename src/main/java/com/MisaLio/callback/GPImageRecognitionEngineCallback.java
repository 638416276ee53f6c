/*
 * Declares the one hook through which the engine hands back each recognition result.
 */
package com.MisaLio.callback;

import com.MisaLio.data.GPImageRecognitionEngineResult;

/*
 * GPImageRecognitionEngine callback
 * 
 * 認識結果を GPImageRecognitionEngine から受け取る時に使用するコールバック
 */
public interface GPImageRecognitionEngineCallback {
	public void ImageRecognitionResult(GPImageRecognitionEngineResult result);
}
