/*
 * Shows one recruitment page. onCreate reads the app ID, the template number from shared
 * preferences and the menu info from the launching intent, then binds the views and starts
 * AsyncGetRecruitInfo. That task posts a request, parses the XML reply into m_recruit, records the
 * menu's last update in the local database and may reveal the LINE button; onPostExecute then
 * fills the screen through setData or shows an error that closes the activity. Each lifecycle
 * callback stores its stage in mState, which setData checks before starting the slideshow. The
 * buttons open a mail app, a phone confirmation dialog that leads to ACTION_CALL, or a LINE link.
 */
package apply2.demo04.ap2;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import apply2.demo04.DefShopapp;
import apply2.demo04.DocMenuInfo;
import apply2.demo04.HttpRequest;
import apply2.demo04.R;
import apply2.demo04.RDBShopapp;
import apply2.demo04.RXmlParser;
import apply2.demo04.ShopappMainMenu;
import apply2.demo04.ap2.view.RecruiteTabAndContentView;
import apply2.demo04.dialog.SimpleDialogFragment;
import apply2.demo04.server.ServerInfo;
import apply2.demo04.structure.St_Recruit;
import apply2.demo04.view.SlideShowView;

import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import roukiru.RLib.RAlertDialog;
import roukiru.RLib.RDeviceManager;
import roukiru.RLib.RPreferences;

public class ShopappRecruit extends FragmentActivity implements View.OnClickListener, SimpleDialogFragment.OnButtonClickListener
{
	/**
	 * Set in init from existApp and read on the task's background thread when deciding whether to
	 * reveal the LINE button.
	 */
	private boolean mExistLineApp;

	/**
	 * Always this activity; the inner task uses it as its Context.
	 */
	private Activity m_csActivity = null;

	private int m_nAppID = 0;					// アプリID
	private int m_nTemplateNo = 0;				// テンプレート番号

	private DocMenuInfo m_dMenu = null;			// メニュー構造体
	/**
	 * Assigned on the background thread in doInBackground and null until a parse succeeds; the
	 * click handlers read it, so they depend on the task having produced it.
	 */
	private St_Recruit m_recruit;				// 求人情報構造体

	SlideShowView mSlideShowView;
	ScrollView mScrollView;
	TextView mTvDisplayTitle, mTvTitle, mTvSubTitle1, mTvSubTitle2;
	Button mBtnMail, mBtnTell, mBtnLine;
    ViewPager mViewpager;

		/**
		 * Holds three tabs, each with three subtitle/detail slots, filled by setData.
		 */
		private RecruiteTabAndContentView m_tabAndContentView;
	
