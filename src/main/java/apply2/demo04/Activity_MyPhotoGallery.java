/*
 * Shows a full-screen viewer for a list of photo records passed in the launching Intent, with a
 * horizontal thumbnail strip below it. onCreate reads the list and start index, decodes
 * down-sampled thumbnails into a path-keyed map and builds the strip. Selecting a thumbnail,
 * tapping an arrow or the start-up call loads the full photo into PanelView, which draws it into
 * the shared rectangle m_csbmpRect. Pinch, double-tap, the zoom buttons and scrolling resize or
 * move that rectangle, and ImageAfterAdjust then clamps it to the image area. A Timer started in
 * onResume hides the zoom buttons after a period without touches by posting to a main-thread
 * Handler, and onStop frees the thumbnails that onRestart rebuilds.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import roukiru.RLib.RDeviceManager;
import roukiru.RLib.RFileOperater;
import roukiru.RLib.RPointF;
import roukiru.RLib.RPreferences;

/**
 * The activity is its own gesture and double-tap listener, so one GestureDetector drives both
 * scrolling and double-tap zoom from the events onTouchEvent passes along.
 */
public class Activity_MyPhotoGallery extends Activity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
{
    /**
     * Both the delay and the period of the zoom-control timer, in milliseconds; with the hide
     * threshold in ZoomctrlTimer the buttons vanish after six ticks, about 1.8 seconds without a
     * touch.
     */
    private static final int ZOOM_CTRL_DISP_MILLTIME			= 300;
    /**
     * OutOfMemoryError retries allowed, counted separately for thumbnail decoding and for
     * main-image loading; neither counter is reset, so the budget spans the whole activity
     * instance.
     */
    private static final int LIMIT_COUNT = 3;

    /**
     * Multiplier for the zoom-in button and double-tap: a 200-pixel-wide rectangle becomes 300
     * pixels.
     */
    private static final double ZOOM_SCALE_KAKE = 1.5;				//ズーム倍率
    /**
     * Pinch zoom-out passes this minus 9, i.e. 11, so ZoomOut scales by 10/11, about 0.91 per
     * qualifying move event.
     */
    private static final double ZOOM_SCALE_PLUS_MINUS = 20;
    /**
     * Zoom-out button divisor: ZoomOut scales by 10/15, so 300 pixels become 200.
     */
    private static final double ZOOM_SCALE_WARI = 15;

    /**
     * Set by onDoubleTap and consumed by the first following onDoubleTapEvent, so one double tap
     * zooms once.
     */
    private boolean mDoubleTap 				= false;
	private PanelView       m_vImage	        	= null;		//画像描画クラス

	/**
	 * Size of the displayed bitmap after loading and screen fitting; ZoomOut never shrinks below
	 * it and onDraw uses it as the source rectangle.
	 */
	private int			m_nBmpOriHeight			= 0;			//画像サイズ(拡大縮小前)
	private int			m_nBmpOriWidth			= 0;			//画像サイズ(拡大縮小前)
	
	/**
	 * Twice the loaded size; ZoomIn clamps each axis to these values.
	 */
	private int			m_nBmpLimitHeight		= 0;			//ズーム可能最大高さ
	private int			m_nBmpLimitWidth		= 0;			//ズーム可能最大幅
	
	/**
	 * Destination rectangle in view coordinates where onDraw stretches the bitmap; zooming changes
	 * its size, scrolling its offset, and it may extend past the view edges.
	 */
	private Rect		m_csbmpRect				= null;			//イメージの表示位置
	
	//画面サイズ
	private int			m_nViewWidth			= 0;		//画面サイズ幅	
	/**
	 * Display height minus 140dp, the area treated as the image area; the rest of the display
	 * below it forms m_csNoScroolRect.
	 */
	private int			m_nViewHeight			= 0;		//画面サイズ高さ
	
	/**
	 * Index into m_aryImage of the photo on screen; PanelView reads it when loading, so it must be
	 * set before ResetDispImage runs.
	 */
	private int         m_nDispPosition         = 0;
	
	private RPreferences	    m_csRPre		= null;		//共通パラメータ
	private int m_nTemplateNo	= 0;		//テンプレート番号


	private static final String HARD_NAME_FOR_GALAXY_S = "smdkc110";
	private static final String HARD_NAME_FOR_GALAXY_S2_WIMAX = "smdk4210";
	private static final String HARD_NAME_FOR_GALAXY_S3 = "smdk4x12";

	/**
	 * One rotation flag per entry of m_aryImage, deleted entries included, so indices match
	 * gallery positions; 1 for a 1280x960 file on hardware matching HARD_NAME_FOR_GALAXY_S3, 0 in
	 * every other case.
	 */
	private ArrayList<Integer> m_stMyPhotoList;

    private GestureDetector gestureDetector;

	//ギャラリー用の縮小率
	private static final int GALLERY_SCALE_FOR_LIMITED_HARDWARE = 32;
	private static final int GALLERY_SCALE_FOR_NON_LIMITED_HARDWARE = 16;

    /**
     * Timer ticks since the last touch or zoom-button press; ZoomctrlTimer hides the controls once
     * it exceeds 5.
     */
    private int m_nZoomDispCount=0;				//ズームコントロール表示タイマー停止用

	/**
	 * Band in raw screen coordinates from the bottom of the image area to the bottom of the
	 * display; scrolls whose current point lies in it are ignored, so dragging there does not pan
	 * the photo.
	 */
	private Rect m_csNoScroolRect = null;	//スクロールを禁止するエリア(enable)
	
	private AdapterMenuGallery mapAdapter	    		= null;		//アダプタ
	private Gallery	m_galleryMenu                       = null;
	private Activity m_csActivity							= null;		//アクティビティクラス

	private RFileOperater m_csRFile	= null;		//ファイルオペレータ
	private Context	m_csContext	= null;		//Contextクラス

	private Object		m_csObjLock 	= new Object();	

	private ArrayList<DocMyPhoto>              m_aryImage	= null;

	private LinearLayout m_llProgress = null;

