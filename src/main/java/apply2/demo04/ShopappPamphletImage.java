/*
 * Shows one pamphlet entry passed in the intent: its title and auto-linked body text, coloured by
 * the stored template, a map button when coordinates are given, and the entry's first image. The
 * image comes from its saved file when that file exists and is not flagged for download. Otherwise
 * AsyncDonwloadImg fetches it while a progress bar shows. The back key cancels that download.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import apply2.demo04.server.ServerInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import roukiru.RLib.RFileOperater;
import roukiru.RLib.RPreferences;

/**
 * パンフレット 内容表示画面
 */

public class ShopappPamphletImage extends Activity {
	
	private DocPamphletInfo	m_dPamphlet		= null;			// パンフレット情報
	private Activity		m_csActivity	= null;			// 組み立て用 自Activity
	private int				m_nAppID		= 0;			// アプリケーションID
	private DocMenuInfo		m_dMenu			= null;			// メニュー情報
	private RPreferences	m_csRPre		= null;			// プリファレンス情報
	private int				m_nTemplateNo	= 0;			// 選択テンプレートNo
	private RFileOperater	m_csRFile		= null;			// ファイル保存用
	private AsyncDonwloadImg m_asyncImage	= null;			// 非同期通信
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pamphlet_img);
		
		// 組み立て用activity取得
		m_csActivity = this;
		m_nAppID     = Integer.parseInt( m_csActivity.getString( R.string.app_id ) );
		
		m_csRPre = new RPreferences( m_csActivity, m_csActivity.getString( R.string.PRE_NAME ), Context.MODE_PRIVATE );
		
		//パラメータ取得
		m_dMenu	 	  = (DocMenuInfo)this.getIntent().getSerializableExtra( m_csActivity.getString( R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO ) );
		// Both extras must be present, because m_dPamphlet is dereferenced unconditionally below.
		m_dPamphlet   = (DocPamphletInfo)this.getIntent().getSerializableExtra( m_csActivity.getString( R.string.INTENT_EXTRA_KEY_PAMPHLET_INFO ) );
		m_nTemplateNo = m_csRPre.GetPreferencesInt( m_csActivity.getString( R.string.PRE_KEY_TEMPLATE_NO ), 1 );
		
		//ファイル操作作成
    	m_csRFile = new RFileOperater( this.getApplicationContext() );
		
		//画面の色設定
    	findViewById( R.id.scMain   		).setBackgroundColor( DefShopapp.GetStringColorThinBackground( 		this, m_nTemplateNo ) );
    	((TextView) findViewById( R.id.tvText )).setTextColor( DefShopapp.GetStringColorThinMainText( 	m_csActivity, m_nTemplateNo ) );
    	((TextView) findViewById( R.id.tvTitle)).setTextColor( DefShopapp.GetStringColorThinMainText( 	m_csActivity, m_nTemplateNo ) );
    	findViewById( R.id.rlImageView      ).setBackgroundColor( DefShopapp.GetStringColorDarkBackground( 	m_csActivity, m_nTemplateNo ) );
    	
    	((TextView) findViewById( R.id.tvText	)).setText( m_dPamphlet.m_strText 			);
    	((TextView) findViewById( R.id.tvTitle	)).setText( m_dPamphlet.m_strTitle 			);
    	((TextView) findViewById( R.id.tvText	)).setText( m_dPamphlet.m_strText 			);
    	// This runs after setText because Linkify scans the text already in the view, turning
    	// recognised addresses and numbers into links.
    	Linkify.addLinks( (TextView) findViewById( R.id.tvText ), Linkify.ALL);
		((TextView) findViewById( R.id.tvText)).setLinkTextColor(DefShopapp.GetStringColorThinMainText( m_csActivity, m_nTemplateNo));
    
    	 
    	// Any coordinate at or below zero hides the map block; for example, latitude 35.6 with
    	// longitude 0 shows no map button.
    	if(m_dPamphlet.m_fLatitude <= 0 || m_dPamphlet.m_fLongitude <= 0){
    		findViewById( R.id.llMap ).setVisibility(View.GONE);
    	}else{
    		findViewById( R.id.btnMap ).setOnClickListener( new View.OnClickListener(){
    			public void onClick(View v) {
    				Intent csIntent = new Intent( android.content.Intent.ACTION_VIEW );
    				csIntent.setClassName( "com.google.android.apps.maps", "com.google.android.maps.MapsActivity" );
    				// Locale.US keeps a dot as the decimal separator, so 35.6 is never written as
    				// 35,6 on devices whose locale uses commas.
    				csIntent.setData( Uri.parse( String.format( Locale.US, ServerInfo.getMapsApiPath() + "?myl=saddr&daddr=%f,%f&dirflg=w", m_dPamphlet.m_fLatitude, m_dPamphlet.m_fLongitude ) ) );
    				startActivity( csIntent );
    			}
    		});
    	}
    	
    	//画像設置、取得
    	ImageView iv		= (ImageView)findViewById(R.id.ivImage);
		ProgressBar pb  = (ProgressBar)findViewById(R.id.progressBar1);
    	// Only the first image is shown. With no images, or no ImageView, the progress bar and
    	// image view keep the state the layout gives them.
    	if(iv != null && m_dPamphlet.m_aryImage.size() > 0)
    	{
			DocImageInfo dDocImage = m_dPamphlet.m_aryImage.get(0);
			iv.setImageDrawable(null);
			
			File csFile = new File( RShopappFile.GetFilePathImage( m_csActivity, dDocImage.m_strImageFileName ) );

    		// 指定の画像ファイルが存在する?
    		if( csFile.exists() == true && dDocImage.m_bIsDownload == false  )
    		{
    			//DOWNLOAD済み
    			{
    				// 画像セット
    				pb.setVisibility(View.GONE);
    				iv.setVisibility(View.VISIBLE);
    				InputStream csIn = m_csRFile.GetInputStream( RShopappFile.GetFilePathImage( m_csActivity, dDocImage.m_strImageFileName ) );
    				iv.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeStream( csIn ) ) );
    				if( csIn != null )
    				{
    					// The stream is closed after decoding, and a failure to close is ignored
    					// because the bitmap is already built.
    					try { csIn.close(); } catch( IOException e ) { }
    				}
    			}
    		}
    		else
    		// DOWNLOADしていないイメージファイル：スレッド呼び出し
    		{
    			pb.setVisibility(View.VISIBLE);
    			
    			RelativeLayout IamgeLayout = (RelativeLayout)findViewById(R.id.rlImageView);
    			// A fresh lock object is used, so this download shares no lock with the list
    			// screen's thumbnail downloads.
    			m_asyncImage = new AsyncDonwloadImg( m_csActivity, dDocImage, iv, new Object(), null, pb, IamgeLayout );
				m_asyncImage.execute();
    		}
    	}

	}
	
	public boolean onKeyDown( int nKeyCode, KeyEvent csKeyEvent ) {
		boolean	bRet = false;
		switch( nKeyCode ){
		// 戻るボタン 画像取得をキャンセル
		case KeyEvent.KEYCODE_BACK:
			if( m_asyncImage != null )
			{
				// cancel(false) only flags the task; the activity still closes through the default
				// back handling.
				m_asyncImage.cancel( false );
			}
			bRet = super.onKeyDown( nKeyCode, csKeyEvent );
			break;
		default: 
			bRet = super.onKeyDown( nKeyCode, csKeyEvent );
			break;
		}
		return bRet;
	}
	
	public void onDestroy(){
		super.onDestroy();
	}
}
