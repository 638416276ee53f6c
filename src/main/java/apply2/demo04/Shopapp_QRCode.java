/*
 * Reads QR codes from the camera preview with ZXing. onCreate registers for surface events;
 * surfaceCreated opens a camera, attaches the preview, sets orientation, size and focus, then
 * registers for frames. surfaceChanged restarts the preview, and onPreviewFrame tries to decode
 * each frame until one succeeds, then opens the result screen with the text and closes.
 * surfaceDestroyed releases the camera. m_PreviewSize, set during configuration, is read by every
 * frame, so the frame callback is registered only after configuring.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.List;

/***********************************
 * QRコード読み取り
 * カメラのプレビュー（NV21）を1フレームずつ解析し、
 * 読み取れたら Activity_QRCode_Result に "Text" で渡して終了する
 ***********************************/
public class Shopapp_QRCode
	extends
		Activity
	implements
		SurfaceHolder.Callback,
		Camera.PreviewCallback
{
	/** プレビューサイズの上限 */
	private static final int MAX_PREVIEW_SIZE = 1080;

	/**
	 * Null when no camera is open or after release.
	 */
	private Camera m_Camera;
	private Camera.Size m_PreviewSize;
	/**
	 * One reader is reused for every frame and reset after each attempt.
	 */
	private QRCodeReader m_Reader = new QRCodeReader();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopapp_qrcode);

		SurfaceView mySurfaceView = (SurfaceView)findViewById(R.id.Barcode);

		SurfaceHolder holder = mySurfaceView.getHolder();
		holder.addCallback(this);
		// Push buffers are needed for camera preview on older Android versions; newer ones set the
		// type themselves.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// 背面カメラ(0)を要求し、無ければ前面カメラ(1)
		try
		{
			// Camera.open throws a RuntimeException when it cannot connect, which ends in the
			// catch block below.
			m_Camera = Camera.open(0);
			if( m_Camera == null )
				m_Camera = Camera.open(1);

			if( m_Camera != null )
			{
				m_Camera.setPreviewDisplay(holder);
				configureCameraParameters();
				m_Camera.setPreviewCallback(this);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			// A camera opened before the failure is released so it is not left held.
			if( m_Camera != null )
			{
				m_Camera.release();
				m_Camera = null;
			}
			Toast.makeText(this, "カメラを起動できません", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		// プレビュー開始はサーフェスのサイズが決まってから
		if( m_Camera != null )
		{
			// surfaceChanged follows surfaceCreated at least once, so this is where the preview
			// first starts.
			m_Camera.stopPreview();
			m_Camera.startPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// 解放後にフレームが届かないよう、コールバックを外してから解放する
		if( m_Camera != null )
		{
			m_Camera.setPreviewCallback(null);
			m_Camera.stopPreview();
			m_Camera.release();
		}
		m_Camera = null;
	}

	/////////////////////////////////////////////////////////
	// プレビューの1フレーム（NV21: 先頭が輝度Y面）を解析
	/////////////////////////////////////////////////////////
	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		// In NV21 the first width*height bytes are the luminance plane, e.g. 691200 bytes for
		// 960x720; the source covers the whole frame, unmirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
				data,
				m_PreviewSize.width, m_PreviewSize.height,
				0, 0,
				m_PreviewSize.width, m_PreviewSize.height,
				false);

		Result result;
		try
		{
			result = m_Reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		}catch(ReaderException e)
		{
			// コードが無いフレームは読み流す
			return;
		}finally
		{
			// Runs on both success and failure, clearing the reader's state before the next frame.
			m_Reader.reset();
		}

		// 続くフレームで結果画面が二重に開かないよう、ここでコールバックを外す
		camera.setPreviewCallback(null);

		Intent intent = new Intent(this, Activity_QRCode_Result.class);
		intent.putExtra("Text", result.getText());
		startActivity(intent);
		// Closes the scanner so Back from the result screen does not return to it.
		finish();
	}

	/////////////////////////////////////////////////////////
	// プレビューの向きとサイズ
	/////////////////////////////////////////////////////////
	private void configureCameraParameters()
	{
		Camera.Parameters cameraParams = m_Camera.getParameters();

		int angle;
		Display display = getWindowManager().getDefaultDisplay();
		// The angle is (90 - display rotation + 360) % 360: 0 gives 90, 90 gives 0, 180 gives 270
		// and 270 gives 180.
		switch (display.getRotation()) {
			case Surface.ROTATION_0:
				angle = 90;
				break;
			case Surface.ROTATION_90:
				angle = 0;
				break;
			case Surface.ROTATION_180:
				angle = 270;
				break;
			case Surface.ROTATION_270:
				angle = 180;
				break;
			default:
				angle = 90;
				break;
		}
		// This rotates only the on-screen preview; the frame bytes keep the sensor's orientation.
		m_Camera.setDisplayOrientation(angle);

		// 縦横とも1080以下のうち、縦横とも大きいものを選ぶ
		List<Camera.Size> presizes = cameraParams.getSupportedPreviewSizes();
		if( presizes != null && presizes.size() > 0 )
		{
			Camera.Size presize = null;
			for( Camera.Size size : presizes )
			{
				if( size.width > MAX_PREVIEW_SIZE || size.height > MAX_PREVIEW_SIZE )
					continue;

				// A size replaces the pick only if neither side is smaller: after 640x480 and then
				// 1024x768, a later 1080x720 is skipped since 720 < 768, so list order decides
				// between sizes that neither covers.
				if( presize == null
					|| ( size.width >= presize.width && size.height >= presize.height ) )
					presize = size;
			}
			// When no size fits, the camera keeps its default preview size.
			if( presize != null )
				cameraParams.setPreviewSize(presize.width, presize.height);
		}

		List<String> focusMode = cameraParams.getSupportedFocusModes();
		// Continuous picture focus is set only where supported; otherwise the default focus mode
		// stays.
		if( focusMode != null && focusMode.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) )
			cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

		m_Camera.setParameters(cameraParams);

		// フレームの大きさは設定後のパラメータから読む
		m_PreviewSize = m_Camera.getParameters().getPreviewSize();
	}
}