	/**
	 * Active pointer positions keyed by pointer id; the timer treats a size of 0 as no finger on
	 * screen.
	 */
	private RPointF m_csTouchPoint = null;

	/**
	 * Pinch reference value from before the current move event's positions are stored, compared
	 * with the value after to choose zoom direction.
	 */
	private PointF	m_csPrePoint = null;

    private Timer	m_csTimer 			= null;		//タイマー(ズームコントロール用)

    /**
     * True while the zoom controls should stay up; written on the UI thread by touches and on the
     * timer thread when hiding.
     */
    private boolean		m_bDispZoomBtn		= true;		//ズーム表示フラグ
    
    private ZoomControls		m_zcZoomCtrls	= null;		//ズーム部分

    private ImageView m_ivLeftArrow		= null;		//左矢印
    private ImageView m_ivRightArrow		= null;		//右矢印

    //アラートダイアログ
	private AlertDialog m_AlertDialog;


//**************************************************************************/
//**************************************************************************/
    /**
     * アクティビティ
     * @param savedInstanceState    保存イメージ
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_main);
        
        m_csActivity	= this;
        //ファイルオペレータ作成
        m_csRFile		= new RFileOperater(getApplicationContext());

        m_csContext = m_csActivity;
		
		// Every later step indexes this list, and the adapter reads and edits it directly rather
		// than keeping its own copy.
		m_aryImage = (ArrayList<DocMyPhoto>)getIntent().getSerializableExtra(getString(R.string.INTENT_EXTRA_KEY_ARY_IMAGE_INFO));
		
		m_csActivity = this;
		m_csbmpRect = new Rect(0, 0, 0, 0);

		m_csNoScroolRect = new Rect(0, 0, 0, 0);

		m_llProgress = (LinearLayout)findViewById(R.id.llProgress);

		m_csRPre = new RPreferences(m_csActivity, m_csActivity.getString(R.string.PRE_NAME), Context.MODE_PRIVATE);

		//表示するイメージの番号
		m_nDispPosition =  getIntent().getIntExtra("SelectIndex", 0);
		m_ivLeftArrow = (ImageView)findViewById(R.id.ivLeftArrow);
		m_ivRightArrow = (ImageView)findViewById(R.id.ivRightArrow);


		//テンプレート取得
		m_nTemplateNo		= m_csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

		//テンプレート色設定
		findViewById(R.id.gMain).setBackgroundColor(DefShopapp.GetStringColorDarkBackground(m_csActivity, m_nTemplateNo));
		findViewById(R.id.tvCaption).setBackgroundColor(DefShopapp.GetStringColorThinBackground(m_csActivity, m_nTemplateNo));
		findViewById(R.id.rlGallery).setBackgroundColor(DefShopapp.GetStringColorThinBackground(m_csActivity, m_nTemplateNo));
		
		((TextView)findViewById(R.id.tvCaption)).setTextColor(DefShopapp.GetStringColorThinMainText(m_csActivity, m_nTemplateNo));		

		m_csTouchPoint = new RPointF();
		m_csPrePoint = new PointF(0,0);

		//画面サイズ取得(とりあえず前に持って来る)
		//Bar分は抜かないといけない
    	m_nViewWidth = RDeviceManager.GetDeviceDisplayWidth(m_csActivity);
    	// Centering and clamping use this reduced height, keeping the photo above the reserved
    	// strip at the bottom of the display.
    	m_nViewHeight = RDeviceManager.GetDeviceDisplayHight(m_csActivity) - RDeviceManager.ChangeDip(m_csActivity, 140);

    	// The band starts where the image area ends, e.g. an 800-pixel display with 140dp equal to
    	// 210 pixels gives a band from 590 to 800.
    	m_csNoScroolRect.top = m_nViewHeight; 
    	m_csNoScroolRect.bottom = RDeviceManager.GetDeviceDisplayHight(m_csActivity);
    	m_csNoScroolRect.left = 0;
    	m_csNoScroolRect.right = m_nViewWidth;

		m_stMyPhotoList = new ArrayList<Integer>();
		m_stMyPhotoList.clear();

        //ジェスチャー検出処理を行うインスタンスを生成
        gestureDetector = new GestureDetector(this, this);

		m_zcZoomCtrls = (ZoomControls)findViewById(R.id.zoomControls);
		//ズームコントロールの登録
		m_zcZoomCtrls.setOnZoomInClickListener(
	        new View.OnClickListener() {
	    		// Each button press resets the hide counter so the controls stay visible while in
	    		// use.
	    		public void onClick(View v) {
	    			//ズームコントロール表示カウントをリセット
	    			m_nZoomDispCount = 0;
	    			ZoomIn(ZOOM_SCALE_KAKE, true);
        		}
        });

		//ZoomOut
       	m_zcZoomCtrls.setOnZoomOutClickListener(
            new View.OnClickListener() {
				public void onClick(View v) {
	    			m_nZoomDispCount = 0;
	    			ZoomOut(ZOOM_SCALE_WARI, true);
		    	}
		    });

        gestureDetector = new GestureDetector(this, this);

        //矢印クリック
        m_ivLeftArrow.setOnClickListener(new View.OnClickListener(){
       		@Override
       		public void onClick(View v) {
				// Move one photo back; the bounds check makes a click on the first photo do
				// nothing. Updating the Gallery selection keeps the strip in step, and its
				// listener then refreshes the arrows.
				int nNextDispPosition = m_nDispPosition - 1;
       			if(0 <= nNextDispPosition && nNextDispPosition < m_aryImage.size()){
       				m_nDispPosition = nNextDispPosition;
					ChangeMainImage(m_nDispPosition);
       				m_galleryMenu.setSelection(m_nDispPosition);
       			}
       		}
       	});
        m_ivRightArrow.setOnClickListener(new View.OnClickListener(){
       		@Override
       		public void onClick(View v) {
				// Same as the left arrow but one photo forward; a click on the last photo is
				// ignored.
				int nNextDispPosition = m_nDispPosition + 1;
       			if(0 <= nNextDispPosition && nNextDispPosition < m_aryImage.size()){
       				m_nDispPosition = nNextDispPosition;
					ChangeMainImage(m_nDispPosition);
    				m_galleryMenu.setSelection(m_nDispPosition);
       			}
       		}
       	});

		//galleryBitmapを確保
		setGalleryBitmap();

		//ギャラリー構築
        m_galleryMenu = (Gallery)m_csActivity.findViewById(R.id.galleryMenu);
		// Thumbnails were decoded by setGalleryBitmap just above, before the adapter is attached,
		// because getView only looks them up in galleryBitmap and shows nothing for a missing
		// entry.
		mapAdapter = new AdapterMenuGallery(m_csActivity, m_aryImage);
		m_galleryMenu.setAdapter(mapAdapter);

		m_galleryMenu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
			{
				// Selection drives the display: the position is stored, the main image reloaded,
				// and arrows shown only toward an existing neighbour; one photo hides both, the
				// first hides the left, the last hides the right.
				m_nDispPosition = position;
				ChangeMainImage(m_nDispPosition);

				if(m_aryImage.size() <= 1){
					m_ivLeftArrow.setVisibility(View.GONE);
					m_ivRightArrow.setVisibility(View.GONE);
				}
				else{
					if(m_nDispPosition == 0){
						m_ivLeftArrow.setVisibility(View.GONE);
						m_ivRightArrow.setVisibility(View.VISIBLE);
					}else if(m_nDispPosition == m_aryImage.size() -1){
						m_ivLeftArrow.setVisibility(View.VISIBLE);
						m_ivRightArrow.setVisibility(View.GONE);
					}else{
						m_ivLeftArrow.setVisibility(View.VISIBLE);
						m_ivRightArrow.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0){
			}
		});
        
        // Final start-up step shows the photo at the start index.
        ChangeImage();       
    }

	private HashMap<String,Bitmap> galleryBitmap = new HashMap<String,Bitmap>();

	/**
	 * Rebuilds both per-photo caches from m_aryImage: old thumbnails are recycled first, then each
	 * existing, non-deleted file is decoded at 1/16 or 1/32 scale and stored under its path. Runs
	 * from onCreate and onRestart.
	 */
	private void setGalleryBitmap(){
		//1)最初にクリア
		deleteForGalleryBitmap();
		m_stMyPhotoList.clear();
		//2)galleryBitmapのサイズのBmpを入れ込む
		for(DocMyPhoto myPhotoData:m_aryImage){
			// The flags are read only on the Galaxy S3, so other devices skip the extra decode
			m_stMyPhotoList.add(Build.HARDWARE.equals(HARD_NAME_FOR_GALAXY_S3) ? getRotationFlag(myPhotoData.m_strURL) : 0);

			//削除フラグが経っていたものは除外
			if(myPhotoData.m_bDelFlg){
				// The flag was already added above, so skipped entries still keep m_stMyPhotoList
				// aligned with positions.
				continue;
			}

			String strLocalImagePath = myPhotoData.m_strURL;
			File file = new File(strLocalImagePath);
			if(file.exists()){

				Bitmap localImageBitmap = resizeBitmap(file.getPath(), distinguishByScaleForGallery());

				// Keyed by path, so entries pointing at the same file share one thumbnail; the
				// value is null when resizeBitmap has used up its retries, and getView then shows
				// nothing.
				galleryBitmap.put(file.getPath(), localImageBitmap);
			}
		}
	}

