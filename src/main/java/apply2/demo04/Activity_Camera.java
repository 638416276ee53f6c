/*
 * Shows a camera preview on a SurfaceView, autofocuses on a tap of the preview, switches between
 * camera 0 and 1, and takes pictures. Each JPEG from takePicture is decoded, rotated by an angle
 * chosen from the camera index, re-encoded at quality 80 and kept in m_sImageDataArray. A
 * confirmation dialog and a title dialog follow, and RegistDB then stores the file, adds it to the
 * gallery and inserts a row into the database, finishing the activity on success. The camera
 * follows the surface: it is opened in surfaceCreated and released in surfaceDestroyed.
 * m_bClicking blocks new shots and camera switches until the confirmation dialog is answered.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/***********************************
 * カメラを使用する権限を所得する
 * <uses-feature android:name="android.hardware.camera" />
 * <uses-permission android:name="android.permission.CAMERA" />
 ***********************************/

/*
 * カメラ関連の関数
 * takepicture @ Android SDK Reference
 * http://developer.android.com/reference/android/hardware/Camera.html#takePicture(android.hardware.Camera.ShutterCallback, android.hardware.Camera.PictureCallback, android.hardware.Camera.PictureCallback, android.hardware.Camera.PictureCallback)
 *
 * ShutterCallback (シャッターを切った時)
 * PictureCallback cb (RAW イメージのデータ)
 * PictureCallback cb2 (Post view イメージのデータ)
 * PictureCallback cb3 (JPEG イメージのデータ)
 */
