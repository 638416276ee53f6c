/*
 * Tints a bitmap and stores images as .jpg files in a folder named after the app_name string,
 * under the external storage root, then registers them with the media store. CopyFileSDCard first
 * calls CheckSDCard, then creates the folder and writes the file. SaveGalleryImage only records a
 * path built the same way, so it should be called afterwards with the same file name.
 */
package apply2.demo04;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TextureUtility {
	public enum EnResult {
		SUCCESS, //성공
		ERROR, //에러
		ERROR_NOTFOUND_SDCARD, //SDCARD가 없음
        ERROR_COPYSDCARD, //파일 실패		
	}
	/**
	 * bitmap에 RGB값을 변화시킨다.
     * @param _Bitmap 변화 시킬 비트 맵
     * @param _sColorRGB 추가할 RGB색상  
	 */
	static public Bitmap ConvertColor(Bitmap _Bitmap, int _sColorRGB) {
		if( _Bitmap == null )
			return null;

		// Pixels can only be written into a mutable bitmap, so an immutable input is replaced by
		// an ARGB_8888 copy; callers must use the returned bitmap, because the original is left
		// unchanged.
		if( _Bitmap.isMutable() == false ) {
			_Bitmap = _Bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}

		final int	sWidth	= _Bitmap.getWidth();				//	이미지 가로 길이
		final int	sHeight	= _Bitmap.getHeight();				//	이미지 세로 길이
		int[]		sPixels	= new int[sWidth * sHeight];
		_Bitmap.getPixels(sPixels, 0, sWidth, 0, 0, sWidth, sHeight);

		int sPixel_R_Value, sPixel_G_Value, sPixel_B_Value;

		//	변화될 색상 소스 픽셀
		int sSrcRedIndex	= (_sColorRGB & 0x00FF0000) >> 16;
		// The tint is split into 0 to 255 offsets; for 0x3080FF red is 0x30, green 0x80 and blue
		// 0xFF, and the top byte of the tint is ignored.
		int sSrcGreenIndex	= (_sColorRGB & 0x0000FF00) >> 8;
		int sSrcBlueIndex	= _sColorRGB & 0x000000FF;
		int sDstRedIndex;
		int sDstGreenIndex;
		int sDstBlueIndex;
		//	색상 변화
		for( int i = 0 ; i < sWidth * sHeight ; i++ ) {
			//	비트맵 픽셀의 B 채널 값을 R, G, B 모두에 사용
			sDstRedIndex	= ( sPixels[i] & 0x000000FF );
			sDstGreenIndex	= ( sPixels[i] & 0x000000FF );
			sDstBlueIndex	= ( sPixels[i] & 0x000000FF );

			sPixel_R_Value	= ( sDstRedIndex )			+ sSrcRedIndex;
			sPixel_G_Value	= ( sDstGreenIndex )		+ sSrcGreenIndex;
			sPixel_B_Value	= ( sDstBlueIndex )			+ sSrcBlueIndex;
		
			// A sum can reach 510, so it is clamped to 0xFF before shifting; a blue value of 0xC0
			// plus a red offset of 0x80 gives 0x140, which becomes 0xFF, so no channel spills into
			// the next.
			sPixel_R_Value	= ( 0xFF < sPixel_R_Value ? 0xFF : sPixel_R_Value );
			sPixel_R_Value	<<= 16;
			sPixel_G_Value	= ( 0xFF < sPixel_G_Value ? 0xFF : sPixel_G_Value );
			sPixel_G_Value	<<= 8;
			sPixel_B_Value	= ( 0xFF < sPixel_B_Value ? 0xFF : sPixel_B_Value );

            // The alpha byte is kept from the source pixel, and since each channel is at most 0xFF
            // in its own bit range, adding them builds the ARGB word without overlap.
            sPixels[i] = ( sPixels[i] & 0xFF000000 ) + sPixel_R_Value + sPixel_G_Value + sPixel_B_Value;

		}

		_Bitmap.setPixels(sPixels, 0, sWidth, 0, 0, sWidth, sHeight);

		return _Bitmap;
	}

	/**갤러리 이미지 처리
	 * @param _Context
	 * @return 성공유무
	 */
	public static boolean SaveGalleryImage(Context _Context, String _FileName) {
		// No pixels are written here, only a MediaStore row describing the file, so if the file
		// does not exist yet the row records a size of zero; any exception returns false.
		try {
			// SDCard 경로를 얻는다.
			String strSDCardPath = Environment.getExternalStorageDirectory()
					.getPath();

			// 저장될 File의 경로이다.
			File file = new File(strSDCardPath + "/"
					+ _Context.getString(R.string.app_name) + "/", _FileName
					+ ".jpg");

			// Image Content 생성후 대입
			ContentValues values = new ContentValues();
			ContentResolver contentResolver = _Context.getContentResolver();

			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			// This column is in seconds, hence the division of the millisecond clock.
			values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED,
					System.currentTimeMillis() / 1000);
			values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
			values.put(MediaStore.Images.ImageColumns.TITLE, file.getName());
			values.put(MediaStore.Images.ImageColumns.DATA, file.getPath());

			contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**SDCard에 비트맵 이미지 복사
	 * @param _Context
	 * @param _strFileName
	 * @param _bmp
	 * @return 성공유무
	 */
	public static EnResult CopyFileSDCard(Context _Context, String _strFileName, Bitmap _bmp) {
		//sdcard가 있는지 체크한다.
        if(TextureUtility.CheckSDCard(_Context) == false) { 
            return EnResult.ERROR_NOTFOUND_SDCARD;    
        } 
        	
		//sdcard
        String strSDCardPath = Environment.getExternalStorageDirectory().getPath();
        
        //저장될 파일의 경로
		File file = new File(strSDCardPath, _Context.getString(R.string.app_name));
		// mkdir creates only this one folder level; if it fails, opening the stream below throws
		// and ERROR_COPYSDCARD is returned.
		if (!file.exists()) {
			file.mkdir();
		}
		
		FileOutputStream myFOS	= null;
		
		try {
			String strURL = Environment.getExternalStorageDirectory().getPath()
                    + "/"
                    + _Context.getString(R.string.app_name)
                    + "/" + _strFileName + ".jpg";
		
			myFOS	= new FileOutputStream(strURL);
            // Quality 100 is the highest JPEG setting.
            _bmp.compress(Bitmap.CompressFormat.JPEG, 100, myFOS);

            myFOS.flush();
		}
		catch ( Exception e) {
			return EnResult.ERROR_COPYSDCARD;
		}
		finally {
			// A null stream means the file was never opened, so close is skipped and
			// ERROR_COPYSDCARD is returned.
			if( myFOS == null ) {
				return EnResult.ERROR_COPYSDCARD;
			}

			try {
				myFOS.close();
			} catch (IOException e) {
				return EnResult.SUCCESS;
			}
		}
			
		return EnResult.SUCCESS;
	}

	/**SDCard에 비트맵 이미지 복사
	 * @param _Context
	 * @param _strFileName
	 * @param _bmp
	 * @return 성공유무
	 */
	public static EnResult CopyFileSDCard(Context _Context, String _strFileName, byte[] _bmp) {
		//sdcard가 있는지 체크한다.
        if(TextureUtility.CheckSDCard(_Context) == false) { 
            return EnResult.ERROR_NOTFOUND_SDCARD;    
        } 
        	
		//sdcard
        String strSDCardPath = Environment.getExternalStorageDirectory().getPath();
        
        //저장될 파일의 경로
		File file = new File(strSDCardPath, _Context.getString(R.string.app_name));
		if (!file.exists()) {
			file.mkdir();
		}
		
		FileOutputStream myFOS	= null;
		
		try {
			String strURL = Environment.getExternalStorageDirectory().getPath()
                    + "/"
                    + _Context.getString(R.string.app_name)
                    + "/" + _strFileName + ".jpg";
		
			myFOS	= new FileOutputStream(strURL);
			// The bytes are written as given, without re-encoding, so they must already be JPEG
			// data to match the .jpg name.
			myFOS.write(_bmp);

			myFOS.close();
		}
		catch ( Exception e) {
			return EnResult.ERROR_COPYSDCARD;
		}
		finally {
			if( myFOS == null ) {
				return EnResult.ERROR_COPYSDCARD;
			}

			try {
				myFOS.close();
			} catch (IOException e) {
				return EnResult.SUCCESS;
			}
		}
			
		return EnResult.SUCCESS;
	}

	/**SD카드가 있는지 없는지를 확인한다.
	 * @param _Context
	 * @return 성공유무
	 */
	public static boolean CheckSDCard(Context _Context){ 
        // Storage counts as present only when the root exists and listFiles returns at least one
        // entry; a null or empty listing gives false.
        boolean bIsExist	= false; 		
        
        File cFile				= new File( Environment.getExternalStorageDirectory().getPath() );
        
        if( cFile.exists() ) { 
        	File[] cSDCardDirectory = cFile.listFiles(); 

        	if( cSDCardDirectory == null || cSDCardDirectory.length == 0 ) {
        		bIsExist	= false; 
        	}
        	else {
        		bIsExist	= true; 
        	}
        } 
        
        return bIsExist; 
	}
}