	/**
	 * Called before each rebuild and from onStop; onRestart refills the map and notifies the
	 * adapter so the strip redraws with new bitmaps.
	 */
	private void deleteForGalleryBitmap(){

		if(null != galleryBitmap){
			//リストを回して登録されている画像を削除
			for(Map.Entry<String, Bitmap> entry : galleryBitmap.entrySet()) {
				Bitmap val = entry.getValue();
				recycleForBitmap(val);
			}
			galleryBitmap.clear();
		}
	}

	/**
	 * Recycles a bitmap that is non-null and not yet recycled and returns null in that case; null
	 * or already-recycled input is returned as given. Callers here ignore the result.
	 */
	private Bitmap recycleForBitmap(Bitmap bitmap){

		if(null != bitmap){
			if(!bitmap.isRecycled()){
				bitmap.recycle();
				bitmap = null;
			}
		}
		return bitmap;
	}

	/**
	 * Returns the inSampleSize for thumbnails: 32 where isLimitedHardware is true, 16 elsewhere; a
	 * 3264x2448 photo at 16 becomes 204x153.
	 */
	private int distinguishByScaleForGallery(){

		int intResult = 0;
		//処理機種でスケールを変更
		if(isLimitedHardware()){
			intResult = GALLERY_SCALE_FOR_LIMITED_HARDWARE;
		}else{
			intResult = GALLERY_SCALE_FOR_NON_LIMITED_HARDWARE;
		}

		return intResult;
	}

	/**
	 * True only when Build.HARDWARE equals HARD_NAME_FOR_GALAXY_S2_WIMAX or
	 * HARD_NAME_FOR_GALAXY_S.
	 */
	private boolean isLimitedHardware(){
		boolean booResult = false;

		String hardwareName = Build.HARDWARE;
		if (hardwareName.equals(HARD_NAME_FOR_GALAXY_S2_WIMAX) || hardwareName.equals(HARD_NAME_FOR_GALAXY_S)){
			booResult = true;
		}

		return booResult;
	}

	/**
	 * Failure counters for resizeBitmap and ResetDispImage; ChangeImage shows a memory error
	 * dialog when either has reached LIMIT_COUNT.
	 */
	private int outOfMemoryErrorCountForResize = 0;
	private int outOfMemoryErrorCountForReset = 0;