public class Activity_Camera
	extends
		Activity
	implements
		SurfaceHolder.Callback,
		Camera.PictureCallback,
		View.OnClickListener
{
	///////////////////////////////////////
	// シャッターを切った時のコールバック（処理なし）
	private Camera.ShutterCallback mShutterListener = new Camera.ShutterCallback()
	{
		@Override
		public void onShutter(){}
	};
	///////////////////////////////////////
	
	private Activity m_Activity;
	/**
	 * Set true when a picture is requested and cleared only by the confirmation dialog's two
	 * buttons; while true, the shutter and camera switch do nothing.
	 */
	private boolean m_bClicking=false;
	/**
	 * Set on a preview tap and cleared by a runnable posted 2000 ms later, so autofocus runs at
	 * most once every two seconds.
	 */
	private boolean isFocusing=false;
	/**
	 * Camera index passed to Camera.open; only 0 and 1 are assigned, and onPictureTaken picks the
	 * rotation from it.
	 */
	private int m_CurrentCamera;
	private Camera m_Camera;
	/**
	 * JPEG bytes of the rotated picture, filled in onPictureTaken and read by WriteData and
	 * RegistDB.
	 */
	private byte[] m_sImageDataArray;
	/**
	 * The title dialog is kept in a field so the error dialog's OK button and the focus listener
	 * can show it and adjust it.
	 */
	private AlertDialog m_AlertDialog;
	/**
	 * Result of the last RegistDB call, read right after that call returns.
	 */
	private boolean m_bRegistFailed = false;
	
	private static final String CAMERA_PARAM_ORIENTATION = "orientation";
	private static final String CAMERA_PARAM_PORTRAIT = "portrait";
	
	/**
	 * Target picture area of 2048*2048 = 4,194,304 pixels, used by configureCameraParameters to
	 * scale the picture size.
	 */
	private static final int CAMERA_MAX_PIXEL_NUMBER = 2048 * 2048;
	/**
	 * Enforced by the LengthFilter on the title field and shown in the title dialog's heading.
	 */
	public static final int TITLE_MAXLENGTH = 12;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		
		m_Activity=this;
		
		SurfaceView mySurfaceView = (SurfaceView)findViewById(R.id.preview_view);
		mySurfaceView.setOnClickListener(this);
		
		SurfaceHolder holder = mySurfaceView.getHolder();
		holder.addCallback(this);
		// Older platform versions need the push-buffer surface type for a camera preview.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);		

		ImageView SwitchCamera = (ImageView)findViewById(R.id.CameraSwitch);
		SwitchCamera.setOnClickListener(this);
		
		ImageView shutter = (ImageView)findViewById(R.id.CameraShutter);
		shutter.setOnClickListener(this);
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// Camera 0 is tried first; camera 1 is used only when open returns null.
		m_CurrentCamera = 0;//背面カメラの要求
		try
		{
			m_Camera=Camera.open(m_CurrentCamera);
			if(m_Camera == null)
			{
				m_CurrentCamera = 1;
				m_Camera=Camera.open(m_CurrentCamera);
			}

			if( m_Camera != null )
			{
				m_Camera.setPreviewDisplay(holder);
				// Parameters are applied before any preview starts, since the preview is first
				// started in surfaceChanged.
				configureCameraParameters();
			}
		}catch(Exception e)
		{
			// Exceptions are only printed and not rethrown.
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		if( m_Camera != null )
		{
			// Stopping and restarting applies the new surface size, and this is also the preview's
			// first start, since surfaceCreated never starts it.
			m_Camera.stopPreview();
			m_Camera.startPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		if( m_Camera != null )
		{
			m_Camera.release();
		}
		// Clearing the field makes clicks and the dialogs' null checks skip camera calls once the
		// surface is gone.
		m_Camera = null;
	}

	//////////////////////////////////////////////////////////////
	//ビットマップの長辺と短辺について
	//縦向き --- 横幅400、高さ600の場合
	//短辺は横幅（width）
	//長辺は高さ（hight）
	//横向き --- 横幅600、高さ400の場合
	//短辺は高さ（hight）
	//長辺は横幅（width）
	//////////////////////////////////////////////////////////////
	@Override
	public void onPictureTaken(byte[] data, Camera camera)
	{
		// Receives the JPEG data because takePicture passes this as the third, JPEG, callback;
		// null data ends the call with nothing shown.
		if( data == null )
			return;
		
		Bitmap tmp_bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

		// 取り込んだ画像サイズを取得
		int width = tmp_bitmap.getWidth();
		int height = tmp_bitmap.getHeight();
		
		Matrix matrix = new Matrix();
		float fRotationDegree;
		
		String strHardwareName = Build.MODEL;	// ハードウェア名を所得
		Timber.d(strHardwareName);
		
		// One device model, identified by Build.MODEL, gets different rotation angles.
		boolean bIsRotationDeferrentHardware = false;

		if( strHardwareName.equals("SC-03E") )
			bIsRotationDeferrentHardware = true;

		// Example: on other models the rear camera rotates 90 degrees, so a 4000x3000 frame
		// becomes a 3000x4000 bitmap; the front camera uses -90, and the listed model uses 0 and
		// 180 instead.
		switch(m_CurrentCamera)
		{
 	       case 0://背面カメラ
 	           fRotationDegree = (bIsRotationDeferrentHardware) ? 0.0f : 90.0f;
 	           break;
 	       case 1://前面カメラ
 	       	fRotationDegree = (bIsRotationDeferrentHardware) ? 180.0f : -90.0f;
 	           break;
 	       default:
 	       	fRotationDegree = 90.0f;
		}

		matrix.postRotate(fRotationDegree);

		//作成したmatrixを利用して画像サイズの調整や画像の回転をするために再アサイン
		Bitmap bitmap = Bitmap.createBitmap(tmp_bitmap, 0, 0, width, height, matrix, true);
		
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
		// バイト配列にデータ取得
		m_sImageDataArray = os.toByteArray();

		// Both bitmaps are recycled once their pixels are encoded, leaving only the byte array.
		tmp_bitmap.recycle();
		bitmap.recycle();
		
		// The dialog cannot be cancelled, so one of its two buttons always runs and clears
		// m_bClicking.
		AlertDialog SaveDialog = new AlertDialog.Builder(this)
			.setTitle("写真を保存しますか？")
			.setCancelable(false)
			.setPositiveButton("はい", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The save path goes on to the title dialog, and the preview is restarted
					// there only if saving fails.
					WriteData();
					dialog.cancel();
					m_bClicking = false;
				}
			}).setNegativeButton("いいえ", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The preview is stopped after a picture is taken, so declining restarts it
					// and lets the user shoot again.
					m_Camera.startPreview();
					System.gc();
					dialog.cancel();
					m_bClicking = false;
				}
			}).create();
		
		// The dialog sits at the bottom, offset 50 pixels from the bottom edge, leaving most of
		// the preview visible.
		WindowManager.LayoutParams wmlp = SaveDialog.getWindow().getAttributes();
		wmlp.gravity = Gravity.BOTTOM;
		wmlp.y = 50;
		SaveDialog.getWindow().setAttributes(wmlp);
		SaveDialog.show();
	}
	
	/**
	 * Builds and shows the title prompt only when picture bytes exist, and otherwise does nothing.
	 */
	private void WriteData()
	{
		if( m_sImageDataArray != null )
		{
			final EditText editText = new EditText(this);
			editText.setSingleLine(true);
			// Id 10 lets the OK handler find the field again with findViewById(10).
			editText.setId(10);
			
			InputFilter[] _inputFilter = new InputFilter[1];
			_inputFilter[0] = new InputFilter.LengthFilter(TITLE_MAXLENGTH);// 文字数制限
			editText.setFilters(_inputFilter);
			
			m_AlertDialog = new AlertDialog.Builder(m_Activity)
			.setTitle("タイトルを入力して下さい。" + "\n" + "(" + TITLE_MAXLENGTH + "文字まで)")
			.setCancelable(false)
			.setView(editText)
			.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					String strTitle = ((EditText)editText.findViewById(10 )).getText().toString();
					
					// An empty title closes the prompt and shows an error whose OK reopens the
					// same prompt, so the user can retry; whitespace counts as a title.
					if( strTitle.length() == 0 )
					{
						dialog.cancel();
						new AlertDialog.Builder(m_Activity)
						.setCancelable(false)
						.setTitle("エラー")
						.setMessage("タイトルを入力して下さい。")
						.setPositiveButton("OK", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.cancel();
								m_AlertDialog.show();
							}
						}).show();
					}
					else
					{
						RegistDB(strTitle);
						// On failure the activity stays open and the preview restarts; on success
						// it finishes.
						if( m_bRegistFailed )
						{
							Toast.makeText(m_Activity, "写真を保存できませんでした", Toast.LENGTH_SHORT).show();
							if( m_Camera != null )
							{
								m_Camera.startPreview();
							}
							return;
						}
						
						Toast.makeText(m_Activity, "写真を保存しました", Toast.LENGTH_SHORT).show();
						
						finish();
					}
				}
			}).create();
			
			//Activityの入力の際に文字入力のFocusを取得し、IME（Input Method Editor/キーボード）を表示するイベント設定
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					if( hasFocus )
					{
						// Forces the keyboard open whenever the title field gains focus.
						m_AlertDialog.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
						);
					}
				}
			});
			
			m_AlertDialog.show();
		}
	}
	
	/////////////////////////////////////////////////////////
	// orientationのValueはアプリケーションの向きが左右逆の時
	// パラメータをセットすることで対応可能
	/////////////////////////////////////////////////////////
	protected void configureCameraParameters()
	{
		// Reads the current parameters, then sets orientation, picture size and focus mode and
		// applies them all in one setParameters call; m_Camera must be open.
		Camera.Parameters cameraParams = m_Camera.getParameters();
		
		//////////////////////////////////////////////////////
		// m_Camera.setDisplayOrientation を使用するのはAPIレベル8以上でないと実行できないようなので注意。
		//////////////////////////////////////////////////////
		if (Build.VERSION.SDK_INT < 8) {
		    cameraParams.set(CAMERA_PARAM_ORIENTATION, CAMERA_PARAM_PORTRAIT);
		} else {
			int angle;
			Display display = getWindowManager().getDefaultDisplay();

		    // The angle equals (90 - display rotation in degrees + 360) % 360: 0 gives 90, 90
		    // gives 0, 180 gives 270, 270 gives 180, and any other value gives 90.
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
		    m_Camera.setDisplayOrientation(angle);
		}

		Camera.Size pictureSize = cameraParams.getPictureSize();

		int pixelNumber = pictureSize.width * pictureSize.height;
		// 画素数が設定値になるように縦横を同じ比率で拡縮
		float oneOverImageEdgeRatio = 1.0f / (float)Math.sqrt( (float)pixelNumber / (float)CAMERA_MAX_PIXEL_NUMBER);
		// Compound assignment truncates to int, so 4096x3072 becomes 2364x1773.
		pictureSize.width  *= oneOverImageEdgeRatio;
		pictureSize.height *= oneOverImageEdgeRatio;

		List<Camera.Size> cameraSupportedPictureSize = cameraParams.getSupportedPictureSizes();
		int nNumPictureSize = cameraSupportedPictureSize.size();

		// Each pass bubbles a size ahead of its neighbour when it is at least as wide and as tall,
		// giving a roughly largest-first order.
		for(int ii=0; ii<nNumPictureSize; ++ii)
		{
			for(int jj=nNumPictureSize-1; jj>ii; --jj)
			{
				Camera.Size supportedSize0 = cameraSupportedPictureSize.get(jj);
				Camera.Size supportedSize1 = cameraSupportedPictureSize.get(jj-1);
				if ( ( supportedSize0.width  >= supportedSize1.width ) &&
				     ( supportedSize0.height >= supportedSize1.height))
				{
					Collections.swap(cameraSupportedPictureSize, jj, jj-1);
				}
			}
		}

		// The first size that fits both dimensions is the largest one that fits; for a target of
		// 2364x1773, a list of 2560x1920 and 2048x1536 picks 2048x1536.
		for (Camera.Size tempPicSize : cameraSupportedPictureSize)
		{
			if ( ( tempPicSize.width  <= pictureSize.width ) &&
			     ( tempPicSize.height <= pictureSize.height) )
			{
				pictureSize.width  = tempPicSize.width;
				pictureSize.height = tempPicSize.height;
				break;
			}
		}

		// If no supported size fits, the scaled target size is passed on as it is.
		cameraParams.setPictureSize(pictureSize.width, pictureSize.height);

        List<String> focusMode = cameraParams.getSupportedFocusModes();
        boolean isContainFocusModeAuto = focusMode.contains(Camera.Parameters.FOCUS_MODE_AUTO);
        // Auto focus is set only when it is listed as supported; cameras 0 and 1 both get it, and
        // any other index keeps the current mode.
        if (isContainFocusModeAuto) {
            switch (m_CurrentCamera) {
	            //リアカメラの場合
	            case 0:
	            	cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
	                break;
	            //インカメラの場合
	            case 1:
	            	cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
	                break;
	            default:
	                //nop
            }
        }
        
		m_Camera.setParameters(cameraParams);
	}

	/**
	 * Stores the picture under the given title, setting m_bRegistFailed when the SD-card copy does
	 * not return SUCCESS or when anything throws; a failed copy also skips the gallery and
	 * database steps.
	 */
	private void RegistDB(String _strTitle)
	{
		m_bRegistFailed = false;
		try
		{
			//写真をSDCardに保存
			if( TextureUtility.CopyFileSDCard(this, _strTitle, m_sImageDataArray) != TextureUtility.EnResult.SUCCESS )
			{
				m_bRegistFailed = true;
				return;
			}
			//写真をギャラリーに保存
			TextureUtility.SaveGalleryImage(m_Activity, _strTitle);
			
			//SDカードのパス
			String strSDCardPath = Environment.getExternalStorageDirectory().getPath();
			// The stored path is the external storage root, then the app name, then the title with
			// .jpg, so a title "cat" ends in "/cat.jpg".
			String strURL = strSDCardPath + "/" + getString(R.string.app_name) + "/" + _strTitle + ".jpg";
			
			//ソフトウェアのデータベースオブジェクトを作成し書き込む
			//写真の内部保存データ
			DocMyPhoto dMyPhoto = new DocMyPhoto();
			Date date = new Date();
			// The pattern uses kk, so hours run from 1 to 24.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy'年'MM'月'dd'日' kk'時'mm'分'");

			dMyPhoto.m_strCtiem = sdf.format(date);
			dMyPhoto.m_strURL = strURL;
			dMyPhoto.m_bDelFlg = false;
			dMyPhoto.m_sOrder = 1;
			dMyPhoto.m_strTitle = _strTitle;
			// The current time in milliseconds, as text, serves as the item id.
			dMyPhoto.m_strItemID = Long.toString(System.currentTimeMillis());
			
			//書き込みデータベースオブジェクトの制作
			RDBShopapp DB = new RDBShopapp();
			// The database is opened with name "shopapp2.db" and version 8 for this one insert,
			// then closed.
			DB.OpenDB(getApplicationContext(), "shopapp2.db", 8);
			DB.InsertMyPhototable(dMyPhoto);
			DB.CloseDB();
		}catch( Exception e)
		{
			e.printStackTrace();
			m_bRegistFailed = true;
		}
	}

	@Override
	public void onClick(View v)
	{
		// The three id checks are independent ifs, and each view matches at most one of them.
		int id = v.getId();

		if( id ==  R.id.preview_view )
		{
			// Taps are ignored while a camera is absent or within two seconds of the previous
			// focus request.
			if(isFocusing!=true && m_Camera != null)
			{
				isFocusing=true;
				//2秒後にフォーカスを可能にする
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						isFocusing=false;
					}
				}, 2000);
				
				//フォーカスのプロシージャ
				m_Camera.autoFocus(new Camera.AutoFocusCallback()
				{
					// The autofocus result is ignored.
					@Override
					public void onAutoFocus(boolean success, Camera camera)
					{
					}
				});
		    }
		}
    	if( id == R.id.CameraShutter )
    	{
			// A null raw callback means only the JPEG data reaches onPictureTaken.
			if( m_Camera != null && m_bClicking != true )
			{
				m_bClicking=true;
				m_Camera.takePicture(mShutterListener, null, this);
			}
    	}
    	//カメラを切り替える処理
    	if( id == R.id.CameraSwitch )
    		MotionEventProc(id);
	}

	///////////////////////////////////////////////////////
	// カメラアプリ時のタッチイベント
	///////////////////////////////////////////////////////
	private void MotionEventProc(View v)
	{
		// Switches cameras for the view passed in; here the open call sits outside the try, so
		// only an IOException from setPreviewDisplay is caught.
		if( v.getId() ==  R.id.CameraSwitch )
		{
			int numberOfCameras = Camera.getNumberOfCameras();
			// SurfaceView取得
			SurfaceView view = (SurfaceView)findViewById(R.id.preview_view);
			// カメラの切り替え時に使用
			SurfaceHolder holder = view.getHolder();
			
			if( m_bClicking!=true )
			{
				if(numberOfCameras == 1)
					Toast.makeText(m_Activity, "利用可能なカメラが見つかりません", Toast.LENGTH_SHORT).show();
				else
				{
					// 現在のカメラを解放
					if( m_Camera != null )
					{
						m_Camera.stopPreview();
						m_Camera.release();
						m_Camera = null;
					}

					//0=>リアカメラ
					//1=>インカメラ
					//前回のカメラと違うカメラを選択する(２種類以上のカメラがあった場合）
					m_CurrentCamera = (1 == m_CurrentCamera) ? 0 : 1;
					// Toggles between cameras 0 and 1, so any other index switches to 1.
					m_Camera = Camera.open(m_CurrentCamera);

					try
					{
						m_Camera.setPreviewDisplay(holder);
						configureCameraParameters();
					}catch (IOException e)
					{
						e.printStackTrace();
					}

					m_Camera.startPreview();
				}
			}
		}
	}

	///////////////////////////////////////////////////////
	// カメラアプリ時のタッチイベント（ビューIDで指定）
	///////////////////////////////////////////////////////
	private void MotionEventProc(int _id)
	{
		// This overload is the one onClick calls, with the clicked view's id.
		int id = _id;
		if( id ==  R.id.CameraSwitch )
		{
			int numberOfCameras = Camera.getNumberOfCameras();
			// SurfaceView取得
			SurfaceView view = (SurfaceView)findViewById(R.id.preview_view);
			// カメラの切り替え時に使用
			SurfaceHolder holder = view.getHolder();
			
			// Switching is skipped while a capture's dialogs are pending.
			if( m_bClicking!=true )
			{
				// Only a count of exactly one shows the toast; any other count goes on to the
				// switch.
				if(numberOfCameras == 1)
					Toast.makeText(m_Activity, "利用可能なカメラが見つかりません", Toast.LENGTH_SHORT).show();
				else
				{
					// 現在のカメラを解放
					if( m_Camera != null )
					{
						// The old camera is released and cleared before the other one is opened.
						m_Camera.stopPreview();
						m_Camera.release();
						m_Camera = null;
					}

					//0=>リアカメラ
					//1=>インカメラ
					//前回のカメラと違うカメラを選択する(２種類以上のカメラがあった場合）
					m_CurrentCamera = (1 == m_CurrentCamera) ? 0 : 1;

					try
					{
						// Open, display setup, configuration and preview start share one try, so a
						// failure in any of them lands in the same catch.
						m_Camera = Camera.open(m_CurrentCamera);
						m_Camera.setPreviewDisplay(holder);
						configureCameraParameters();
						m_Camera.startPreview();
					}catch (IOException | RuntimeException e)
					{
						e.printStackTrace();
						// A half-opened camera is released, leaving m_Camera null so later clicks
						// skip camera calls, and a toast reports the failure.
						if( m_Camera != null )
						{
							m_Camera.release();
							m_Camera = null;
						}
						Toast.makeText(m_Activity, "カメラを開けませんでした", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
}
