/*
 * Loads the pamphlet entries for the menu module selected in ShopappMainMenu and shows them as a
 * tappable list. onCreate reads the settings and the passed menu info, then starts
 * AsnycGetSyukinInfo. Its background step either downloads and parses the list and rewrites one of
 * three database tables chosen by module ID, or reads the stored list from that table.
 * m_aryPamphlet is filled on the worker thread and read afterwards only in onPostExecute, which
 * binds it to AdapterSyukinIchiran or shows an error that closes the screen. Pressing back cancels
 * the task, and its onCancelled also finishes the activity.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;

import roukiru.RLib.RAlertDialog;
import roukiru.RLib.RDeviceManager;
import roukiru.RLib.RPreferences;

public class ShopappPamphlet extends Activity {
 
	private ListView				m_lvSyukin			= null;
	/**
	 * The background task replaces this list wholesale. It starts empty, so an unmatched module ID
	 * leaves size 0 and onPostExecute shows the error dialog.
	 */
	private ArrayList<DocPamphletInfo>		m_aryPamphlet		= null;
	private AdapterSyukinIchiran	m_adapIchiran		= null;
	private Activity				m_csActivity		= null;		// 組み立て用 自Activity
	private int						m_nAppID			= 0;
	/**
	 * One lock is shared by every thumbnail download the adapter starts from this screen.
	 */
	private Object					m_csObjLock			= new Object();
	private DocMenuInfo				m_dMenu				= null;
	private AsnycGetSyukinInfo		m_AsyncSyukin		= null;
	private RPreferences			m_csRPre			= null;
	private int						m_nTemplateNo		= 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syukin_main);
		
		// 組み立て用activity取得
		m_csActivity	= this;
		m_aryPamphlet	= new ArrayList<DocPamphletInfo>();
		// Integer.parseInt throws NumberFormatException if the app_id resource is not a plain
		// integer.
		m_nAppID		= Integer.parseInt(m_csActivity.getString(R.string.app_id));
		
		m_csRPre = new RPreferences( m_csActivity, m_csActivity.getString( R.string.PRE_NAME ), Context.MODE_PRIVATE );
		
		//パラメータ取得
		m_dMenu = (DocMenuInfo)this.getIntent().getSerializableExtra( m_csActivity.getString( R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO ) );
		// Falls back to template 1 when no number is stored; the number picks the colours used
		// here and in each row.
		m_nTemplateNo = m_csRPre.GetPreferencesInt( m_csActivity.getString( R.string.PRE_KEY_TEMPLATE_NO ), 1);
		
		findViewById( R.id.llStaffCatalog ).setBackgroundColor(DefShopapp.GetStringColorThinBackground(this, m_nTemplateNo));
				
		m_AsyncSyukin = new AsnycGetSyukinInfo();
		m_AsyncSyukin.execute();
		
	}
	
	public boolean onKeyDown( int nKeyCode, KeyEvent csKeyEvent ) {
		boolean	bRet = false;
		switch( nKeyCode ){
		// 戻るボタン 読み込み中の処理をキャンセル
		case KeyEvent.KEYCODE_BACK:
			if( m_AsyncSyukin != null )
			{
				// cancel(false) does not interrupt the worker, which notices it only at its
				// isCancelled checks. AsyncTask then calls onCancelled instead of onPostExecute,
				// and the default back handling also closes the screen.
				m_AsyncSyukin.cancel( false );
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
	
	/**
	 * 一覧アダプタ定義
	 */
	public class AdapterSyukinIchiran extends ArrayAdapter<DocPamphletInfo>{
		
		private LayoutInflater	m_inflater;					// レイアウト インフレーター
		private Context			m_csContext	= null;
		
		/**
		 * コンストラクタ
		 * @param context
		 * @param textViewResourceId
		 * @param objects
		 */
		public AdapterSyukinIchiran(Context context, int textViewResourceId, ArrayList<DocPamphletInfo> objects) {
			super(context, textViewResourceId, objects);
			
			m_csContext	= context;
			m_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
		}
		
		/**
		 * 描画処理
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder csViewHolder;
			
			if(convertView == null){
				convertView = m_inflater.inflate(R.layout.syukin_ichiran_row, null);
				csViewHolder = new ViewHolder();
				csViewHolder.ivPerson 		= (ImageView)	convertView.findViewById(R.id.ivPerson);
				csViewHolder.tvName   		= (TextView)	convertView.findViewById(R.id.tvName);
				csViewHolder.tvKara   		= (TextView)	convertView.findViewById(R.id.tvKara);
				csViewHolder.tvHourStart	= (TextView)	convertView.findViewById(R.id.tvHourStart);
				csViewHolder.tvHourEnd		= (TextView)	convertView.findViewById(R.id.tvHourEnd);
				convertView.setTag(csViewHolder);
			}
			else{
				csViewHolder = (ViewHolder)convertView.getTag();
			}
			
			DocPamphletInfo dSyukin = this.getItem(position);
			if (dSyukin != null){
				// 画像
				if( csViewHolder.ivPerson != null ){
					// The bitmap is cleared first because a recycled row still shows the previous
					// item's picture until the new one arrives.
					csViewHolder.ivPerson.setImageBitmap(null);
					// A nonzero flag starts an asynchronous download into this row's ImageView;
					// zero shows the placeholder drawable at once.
					if (dSyukin.m_csThmubImg.m_nImageFlag != 0)
					{
						// 画像有：スレッド呼び出し
						AsyncDonwloadImg asyncImg = new AsyncDonwloadImg(ShopappPamphlet.this.m_csActivity, dSyukin.m_csThmubImg, 
															csViewHolder.ivPerson, ShopappPamphlet.this.m_csObjLock, null, null, null);
						asyncImg.execute();
					}
					else
					{
						// 画像無：代替画像セット
						csViewHolder.ivPerson.setImageResource(R.drawable.person_no_image);
					}
				}
				
				// 名前
				if( csViewHolder.tvName != null ){
					csViewHolder.tvName.setText(dSyukin.m_strTitle);
					csViewHolder.tvName.setTextColor(DefShopapp.GetStringColorThinMainText(ShopappPamphlet.this.m_csActivity, m_nTemplateNo));
				}

				// 時刻 非表示
				convertView.findViewById(R.id.llStaffTime).setVisibility(8);
			}
			return convertView;
		}
	}
	private class ViewHolder {
		ImageView  ivPerson		= null;		// 顔
		TextView   tvName		= null;		// 名前
		TextView   tvHourStart	= null;		// 開始時刻
		TextView   tvKara		= null;
		TextView   tvHourEnd	= null;		// 終了時刻
	}
	
	/**
	 * Result codes are -1 when nothing usable was loaded, 0 when the list was loaded, and -2 when
	 * the task stopped at a cancellation check.
	 */
	public class AsnycGetSyukinInfo extends AsyncTask<Integer, Integer, Integer> {
		private ProgressDialog  progressDialog = null;

		// 非同期処理の前にメインスレッドで呼ばれるメソッド
		@Override
        protected void onPreExecute() {

			// The spinner appears whenever the update flag is set, even when the device is offline
			// and the worker falls back to the database.
			if( m_dMenu.m_bUpdate )
			{
				progressDialog = new ProgressDialog(m_csActivity);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(m_csActivity.getString( R.string.STR_READING));
				progressDialog.show();
			}
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			int nRet = -1;
			
			// 終了チェック
			if( isCancelled() )
			{
				return new Integer(-2);
			}

			// Only an update request with a live network downloads; anything else reads the cached
			// table. For example, m_bUpdate true with no connection takes the else branch, and
			// nRet becomes 0 once the database opens.
			if( m_dMenu.m_bUpdate && RDeviceManager.isNetWorkConnected(m_csActivity) )
			{
				InputStream isSyukin = null;
				
				// ネットワーク接続から取得
				isSyukin = HttpRequest.PostGetPamphletInfo( m_nAppID, ShopappMainMenu.m_dSelMenu.m_strModuleID );
				
				// 終了チェック
				if( isCancelled() )
				{
					return new Integer(-2);
				}
				
				if( isSyukin != null )
				{
					RXmlParser RXml = new RXmlParser();
					
					// If the parser returns null, nRet stays -1 and the error dialog follows.
					m_aryPamphlet = RXml.GetPamphletXmlData(isSyukin);
				
					// 終了チェック
					if( isCancelled() )
					{
						return new Integer(-2);
					}
					
					if( m_aryPamphlet != null )
					{
						nRet = 0;
						RDBShopapp csDB = new RDBShopapp();
						
						if( csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8 ) == true)
						{
							int nIndex = 0;
							String strModid = ShopappMainMenu.m_dSelMenu.m_strModuleID;
							
							// パンフレットテーブル全消去
							if(strModid.compareTo("pamphlet") == 0){
								csDB.DeleteAllPamphletTable();
							}else if(strModid.compareTo("pamphlet2") == 0){
								csDB.DeleteAllPamphletTable2();
							}else if(strModid.compareTo("pamphlet3") == 0){
								csDB.DeleteAllPamphletTable3();
							}
							
							// パンフレット情報格納
							for( nIndex = 0; nIndex < m_aryPamphlet.size(); nIndex++ )
							{
								DocPamphletInfo dSyukin = m_aryPamphlet.get(nIndex);
								if(strModid.compareTo("pamphlet") == 0){
									csDB.UpdatePamphletInfoTable(dSyukin);
								}else if(strModid.compareTo("pamphlet2") == 0){
									csDB.UpdatePamphletInfoTable2(dSyukin);
								}else if(strModid.compareTo("pamphlet3") == 0){
									csDB.UpdatePamphletInfoTable3(dSyukin);
								}
							
								//サムネイル
								if( dSyukin.m_csThmubImg.m_strImageURLPath.length() > 0 && 
									dSyukin.m_csThmubImg.m_strFileID.length() > 0)
								{
									csDB.UpdateImageInfoTable(dSyukin.m_csThmubImg);
								}
								
								//バナー
								for(int nIndex2 = 0; nIndex2 < dSyukin.m_aryImage.size(); nIndex2++)
								{
									DocImageInfo dImage = dSyukin.m_aryImage.get(nIndex2);
									if( dImage.m_strImageURLPath.length() > 0 && 
										dImage.m_strFileID.length() > 0)
									{
										csDB.UpdateImageInfoTable(dSyukin.m_aryImage.get(nIndex2));
									}
								}
							}
							
							// 終了チェック
							if( isCancelled() )
							{
								// A cancel at this point leaves the table already rewritten, but
								// it skips the last-modified update and leaves the update flag on
								// ShopappMainMenu.m_dSelMenu set.
								csDB.CloseDB();
								return new Integer(-2);
							}
							
							// 更新時間格納
							csDB.UpdateMenuInfoLastModified(m_dMenu);
							csDB.CloseDB();
							//UpdateフラグOFF
							ShopappMainMenu.m_dSelMenu.m_bUpdate = false;
						}
					}
				}
			}
			else
			{
				RDBShopapp csDB = new RDBShopapp();
				
				if( csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8 ) == true)
				{
 					// Opening the database counts as success even if the stored list is empty;
 					// onPostExecute still shows the error because the size is 0.
 					nRet = 0;
 					String strModid = ShopappMainMenu.m_dSelMenu.m_strModuleID;
					if(strModid.compareTo("pamphlet") == 0){
						m_aryPamphlet = csDB.GetPamphletInfoTable(null, null);
					}else if(strModid.compareTo("pamphlet2") == 0){
						m_aryPamphlet = csDB.GetPamphletInfoTable2(null, null);
					}else if(strModid.compareTo("pamphlet3") == 0){
						m_aryPamphlet = csDB.GetPamphletInfoTable3(null, null);
					}
 					
 					// Each stored entry's thumbnail is rebuilt from the image stored for its item
 					// ID under 15, and the image stored under 16 is appended to its image list.
 					for( int nIndex = 0; nIndex < m_aryPamphlet.size(); nIndex++ )
					{
 						DocPamphletInfo dStaffCatalog = m_aryPamphlet.get(nIndex);
						//サムネイル
						dStaffCatalog.m_csThmubImg = csDB.GetOneImageData(dStaffCatalog.m_strItemID, 15);
						//バナー
						dStaffCatalog.m_aryImage.add(csDB.GetOneImageData(dStaffCatalog.m_strItemID, 16));
					}
					csDB.CloseDB();
				}
			}
			return new Integer(nRet);
		}
		
		// doInBackgroundの後にメインスレッドで呼ばれるメソッド
		@Override
		protected void onPostExecute(Integer result) {
			// ダイアログをとじる
			if(  progressDialog != null )
			{
				progressDialog.dismiss();
			}
			// データ取得済みならリスト表示
			if( result != -1 && m_aryPamphlet.size() > 0 )
			{
				m_adapIchiran = new AdapterSyukinIchiran(m_csActivity.getApplicationContext(),
														  R.layout.syukin_ichiran_row, 
														  m_aryPamphlet);
				m_lvSyukin  = (ListView) m_csActivity.findViewById(R.id.lvSyukin);
				m_lvSyukin.setAdapter(m_adapIchiran);
				m_lvSyukin.setOnItemClickListener( new AdapterView.OnItemClickListener() {
					ListView list = null;
		
					@Override
					public void onItemClick(AdapterView<?> adapter, View view,
							int position, long id) {
						list = (ListView)adapter;
						if( list.getCount() >= position )
						{
							DocPamphletInfo dSyukin =(DocPamphletInfo) list.getItemAtPosition(position);
							RIntentManager.StartIntentModulePamphletImage( m_csActivity, dSyukin );
						}
					}
				} );		
			}else{
				RAlertDialog.RMessageBox( m_csActivity, m_csActivity.getString( R.string.STR_MSG_ERROR ), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				} );
			}
		}
		
		// cancelされた場合にメインスレッドで呼ばれるメソッド
		@Override
        protected void onCancelled()
		{
			if(  progressDialog != null )
			{
				progressDialog.dismiss();
			}
			// Runs instead of onPostExecute after a cancel, so the screen closes without showing
			// the list.
			m_csActivity.finish();
		}
	}
}