	/**
	 * Decodes a down-sampled bitmap, retrying after System.gc on OutOfMemoryError. Each retry
	 * raises the shared counter, so the activity allows three retries in total; after that an OOM
	 * yields null. If the first thumbnail fails twice and then succeeds, one retry remains for all
	 * later ones.
	 */
	private Bitmap resizeBitmap(String filePath, int scale){
		Bitmap localImageBitmap = null;

		try{
			localImageBitmap = executeForResize(filePath, scale);

		}catch(OutOfMemoryError e){

			if(outOfMemoryErrorCountForResize >= LIMIT_COUNT){
				localImageBitmap = null;
			}else{
				outOfMemoryErrorCountForResize ++;
				System.gc();
				localImageBitmap = resizeBitmap(filePath, scale);
			}
		}
		return localImageBitmap;
	}

	/**
	 * inSampleSize 2 halves width and height; 16 keeps one pixel out of every 256.
	 */
	private Bitmap executeForResize(String filePath, int scale) throws OutOfMemoryError{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = scale;

		// Must be cleared before the second decode, otherwise decodeFile would again return null
		// and fill only the bounds.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * Reads only the file header: exactly 1280 wide by 960 high gives 1; any other size, including
	 * 960x1280 or a file the decoder cannot read, gives 0.
	 */
	private int getRotationFlag(String filePath){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		//1280x960の画像は1、それ以外は0を記録する
		if(960 == options.outHeight && 1280 == options.outWidth){
			return 1;
		}
		return 0;
	}

	//メイン画像変更
	public void ChangeMainImage(int nPosition)
	{

		// Loads the photo at nPosition into PanelView and puts it at child index 0 of rlImageView.
		// The first call creates the view, whose constructor loads the image; later calls detach,
		// reload and re-add the same view. PanelView loads m_nDispPosition rather than nPosition,
		// so callers set that field first, as every caller here does. A missing file leaves the
		// display unchanged.
		DocMyPhoto dDocGallery = m_aryImage.get(nPosition);

		File csFile = new File(dDocGallery.m_strURL);
		if (csFile.exists()){
			if(m_vImage == null && m_csContext!= null){
				m_vImage = new PanelView(m_csContext);
			}else{
				//削除して追加
				((RelativeLayout)findViewById(R.id.rlImageView)).removeViewAt(0);
				m_vImage.ResetDispImage();
			}

			// The progress layout is hidden once an image view is in place.
			m_llProgress.setVisibility(View.GONE);
			((RelativeLayout)findViewById(R.id.rlImageView)).setVisibility(View.VISIBLE);
			((RelativeLayout)findViewById(R.id.rlImageView)).addView(m_vImage, 0);
		}

	}

//**************************************************************************/
//**************************************************************************/
    /**
     * 選択中の画像を表示する
     * メモリー不足が続いた場合はエラーを表示
     */
	public void ChangeImage()
	{
		// The counters only grow, so once either path has used its retries the dialog appears on
		// every call; the panel below is still replaced.
		if(outOfMemoryErrorCountForResize >= LIMIT_COUNT || outOfMemoryErrorCountForReset >= LIMIT_COUNT){
			(new AlertDialog.Builder(m_csActivity))
				.setCancelable(false)
				.setTitle("エラー")
				.setMessage("メモリー限界に達しました。")

				.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					// OK closes this dialog and then shows m_AlertDialog when it is non-null.
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						if(m_AlertDialog != null){
							m_AlertDialog.show();
						}
					}
				})
				.create()
				.show()
			;
		}

		// Selecting with animation moves the strip to the start photo; the selection listener
		// stores the position and reloads through ChangeMainImage.
		m_galleryMenu.setSelection(m_nDispPosition, true);

		// A fresh PanelView loads the current photo in its constructor and takes the place of
		// whatever view sits at index 0 of rlImageView.
		m_vImage = new PanelView(this);

		((RelativeLayout)findViewById(R.id.rlImageView)).removeViewAt(0);

		((RelativeLayout)findViewById(R.id.rlImageView)).addView(m_vImage, 0);	
	}
	
//**************************************************************************/
//**************************************************************************/
	/**
	 * ズーム後の座標調整
	 */
    public void ZoomAfterAdjust()
	{
		int nBmpWidth;
		int nBmpHeight;
		nBmpWidth=m_csbmpRect.width();
		nBmpHeight=m_csbmpRect.height();
		//イメージが最大幅を超えるときの調整
		if(nBmpWidth > m_nBmpLimitWidth){
			int Sabun;
			Sabun = nBmpWidth - m_nBmpLimitWidth;
		}
	}
//**************************************************************************/
//**************************************************************************/
	/**
	 * 画像移動後の座標調整
	 */
    public void ImageAfterAdjust()
	{
		// Clamps m_csbmpRect after a move or zoom without changing its size. Per axis: when the
		// image is larger than the view its edges may not come inside the view, so left ranges
		// from -(width - viewWidth) to 0; otherwise the whole image is kept inside the view.
		int nBmpWidth;
		int nBmpHeight;
		nBmpWidth=m_csbmpRect.width();
		nBmpHeight=m_csbmpRect.height();
		//イメージが横にかかるときの調整
		//横にはみ出るとき
		if(m_nViewWidth < nBmpWidth){
			int Sabun;
			// Example: view 480, image 720, so Sabun 240; left -300 becomes -240 with right 480,
			// and left 30 becomes 0 with right 720.
			Sabun = nBmpWidth- m_nViewWidth;
			//右に余裕を与えすぎているとき
			if(m_csbmpRect.left < -Sabun){
				m_csbmpRect.left = -Sabun;
				m_csbmpRect.right = m_csbmpRect.left + nBmpWidth;
			}else if(m_csbmpRect.left > 0){
				m_csbmpRect.left = 0;
				m_csbmpRect.right = nBmpWidth;
			}
		}else{
			//左を空けすぎたとき
			if(m_csbmpRect.left <0){
				m_csbmpRect.left = 0;
				m_csbmpRect.right = m_csbmpRect.left + nBmpWidth;
			}else if(m_csbmpRect.right > m_nViewWidth ){
				m_csbmpRect.right = m_nViewWidth;
				m_csbmpRect.left = m_csbmpRect.right - nBmpWidth;
			}
		}
		// Same rules vertically against m_nViewHeight, the image area above the reserved bottom
		// band.
		if(m_nViewHeight < nBmpHeight){
			int Sabun;
			Sabun = nBmpHeight - m_nViewHeight;
			//上に余裕を与えすぎているとき
			if(m_csbmpRect.top < -Sabun){
				m_csbmpRect.top = -Sabun;
				m_csbmpRect.bottom = m_csbmpRect.top + nBmpHeight;
			}else if(m_csbmpRect.top > 0){
				m_csbmpRect.top = 0;
				m_csbmpRect.bottom = nBmpHeight;
			}
		}else{
			//上を空けすぎたとき
			if(m_csbmpRect.top <0){
				m_csbmpRect.top = 0;
				m_csbmpRect.bottom = m_csbmpRect.top + nBmpHeight;
			}else if(m_csbmpRect.bottom > m_nViewHeight ){
				m_csbmpRect.bottom = m_nViewHeight;
				m_csbmpRect.top = m_csbmpRect.bottom - nBmpHeight;
			}
		}
	}
