/*
 * Handles cloud-to-device messaging broadcasts. A registration broadcast does nothing on error and
 * registers again after an unregistration. When it carries a registration ID, that ID is sent to
 * the server by a background task and also stored through the app's resource writer. A received
 * message is shown according to a preference flag: either an alarm opens the notification display
 * screen with the message text, or a status-bar notification opens the splash screen. The nested
 * task sets a preference flag once the server accepts the ID.
 */
package apply2.demo04;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.Calendar;

import roukiru.RLib.RPreferences;

public class RC2DMReceiver extends BroadcastReceiver{

	@Override
	public void onReceive( Context context, Intent intent ) {
		// The extras are checked in a fixed order (error, then unregistered, then the registration
		// ID), so only one branch runs.
		if ( intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION") ) {
	    	// 端末のデバイスID取得
	    	String	strDevRegID = intent.getStringExtra("registration_id");
	    	// レジストレーションエラーのフラグを取得
	    	String error = intent.getStringExtra("error");
	    	// 登録解除完了
	    	String unregistered = intent.getStringExtra("unregistered");
	    	if(error!=null) {
	    		//登録エラー時は何もしない
	    	}
	    	else if(unregistered!=null){
	    		new RC2DMProcess().RegDevice(context);
	    	}
	    	else {
	    		if(strDevRegID!=null) { //デバイスIDの取得に成功
	    			//デバイス登録リクエスト送信
	    			AsyncRegDeviceID	asyncRegDevID = new AsyncRegDeviceID( context );
	    			// The ID is saved locally at once, without waiting for the server request to
	    			// finish or succeed.
	    			asyncRegDevID.execute( strDevRegID );
	    			App.GetInstance().getResourceWriter().SetDeviceID( strDevRegID );
	    		}
	    	}
		}
		if ( intent.getAction().equals( "com.google.android.c2dm.intent.RECEIVE" ) ) {
	    	String	strRecvMsg = intent.getStringExtra( "message" );
	    	String	strAppID = intent.getStringExtra( "appid" );
	    	int	nAppID = -1;
	    	
	    	if ( strAppID != null && strAppID.length() > 0 ) {
	    		try {
	    			nAppID = Integer.parseInt( strAppID );
	    		}
	    		catch( NumberFormatException e ) {
	    			nAppID = -1;
	    		}
	    	}
	    	// AppID補正
	    	nAppID = Integer.parseInt( context.getString( R.string.app_id ) );
	    	
    		//通知
    		AlarmManager	amAlarm = ( AlarmManager )context.getSystemService( context.ALARM_SERVICE );
    		// 現在日時
    		Calendar csCurrentCalendar = Calendar.getInstance();
    		csCurrentCalendar.setTimeInMillis( System.currentTimeMillis() );
    		
    		// RPreferences
    		RPreferences	csRPre = new RPreferences( context, context.getString(R.string.PRE_NAME), Context.MODE_PRIVATE );
    		// 通知ダイアログFlag取得
    		int	nNotificationFlag = csRPre.GetPreferencesInt( context.getString(R.string.PRE_KEY_NOTIFICATION_DIALOG_FLAG), 1 );
    		// A stored 1 routes the message to the in-app screen, and so does a missing key, since
    		// the default is 1. Any other value gives a plain notification.
    		if ( nNotificationFlag == 1 ){
	    		// C2DM通知ダイアログ表示済みFlag設定
	    		csRPre.SetPreferencesInt( context.getString( R.string.PRE_KEY_C2DM_DISP_FLAG ), 1 );
	    		
    		    //Intentの作成
    		    Intent csIntent = new Intent( context, ShopappDispNotification.class ); //ShopappDispNotificationに遷移
    		    //Extraオブジェクト設定
    		    csIntent.putExtra( context.getString( R.string.INTENT_EXTRA_KEY_NOTIFICATION_MSG ), strRecvMsg );

    		    PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, csIntent, Intent.FLAG_ACTIVITY_NEW_TASK );

    		    //アラームの設定
    		    Calendar csCalendar = Calendar.getInstance();
    		    csCalendar.setTimeInMillis( System.currentTimeMillis() );
    		    // The alarm fires two seconds later in wall-clock time: a message received at
    		    // 12:00:00.000 opens the screen at 12:00:02.000. AlarmManager.RTC does not wake a
    		    // sleeping device.
    		    csCalendar.add( Calendar.MILLISECOND, 2000 );//現時刻+2000ms
    		    //アラームの設定
    		    amAlarm.cancel( pendingIntent );//既にアラームを設定している場合はキャンセルする
    		    amAlarm.set(AlarmManager.RTC, csCalendar.getTimeInMillis(), pendingIntent );
    		}
    		else {
    			Intent NotificationIntent = new Intent(context, ShopappSplash.class);
    			NotificationIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
    		    // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent for the splash
    		    // screen across messages.
    		    PendingIntent pend = PendingIntent.getActivity( context, 0, NotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT );

    		    Notification.Builder builder = new Notification.Builder( context );

    		    Notification notification = builder.setTicker( "お知らせがあります" )
    		    .setContentTitle( context.getString( R.string.app_name ) )
    		    .setContentText( "お知らせがあります" )
    		    .setSmallIcon( R.drawable.icon )
    		    .setWhen( System.currentTimeMillis())
    		    .setAutoCancel( true )
    		    .setContentIntent( pend)
    		    .build();

    		    NotificationManager mManager = ( NotificationManager )context.getSystemService( Context.NOTIFICATION_SERVICE );
    		    // A fixed notification ID (the app_name resource ID) makes each new message
    		    // replace the previous notification instead of adding another.
    		    mManager.notify( R.string.app_name, notification );
    		}
       	}
	}

	/**
	 * 日付をつくる(24時間形式)
	 * @param csCalendar Calender型時刻情報
	 * @return String型時刻情報
	 */
	public String GetStrDate(Calendar csCalendar) {

		//表示用時刻
		String strBasicDate = "";

		//日付を表す文字列
		strBasicDate = String.format("%4d年%2d月%2d日 %2d時%2d分",
				csCalendar.get(Calendar.YEAR),
				csCalendar.get(Calendar.MONTH) + 1,//Javaの月（0〜11）
				csCalendar.get(Calendar.DATE),
				csCalendar.get(Calendar.HOUR_OF_DAY),//24時間形式で表示
				csCalendar.get(Calendar.MINUTE)
		);

		// Fields are space-padded to fixed widths: month index 2, day 5, hour 9 and minute 7 give
		// " 3月 5日  9時 7分" after the year.
		return strBasicDate;
	}		
	
	/** デバイス登録リクエスト送信処理
	 * 
	 */
	public class AsyncRegDeviceID extends AsyncTask<String, Void, Integer> {
		//Context
		Context	m_csContext = null;
		
		public AsyncRegDeviceID( Context csContext ) {
			m_csContext = csContext;
		}		
		
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected Integer doInBackground( String... params ) {
			// -1 stands for no result. It is kept when the task was canceled before the request
			// ran.
			int	nRet = -1;
			if( !isCancelled() ){
				//リクエスト
				HttpRequest csHpRequest = new HttpRequest();
				// The app ID comes from the app_id resource, and params[0] is the registration ID
				// passed to execute.
				nRet = csHpRequest.PostRegDeviceID( m_csContext, Integer.parseInt( m_csContext.getString( R.string.app_id ) ), params[ 0 ] );
			}
			return new Integer( nRet );
		}
		
		@Override
		protected void onPostExecute( Integer result ) {
			// Any result other than -1 counts as a successful registration and sets the device
			// registration flag in the shared preference file.
			if ( result.intValue() != -1){
				//登録完了Flagの設定
				RPreferences csRPre = new RPreferences( m_csContext, m_csContext.getString(R.string.PRE_NAME), Context.MODE_PRIVATE );
				//登録Flagを立てる
				csRPre.SetPreferencesInt( m_csContext.getString( R.string.PRE_KEY_IMEI_REG_DEVICE_FLAG ), 1 );
			}
		}
	}
}
