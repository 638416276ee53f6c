/*
 * Builds the app's main menu screen. Menu entries and categories arrive through the launching
 * intent, are filtered and reordered by the previously saved grid order, then split into up to
 * four pages of twelve entries, shown through a ViewPager of grid fragments with page dots, a
 * scrolling billboard text banner and an image slideshow. onCreate reads the intent data, then
 * createMenu builds m_aryMenuInfo and init lays out the pages; init reads the merged list, so this
 * order matters. Pull-to-refresh calls executeAPI_Update, whose success path fetches a billboard
 * and repeats createMenu and init. Page lists, template number and text colors are also written
 * into ResourceManager2's shared hold data.
 */
package apply2.demo04.ap2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import apply2.demo04.App;
import apply2.demo04.DefShopapp;
import apply2.demo04.DocCategoryInfo;
import apply2.demo04.DocMenuInfo;
import apply2.demo04.LoginDayPassedJudge;
import apply2.demo04.MainContext;
import apply2.demo04.R;
import apply2.demo04.api.API_GetMenuInfo;
import apply2.demo04.app.ModuleId;
import apply2.demo04.ibeacon.UserPointUpdater;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.model.Billboard;
import apply2.demo04.popup.LoginPopupDialogV2;
import apply2.demo04.repository.AppInfoRepository;
import apply2.demo04.resource.IResource;
import apply2.demo04.server.ServerInfo;
import apply2.demo04.view.SlideShowView;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import roukiru.RLib.RDeviceManager;
import roukiru.RLib.RPreferences;

import rx.Subscription;
import rx.functions.Action1;

import timber.log.Timber;

public class ShopappMainMenu2 extends FragmentActivity implements MainContext{


	private RelativeLayout rl_keijiban;
	private ShopappMainMenu2	m_csActivity = this;
	
	private ArrayList<DocCategoryInfo>	m_aryCategory	= null;		//カテゴリ情報
	private ArrayList<DocMenuInfo>		m_aryMenuInfoOriginal = null;	//メニュー情報(通信で受信したもの)
	private ArrayList<DocMenuInfo>		m_aryMenuInfo = null;			//メニュー情報(スマホ側で追加、削除したものをマージしたもの)
	
	private int		m_nTemplateNo	= 0;						//テンプレート番号
	private RPreferences				m_csRPre		= null;		//シェアープリファレンス
	

	private boolean				m_bExistPopup	= false;		//ポップアップ表示されるか
	private DocMenuInfo			m_docPopup		= null;			//ポップアップ表示するやつ
	/**
	 * Pending billboard request started by executeAPI_Billboard; kept so onDestroy can cancel it.
	 */
	private Subscription _reloadBillboard = null;
	private AppInfoRepository _appInfoRepo;
	
	/**
	 * Grid Fragment Activity 参照
	 */
	private static final int NUM_FRAGMENTS = 4;
	/**
	 * One grid fragment per possible page, recreated on every init; the adapter only shows those
	 * whose page list has entries.
	 */
	private GridFragmentActivity fragments[];
	private ViewPager pager;
	private LinearLayout linear;
	private LinearLayout backgournd;
	private SwipeRefreshLayout layout;
	private SlideShowView _slideShow;
	private Context mContext;
	private Billboard m_stBillboard;
	/**
	 * Number of pages that received at least one entry during the last init; sets how many page
	 * dots are drawn.
	 */
	private int pageNationCount;
	/**
	 * Page lists, each filled with at most 12 entries in menu order by init.
	 */
	private List<DocMenuInfo> list1;
	private List<DocMenuInfo> list2;
	private List<DocMenuInfo> list3;
	private List<DocMenuInfo> list4;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _appInfoRepo = ((App)getApplication()).repositories().appInfo();
        mContext = this;
        setContentView(R.layout.main_menu2);

        findViews();

        m_csRPre	= new RPreferences(this, getString(R.string.PRE_NAME), Context.MODE_PRIVATE);
        
        /* データの受け取り */
        m_aryCategory		= (ArrayList<DocCategoryInfo>) getIntent().getSerializableExtra(getString(R.string.INTENT_EXTRA_KEY_ARY_CATEGORY_INFO));
        m_aryMenuInfoOriginal	= (ArrayList<DocMenuInfo>) getIntent().getSerializableExtra(getString(R.string.INTENT_EXTRA_KEY_ARY_MENU_INFO));

        // Initial billboard comes from shared hold data; init builds nothing while it is null.
        m_stBillboard = ResourceManager2.GetInstance().GetAppHoldData().getBillboard();

        /* テンプレート情報取得 */
        createMenu();