//**************************************************************************/
//**************************************************************************/
	/**
	 * ズームイン
	 */
	public void ZoomIn(double dScale, boolean bKake){

		//現在の幅を入れる
		int nBaseWidth = m_csbmpRect.width();
		int nBaseHeight = m_csbmpRect.height();

		double dWidth;
		double dHeight;

		if(bKake){
		    dWidth = (m_csbmpRect.width() * dScale);
		    dHeight = (m_csbmpRect.height() * dScale);
		}
		else{
		    dWidth = (m_csbmpRect.width() + dScale);
		    dHeight = (m_csbmpRect.height() + dScale);
		}

		//現在の幅が最大値を超えたとき
		if(dWidth > m_nBmpLimitWidth){
			dWidth = m_nBmpLimitWidth;
		}

		if(dHeight > m_nBmpLimitHeight){
			dHeight = m_nBmpLimitHeight;
		}

		//中心にズーム
		m_csbmpRect.left = m_csbmpRect.left - (int)((dWidth - nBaseWidth) / 2) ;
		m_csbmpRect.right = m_csbmpRect.left + (int)dWidth;

		m_csbmpRect.top = m_csbmpRect.top - (int)((dHeight - nBaseHeight)/2) ;
		m_csbmpRect.bottom = m_csbmpRect.top + (int)dHeight;

		ImageAfterAdjust();

		if(m_vImage != null){
			m_vImage.invalidate();
		}

	}
//**************************************************************************/
//**************************************************************************/
	/**
	 * ズームアウト
	 */
	public void ZoomOut(double dScale, boolean bWari){
		//現在の幅を入れる
		int nBaseWidth = m_csbmpRect.width();
		int nBaseHeight = m_csbmpRect.height();

		double dWidth;
		double dHeight;

		if(bWari){
		    dWidth = (m_csbmpRect.width() * (10.0/dScale));
		    dHeight = (m_csbmpRect.height() * (10.0/dScale));			
		}
		else{
		    dWidth = (m_csbmpRect.width() - dScale);
		    dHeight = (m_csbmpRect.height() - dScale);	
		}

		//現在の幅が最小値を下回ったとき
		if(dWidth < m_nBmpOriWidth){
			dWidth = m_nBmpOriWidth;
		}

		if(dHeight < m_nBmpOriHeight){
			dHeight = m_nBmpOriHeight;
		}
		//中心によせる
		m_csbmpRect.left = m_csbmpRect.left + (int)((nBaseWidth - dWidth) / 2);
		m_csbmpRect.right = m_csbmpRect.left + (int)dWidth;

		m_csbmpRect.top = m_csbmpRect.top + (int)((nBaseHeight - dHeight)/2);
		m_csbmpRect.bottom = m_csbmpRect.top + (int)dHeight;

		ImageAfterAdjust();

		if(m_vImage != null){
			m_vImage.invalidate();
		}
	}
