/*
 * Horizontal pager that shows one CustomImageView per DocImageInfo bitmap, each sized to the
 * scroll view. While the current image is at its initial scale, a one-finger release moves one
 * page or snaps to the nearest one. A zoomed image or a two-finger touch goes to the current image
 * view and suspends paging. A Handler ticking every 100 ms turns scroll changes into onScrollEnd
 * once the finger is up. SetImage must run before SetInitialImageView or setPage, because both
 * read the view list it builds.
 */
package apply2.demo04;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Suppresses the lint warning for touch handling that does not call performClick.
 */
@SuppressLint("ClickableViewAccessibility")
public class CustomGalleryScrollView extends HorizontalScrollView implements View.OnTouchListener, Runnable{
	// スクロールページサイズ
	private int m_sMaxPage = 0;
	
	// スクロール状態種別
	private enum EnScrollState
	{
		/**
		 * NONE: no scroll pending; IDLING: set by each scroll change; STOP: set by a timer tick,
		 * ending the scroll on the next tick if the finger is up.
		 */
		NONE,
		IDLING,
		STOP
	}
	
	// スクロール状態
	private EnScrollState m_enState = EnScrollState.NONE;
	
	/**
	 * A scroll therefore ends 100 to 200 ms after its last change: one tick turns IDLING into STOP
	 * and the next fires onScrollEnd.
	 */
	private static final int EVENT_WATCHTIME = 100;
	
	/**
	 * Created in Initialize, so it posts to the looper of the thread that built the view.
	 */
	private Handler m_Timer;
	
	// 現在のスクロール位置
	private int m_sCurrentPage = 1; // 1開始
	
	// スクロールイベント通知先
	private OnScrollEvent m_OnScrollEvent = null;

	private ArrayList<DocImageInfo> m_ImageList;
	private ArrayList<CustomImageView>  m_CustomImageViewList;
	/**
	 * The page view that receives zoom touches and whose scale decides between paging and zooming.
	 */
	private CustomImageView m_CurrentImageView; 

	private boolean isEditing;
	/**
	 * Scale of the current image when it is not zoomed; paging is allowed only near this value.
	 */
	private float m_initScale;
	
	
	// スクロール状態ディテクター
	public interface OnScrollEvent {
		public void onChangePage(int p);
		public void onScrollStart();
		public void onScrollEnd();
	}
	
	// スクロールイベントの設定
	public void SetOnScrollEvent(OnScrollEvent onScrollEvent){
		m_OnScrollEvent = onScrollEvent;
	}

	// スクロール変化時イベントオーバライド
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Smooth scrolls started by setPage also pass through here, so they too end through the
		// timer.
		m_enState = EnScrollState.IDLING;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first keeps reattachment from running two polling loops, since Initialize
		// already posted one.
		m_Timer.removeCallbacks(this);
		m_Timer.post(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		m_Timer.removeCallbacks(this);
		super.onDetachedFromWindow();
	}

	// 初期化
	public CustomGalleryScrollView(Context context){
		super(context);
		// Set before Initialize because the GestureDetector is built with it.
		m_Context = context;		
		Initialize();
	}
	
	public CustomGalleryScrollView(Context context, AttributeSet attrs){
		super(context, attrs);
		m_Context = context;
		Initialize();
	}
	
	private Context m_Context;
	
