/*
 * Turns camera preview frames into recognition results. Start passes the stored surface and
 * orientation to the shared GPCameraManager and registers this object as its frame callback. Each
 * frame that arrives while no recognition is running is decoded from YUV420SP into an oriented,
 * scaled ARGB bitmap on a background AsyncTask and given to the configured recognizer. The result
 * reaches the registered GPImageRecognitionEngineCallback on the main thread. The surface, result
 * callback, recognizer and orientation must be set before Start, while the result size is read
 * anew for each frame.
 */
package com.MisaLio.manager;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.view.SurfaceView;

import com.MisaLio.callback.GPCameraPreviewCallback;
import com.MisaLio.callback.GPImageRecognitionEngineCallback;
import com.MisaLio.core.GPCameraManager;
import com.MisaLio.data.GPImageRecognitionEngineResult;
import com.MisaLio.exception.CameraEndFailedException;
import com.MisaLio.exception.CameraStartFailedException;
import com.MisaLio.manager.recognizer.GPRecognizerAbstract;
import com.MisaLio.util.LogUtil;

public class GPImageRecognitionEngine implements GPCameraPreviewCallback {
	private static GPImageRecognitionEngine _recognitionEngine;

	/**
	 * Static, so every engine reference uses the one camera singleton and the recognizer set last.
	 */
	private static GPCameraManager _camera;
	private static GPRecognizerAbstract _recognizer;
	/**
	 * Set when a task begins and cleared after its result is delivered, so frames are not queued
	 * behind a running recognition.
	 */
	private boolean isProcessing = false;

	private GPImageRecognitionEngineCallback mRecognitionEngineCallback;
	private SurfaceView mPreviewView;
	private int mImageWidth;
	private int mImageHeight;

	/**
	 * Passed to the camera only at Start, but read on every frame to decide the bitmap rotation.
	 */
	private PreviewOrientation mPreviewOrientation;
	private GPImageRecognitionEngineResult mRecognitionEngineResult;

	/*
	 * 画像認識機能を提供するクラス
	 */
	private GPImageRecognitionEngine() {
		setGPCameraManager();
		// Zero result size means frames keep their preview size; see createBitmapForPreviewData.
		mImageWidth = 0;
		mImageHeight = 0;
		mPreviewOrientation = PreviewOrientation.LANDSCAPE;

	}

	/**
	 * GPImageRecognitionEngineの
	 * 単一インスタンスを生成する。
	 *
	 * @return 単一インスタンス
	 */
	public static GPImageRecognitionEngine getInstance() {

		if (_recognitionEngine == null)
			_recognitionEngine = new GPImageRecognitionEngine();

		return _recognitionEngine;
	}

	/**
	 * 画像認識処理を開始する
	 */
	public void Start() throws CameraStartFailedException {
		_camera.StartCamera(mPreviewView, this, mPreviewOrientation);
	}

	/**
	 * 画像認識処理を停止する
	 */
	public void Stop() throws CameraEndFailedException {
		_camera.StopCamera();
	}

	/*
	 * 使用する画像認識アルゴリズムを設定します。
	 *
	 * @param recognizer 使用する画像認識アルゴリズムのインスタンス
	 */
	public void setGPImageRecognizer(GPRecognizerAbstract recognizer) {
		_recognizer = recognizer;
	}

	/*
	 * カメラ処理を行う GPCameraManager クラスのフィールドに格納します。
	 */
	private void setGPCameraManager() {
		_camera = GPCameraManager.getInstance();
	}

	/*
	 * GPCameraManager クラスのコールバックメソッド
	 *
	 * @see
	 * com.MisaLio.callback.GPCameraPreviewCallback#PreviewDataCallback
	 * (byte[], int, int)
	 */
	@Override
	public void PreviewDataCallback(byte[] data, int height, int width) {
		// Frames arriving while isProcessing is true are discarded rather than queued.
		if (this.isProcessing == false) {
			GPImageRecognitionEngine.GPImageRecognizingTask task = new GPImageRecognitionEngine.GPImageRecognizingTask(
					data, height, width);
			task.execute();
		}
	}