//**************************************************************************/
//**************************************************************************/
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Tracks pointers for pinch zoom and zoom-control visibility, then hands every event to
		// gestureDetector for scrolling and double-tap; if the detector does not consume it, the
		// Activity default handling runs.
		int pi;
		int nAction = event.getAction();
		int nPointCount = event.getPointerCount();

		int nPointerIndex = event.getActionIndex();		
		
        // タッチ情報を解析する
        int nMaskedAction = nAction & MotionEvent.ACTION_MASK;
        switch (nMaskedAction)
        {
        	//タッチ時処理確認(イベントキャプチャ)
	        case MotionEvent.ACTION_DOWN:		//1つ目のタッチ
			case MotionEvent.ACTION_POINTER_DOWN:		//2つ目以降のタッチ
	        	// ズーム中の表示制御(Gestureも含む、動かすとき)
	    		m_bDispZoomBtn = true;
	    		m_nZoomDispCount = 0;
			    Message message = new Message();
			    m_hShowZoomCtrl.sendMessage(message);
				m_csTouchPoint.addPoint(event.getPointerId(nPointerIndex), new PointF(event.getX(nPointerIndex), event.getY(nPointerIndex)));
	        	break;
	        case MotionEvent.ACTION_UP:
	    	case MotionEvent.ACTION_POINTER_UP:
	    		m_csTouchPoint.removePoint(event.getPointerId(nPointerIndex));
	    		break;
	        case MotionEvent.ACTION_MOVE:

				if(nPointCount >= 2){
					// The reference value is read before the positions are updated and again
					// after, so the difference reflects this move only.
					m_csPrePoint = m_csTouchPoint.getBetween(event.getPointerId(0), event.getPointerId(1));
					
			    	for (pi=0; pi<nPointCount; pi++){
			    		m_csTouchPoint.setPoint(event.getPointerId(pi), new PointF(event.getX(pi),event.getY(pi)));
			    	}

					PointF csCurPoint = m_csTouchPoint.getBetween(event.getPointerId(0), event.getPointerId(1));
					float fDiffX = m_csPrePoint.x - csCurPoint.x;
					float fDiffY = m_csPrePoint.y - csCurPoint.y;
					float diff;
					// The larger-magnitude axis decides: a difference above 10 zooms out by 10/11,
					// below -10 zooms in by 1.1, anything within 10 is ignored. Example: previous
					// x 200, current x 180 gives 20, a zoom out.
					if(Math.abs(fDiffX) > Math.abs(fDiffY)){
						diff = fDiffX;
					}else{
						diff = fDiffY;
					}

					if(diff > 0 && Math.abs(diff) > 10){
						//縮小
						ZoomOut(ZOOM_SCALE_PLUS_MINUS - 9.0, true); //縮小幅調整
					}else if(Math.abs(diff) > 10){
						//拡大
						ZoomIn(1.1, true); //拡大幅調整
					}

				}
				break;			
        }     
		return gestureDetector.onTouchEvent(event) ? true : super.onTouchEvent(event);
	}

    @Override
    public boolean onDoubleTap(MotionEvent e)
    {
        // Returning false leaves the event unconsumed; the zoom itself happens in
        // onDoubleTapEvent.
        mDoubleTap = true;
        return false;
    }
    @Override
    public boolean onDoubleTapEvent(MotionEvent e)
    {
        // The detector calls this for the down, moves and up of the second tap; the flag lets only
        // the first of them zoom by 1.5.
        if (mDoubleTap)
        {
            mDoubleTap = false;
            this.ZoomIn(ZOOM_SCALE_KAKE, true);
        }
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
        return false;
    }
    @Override
    public boolean onDown(MotionEvent e)
    {
        return false;
    }
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        return false;
    }
    @Override
    public void onLongPress(MotionEvent e)
    {
    }
    @Override
    public boolean onScroll(MotionEvent envent1, MotionEvent envent2, float distanceX, float distanceY)
    {
	    	// Pans by the distances the detector reports, subtracting them so the image follows
	    	// the finger, unless the current raw point lies in the no-scroll band. Width and
	    	// height are kept, then the position is clamped.
	    	int nWidth;
	    	int nHeight;

	    	if(m_csNoScroolRect.top <= (int)envent2.getRawY() && (int)envent2.getRawY() <= m_csNoScroolRect.bottom){
		}else{
			
			nWidth=m_csbmpRect.width();		//幅を保存
			nHeight=m_csbmpRect.height();	//高さを保存
	
			m_csbmpRect.top = m_csbmpRect.top - (int)distanceY;
			m_csbmpRect.left = m_csbmpRect.left - (int)distanceX;
	
			m_csbmpRect.right = m_csbmpRect.left+nWidth;
			m_csbmpRect.bottom = m_csbmpRect.top+nHeight;
	
			ImageAfterAdjust();
			if(m_vImage != null){
				m_vImage.invalidate();
			}
		}
        return false;
    }
    
    @Override
    public void onShowPress(MotionEvent e)
    {
    }
    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
    	return false;
    }

    /**
     * メイン描画点
     */