       init();

	} //onCreate
    
    @Override
	protected void onStart() {
		super.onStart();
		// The slideshow runs between onStart and onStop, where it is paused.
		_slideShow.onResume();
	}

    @Override
    protected void onResume() {
    	super.onResume();
    	 // The banner is rebuilt on every resume because onPause releases the banner view.
    	 setBillBoard();
     }
    

	private void createMenu(){
    	 // Template number defaults to 1 when no preference is stored; both text colors are
    	 // derived from it.
    	 m_nTemplateNo	= m_csRPre.GetPreferencesInt(getString(R.string.PRE_KEY_TEMPLATE_NO), 1);


         ResourceManager2.GetInstance().GetAppHoldData().TEMPLATE_NO = m_nTemplateNo;
         ResourceManager2.GetInstance().GetAppHoldData().TEXT_COLOR_DARK = DefShopapp.GetStringColorDarkBackground(this, m_nTemplateNo);
         ResourceManager2.GetInstance().GetAppHoldData().TEXT_COLOR_THIN = DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo);
         // A fresh list on each call keeps refreshes from appending to the previous menu.
         m_aryMenuInfo =  new ArrayList<DocMenuInfo>();
         for(DocMenuInfo info : m_aryMenuInfoOriginal) {
        	Timber.d(info.m_strModuleID);
	    	 // Entries whose module id ModuleId.exist rejects never reach the menu.
	    	 if (!ModuleId.exist(info.m_strModuleID)) {
	    		 Timber.i("モジュール名 %s はメニューに追加しない", info.m_strModuleID);
	    		 continue;
	    	 }

				// 最初のpopupモジュールはメニューに入れず、ログイン後のポップアップ表示用に保持する
				if (!m_bExistPopup && info.m_strModuleID.equals("popup")) {
					m_bExistPopup = true;
					m_docPopup = info;
					continue;
				}

	    	 m_aryMenuInfo.add(info);
         }
         
         /* 前回の並び順が存在している情報をソートして ラストに新規のメニューを挿入する*/
         List<String> mLstItemOrder = ResourceManager2.GetInstance().GetPreferenceData().m_gridLastOrder;
         // Entries named in the saved order come first, in saved order, then new ones in received
         // order. Example: saved [b, a], menu [a, c, b] gives last [a, b], new [c], result [b, a,
         // c]. An id listed twice in the saved order adds its entry twice.
         if (mLstItemOrder.size() != 0) {
        	 
        	 ArrayList<DocMenuInfo> mListMenuLast	= new ArrayList<DocMenuInfo>();  //既にグリッドに表示されているメニュー
        	 ArrayList<DocMenuInfo> mListMenuNew	= new ArrayList<DocMenuInfo>();  //あたらしく追加されたメニュー
        	 ArrayList<DocMenuInfo> mListLastOrderMenu	= new ArrayList<DocMenuInfo>();  //ラストオーダーに従って並び替えたメニュー
        	 
        	 for (DocMenuInfo item : m_aryMenuInfo) {
        		 boolean isExistLstOrder = false;
        		 for (String menuid : mLstItemOrder) {
          			 if (item.m_strModuleID.equals(menuid)) {
          				isExistLstOrder = true;
            			break;
            		 }
        		 }
        		 if (isExistLstOrder) {
               		 mListMenuLast.add(item);
        		 }else{
               		 mListMenuNew.add(item);
        		 }
        	 }
        	 
        	 for (String menuid : mLstItemOrder) {
         		for (DocMenuInfo lstItem : mListMenuLast) {
        			 if (menuid.equals(lstItem.m_strModuleID)) {
        				 mListLastOrderMenu.add(lstItem);
        			 }
        		 }
        	 }
        	 mListLastOrderMenu.addAll(mListMenuNew);
        	 m_aryMenuInfo = mListLastOrderMenu;
         }
         
   	    
   		// Entries in the "game" or "option" categories get m_bUpdate false, except the "share"
   		// module, which is left as is; entries matching no category are untouched.
   		for(DocCategoryInfo dCategory : m_aryCategory ) {
			for(DocMenuInfo dMenu : m_aryMenuInfo ) {
				if(dCategory.m_strItemID.equals(dMenu.m_strCategoryID)){
					if(dMenu.m_strModuleID.equals("share")) {
						//シェア機能は、何もしない
					}else{
						if(dCategory.m_strItemID.equals("game") ||
						   dCategory.m_strItemID.equals("option") ) {
							dMenu.m_bUpdate	= false;
						}
					}
				}
			}
		}
	}
	
    /**
     * When the billboard arrives, the old banner view is released, then the menu and pages are
     * rebuilt from the latest m_aryMenuInfoOriginal and the refresh spinner is stopped.
     */
    private void executeAPI_Billboard(){
    	_reloadBillboard = _appInfoRepo.getBillboard(new Action1<Billboard>() {
				@Override
				public void call(Billboard billboard) {
					if (mDenkoukeijiban != null) {
						mDenkoukeijiban.Release();
					}
					m_stBillboard = billboard;
					createMenu();
					init();
					layout.setRefreshing(false);
				}
			});
    }
    
    /**
     * On success the new lists are stored and the rebuild waits for the chained billboard request.
     * On error the existing lists are re-merged by createMenu, but init is not called, so the
     * pages keep their previous layout.
     */
    final void executeAPI_Update() {	
    	
		API_GetMenuInfo api	= new API_GetMenuInfo(mContext, new API_GetMenuInfo.ResponseCallbackUpdateAPI() {

			@Override
			public void onFinish(
					ArrayList<DocCategoryInfo> _aryCategory,
					ArrayList<DocMenuInfo> _aryMenuInfo) {
				m_aryCategory = _aryCategory;
				m_aryMenuInfoOriginal = _aryMenuInfo;
		 		m_nTemplateNo	= m_csRPre.GetPreferencesInt(mContext.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);
		 		executeAPI_Billboard();
			}

			@Override
			public void onError() {
				Toast.makeText(mContext , "情報の取得に失敗しました", Toast.LENGTH_LONG).show();
				createMenu();
				layout.setRefreshing(false);
			}
		});
		api.execute();
	}
    
    
    private void init() {
	     /* 背景色設定*/
	     if(m_stBillboard !=null){
	    	 
	    	 if(m_stBillboard.topBackgroundColor!=null){
	    		 String color = m_stBillboard.topBackgroundColor;
	    		 Timber.d("color : %s", color);
	    		 int bgColor;
	    		 // Three known color strings map to their color resources; any other value falls
	    		 // back to top_black.
	    		 switch (color) {
				case "8b8b8b":
					bgColor = R.color.top_gray;
					break;
				case "ffffff":
					bgColor = R.color.top_white;
					break;
				case "000000":
					bgColor = R.color.top_black;
					break;
				default:
					bgColor = R.color.top_black;
					break;
	    		 }
	    		 backgournd.setBackgroundColor(ContextCompat.getColor(this, bgColor));
	    	 }

	    	 
		     IResource.Reader		resReader	= App.GetInstance().getResourceReader();
			 // GCM用のIDの確認
		     if (m_csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_IMEI_REG_DEVICE_FLAG), 0) == 0 || resReader.GetDeviceID().length() == 0) {
		         try {
		             GCMRegistrar.checkDevice(this);
		             GCMRegistrar.checkManifest(this);
		       } catch (ActivityNotFoundException | UnsupportedOperationException | IllegalStateException e) {
			    	Timber.d("Error");
		       }
		
		     final String regId = GCMRegistrar.getRegistrationId(this);
		    	// An empty registration id starts registration; otherwise the existing id is
		    	// written through the resource writer.
		    	if (regId.equals("")) {
		    	    	// Automatically registers application on startup.
		    		GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		    	} else {
		    	    	// Device is already registered on GCM; keep its ID.
		    	    	Timber.v("Already registered");
		    	    	IResource.Writer writer = App.GetInstance().getResourceWriter();
		    	    	writer.SetDeviceID(regId);
		    	}
		     }
		        
	    	 //掲示板の設定
	         setBillBoard();
	    	 
		    list1 = ResourceManager2.GetInstance().GetAppHoldData().list_page1 = new ArrayList<DocMenuInfo>();
		    list2 = ResourceManager2.GetInstance().GetAppHoldData().list_page2 = new ArrayList<DocMenuInfo>();
		    list3 = ResourceManager2.GetInstance().GetAppHoldData().list_page3 = new ArrayList<DocMenuInfo>();
		    list4 = ResourceManager2.GetInstance().GetAppHoldData().list_page4 = new ArrayList<DocMenuInfo>();
	    	
			// Entries fill pages in order, twelve per page. Example: 30 entries give 12, 12 and 6
			// with pageNationCount 3; entries after the 48th are left out.
			for (int i = 0; i < m_aryMenuInfo.size(); i++) {
				DocMenuInfo item = m_aryMenuInfo.get(i);
				if (list1.size() < 12) {
					list1.add(item);
					pageNationCount = 1;
				}else if(list2.size() < 12){
					list2.add(item);
					pageNationCount = 2;
				}else if(list3.size() < 12){
					list3.add(item);
					pageNationCount = 3;
				}else if(list4.size() < 12){
					list4.add(item);
					pageNationCount = 4;
				}
			}

			// Each fragment gets KEY_TYPE 0 to 3 in its arguments, matching its page position.
			int[] arrDataType = {0, 1, 2, 3};
			fragments = new GridFragmentActivity[NUM_FRAGMENTS];
			for (int i = 0; i < arrDataType.length; i++) {
				Bundle args = new Bundle();
				args.putInt("KEY_TYPE", arrDataType[i]);
				fragments[i] = new GridFragmentActivity();
				fragments[i].setArguments(args);
			}
		
			pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
			
			/*ドットの更新*/
			pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					createPagenations(pageNationCount, linear, pager);
				}
				
				@Override
				public void onPageScrolled(int position, float offset, int offsetPixel) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					// State 1 is the ViewPager dragging state; swipe-refresh is disabled while a
					// horizontal drag is in progress and re-enabled for the other states.
					if(state == 1){
						enableRefresh(false);
					}else{
						enableRefresh(true);
					}
				}
			});
			
			createPagenations(pageNationCount, linear, pager);
			
	    	// Refresh jumps back to the first page, shows a toast, and starts the update one
	    	// second later.
	    	layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				
				@Override
				public void onRefresh() {
					pager.setCurrentItem(0, true);
					
					Toast.makeText(mContext , "更新中です", Toast.LENGTH_SHORT).show();
					
					Handler handler = new Handler();
	    				handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							executeAPI_Update();
						}
					}, 1000);
				}
			});
	    
	    	// Each non-empty billboard image filename becomes a URL; the slot number is kept, so a
	    	// missing image1 does not shift image2's path.
	    	ArrayList<String> list = new ArrayList<String>();
	    	String appId = getString(R.string.app_id);
	    	addImageUrlToList(list, 1, m_stBillboard.imageFilename1, appId);
	    	addImageUrlToList(list, 2, m_stBillboard.imageFilename2, appId);
	    	addImageUrlToList(list, 3, m_stBillboard.imageFilename3, appId);
	    	addImageUrlToList(list, 4, m_stBillboard.imageFilename4, appId);
	    	addImageUrlToList(list, 5, m_stBillboard.imageFilename5, appId);
	    	_slideShow.start(list);
	    	
	    	// The popup needs a network connection and LoginDayPassedJudge approval. Once the
	    	// network is up, the flags are cleared whether or not it was shown, so it is not
	    	// retried until createMenu captures a popup again.
	    	if (m_bExistPopup && RDeviceManager.isNetWorkConnected(this)) {

                // ログイン1日経過したかどうかを判断する
                if (LoginDayPassedJudge.Judge(this, 1) && m_docPopup != null){
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.add(LoginPopupDialogV2.newInstance(m_docPopup), null);
                    // Allowing state loss lets the dialog be added even if this runs after the
                    // activity state was saved, as in the asynchronous refresh callback.
                    ft.commitAllowingStateLoss();
                }
                m_bExistPopup = false;
                m_docPopup = null;
	    	}
		    new UserPointUpdater().UpdatePoint(this);

	     }
    }

	/**
	 * Example: index 2 and filename "a.png" give the resource path followed by
	 * "file/<appId>/billboard/image2/a.png". A null or empty filename adds nothing.
	 */
	private static void addImageUrlToList(List<String> list, int index, String filename,
			String appId) {
		if(filename==null  ||  filename.length() <= 0){
			return;
		}
		String url = ServerInfo.getResourcePath() + "file/"+appId+"/billboard/image" + index + "/"  + filename;
		list.add(url);
	}
	
	/**
	 * Old banner views are always removed first. Outside the display period the container is
	 * hidden. With null text nothing is added and visibility stays as before. textSpeed "1" to "5"
	 * selects the matching speed, and any other value uses ONE.
	 */
	private void setBillBoard() { 
			
			if(m_stBillboard !=null ){
				rl_keijiban.removeAllViews();

	    		if(isCheckExpired()){
	    	   		rl_keijiban.setVisibility(View.GONE);
	    		}else{

	    			/* 掲示板の文字を設定する */
	    		      if(m_stBillboard.text!=null){
	    		    	  DenkoKeijibanSurfaceView.enSpeed_ _speed;
				    	  switch (m_stBillboard.textSpeed) {
							case "1":
								_speed = DenkoKeijibanSurfaceView.enSpeed_.ONE;
								break;
							case "2":
								_speed = DenkoKeijibanSurfaceView.enSpeed_.TWO;
								break;
							case "3":
								_speed = DenkoKeijibanSurfaceView.enSpeed_.TRHEE;
								break;
							case "4":
								_speed = DenkoKeijibanSurfaceView.enSpeed_.FOUR;
								break;
							case "5":
								_speed = DenkoKeijibanSurfaceView.enSpeed_.FIVE;
								break;
							default:
								_speed = DenkoKeijibanSurfaceView.enSpeed_.ONE;
								break;
							}
			    		  rl_keijiban.setVisibility(View.VISIBLE);
			    		  	String txt = m_stBillboard.text;
							mDenkoukeijiban = new DenkoKeijibanSurfaceView(mContext, txt, _speed);
							rl_keijiban.addView(mDenkoukeijiban);
					}
	    		}
			}
			
	}
		
		/**
		 * Current banner view; released in onPause and before a reloaded billboard replaces it.
		 */
		private DenkoKeijibanSurfaceView mDenkoukeijiban;

		/**
		 * 掲示板の表示期間外かをチェックする
		 * @return 期間外ならtrue
		 */
		private boolean isCheckExpired() {
			
			// Date.before and after are strict, so the exact start and end times still count as
			// inside the display period.
			Date current = new Date();
			
			if(current.before(m_stBillboard.startBillboardShow) || current.after(m_stBillboard.endBillboardShow)){
				return  true;
			}else {
				return false;
			}
		}
		
		private void findViews() {
			layout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
			pager = (ViewPager)findViewById(R.id.sample_viewpager);
			linear = (LinearLayout)findViewById(R.id.sample_linear);
			rl_keijiban = (RelativeLayout)findViewById(R.id.rl_keijiban);
			backgournd = (LinearLayout)findViewById(R.id.background_top);
			_slideShow = (SlideShowView) findViewById(R.id.slide_show);
		}

		@Override
		public void enableRefresh(boolean refresh) {
		  layout.setEnabled(refresh);
		}
		/**
		 * ViewPager用のPagerAdapter
		 */
		private class MyPagerAdapter extends FragmentStatePagerAdapter {
			
			private List<Fragment> fragmentList = new ArrayList<Fragment>();
			/**
			 * Page 0 is always present; later pages are added only when their lists have entries.
			 * Because init fills pages in order, the count equals pageNationCount whenever the
			 * menu has at least one entry.
			 */
			MyPagerAdapter(FragmentManager fm) {
				super(fm);
				
				fragmentList.add(fragments[0]);
				if(list2.size() != 0){
					fragmentList.add(fragments[1]);
				}
				if(list3.size() != 0){
					fragmentList.add(fragments[2]);
				}
				if(list4.size() != 0){
					fragmentList.add(fragments[3]);
				}
			}
			
			@Override
			public Fragment getItem(int position) {
				return fragmentList.get(position);
			}

			@Override
			public int getCount() {
				return fragmentList.size();
			}
			
		} // MyPagerAdapter
		
		/* -----------------------------------------------------------------------
		// - ページネーションの制御
		----------------------------------------------------------------------- */
		
		private void createPagenations(int _size, LinearLayout _pagenations, ViewPager _viewpager){
			
			_pagenations.removeAllViews();
			if(_size > 0){
				_pagenations.setVisibility(View.VISIBLE);
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				        LinearLayout.LayoutParams.WRAP_CONTENT, 
				        LinearLayout.LayoutParams.MATCH_PARENT);
				params.setMargins(10, 0, 10, 0);
				
				int current = _viewpager.getCurrentItem();
				for(int i=0; i<_size; i++){
					ImageView iv = new ImageView(this);
					if(i==current){
						iv.setImageResource(R.drawable.img_pagenation_off);
					}else{
						iv.setImageResource(R.drawable.img_pagenation_on);
					}
					iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
					iv.setLayoutParams(params);
					_pagenations.addView(iv);
					
				}
			}else{
				_pagenations.setVisibility(View.GONE);
			}
			

	        
		} // createPagenation

	    /* ---------------------------------------------------------------------
	    // - Pause処理
	    ----------------------------------------------------------------------*/
	    @Override
	    protected void onPause()
	    {
	        super.onPause();

	        // Commits the shared preference data held by ResourceManager2 each time the screen
	        // pauses.
	        ResourceManager2.GetInstance().CommitPreferenceData(); //データをセーブ

	        if(mDenkoukeijiban!=null){
	        	mDenkoukeijiban.Release();
	        }
	    }

	@Override
	protected void onStop() {
		super.onStop();
		_slideShow.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancels a pending billboard request so its callback cannot rebuild the menu after
		// destruction.
		if (_reloadBillboard != null && !_reloadBillboard.isUnsubscribed()) {
			_reloadBillboard.unsubscribe();
		}
		super.onDestroy();
	}


}