	/**
	 * 画像認識Taskクラス カメラからの画像データを非同期で画像認識処理を行います。<br>
	 * 画像認識処理中に届いたプレビューデータは無視されます。<br>
	 *
	 */
	private class GPImageRecognizingTask extends
			AsyncTask<String, String, String> {

		private byte[] mData;

		private int mPreviewWidth;

		private int mPreviewHeight;

		/**
		 * コンストラクタ
		 *
		 * @param data
		 *            認識する画像のデータ
		 * @param previewHeight
		 *            プレビューの画像の高さ
		 * @param previewWidth
		 *            プレビューの画像の幅
		 */
		public GPImageRecognizingTask(byte[] data, int previewHeight,
				int previewWidth) {
			mData = data;
			mPreviewWidth = previewWidth;
			mPreviewHeight = previewHeight;
		}

		/*
		 * 非同期処理開始
		 *
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			// Runs before the background work, so the gate closes for frames delivered during
			// recognition.
			isProcessing = true;
		}

		/*
		 * 非同期処理で実行する場所
		 *
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected String doInBackground(String... params) {
			// The result is stored in the shared field rather than returned, and read back in
			// onPostExecute.
			mRecognitionEngineResult = _recognizer.recognitionWithBitmap(createBitmapForPreviewData(
					mData, mPreviewHeight, mPreviewWidth));

			return null;
		}

		/*
		 * 非同期処理結果取得
		 *
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(String result) {
			if (mRecognitionEngineResult.isDetected) {
				LogUtil.d("true");
			} else {
				LogUtil.d("false");
			}

			// The flag is cleared only after the callback returns, so a slow callback also holds
			// off new frames.
			mRecognitionEngineCallback.ImageRecognitionResult(mRecognitionEngineResult);
			isProcessing = false;
		}
	}

	/**
	 * プレビューの設定を行う
	 *
	 * @param surface
	 *            プレビューを描画するsurface
	 */
	public void setPreviewView(SurfaceView surface) {
		mPreviewView = surface;
	}

	/**
	 * ProcessMethodを設定する
	 *
	 * @param callback
	 *            結果を受け取るCallback
	 */
	public void setProcessMethod(GPImageRecognitionEngineCallback callback) {
		mRecognitionEngineCallback = callback;
	}

	/*
	 * プレビューの向きを設定する
	 *
	 * @param orientation ポートレート、ランドスケープのどちらか
	 */
	public void setPreviewOrientation(PreviewOrientation orientation) {
		mPreviewOrientation = orientation;
	}

	/*
	 * 状態報知結果Bitmapイメージの大きさを設定する
	 */
	public void setResultImageSize(int width, int height) {
		mImageWidth = width;
		mImageHeight = height;
	}

	/**
	 * プレビューのバイトデータを正しい向きのbitmapとして返す
	 *
	 * @param data
	 *            プレビューデータ
	 * @param height
	 *            プレビューの高さ
	 * @param width
	 *            プレビューの幅
	 * @return プレビューのbitmap <br>
	 *         <br>
	 *         ＊＊＊＊注意＊＊＊＜br><br>
	 *         場合によって以下例外被出る可能性あり。<br>
	 *         "java.lang.IllegalArgumentException: width and height must be >
	 *         0" <br>
	 *         原因：プレビュー自体の幅、高さに不具合<br>
	 */
	Bitmap createBitmapForPreviewData(byte[] data, int height, int width) {
		// Width and height must match the frame data, since decodeYUV420SP indexes the byte array
		// by them.
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		int[] rgb = new int[width * height];
		rgb = decodeYUV420SP(rgb, data, width, height);
		bmp.setPixels(rgb, 0, width, 0, 0, width, height);

		Matrix mat = new Matrix();
		float widthScale = 1.0f;
		float heightScale = 1.0f;
		// Scaling applies only when both result dimensions are set; e.g. preview 640x480 with
		// result size 320x240 gives 0.5 and 0.5.
		if ((mImageHeight > 0) && (mImageWidth > 0)) {
			widthScale = (float) mImageWidth / width;
			heightScale = (float) mImageHeight / height;
		}

		// Rotation swaps the axes, so x is scaled by heightScale and y by widthScale; with the
		// example above, landscape yields 320x240 and portrait 240x320.
		if (mPreviewOrientation == PreviewOrientation.PORTRAIT) {
			mat.postRotate(90);
			mat.postScale(heightScale, widthScale);
		} else {
			mat.postScale(widthScale, heightScale);
		}

		return Bitmap.createBitmap(bmp, 0, 0, width, height, mat, true);

	}

	/**
	 * YUV形式のbitmapをRGB形式に変換する
	 *
	 * @param rgb
	 *            プレビューのRBGデータ
	 * @param yuv420sp
	 *            プレビューのYUVデータ
	 * @param width
	 *            プレビューの幅
	 * @param height
	 *            プレビューの高さ
	 * @return RGBのbitmapデータ <br>
	 *         <br>
	 *         ＊＊＊＊＊注意＊＊＊＜br><br>
	 *         以下のエラーが被出する可能がある。<br>
	 *         ArrayIndexOutOfBoundsExceptionの場合<br>
	 *         原因：プレビュー自体の設定の幅、高さと実際引数の幅、高さ一致しないため<br>
	 */
	private int[] decodeYUV420SP(int[] rgb, byte[] yuv420sp, int width,
			int height) {
		// Luma comes first, one byte per pixel, followed by interleaved chroma; for even height
		// the array must hold at least frameSize * 3 / 2 bytes.
		final int frameSize = width * height;

		for (int y = 0, yp = 0; y < height; ++y) {
			// Two luma rows share one chroma row: e.g. with width 4 and height 2 (frameSize 8),
			// rows 0 and 1 both read chroma starting at index 8.
			int uvp = frameSize + (y >> 1) * width;
			int u = 0;
			int v = 0;
			for (int x = 0; x < width; ++x, ++yp) {
				int y1 = yuv420sp[yp] & 0xff;
				// Luma is offset by 16 and floored at 0.
				if (0 > (y1 = (y1 - 16))) {
					y1 = 0;
				}
				// Each chroma pair, read as v then u, covers two adjacent pixels, so it is fetched
				// on even x and reused on the odd one.
				if ((x & 1) == 0) {
					v = (yuv420sp[uvp++] & 0xff) - 128;
					u = (yuv420sp[uvp++] & 0xff) - 128;
				}
				int y1192 = 1192 * y1;
				int r = y1192 + 1634 * v;
				int g = y1192 - 833 * v - 400 * u;
				int b = y1192 + 2066 * u;

				// Each channel is clamped to 0..262143, which fits in 18 bits.
				if (r < 0) {
					r = 0;
				} else if (r > 262143) {
					r = 262143;
				}
				if (g < 0) {
					g = 0;
				} else if (g > 262143) {
					g = 262143;
				}
				if (b < 0) {
					b = 0;
				} else if (b > 262143) {
					b = 262143;
				}

				// The shifts move the top 8 of each channel's 18 bits into the red, green and blue
				// byte positions, with alpha fully opaque.
				rgb[yp] = 0xff000000 | ((r << 6) & 0xff0000)
						| ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
			}
		}
		return rgb;
	}

	/**
	 * ★プレビューの向きを列挙クラスとして定義
	 *
	 */
	public enum PreviewOrientation {
		PORTRAIT, LANDSCAPE,
	}
}