//**************************************************************************/
//**************************************************************************/
    class PanelView extends View {
		final int ANIM_CTL_NONE						= 0;		//変化なし
        final int ANIM_CTL_OPEN						= 1;		//開いていく
        final int ANIM_CTL_CLOSE					= 2;		//閉じていく
        final int ANIM_STEP_OPEN					= 8;		//ステップ
		/**
		 * Full-size bitmap of the current photo; each reload recycles the previous one before
		 * decoding the next.
		 */
		Bitmap    m_bmpImage						= null;		// ビットマップ 

		//コンストラクタ
		public PanelView(Context context) {
			// The constructor loads immediately, so m_aryImage and m_nDispPosition must be set
			// before a PanelView is created.
			super(context);
			ResetDispImage();
		}

		public void ResetDispImage() {

			// Loads the photo at m_nDispPosition when its file exists; on OutOfMemoryError it runs
			// gc and retries recursively while the counter is below LIMIT_COUNT. Once the limit is
			// reached it calls the loader once more outside any catch, so a further error reaches
			// the caller.
			File csFile = new File(m_aryImage.get(m_nDispPosition).m_strURL);
			if (csFile.exists()){
				try{
					executeForResetDispImage(csFile);
				}catch(OutOfMemoryError e){

					if(outOfMemoryErrorCountForReset >= LIMIT_COUNT){
						executeForResetDispImage(csFile);
					}else{
						outOfMemoryErrorCountForReset ++;
						System.gc();
						ResetDispImage();
					}
				}
			}
			// Redraws even when the file is missing, keeping whatever bitmap was loaded before.
			invalidate();
		}

		private void executeForResetDispImage(File csFile) throws OutOfMemoryError{
			RFileOperater csRFile = new RFileOperater(m_csActivity.getApplicationContext());
			
			// Recycling first means two full-size images are not held at the same time.
			if(m_bmpImage != null){
				m_bmpImage.recycle();
				m_bmpImage = null;
			}

			m_bmpImage = BitmapFactory.decodeFile(csFile.getPath());


			// On this hardware the full decode is dropped, the file is decoded at half size, then
			// rotated by the flag stored for this position.
			if (Build.HARDWARE.equals(HARD_NAME_FOR_GALAXY_S3)){

				if(m_bmpImage != null){
					m_bmpImage.recycle();
					m_bmpImage = null;
				}

				m_bmpImage = executeForResize(csFile.getPath(), 2);

				//0なら90度、1なら270度回転
				int deg = 0;
				if(m_stMyPhotoList.get(m_nDispPosition) == 0){
					deg = 90;
				}
				else if(1 == m_stMyPhotoList.get(m_nDispPosition)){
					deg = 270;
				}

				// 角度の調整
				Matrix mat = new Matrix();
				mat.postRotate(deg);

				int sw = m_bmpImage.getWidth();
				int sh = m_bmpImage.getHeight();
				// The rotated copy swaps width and height for 90 or 270 degrees, so a 1280x960
				// file sampled to 640x480 becomes 480x640.
				Bitmap rotatedBmp = Bitmap.createBitmap(m_bmpImage, 0, 0, sw, sh, mat, true);
				m_bmpImage = rotatedBmp;
			}

			if(m_bmpImage != null){
				// 画像サイズ調整(画面を超える場合)
				if (RDeviceManager.IsDisplayPortrait(m_csActivity)==true){
					//縦
					if(m_bmpImage.getWidth() > RDeviceManager.GetDeviceDisplayWidth(m_csActivity)){
						m_bmpImage = RDeviceManager.ResizeBmp(m_bmpImage, RDeviceManager.GetDeviceDisplayWidth(m_csActivity));
					}					
				}
				else{
					//横
					if(m_bmpImage.getWidth() > RDeviceManager.GetDeviceDisplayHight(m_csActivity)){
						m_bmpImage = RDeviceManager.ResizeBmp(m_bmpImage, RDeviceManager.GetDeviceDisplayHight(m_csActivity));
					}
				}
				//画像のサイズ(横、縦)を格納しておく
				m_nBmpOriWidth = m_bmpImage.getWidth();
				m_nBmpOriHeight = m_bmpImage.getHeight();
				//ズーム可能最大幅
				m_nBmpLimitWidth = m_nBmpOriWidth *2;
				m_nBmpLimitHeight = m_nBmpOriHeight *2;
				//画面中央に配置
				int HalfWidth = m_nViewWidth /2 ;
				int HalfHeight = m_nViewHeight /2 ;
				
				// Centres in the image area: view 480x590 and bitmap 480x360 give top 295 - 180 =
				// 115, left 0, rectangle (0,115)-(480,475).
				m_csbmpRect.top = HalfHeight - m_nBmpOriHeight /2;
				m_csbmpRect.left = HalfWidth - m_nBmpOriWidth/ 2;

				m_csbmpRect.bottom = m_csbmpRect.top + m_nBmpOriHeight;
				m_csbmpRect.right =  m_csbmpRect.left +  m_nBmpOriWidth;

				// The caption changes only when a bitmap was decoded.
				TextView tvCaption = (TextView)m_csActivity.findViewById(R.id.tvCaption);
				tvCaption.setText(m_aryImage.get(m_nDispPosition).m_strTitle);
			}
			invalidate();
		}

		/**
		 * Same steps as the single-argument loader, but the rotation flag is read at position; the
		 * caption still comes from m_nDispPosition.
		 */
		private void executeForResetDispImage(File csFile, int position) throws OutOfMemoryError{
			RFileOperater csRFile = new RFileOperater(m_csActivity.getApplicationContext());

			if(m_bmpImage != null){
				m_bmpImage.recycle();
				m_bmpImage = null;
			}

			m_bmpImage = BitmapFactory.decodeFile(csFile.getPath());


			if (Build.HARDWARE.equals(HARD_NAME_FOR_GALAXY_S3)){

				if(m_bmpImage != null){
					m_bmpImage.recycle();
					m_bmpImage = null;
				}

				m_bmpImage = executeForResize(csFile.getPath(), 2);

				//0なら90度、1なら270度回転
				int deg = 0;
				if(m_stMyPhotoList.get(position) == 0){
					deg = 90;
				}
				else if(1 == m_stMyPhotoList.get(position)){
					deg = 270;
				}

				// 角度の調整
				Matrix mat = new Matrix();
				mat.postRotate(deg);

				int sw = m_bmpImage.getWidth();
				int sh = m_bmpImage.getHeight();
				Bitmap rotatedBmp = Bitmap.createBitmap(m_bmpImage, 0, 0, sw, sh, mat, true);
				m_bmpImage = rotatedBmp;
			}

			if(m_bmpImage != null){
				// 画像サイズ調整(画面を超える場合)
				if (RDeviceManager.IsDisplayPortrait(m_csActivity)==true){
					//縦
					if(m_bmpImage.getWidth() > RDeviceManager.GetDeviceDisplayWidth(m_csActivity)){
						m_bmpImage = RDeviceManager.ResizeBmp(m_bmpImage, RDeviceManager.GetDeviceDisplayWidth(m_csActivity));
					}
				}
				else{
					//横
					if(m_bmpImage.getWidth() > RDeviceManager.GetDeviceDisplayHight(m_csActivity)){
						m_bmpImage = RDeviceManager.ResizeBmp(m_bmpImage, RDeviceManager.GetDeviceDisplayHight(m_csActivity));
					}
				}
				//画像のサイズ(横、縦)を格納しておく
				m_nBmpOriWidth = m_bmpImage.getWidth();
				m_nBmpOriHeight = m_bmpImage.getHeight();
				//ズーム可能最大幅
				m_nBmpLimitWidth = m_nBmpOriWidth *2;
				m_nBmpLimitHeight = m_nBmpOriHeight *2;
				//画面中央に配置
				int HalfWidth = m_nViewWidth /2 ;
				int HalfHeight = m_nViewHeight /2 ;

				m_csbmpRect.top = HalfHeight - m_nBmpOriHeight /2;
				m_csbmpRect.left = HalfWidth - m_nBmpOriWidth/ 2;

				m_csbmpRect.bottom = m_csbmpRect.top + m_nBmpOriHeight;
				m_csbmpRect.right =  m_csbmpRect.left +  m_nBmpOriWidth;

				TextView tvCaption = (TextView)m_csActivity.findViewById(R.id.tvCaption);
				tvCaption.setText(m_aryImage.get(m_nDispPosition).m_strTitle);
			}
			invalidate();
		}

		//描画
		@Override
		protected void onDraw(Canvas canvas)
		{
			Rect srcRect = null;

			if(m_bmpImage!=null){
				// The source covers the whole bitmap because the sizes were read from it after its
				// final resize; drawBitmap scales it into m_csbmpRect, which is how zoom and pan
				// appear. Nothing is drawn before a bitmap loads.
				srcRect = new Rect(0, 0, m_nBmpOriWidth,m_nBmpOriHeight);
				canvas.drawBitmap(m_bmpImage, srcRect, m_csbmpRect, null);
			}
		}
		
        /** Window からデタッチされるイベント */
        @Override
        protected void onDetachedFromWindow(){
		}
    }

	/**
	 * Thumbnail adapter that keeps no list of its own: its constructor arguments are not stored,
	 * and count, items and images come from the activity's m_aryImage and galleryBitmap, so
	 * addGallery, deleteGallery and clear edit the list the viewer uses.
	 */
	public class AdapterMenuGallery extends BaseAdapter {

		private LayoutInflater m_inflater = null;

		public AdapterMenuGallery(Context context, ArrayList<DocMyPhoto> aryGalleryInfo){
			m_inflater = (LayoutInflater)m_csActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			View view;
			ViewHolder csHolder;

			// Rows are inflated once and their child views cached in a ViewHolder tag; recycled
			// rows reuse it.
			if (convertView == null) {
				view = m_inflater.inflate(R.layout.gallery_img_row, null);
				csHolder = new ViewHolder();
				csHolder.ivGallery		= (ImageView)view.findViewById(R.id.ivMenuImage);
				csHolder.pbProgres		= (ProgressBar)view.findViewById(R.id.progressBar1);
				view.setTag(csHolder);
			}else{
				view = convertView;
				csHolder = (ViewHolder)view.getTag();
			}

			DocMyPhoto dDocGallery = (DocMyPhoto)m_aryImage.get(position);

			if(csHolder.ivGallery != null){
				// Clearing first stops a recycled row from showing another photo's thumbnail when
				// this one has no bitmap.
				csHolder.ivGallery.setImageDrawable(null);

				String strLocalImagePath = dDocGallery.m_strURL;
				File csFile = new File(strLocalImagePath);

				if(csFile.exists() ){

					csHolder.pbProgres.setVisibility(View.GONE);
					csHolder.ivGallery.setVisibility(View.VISIBLE);

					Bitmap bitmap = galleryBitmap.get(csFile.getPath());

					if(null != bitmap){

						// 処理機種毎に画像表示を振り分ける。
						if (Build.HARDWARE.equals(HARD_NAME_FOR_GALAXY_S3)){

							//0なら90度、1なら270度回転
							int deg = 0;
							if(m_stMyPhotoList.get(position) == 0){
								deg = 90;
							}
							else if(1 == m_stMyPhotoList.get(position)){
								deg = 270;
							}

							// 角度の調整
							Matrix mat = new Matrix();
							mat.postRotate(deg);

							int sw = bitmap.getWidth();
							int sh = bitmap.getHeight();
							Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, sw, sh, mat, true);

							csHolder.ivGallery.setImageBitmap(rotatedBitmap);
						}else{
							csHolder.ivGallery.setImageBitmap(bitmap);
						}
					}
				}
			}
			return view;	
		}

		public void addGallery(DocMyPhoto dDocImage){
			m_aryImage.add(dDocImage);
		}

		public void deleteGallery(int index){
			m_aryImage.remove(index);
		}
		@Override
		public Object getItem(int position){
	    	// Positions at or past the count give null instead of an exception.
	    	if(getCount() <= position){
				return null;
			}       
	    	return m_aryImage.get(position);
	    }

		@Override
		public long getItemId(int position)
		{
			 return position;
		}

		public void clear(){
			m_aryImage.clear();
		}

	    @Override
		public int getCount(){
	    	return m_aryImage.size();
		}
	}

    private class ViewHolder 
	{
	   ImageView	ivGallery			= null;
	   ProgressBar  pbProgres			= null;
	}
    
    /**
     * A message posted to it reloads the photo at m_nDispPosition on the thread that created the
     * handler, the main thread during activity construction.
     */
    private final Handler m_hChangeMainImage = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {	
				ChangeMainImage(m_nDispPosition);
	    }
   };     




    // ズームコントロール タイマー処理 ////////////////////////////////////////////
    /**
     * ズームコントロール タイマー処理
     */
    private class ZoomctrlTimer extends TimerTask {
        /**
         * ズームコントロール Run 
         */
        public void run() {
        	
        	//今ズーム中のとき
        	if(m_bDispZoomBtn && m_csTouchPoint.getSize() == 0){
        		// Runs on the Timer's own thread and counts only while the controls are up and no
        		// pointer is tracked; after the sixth tick it hands the hide to m_hHideZoomCtrl,
        		// because views may only be changed on the UI thread.
        		m_nZoomDispCount++;
        		if(m_nZoomDispCount > 5){
        			m_bDispZoomBtn = false;

				    Message message = new Message();					    
				    m_hHideZoomCtrl.sendMessage(message);
        		}
	        }
        }
    }

	@Override
	public void onResume(){
    	super.onResume();

    	// A timer is created only when none exists; onPause cancels it and clears the field, since
    	// a cancelled Timer cannot schedule tasks again.
    	if(m_csTimer == null)
    	{
    		m_csTimer = new Timer(false);
    		m_csTimer.schedule(new ZoomctrlTimer(), ZOOM_CTRL_DISP_MILLTIME, ZOOM_CTRL_DISP_MILLTIME);
    	}

	}
	
	@Override
    public void onPause()
    {
    	super.onPause();
    	
		if(null != m_csTimer){
			m_csTimer.cancel();
			m_csTimer = null;
		}
	}

	@Override
	public void onStop(){

		super.onStop();
		// Frees thumbnail memory while the activity is hidden; onRestart rebuilds the map.
		deleteForGalleryBitmap();
	}

	@Override
	public void onRestart(){
		super.onRestart();
		setGalleryBitmap();
		// Notifying makes visible rows run getView again and pick up the new bitmaps in place of
		// the recycled ones.
		mapAdapter.notifyDataSetChanged();
	}

	@Override
    public void onDestroy()
    {
    	super.onDestroy();
    }

    /** ズームコントロール表示ハンドラ */
    private final Handler m_hShowZoomCtrl = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Visibility changes arrive here from touch handling and the timer so they run on the
            // main thread.
            m_zcZoomCtrls.setVisibility(View.VISIBLE);
        }
    };
    /** ズームコントロール非表示ハンドラ */
    private final Handler m_hHideZoomCtrl = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            m_zcZoomCtrls.setVisibility(View.GONE);
        }
    };
}