	private void Initialize(){
		this.setOnTouchListener(this);
		m_Timer = new Handler();
		m_Timer.post(this);
		isEditing = false;
		m_Detector = new GestureDetector(m_Context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent event) {
				// Double taps are ignored until an image page is current.
				if(m_CurrentImageView == null)
					return false;
				
				boolean bResult = false;

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Toggles the edit flag on each double tap.
					isEditing = !isEditing ? true : false;
					// Zooms the current image to its maximum around the tapped point.
					m_CurrentImageView.maxZoomTo((int)event.getX(), (int)event.getY());
					m_CurrentImageView.cutting();
					bResult =  super.onDoubleTap(event);
					break;
				default:
					Timber.i("Action Other.");
					bResult = true;
					break;
				}
				return bResult;
			}
		});
	}

	// スクロールタイマー  呼び出し
	@Override
	public void run() {
		// 再処理
		m_Timer.postDelayed(this, EVENT_WATCHTIME);
		
		// 停止、タッチが外れていたならスクロール完了とする
		if (m_enState == EnScrollState.STOP && true == bIsTouchUp) {
			// Also requires bIsTouchUp, so a finger held still mid-drag does not end the scroll.
			if(m_OnScrollEvent!=null)m_OnScrollEvent.onScrollEnd();
			m_enState = EnScrollState.NONE;
		}
		
		// もし、アイドル状態なら停止中に移行する
		if (m_enState != EnScrollState.NONE) {
			m_enState = EnScrollState.STOP;
		}
	}
	
	/**
	 * 画像拡大中にオリジナルのscrollviewのonTouch処理を実施不可にする
	 */
	@Override
    public boolean onTouchEvent(MotionEvent ev)
    {
		// While an image is zoomed, the base class does not scroll, yet the event is still
		// consumed.
		if(!isScaling)
			super.onTouchEvent(ev);
		return true;
    }
	
	private float m_NowX ;
	/**
	 * The position from the previous move step, so the release speed is judged only over the last
	 * step.
	 */
	private float m_PrevX ;
	private boolean bIsFirstMove = false;
	/**
	 * True when no finger is down; it gates scroll end in run.
	 */
	private boolean bIsTouchUp = true;
	private GestureDetector m_Detector;
	protected boolean isEdit = false;

	/**
	 * 端末でのタッチイベントを処理
	 * なぞる場合は一つ目のコンディションに該当
	 * 拡大の場合は2つ目のコンディションへ該当
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Picks up the initial scale late, in case the image had not been scaled when it was set.
		isFirstOnTouch();
		
		// Gestures the detector consumes bypass paging.
		if (m_Detector.onTouchEvent(event)){
			 return true;}
		
		int touchCount = event.getPointerCount();

		if(m_CurrentImageView == null) return false;
		
		// Floored to one decimal: 1.05 becomes 1.0 and, with an initial scale of 1.0, pages; 1.15
		// becomes 1.1 and goes to the zoom path.
		float m_currentImageviewScale = (float) Math.floor(m_CurrentImageView.getScale()*10.0) / 10.0F;

		if ((m_initScale - 0.1 < m_currentImageviewScale && m_currentImageviewScale < m_initScale + 0.1)
			&& 2 != touchCount){
			if(event.getAction() == MotionEvent.ACTION_DOWN){
            	m_NowX = event.getX();
            	m_PrevX = m_NowX;
            	bIsTouchUp = false;
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
            	bIsTouchUp = false;
				// onScrollStart fires once per drag, on the first move.
				if (false == bIsFirstMove) {
					if (m_OnScrollEvent != null) {
						m_OnScrollEvent.onScrollStart();
					}
					bIsFirstMove = true;
				}
				m_PrevX = m_NowX;
				m_NowX = event.getX();
			}

			if(event.getAction() == MotionEvent.ACTION_UP){
            	bIsTouchUp = true;
            	// Example: a last move at x 120 and release at 100 give -20, which is under -10,
            	// so the next page is shown.
            	float fMovement = event.getX() - m_PrevX;
				if(!isScaling){
					if (-10.0 > fMovement)
					{
						// Capped at the last page; swiping left past the end stays on it.
						m_sCurrentPage = Math.min ( m_sCurrentPage+1 , m_sMaxPage );
					}
					else if(10.0 < fMovement)
					{
						m_sCurrentPage = Math.max ( m_sCurrentPage-1 , 1 );
					}
					else{
						// A slow release snaps to the page covering most of the view. With width
						// 1080 and scrollX 1700, 1700/1080 gives page 2, and the remainder 620
						// exceeds 540, so page 3.
						int sDisplayWidth = this.getWidth();
						m_sCurrentPage = (this.getScrollX()/sDisplayWidth)+1;
						if( this.getScrollX()%sDisplayWidth > sDisplayWidth/2){
							m_sCurrentPage++;
						}
					}
				}
				// 画像が未設定なら切り替えない
				if(m_CurrentImageView != null && m_CustomImageViewList != null){
					setPage(m_sCurrentPage, true);
				}
				bIsFirstMove = false;
				// Cleared on release so the next touch may page again.
				isScaling = false;
				return true;
            }
		}else{
			// Zoomed or two-finger input goes to the image and blocks paging until release.
			m_CurrentImageView.onCustomTouchEvent(event);
			isScaling = true;
			return true;
		}
		return false;
	}
	
	private boolean isScaling = false;
	
	private boolean isfirst = true;
	private void isFirstOnTouch(){
		// Only runs while the stored initial scale is 1.0; once a different scale is read, it
		// stops checking.
		if(isfirst && m_CurrentImageView!=null && 1.0 == m_initScale){
			m_initScale = m_CurrentImageView.getScale();
			System.out.println("ontouch isfirst: " + m_CurrentImageView.getScale());
			if(1.0 != m_initScale){
				isfirst = false;
			}
		}
	}

	// 最大ページ数の設定
	public void SetMaxPage(int _sMaxPage){
		m_sMaxPage = _sMaxPage;
	}
	
	// ページの設定
	// ページ数, アニメーションの有無;
	public void setPage(int sPageIndex, boolean bAnimation) {
		// ページ位置
		int x = (sPageIndex - 1) * this.getWidth();
		int y = (sPageIndex - 1) * this.getHeight();
		
		// スクロール
		if (true == bAnimation)
			this.smoothScrollTo(x, y);
		else
			this.scrollTo(x, y);
		
		// 変更通知
		if(m_OnScrollEvent!=null)m_OnScrollEvent.onChangePage(sPageIndex);
		
		// 現在位置保存
		m_sCurrentPage = sPageIndex;
		
		// Starts the scroll notification only if no scroll is already being tracked.
		if (m_enState == EnScrollState.NONE){
			if(m_OnScrollEvent!=null)m_OnScrollEvent.onScrollStart();
		}
		
		// Makes the new page's view current and takes its scale as the new initial scale.
		SetImageView();
	}
	
	//現在のページ
	public int getCurrentPage() {
		return m_sCurrentPage;
	}
	
	private CustomImageView CreateCustomImageView(Bitmap _bitmap){
		CustomImageView imgResult = new CustomImageView(m_Context);
		
		imgResult.setImageBitmap(_bitmap);
		// Uses the scroll view's current size, so the view's size depends on whether this view has
		// been laid out.
		imgResult.setHeight(this.getHeight()); 
		imgResult.setLayoutParams(new FrameLayout.LayoutParams(this.getWidth(), this.getHeight()));
		System.out.println("CGSV getwidht():" + this.getWidth() + "  getheight():" + this.getHeight());
		
		return imgResult;
	}

	/**
	 * 非拡大画像を設定
	 */
	public void SetImage(ArrayList<DocImageInfo> _m_aryImage){
		m_CustomImageViewList = new ArrayList <CustomImageView>();
		// The page container is a child of this view found by ID; its old pages are removed first.
		LinearLayout layout = (LinearLayout)findViewById(R.id.Layout_ScrollView);
		layout.removeAllViews();
		
		m_ImageList = _m_aryImage;
		if (m_ImageList != null && m_ImageList.size() == 0){
		}
		
		for (DocImageInfo dii : m_ImageList) {
			CustomImageView imgResult = this.CreateCustomImageView(dii.m_bmpTmp);
			m_CustomImageViewList.add(imgResult);
			layout.addView(imgResult);
		}
		// The page count equals the number of images, which bounds the page changes made on
		// release.
		SetMaxPage(m_ImageList.size());
	}
	
	public void SetInitialImageView(){
		// Requires SetImage to have built at least one page.
		m_CurrentImageView = m_CustomImageViewList.get(0);
		m_initScale = m_CurrentImageView.getScale();
		System.out.println("m_initScale : " + m_initScale);
		
	}
	
	public void SetImageView(){
		try{
			// The 1-based page becomes a 0-based index; a caught out-of-range error falls back to
			// the first view.
			m_CurrentImageView = m_CustomImageViewList.get(this.getCurrentPage() - 1);
		} catch(ArrayIndexOutOfBoundsException e){
			m_CurrentImageView = m_CustomImageViewList.get(0);
			e.printStackTrace();
		}
		m_initScale = m_CurrentImageView.getScale();
		System.out.println("CGSV m_initScale X:Y = " + m_CurrentImageView.getTranslateX() + ":" + m_CurrentImageView.getTranslateY());
	}
	
	//View削除
	public void ImageViewListClear()
	{
		// After clearing, onTouch returns false before any paging, and later setPage calls find no
		// image list.
		m_ImageList = null;
		m_CurrentImageView = null;
		m_CustomImageViewList = null;
	}
}