	@SuppressWarnings("ResourceType")
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
	    // Stages are recorded before calling super so mState follows every callback, including
	    // this first one.
	    mState.setState(Lifecycle.CREATE);
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_recruit );


		// 自身のActivityを設定
		m_csActivity = this;

		// アプリID取得
		m_nAppID = Integer.parseInt( m_csActivity.getString( R.string.app_id ) );

		// 共有プリファレンス読み込み
		RPreferences csRPre = new RPreferences( m_csActivity, m_csActivity.getString( R.string.PRE_NAME ), Context.MODE_PRIVATE );

		// メニュー情報を取得
		Intent csInt = getIntent();
		// init reads m_strModuleName from this object, so the launching activity must supply this
		// extra.
		m_dMenu = (DocMenuInfo)csInt.getSerializableExtra( m_csActivity.getString( R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO ) );             //前のアクティビティから送られた特定のデータを取得

		// テンプレート取得
		m_nTemplateNo = csRPre.GetPreferencesInt( m_csActivity.getString( R.string.PRE_KEY_TEMPLATE_NO ), 1 );

		// findviews must run before init, which uses the views, and init must run before execute,
		// because the task reads mExistLineApp, mUpdateUIHandler and mShowLineButtonRunnable.
		findviews();
		init();

		// 求人情報を取得
		AsyncGetRecruitInfo m_AsyncRec = new AsyncGetRecruitInfo();
		m_AsyncRec.execute();

	}

	private void findviews() {
		mScrollView = (ScrollView) findViewById(R.id.sv_recruit);
		// Posting defers the scroll until after layout, so fullScroll can actually move the page
		// to the top.
		mScrollView.post(new Runnable() {
			@Override
			public void run() {
				mScrollView.fullScroll( View.FOCUS_UP );
			}
		});
		mSlideShowView = (SlideShowView) findViewById(R.id.slide_show);
		mTvDisplayTitle = (TextView) findViewById(R.id.tvTitle_header);
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		mTvSubTitle1 = (TextView) findViewById(R.id.tvSubTitle1_rct);
		mTvSubTitle2 = (TextView) findViewById(R.id.tvSubTitle2_rct);
		mBtnMail = (Button) findViewById(R.id.btnMail_rct);
		mBtnTell = (Button) findViewById(R.id.btnTell_rct);
		mBtnLine = (Button) findViewById(R.id.btnLine_rct);
		m_tabAndContentView = (RecruiteTabAndContentView) findViewById( R.id.tab_and_content_view );
    }

	@Override
	protected void onStart()
	{
        mState.setState(Lifecycle.START);
		super.onStart();
	}

	/************************************************************************
	*	機能：onCreateメソッドが呼び出された後に実行される
	*	機能：アプリがユーザーとの対話する準備の整い、ユーザー操作を受け付ける状態になる
	*************************************************************************/
	@Override
	protected void onResume()
	{
        mState.setState(Lifecycle.RESUME);
        super.onResume();
        // The slideshow is resumed and paused along with the activity.
        mSlideShowView.onResume();
	}


	/************************************************************************
	*	機能：アプリがバックグランドに入るか、ActivityかDailog等の古いActivityが一部を隠しているときに呼ばれる
	*		：このActivityはまだ表示の一部です
	*************************************************************************/
	@Override
	protected void onPause()
	{
        mState.setState(Lifecycle.PAUSE);
        super.onPause();
        mSlideShowView.onPause();
	}



	/************************************************************************
	*	機能：アプリが表示されていないときに呼ばれる
	*************************************************************************/
	@Override
	protected void onStop()
	{
        mState.setState(Lifecycle.STOP);
        super.onStop();
	}



	/************************************************************************
	*	機能：このActivityが終了する。システムが
	*		：メモリを節約するためにActivityを終了させることも
	*************************************************************************/
	@Override
	protected void onDestroy()
	{
        mState.setState(Lifecycle.DESTROY);
        super.onDestroy();
	}

	private void init() {
		mTvDisplayTitle.setBackgroundColor( DefShopapp.GetStringColorDarkBackground(this, m_nTemplateNo ) );
		mTvDisplayTitle.setTextColor( DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo ) );

		mTvDisplayTitle.setText(m_dMenu.m_strModuleName);

		mBtnMail.setOnClickListener(this);
		mBtnTell.setOnClickListener( this );
		mBtnLine.setOnClickListener(this);

		// Only the first tab starts out active.
		m_tabAndContentView.setActive( 0, true );
		m_tabAndContentView.setActive( 1, false );
		m_tabAndContentView.setActive( 2, false );
		
		// The Handler is created here on the main thread, so a runnable posted to it from
		// doInBackground runs on the UI thread.
		mUpdateUIHandler = new Handler();
		mShowLineButtonRunnable = new Runnable() {
			@Override
			public void run() {
				mBtnLine.setVisibility( View.VISIBLE );
			}
		};
		
		mExistLineApp = existApp( LINE_PACKAGE_NAME );
	}

	private void setData() {
		mTvTitle.setText(m_recruit.title);
		mTvSubTitle1.setText(m_recruit.remark1);
		mTvSubTitle2.setText(m_recruit.remark2);
		
		// Rows of SUBTITLE_TEXTS and CONTENT_TEXTS are indexed by tab and columns by slot,
		// matching the order of TAB_TEXTS.
		String[] TAB_TEXTS = new String[] { m_recruit.title1, m_recruit.title2, m_recruit.title3 };
		String[][] SUBTITLE_TEXTS = new String[][] {
			{ m_recruit.sub1_1, m_recruit.sub1_2, m_recruit.sub1_3, },
			{ m_recruit.sub2_1, m_recruit.sub2_2, m_recruit.sub2_3 },
			{ m_recruit.sub3_1, m_recruit.sub3_2, m_recruit.sub3_3 }
		};
		String[][] CONTENT_TEXTS = new String[][] {
			{ m_recruit.desc1_1, m_recruit.desc1_2, m_recruit.desc1_3, },
			{ m_recruit.desc2_1, m_recruit.desc2_2, m_recruit.desc2_3, },
			{ m_recruit.desc3_1, m_recruit.desc3_2, m_recruit.desc3_3, }
		};
		
		// Both arrays hold three rows of three, so these loops make 3 × 3 = 9 subtitle/detail
		// calls in total.
		for( int sTab = 0 ; sTab < SUBTITLE_TEXTS.length ; sTab++ ) {
			m_tabAndContentView.setTabTitle( sTab, TAB_TEXTS[sTab] );
			
			for( int sCon = 0 ; sCon < CONTENT_TEXTS.length ; sCon++ ) {
				m_tabAndContentView.setContentSubtitle( sTab, sCon, SUBTITLE_TEXTS[sTab][sCon] );
				m_tabAndContentView.setContentDetail( sTab, sCon, CONTENT_TEXTS[sTab][sCon] );
			}
		}


		final String appId = getString( R.string.app_id );
		// The path keeps a "%02d" placeholder for getValidImagePath; with an app ID of 123 it
		// reads ServerInfo.getResourcePath() + "file/123/recruit/image%02d/".
		final String path = ServerInfo.getResourcePath() + "file/" + appId + "/recruit/image%02d/";
		List<String> list = m_recruit.getValidImagePath( path );

		// Stage numbers rise in callback order, so CREATE (1), START (2) and RESUME (3) pass and
		// PAUSE (4) or later fail; if the task finishes after the activity is paused, the
		// slideshow is not started here.
		if( mState.getState() < Lifecycle.PAUSE ) {
			mSlideShowView.start( list );
		}
	}
	
	private static final String LINE_PACKAGE_NAME = "jp.naver.line.android";
	
	private Handler mUpdateUIHandler;
	private Runnable mShowLineButtonRunnable;

	@Override
	public void onClick( View v )
	{
		switch (v.getId())
		{
			case R.id.btnMail_rct:
				Intent csInt = new Intent();
				csInt.setAction(Intent.ACTION_SENDTO);
				// The address comes from the parsed data, with a fixed subject and an empty body;
				// a missing mail app only logs the exception.
				csInt.setData( Uri.parse( "mailto:" + m_recruit.mail ) );
				csInt.putExtra( Intent.EXTRA_SUBJECT, "お問い合わせ" );
				csInt.putExtra( Intent.EXTRA_TEXT, "" );

				// Emailアプリを起動する
				try {
					startActivity( csInt );
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				break;

			case R.id.btnTell_rct:
				// The null check stops repeated taps from stacking dialogs; onButtonClick clears
				// the reference so the next tap can show a new one.
				if( m_tellConfirmationDialog == null ) {
					SimpleDialogFragment.Builder builder = SimpleDialogFragment.Builder.newInstance( this );
					m_tellConfirmationDialog = builder
							.message( m_recruit.phone + "に電話をかけます。\n宜しいですか？" )
							.tag( TAG_TELL_DIALOG )
							.setPositiveButtonText( "電話する" )
							.setNegativeButtonText( "キャンセル" )
							.show();
				}
				break;
				
			case R.id.btnLine_rct:
				Intent it = new Intent();
				it.setAction(Intent.ACTION_VIEW);
				// The registration value from the parsed data is appended to the LINE URL; this
				// button only becomes visible when that value is non-empty and the app is
				// installed.
				it.setData(Uri.parse("line://msg/text/" + m_recruit.line));
				
				try {
					startActivity(it);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Returns true only when getPackageInfo succeeds; NameNotFoundException leaves the result
	 * false.
	 */
	private boolean existApp( String name ) {
		PackageManager pm = getPackageManager();
		boolean exist = false;
		try {
			pm.getPackageInfo( name, PackageManager.GET_ACTIVITIES );
			exist = true;
		} catch( PackageManager.NameNotFoundException e ) {
			e.printStackTrace();
		}
		return exist;
	}

	private static final String TAG_TELL_DIALOG = "tell_dialog";
	private SimpleDialogFragment m_tellConfirmationDialog;
	@Override
	public void onButtonClick( String tag, Dialog dlg, int which ) {
		// Only the phone dialog is handled here. Any button closes it, but only the positive one
		// places the call, and ACTION_CALL dials without a further prompt.
		if( tag.equals( TAG_TELL_DIALOG ) ) {
			if( DialogInterface.BUTTON_POSITIVE == which ) {
				Intent intent = new Intent( Intent.ACTION_CALL, Uri.parse( "tel:" + m_recruit.phone ) );
				try {
					startActivity( intent );
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			m_tellConfirmationDialog.dismissAllowingStateLoss();
			m_tellConfirmationDialog = null;
		}
	}

	/**
	 * Keeps the last lifecycle stage recorded by the activity's callbacks; it starts at CREATE.
	 */
	private class LifecycleState {

		private int state = Lifecycle.CREATE;

		void setState( @Lifecycle int state ) {
			this.state = state;
		}

		boolean is( @Lifecycle int state ) {
			return this.state == state;
		}

		@Lifecycle
		int getState() {
			return state;
		}
	}

	private LifecycleState mState = new LifecycleState();

	/**
	 * A source-only int annotation that marks parameters and return values as stage constants;
	 * setData's less-than test relies on their numeric order matching the callback order.
	 */
	@Retention( RetentionPolicy.SOURCE)
	@interface Lifecycle {

		int CREATE = 1;
		int START = 2;
		int RESUME = 3;
		int PAUSE = 4;
		int STOP = 5;
		int DESTROY = 6;
	}

	/************************************************************************
	*	求人情報を取得する非同期タスク
	*************************************************************************/
	class AsyncGetRecruitInfo extends AsyncTask<Integer, Integer, Integer>
	{
		private ProgressDialog progressDialog = null;

		private AsyncGetRecruitInfo() {}

		@Override
		protected void onPreExecute()
		{
			progressDialog = new ProgressDialog( m_csActivity );
			progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
			progressDialog.setMessage( m_csActivity.getString( R.string.STR_READING ));
			progressDialog.show();
		}

		@Override
		protected Integer doInBackground( Integer... params )
		{
			// Results are 0 for success, -1 for failure and -2 for cancellation.
			int nRet = -1;

			if( isCancelled() )
			{
				// Cancellation is checked after each slow step (request, parse, database open) so
				// the task can return -2 early.
				return -2;
			}

			// ネットワーク接続チェック
			if( RDeviceManager.isNetWorkConnected( m_csActivity ) == true )
			{

				// 求人情報をポストして取得
				InputStream isPriv = HttpRequest.PostGetPamphletInfo( m_nAppID, "recruit" );

				if( isCancelled() )
				{
					return -2;
				}

				// A null stream leaves nRet at -1, so onPostExecute shows the error dialog.
				if( isPriv != null )
				{
					// XMLパース
					RXmlParser RXml = new RXmlParser();
					m_recruit = RXml.GetRecruitXmlData( isPriv );

					if( isCancelled() )
					{
						return -2;
					}

					if( m_recruit != null )
					{
						// 成功
						nRet = 0;

						// 最終更新日更新
						RDBShopapp csDB = new RDBShopapp();

						// The database is opened with the file name "shopapp2.db" and version 8;
						// the offline branch uses the same values.
						if( csDB.OpenDB( m_csActivity.getApplicationContext(), "shopapp2.db", 8 ) == true )
						{
							if( isCancelled() )
							{
								// The database is closed before returning on cancellation, so no
								// connection is left open.
								csDB.CloseDB();
								return -2;
							}
							csDB.UpdateMenuInfoLastModified( m_dMenu );
							csDB.CloseDB();

							// The static selected menu's update flag is cleared only after the
							// last-modified update has been written.
							ShopappMainMenu.m_dSelMenu.m_bUpdate = false;
						}
						// The LINE button is revealed only when the registration value is non-null
						// and non-empty and the app is installed; the runnable is posted through
						// the handler because this code runs off the UI thread.
						boolean existRegistration = m_recruit.line != null && !m_recruit.line.equals( "" );
						if( existRegistration && mExistLineApp ) {
							mUpdateUIHandler.post(mShowLineButtonRunnable);
						}
					}
				}

			}

			else
			{
				// Offline, the result is 0 if the database opens, but m_recruit is still null, so
				// onPostExecute shows the error dialog anyway.
				RDBShopapp csDB = new RDBShopapp();
				if( csDB.OpenDB( m_csActivity.getApplicationContext(), "shopapp2.db", 8 ) == true )
				{
					nRet = 0;
					csDB.CloseDB();
				}
			}

			return nRet;
		}

		@Override
		protected void onPostExecute( Integer result )
		{
			// The spinner shown in onPreExecute is dismissed before either outcome is shown.
			if( progressDialog != null )
			{
				progressDialog.dismiss();
			}

			// -1, or a result with no recruit data, counts as failure here.
			if( result != -1 && m_recruit != null )
			{
				setData();
			}
			else
			{
				// Pressing OK on the error message finishes the activity.
				RAlertDialog.RMessageBox(m_csActivity,
						m_csActivity.getString( R.string.STR_MSG_ERROR ),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick( DialogInterface di, int i ) {
								finish();
							}
						});
			}
		}

		@Override
		protected void onCancelled()
		{
			if( progressDialog != null )
			{
				progressDialog.dismiss();
			}

			// When the task is cancelled, the activity is finished as well as the spinner
			// dismissed.
			m_csActivity.finish();
		}
	}

}
