/*
 * Lists the user's saved photos and adds new ones. A tap on the photo button creates an empty file
 * and a MediaStore row, then launches Activity_Camera. On an OK result the file's bytes are read,
 * a title is asked for, and the bytes and a DocMyPhoto row go to storage and the database; on
 * cancel the file and its row are removed. onResume and every save, rename or delete call
 * ResetList, which reloads the rows, decodes downsampled thumbnails into thumbnailBitmap and
 * builds a new Adapter_MyPhoto. The edit flag, read by the adapter, switches rows between opening
 * the gallery and showing rename and delete controls.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import roukiru.RLib.RPreferences;

public class Activity_MyPhoto extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Request code passed to startActivityForResult; onActivityResult does not compare against it
	 * and acts on resultCode alone.
	 */
	private static final int REQUEST_IMAGE_CAPTURE = 1;

	/**
	 * Cap on title length, used by the length filters of both title dialogs and in the rename
	 * dialog's prompt.
	 */
	public static final int TITLE_MAXLENGTH = 12;

	private RPreferences m_csRPre = null;

	private Activity m_Activity;

	private ArrayList<DocMyPhoto> m_MyPhotoList = null;
	private Adapter_MyPhoto m_AdapterMyPhoto = null;

	/**
	 * Read by onClick, onItemClick and the adapter's getView; true shows delete buttons and
	 * underlined titles and makes a row tap open the rename dialog.
	 */
	private boolean m_bIsEditMode = false;
	private DocMyPhoto m_SelectMyPhotoItem = null;
	/**
	 * Upper bound on listed photos; GetPhotoList stops adding at 20 and hides the photo button at
	 * that point.
	 */
	private int MAX_PHOTO_NUM = 20;
	private AlertDialog m_AlertDialog;
	private byte[] m_sImageDataArray;
	/**
	 * Item id of the photo being captured, taken from System.currentTimeMillis; it names the file,
	 * is the DATE_TAKEN value and becomes the DocMyPhoto item id. It is static, as is mImageUri,
	 * so both are shared by all instances of this activity.
	 */
	private static String mStrItemID;
	private String mTitle;
	private String mFilename;
	private String mPath;
	private static Uri mImageUri;

	/**
	 * Only filled on HARDWARE equal to HARD_NAME_FOR_GALAXY_S3: one entry per thumbnail decode, 1
	 * for a 1280x960 source and 0 otherwise. getView reads it by row position to choose the
	 * rotation, so it is cleared before each rebuild.
	 */
	private ArrayList<Integer> m_sIsSubCameraList;

	// 生成された画像一覧
	private ArrayList<Structure_MyPhoto> m_stPhotoList;

	private int m_sTemplateNo = 0;

	private final static String MIME_TYPE = "image/jpeg";

	/**
	 * Number of OutOfMemoryError retries allowed in resizeBitmap; once outOfMemoryErrorCount
	 * reaches it, failed decodes yield null and a memory warning follows each save.
	 */
	private final static int LIMIT_COUNT = 3;

	/**
	 * Thumbnails keyed by file path, filled by GetPhotoList and read by getView.
	 */
	private HashMap<String, Bitmap> thumbnailBitmap = new HashMap<String, Bitmap>();
	private static final String JPG = ".jpg";
	private static final String SLASH = "/";
	private static final String CAMERA_FACING = "android.intent.extras.CAMERA_FACING";

	/**
	 * inSampleSize values: 16 turns a 3264x2448 photo into about 204x153; the limited-hardware
	 * value 32 gives about 102x76.
	 */
	private static final int THUMBNAIL_SCALE_FOR_NON_LIMITED_HARDWARE = 16;
	private static final int THUMBNAIL_SCALE_FOR_LIMITED_HARDWARE = 32;
	private static final String HARD_NAME_FOR_GALAXY_S2_WIMAX = "smdk4210";
	private static final String HARD_NAME_FOR_GALAXY_S = "smdkc110";
	//Galaxy S3用のハード名
	private static final String HARD_NAME_FOR_GALAXY_S3 = "smdk4x12";

	private static final String HARD_NAME_FOR_NEXUS = "hammerhead";
	private int outOfMemoryErrorCount = 0;

	private Camera m_Camera;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myphoto);
		m_Activity = this;

		m_csRPre = new RPreferences(this, getString(R.string.PRE_NAME), Activity.MODE_PRIVATE);
		// Stored template number, default 1 when the key is absent.
		m_sTemplateNo = m_csRPre.GetPreferencesInt(getString(R.string.PRE_KEY_TEMPLATE_NO),1);
		m_sIsSubCameraList = new ArrayList<Integer>();
		m_sIsSubCameraList.clear();
		m_stPhotoList = new ArrayList<Structure_MyPhoto>();
		m_stPhotoList.clear();
		findViewById(R.id.Button_Back).setOnClickListener(this);
		findViewById(R.id.Button_Edit).setOnClickListener(this);
		findViewById(R.id.Image_Button_Photo).setOnClickListener(this);
		((ListView) findViewById(R.id.ListView_MyPhoto)).setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {

			int id = v.getId();
			// The photo button starts capture, back closes the activity, and edit toggles edit
			// mode, with the label "完了" shown while editing and "編集" otherwise.
			if (id == R.id.Image_Button_Photo) {
				startActivityForCamera();
			}
			else if (id == R.id.Button_Back) {
				finish();
			}
			else if (id == R.id.Button_Edit) {
				if (m_bIsEditMode) {
					m_bIsEditMode = false;
					((Button) findViewById(R.id.Button_Edit)).setText("編集");
				}
				else {
					m_bIsEditMode = true;
					((Button) findViewById(R.id.Button_Edit)).setText("完了");
				}

				// notifyDataSetChanged makes getView run again, so delete buttons and underlines
				// follow the new edit flag.
				findViewById(R.id.ListView_MyPhoto).invalidate();

				if (m_AdapterMyPhoto != null) {
					m_AdapterMyPhoto.notifyDataSetChanged();
				}
			}
	}

	/**
	 * Leaves edit mode and prepares the file and MediaStore row before launching the camera, so
	 * both handlers in onActivityResult can find them.
	 */
	private void startActivityForCamera() {
		initialzeEditButton();
		setPhotoUri();
		
		Intent intent = new Intent(this, Activity_Camera.class);
		startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
	}

	private void initialzeEditButton() {
		m_bIsEditMode = false;
		((Button) findViewById(R.id.Button_Edit)).setText("編集");
	}
	
	/**
	 * A new item id is made per capture. mImageUri first holds a file URI, then putValuesForUri
	 * replaces it with the content URI of the inserted row.
	 */
	private void setPhotoUri() {
		mStrItemID = Long.toString(System.currentTimeMillis());
		mImageUri = Uri.fromFile(GetFilePath(mStrItemID));
		putValuesForUri();
	}

	/**
	 * Besides returning the file, sets mTitle, mFilename and mPath, which putValuesForUri and
	 * deleteFile read afterwards. Example: id 1700000000000 gives <external
	 * storage>/<app_name>/1700000000000.jpg.
	 */
	private File GetFilePath(String strItemID) {
		String strSDCardPath = Environment.getExternalStorageDirectory().getPath();
		mTitle = strItemID;
		mFilename = strItemID + JPG;
		mPath = strSDCardPath + SLASH + getString(R.string.app_name) + SLASH + mFilename;
		File photoFilePath = makeFilePath(mPath);
		return photoFilePath;
	}

	/**
	 * Creates an empty file if none exists; an IOException is only printed and the File is
	 * returned anyway.
	 */
	private File makeFilePath(String mPath) {
		File photoFilePath = new File(mPath);
		if (!photoFilePath.exists()) {
			try {
				photoFilePath.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return photoFilePath;
	}
	
	/**
	 * Registers the planned file with the MediaStore; the DATA column holds mPath, which getPath
	 * later reads back to locate the bytes.
	 */
	private void putValuesForUri() {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, mTitle);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, mFilename);
		values.put(MediaStore.Images.Media.MIME_TYPE, MIME_TYPE);
		values.put(MediaStore.Images.ImageColumns.DATA, mPath);
		values.put(MediaStore.Images.Media.DATE_TAKEN, mStrItemID);
		mImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
	
	/**
	 * Results other than OK and CANCELED leave the file and MediaStore row in place.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			setMyPhoto();
		}
		else if (resultCode == RESULT_CANCELED) {
			deleteFile();
		}
	}

	/**
	 * On a read failure the file and its MediaStore row are removed and a failure toast is shown;
	 * WriteData runs only after a successful read.
	 */
	private void setMyPhoto() {
		try {
			setImageData();
			WriteData();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			deleteFile();
			Toast.makeText(m_Activity, "写真を保存できませんでした", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			deleteFile();
			Toast.makeText(m_Activity, "写真を保存できませんでした", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Loads the captured file fully into m_sImageDataArray; its path comes from the MediaStore row
	 * behind mImageUri.
	 */
	private void setImageData() throws FileNotFoundException, IOException {
		File file = new File(getPath(mImageUri));
		FileInputStream is = new FileInputStream(file);
		try {
			byte[] fileData = new byte[(int) file.length()];
			// read returns the bytes it read each time, so the loop continues until the total
			// equals the length: for a 5000-byte file, reads of 4096 and 904 end it.
			for (int read = 0; read != fileData.length; read += is.read(
					fileData, read, fileData.length - read))
				;
			m_sImageDataArray = fileData;
		} finally {
			is.close();
		}
	}
	
    /**
     * Returns the DATA column of the first row the URI resolves to.
     */
    public String getPath(Uri uri) {
        String[] columns = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, columns, null, null, null);       
        cursor.moveToFirst();
        String path = cursor.getString(0);
        cursor.close();
        return path;
    }

    /**
     * Asks for a title, then saves; without image bytes nothing is shown. The dialog is kept in
     * m_AlertDialog so the error dialog and the focus listener can reach it.
     */
    private void WriteData() {
		if (m_sImageDataArray != null) {
			final EditText editText = new EditText(this);
			editText.setSingleLine(true);
			// Id 10 lets the OK handler find this EditText with findViewById(10).
			editText.setId(10);

			// 12文字制限
			InputFilter[] _inputFilter = { new InputFilter.LengthFilter(  TITLE_MAXLENGTH  ) };
			editText.setFilters(_inputFilter);

			// Not cancelable, so the user must reach OK for the flow to end.
			m_AlertDialog = new AlertDialog.Builder(m_Activity)
					.setTitle("タイトルを入力して下さい。\n(12文字まで)")
					.setCancelable(false).setView(editText)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String strTitle = ((EditText) editText.findViewById(10)).getText().toString();
							dialog.cancel();
							// An empty title shows an error whose OK reopens this same dialog, so
							// the captured bytes are kept for the next try.
							if (strTitle.length() == 0) {
								new AlertDialog.Builder(m_Activity)
								.setCancelable(false)
								.setTitle("エラー")
								.setMessage("タイトルを入力して下さい。")
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
										m_AlertDialog.show();
									}
								}).create().show();
							}
							else {
								// On failure only a toast is shown and the dialog remains
								// cancelled; the list is not rebuilt.
								if (!RegistDB(strTitle)) {
									Toast.makeText(m_Activity, "写真を保存できませんでした", Toast.LENGTH_SHORT).show();
									return;
								}
								ResetList();
								Toast.makeText(m_Activity, "写真を保存しました", Toast.LENGTH_SHORT).show();
								// When the decode failure count has reached LIMIT_COUNT, a warning
								// is shown after saving. Its OK button only closes the warning.
								if(  outOfMemoryErrorCount >= LIMIT_COUNT  ) {
									new AlertDialog.Builder(m_Activity)
									.setCancelable(false)
									.setTitle("エラー")
									.setMessage("メモリー限界に達しました。")
									.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									}).create().show();
								}
									// Runs after every non-empty OK, whether or not the memory
									// warning appeared.
									m_AlertDialog.cancel();
								}
							}
						}).create();

			// Once the dialog is showing and the field gains focus, the soft keyboard is forced
			// visible; an IllegalArgumentException while doing so is ignored.
			editText.setOnFocusChangeListener( new View.OnFocusChangeListener() {		//onFocusChangeは、キーボードを入力時の対応をする
				/**
				 * @param v        :フォーカスを得たコンポーネント
				 * @param hasFocus :フォーカスの有無
				 */
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					try {
						// isShowing guards against focus arriving before show has been called.
						if (hasFocus && m_AlertDialog.isShowing()) {														//Dialog表示時、フォーカスが得られたら発動
							m_AlertDialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE );  //状態変更
						}
					}
					catch (IllegalArgumentException e) {
					}
				}
			});

			m_AlertDialog.show();

		}
	}

	private boolean RegistDB(String _strTitle) {
		// Any exception, including from the database calls, makes this return false so the caller
		// shows the failure toast.
		try {

			// SDカードに画像大のファイル保存(公開用)
			if (TextureUtility.CopyFileSDCard(this, mStrItemID, m_sImageDataArray) != TextureUtility.EnResult.SUCCESS) {
				return false;
			}
			TextureUtility.SaveGalleryImage(m_Activity, mStrItemID);

			String strURL = GetPhotoPath(mStrItemID);

			DocMyPhoto dMyPhoto = new DocMyPhoto();

			Date date = new Date();
			// kk is the hour from 1 to 24, so 00:05 is written as 24時05分.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy'年'MM'月'dd'日' kk'時'mm'分'");
			dMyPhoto.m_strCtiem = sdf.format(date);
			dMyPhoto.m_strURL = strURL;
			dMyPhoto.m_bDelFlg = false;
			// New rows always get order 1 and a cleared delete flag, so GetPhotoList will include
			// them while their file exists.
			dMyPhoto.m_sOrder = 1;
			dMyPhoto.m_strTitle = _strTitle;
			dMyPhoto.m_strItemID = mStrItemID;

			// Opened with the same name and arguments as in GetPhotoList, the rename dialog and
			// the delete handler, so all of them use one database.
			RDBShopapp DB = new RDBShopapp();
			DB.OpenDB(getApplicationContext(), "shopapp2.db", 8);
			DB.InsertMyPhototable(dMyPhoto);
			DB.CloseDB();

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Rebuilds the same path GetFilePath uses, from the item id alone.
	 */
	private String GetPhotoPath(String strItemID) {
		String strSDCardPath = Environment.getExternalStorageDirectory().getPath();
		String strURL = strSDCardPath + SLASH + getString(R.string.app_name) + SLASH + strItemID + JPG;
		return strURL;
	}

	/**
	 * Removes the captured file and its MediaStore row. If mPath has not been set, it is derived
	 * from mStrItemID.
	 */
	private void deleteFile() {
		if (mPath == null) {
			mPath = GetPhotoPath(mStrItemID);
		}
		File file = new File(mPath);
		if (file.exists()) {
			file.delete();
		}
		deleteGalleryFile(getContentResolver(), mPath);
	}

	/**
	 * Looks up the MediaStore row whose DATA equals the path and deletes the first match by _ID;
	 * with no match nothing is deleted.
	 */
	private void deleteGalleryFile(ContentResolver cr, String mPath) {
		Cursor cursor = null;
		try {
			cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID },
					MediaStore.Images.Media.DATA + " = ?",
					new String[] { mPath }, null);
			if (cursor.getCount() != 0) {
				cursor.moveToFirst();
				long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
				Uri uri = ContentUris.appendId(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon(), id).build();
				cr.delete(uri, null, null);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Each resume leaves edit mode and reloads the list, so changes made elsewhere appear.
	 */
	@Override
	public void onResume() {
		super.onResume();

		m_bIsEditMode = false;

		ResetList();
	}

	/**
	 * Rebuilds the data and the adapter from the database. The sub-camera flags are cleared first
	 * because GetPhotoList appends a fresh one per decode.
	 */
	private void ResetList() {
		ClearForResetData();

		m_sIsSubCameraList.clear();
		m_MyPhotoList = GetPhotoList();

		m_AdapterMyPhoto = new Adapter_MyPhoto(this,
				R.layout.adapter_myphoto, m_MyPhotoList);

		((ListView) findViewById(R.id.ListView_MyPhoto)).setAdapter(m_AdapterMyPhoto);
	}

	/**
	 * The adapter wraps m_MyPhotoList, so both are emptied before a new list replaces them.
	 */
	private void ClearForResetData() {
	    if( m_MyPhotoList != null ) {
		    m_MyPhotoList.clear();	
		}
		if( m_AdapterMyPhoto != null )
		    m_AdapterMyPhoto.clear();
		}

	/**
	 * Returns visible rows in database order. Rows with the delete flag set, or whose file is
	 * missing, are skipped. Old thumbnails are recycled first, then each kept row gets a new one.
	 * Example: with 25 valid rows the loop stops at the 20th and hides the photo button; with 5
	 * the button stays visible. With no kept rows the button's visibility is left unchanged.
	 */
	private ArrayList<DocMyPhoto> GetPhotoList() {
		ArrayList<DocMyPhoto> MyPhotoList = new ArrayList<DocMyPhoto>();

		RDBShopapp DB = new RDBShopapp();
		DB.OpenDB(getApplicationContext(), "shopapp2.db", 8);

		ArrayList<DocMyPhoto> DBList = DB.GetMyPhotoTable();
		// Old bitmaps are recycled before the loop decodes new ones into the same map.
		deleteForThumbnailBitmap();
		for (DocMyPhoto myPhotoData : DBList) {

			if ( myPhotoData.m_bDelFlg )
				continue;

			File file = new File(myPhotoData.m_strURL);
			if ( !( file.exists() ) )
				continue;

			MyPhotoList.add(myPhotoData);
			Bitmap resizedBitmap = resizeBitmap(
					file.getPath(),
					distinguishByScaleForThumbnail());
			thumbnailBitmap.put(file.getPath(), resizedBitmap);

			// Visibility is set after each added row, so the final state reflects the count
			// reached.
			if (MyPhotoList.size() >= MAX_PHOTO_NUM) {
				findViewById(R.id.Image_Button_Photo).setVisibility(View.GONE);
				break;
			}
			else {
				findViewById(R.id.Image_Button_Photo).setVisibility(View.VISIBLE);
			}
		}
		DB.CloseDB();

		return MyPhotoList;
	}


	/**
	 * Recycles every cached thumbnail and empties the map.
	 */
	private void deleteForThumbnailBitmap() {
		if (thumbnailBitmap != null) {
			for (Map.Entry<String, Bitmap> entry : thumbnailBitmap.entrySet()) {
				Bitmap val = entry.getValue();
				recycleForBitmap(val);
			}
			thumbnailBitmap.clear();
		}
	}

	/**
	 * Recycles only bitmaps that are still live. It returns null after recycling and otherwise
	 * returns the argument unchanged.
	 */
	private Bitmap recycleForBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 32 on hardware reported as limited, 16 otherwise.
	 */
	private int distinguishByScaleForThumbnail() {
		int result = THUMBNAIL_SCALE_FOR_NON_LIMITED_HARDWARE;

		if (isLimitedHardware()) {
			result = THUMBNAIL_SCALE_FOR_LIMITED_HARDWARE;
		}

		return result;
	}

	/**
	 * True only for HARD_NAME_FOR_GALAXY_S2_WIMAX or HARD_NAME_FOR_GALAXY_S.
	 */
	private boolean isLimitedHardware() {
		String hardwareName = Build.HARDWARE;
		boolean limitedHardware = false;

		if ( hardwareName.equals(HARD_NAME_FOR_GALAXY_S2_WIMAX) )
			limitedHardware = true;    


		if ( hardwareName.equals(HARD_NAME_FOR_GALAXY_S) )
			limitedHardware = true;

		return limitedHardware;
	}

	/**
	 * On OutOfMemoryError, while fewer than LIMIT_COUNT failures have been counted, it adds one to
	 * the count, requests GC and retries by calling itself. With 3 failures counted, later
	 * failures return null at once. The count is never reset here, so at most 3 retries happen
	 * over the activity's life.
	 */
	private Bitmap resizeBitmap(String filePath, int scale) {
		Bitmap resizedBitmap = null;
		try {
			resizedBitmap = executeForResize(filePath, scale);
		} catch (OutOfMemoryError e) {
			if(  outOfMemoryErrorCount >= LIMIT_COUNT  ) {
				resizedBitmap = null;
			}
			else {
				outOfMemoryErrorCount++;
				// The failed attempt had already appended a sub-camera flag; removing it keeps one
				// flag per row once the retry appends again.
				if (Build.HARDWARE.equals(HARD_NAME_FOR_GALAXY_S3) && !m_sIsSubCameraList.isEmpty()) {
					m_sIsSubCameraList.remove(m_sIsSubCameraList.size() - 1);
				}
				System.gc();
				resizedBitmap = resizeBitmap(filePath, scale);
			}
		}

		return resizedBitmap;
	}

	/**
	 * The first decode reads only the dimensions, which drive the sub-camera flag; the second
	 * decodes at 1/scale of width and height.
	 */
	private Bitmap executeForResize(String filePath, int scale) throws OutOfMemoryError {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);

		opts.inSampleSize = scale;
		opts.inJustDecodeBounds = false;

		// Galaxy S3では、960x1280の画像をサブカメラで撮影したものとして記録する
		if (Build.HARDWARE.equals(HARD_NAME_FOR_GALAXY_S3)) {
			// Only a 1280-wide by 960-high source counts as the sub camera; any other size is
			// recorded as 0.
			if( (960 == opts.outHeight) &&( 1280 == opts.outWidth) ) {
			    m_sIsSubCameraList.add(1);
			}
			else {
			  m_sIsSubCameraList.add(0);//メインカメラを設定
			}
		}

		return BitmapFactory.decodeFile(filePath, opts);
	}

	public void PhotoManager() {
	}


	/**
	 * In edit mode a tap renames the selected row; otherwise the gallery module opens with the
	 * whole list and the tapped position.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		ListView list = (ListView) parent;
		if (list.getCount() >= position) {

			m_SelectMyPhotoItem = (DocMyPhoto) list.getItemAtPosition(position);

			if (m_bIsEditMode) {
				ShowEditTitle_Dialog();
			} else {
				// myphoto連携
				RIntentManager.StartIntentModuleMyPhotoGallery(m_Activity,
						m_MyPhotoList, position);

			}
		}

	}

	/**
	 * タイトル修正ダイアログ
	 */
	public void ShowEditTitle_Dialog() {

		// Rename dialog, prefilled with the current title and limited to TITLE_MAXLENGTH
		// characters.
		final EditText editText = new EditText(this);
		editText.setSingleLine(true);
		editText.setId(10);

		// 12文字制限
		InputFilter[] _inputFilter = { new InputFilter.LengthFilter(TITLE_MAXLENGTH) };
		editText.setFilters(_inputFilter);

		editText.setText(m_SelectMyPhotoItem.m_strTitle);

		// This local dialog is separate from the field m_AlertDialog, so the save-flow dialog
		// reference stays untouched.
		AlertDialog m_AlertDialog = new AlertDialog.Builder(m_Activity)
				.setTitle(String.format("タイトルを入力して下さい。\n(%d文字まで)", TITLE_MAXLENGTH))
				.setCancelable(false)
				.setView(editText)
				.setPositiveButton(	"OK",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int which) {

								//EditTextの文字を取得
								String strTitle = ((EditText) editText
										.findViewById(10))
										.getText()
										.toString();

								// An empty title shows an error whose OK opens a new rename
								// dialog, prefilled with the stored title, since the item was not
								// changed.
								if(  strTitle.length() == 0 ) {

										dialog.cancel();

										new AlertDialog.Builder(m_Activity)
											.setCancelable(false)
											.setTitle("エラー")
											.setMessage("タイトルを入力して下さい。")
											.setPositiveButton(
													"OK",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
																dialog.cancel();
																ShowEditTitle_Dialog();
														}
									    }).create().show();
									}
								else {
									// The keyboard is hidden before the dialog closes so it does
									// not remain open over the list.
									InputMethodManager imm =
											(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(editText.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);

										// The selected item is changed in memory first and then
										// written; ResetList then reloads from the database.
										m_SelectMyPhotoItem.m_strTitle = strTitle;
										RDBShopapp DB = new RDBShopapp();
										DB.OpenDB(m_Activity,
										"shopapp2.db", 8);
										DB.UpdateMyPhotoTable( m_SelectMyPhotoItem );
										DB.CloseDB();

										ResetList();

										dialog.dismiss();
								}
							}
						}).create();

		m_AlertDialog.show();
	}

	/**
	 * Drops the cached thumbnail references without recycling them; onResume refills the map
	 * through ResetList.
	 */
	@Override
	public void onStop() {
		super.onStop();
		thumbnailBitmap.clear();
	}

	/**
	 * Leaving through the home action also leaves edit mode.
	 */
	@Override
	public void onUserLeaveHint() {
		initialzeEditButton();
	}

	/**
	 * Adapter over the list built by GetPhotoList; it reads this activity's thumbnailBitmap,
	 * m_sIsSubCameraList and m_bIsEditMode, so its rows change whenever those do and
	 * notifyDataSetChanged or ResetList runs.
	 */
	public class Adapter_MyPhoto extends ArrayAdapter<DocMyPhoto> {

		private LayoutInflater m_inflater;

		/**
		 * コンストラクタ.
		 */
		public Adapter_MyPhoto(Context context,
				int textViewResourceId,
				ArrayList<DocMyPhoto> objects) {
			super(context, textViewResourceId, objects);
			m_inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Recycled row views are reused, so every branch sets the image, the texts and the delete
		 * button visibility again. Rows whose file no longer exists are returned without being
		 * updated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// 元になるビューがない場合は生成
			if (null == convertView) {
				convertView = m_inflater.inflate(R.layout.adapter_myphoto,null);
			}

			final DocMyPhoto MyPhotoItem = getItem(position);

			if (MyPhotoItem != null) {
				File file = new File(MyPhotoItem.m_strURL);

				if ( file.exists() ) {
					Bitmap bitmap = thumbnailBitmap.get(file.getPath());
					// A row whose thumbnail is null, for example after a failed decode, gets no
					// image and no delete button; only its title and date are set.
					if( bitmap != null ) {

					    // GalaxyS3のみ回転して表示
					    if (Build.HARDWARE.equals(HARD_NAME_FOR_GALAXY_S3)) {
					    	// With a flag of 0 the bitmap turns 90 degrees and with 1 it turns
					    	// 270; a 204x153 thumbnail becomes 153x204.
					    	int deg = 0;
						    // メインカメラは90度、サブカメラは270度回転
						    if( m_sIsSubCameraList.get(position) == 0 ) {
							    deg = 90;
						    }else if( m_sIsSubCameraList.get(position) == 1) {
							    deg = 270;
						    }

						    // 回転のMatrix設定
						    Matrix mat = new Matrix();
						    mat.postRotate(deg);

						    // 幅・高さ取得
						    int sw = bitmap.getWidth();
						    int sh = bitmap.getHeight();

						    // 画像の回転処理
						    Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, sw, sh, mat, true);

						    ((ImageView) convertView.findViewById(R.id.ImageView_Thumbnail)).setImageBitmap( rotatedBitmap );
					    } else {
					    	((ImageView) convertView.findViewById(R.id.ImageView_Thumbnail)).setImageBitmap( bitmap );
					    }
						final TextView tvTitle = ((TextView) convertView.findViewById(R.id.TextView_Title));
						tvTitle.setText( MyPhotoItem.m_strTitle );

						((TextView) convertView.findViewById(R.id.TextView_Date)).setText( MyPhotoItem.m_strCtiem );

						// In edit mode the row shows a delete button that asks for confirmation,
						// and the title is underlined.
						if (m_bIsEditMode) {
							convertView.findViewById(R.id.Button_Delete).setVisibility(View.VISIBLE);
							convertView.findViewById(R.id.Button_Delete).
									setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											new AlertDialog.Builder(m_Activity)
											.setTitle("確認")
											.setMessage("写真を削除してもよろしいでしょうか?")
											.setPositiveButton("はい", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													// Deletes the row in the database and reloads the
													// list.
													RDBShopapp DB = new RDBShopapp();
													DB.OpenDB(m_Activity, "shopapp2.db", 8);
													DB.DeleteMyPhotoTable(MyPhotoItem);
													DB.CloseDB();

													ResetList();
													Toast.makeText(m_Activity, "写真を削除しました。", Toast.LENGTH_SHORT).show();
												}
											}).setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss(); // ダイアログを閉じる
												}
											}).create().show();
										}
							});

							TextView TextView_Title = (TextView) convertView.findViewById(R.id.TextView_Title);
							TextView_Title.setVisibility(View.VISIBLE);	// 表示

							// The text was just set from m_strTitle; wrapping it in a span lets
							// the whole title be underlined.
							String strTitle = TextView_Title.getText().toString();
		                    Spannable t = Spannable.Factory.getInstance().newSpannable(strTitle);
		                    UnderlineSpan us = new UnderlineSpan();
		                    t.setSpan(us, 0, strTitle.length(), t.getSpanFlags(us));
		                    TextView_Title.setText(t, TextView.BufferType.SPANNABLE);
						}
						else {
							convertView.findViewById(R.id.Button_Delete).setVisibility(View.GONE);
						}
					}
					else {
						((ImageView) convertView.findViewById(R.id.ImageView_Thumbnail)).setImageBitmap( null );
						((TextView) convertView.findViewById(R.id.TextView_Title)).setText( MyPhotoItem.m_strTitle );
						((TextView) convertView.findViewById(R.id.TextView_Date)).setText( MyPhotoItem.m_strCtiem );
						convertView.findViewById(R.id.Button_Delete).setVisibility(View.GONE);
					}
				}
			}
			return convertView;
		}
	}
}
