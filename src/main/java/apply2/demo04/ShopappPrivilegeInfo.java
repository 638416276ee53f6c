/*
 * Shows a list of privilege coupons for the selected menu module, loading them on a background
 * task when the activity is created. The task, AsnycGetPrivilegeInfo, fetches the list from the
 * server and stores it in the local database when a network is available, and otherwise reads it
 * back from that database; both paths fill the shared m_aryPriv list. When the task finishes,
 * AdapterPrivilegeInfo binds m_aryPriv to the ListView, and tapping a row opens
 * SlotGamePrivilegeDetailActivity with that coupon. Any failure or an empty list shows an error
 * dialog that closes the activity, and Back cancels the task so the activity finishes.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import apply2.demo04.server.ServerInfo;
import apply2.demo04.slot.SlotGamePrivilegeDetailActivity;

import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.util.ArrayList;

import roukiru.RLib.RAlertDialog;
import roukiru.RLib.RDeviceManager;
import roukiru.RLib.RPreferences;

import timber.log.Timber;

/********************************************************************************/
/**
 *	優待券一覧クラス
 */
/********************************************************************************/
public class ShopappPrivilegeInfo extends Activity
{	
	/**
	 * Written by the background task (replaced wholesale by the parser or a DB query) and read on
	 * the UI thread in onPostExecute; it starts as an empty list so the size check there works
	 * even when neither path assigns it.
	 */
	private ArrayList<DocPamphletInfo> m_aryPriv= null;	//優待券配列
	private Activity		m_csActivity= null;			//アクティビティ
	private int				m_nAppID;					//アプリID
	/**
	 * Kept so the Back key can cancel the running load.
	 */
	private AsnycGetPrivilegeInfo	m_AsyncPriv= null;	//非同期優待券取得タスク
	/**
	 * Read from preferences with a default of 1 and used for both the background colour and the
	 * row title colour.
	 */
	private int				m_nTemplateNo;				//テンプレート番号
	/**
	 * Passed in by the caller's intent; after a successful server load its last-modified value is
	 * written to the database.
	 */
	private DocMenuInfo		m_dMenu;					//メニュー項目

	/**************************************************/
	/**
	 *	イベント初期化
	 */
	/**************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privilege);
		
		m_csActivity = this;													//アクティビティの取得
		// The app ID string resource must hold an integer, or parseInt throws and the activity
		// fails to start.
		m_nAppID = Integer.parseInt(m_csActivity.getString(R.string.app_id));	//アプリID

		//インスタンス生成
		m_aryPriv = new ArrayList<>();

		//変数初期化
		RPreferences rPre= new RPreferences(m_csActivity, m_csActivity.getString(R.string.PRE_NAME), Context.MODE_PRIVATE);
		m_dMenu = (DocMenuInfo)getIntent().getSerializableExtra(m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));
		m_nTemplateNo= rPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

        findViewById(R.id.activity_privilege_root).setBackgroundColor(DefShopapp.GetStringColorThinBackground(this, m_nTemplateNo));

		//非同期タスクから優待券一覧を取得
		m_AsyncPriv = new AsnycGetPrivilegeInfo();
		// Started once per onCreate; a rotation or re-creation starts a new task and a new load.
		m_AsyncPriv.execute();
	}

	/**************************************************/
	/**
	 *	キーダウンイベント
	 */
	/**************************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret;

		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// Cancelling with false does not interrupt the worker, so the load still runs to
				// its next isCancelled check; AsyncTask then calls onCancelled instead of
				// onPostExecute, which finishes the activity.
				if(m_AsyncPriv != null)
					m_AsyncPriv.cancel(false);
				ret = super.onKeyDown(keyCode, event);
				break;

			default:
				ret = super.onKeyDown(keyCode, event);
				break;
		}

		return ret;
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();	//スーパークラス呼び出し
	}

	/********************************************************************************/
	/**
	 *	非同期タスククラス（優待券取得）
	 */
	/********************************************************************************/
	public class AsnycGetPrivilegeInfo extends AsyncTask<Integer, Integer, Integer> 
	{
		private ProgressDialog progressDialog = null;

		/**************************************************/
		/**
		 *	前処理
		 */
		/**************************************************/
		@Override
		protected void onPreExecute() 
		{	
			progressDialog = new ProgressDialog(m_csActivity);
			progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
			progressDialog.setMessage(m_csActivity.getString(R.string.STR_READING));
			progressDialog.show();
		}

		/**************************************************/
		/**
		 *	バックグラウンド処理
		 */
		/**************************************************/
		@Override
		protected Integer doInBackground( Integer ... params ) 
		{
			// Result codes: 0 success, -1 failure, -2 cancelled.
			int nRet = 0;

			//キャンセルが指示された場合
			if(isCancelled())
			{
				nRet = -2;
			}
			else
			{
				//ネットワークに接続されているか
				if(RDeviceManager.isNetWorkConnected(m_csActivity) == true)
				{
					nRet = loadDataFromServer();
				}
				else
				{
					nRet = loadDataFromLocal();
				}
			}

			return(nRet);
		}

		/**************************************************/
		/**
		 *	後処理
		 */
		/**************************************************/
		@Override
		protected void onPostExecute(Integer result) 
		{
			AdapterPrivilegeInfo adapter = null;
			
			if(progressDialog != null)
				progressDialog.dismiss();

			//エラーの場合			
			if((result == -1) || (m_aryPriv.size() <= 0))
			{
				//エラーダイアログ表示
				RAlertDialog.RMessageBox(m_csActivity, m_csActivity.getString(R.string.STR_MSG_ERROR), new DialogInterface.OnClickListener()
				{
					/**************************************************/
					/**
					 * イベントを処理します
					 * @Param dialog   :  ダイアログ
                     * @Param which    : ステータス
					 */
					/**************************************************/
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						finish();
					}
				});
			}
			else
			{
				//リストアダプタの生成と設定
				adapter = new AdapterPrivilegeInfo(m_csActivity.getApplicationContext(), R.layout.syukin_ichiran_row, m_aryPriv);
				ListView lv = (ListView)m_csActivity.findViewById(R.id.activity_privilege_lv);			
				lv.setAdapter(adapter);

		        //ListViewアイテムの選択イベント　アイテムがクリックされたら呼ばれる
				lv.setOnItemClickListener((parent, view, position, id) -> {
					DocPamphletInfo dTempPriv= null;	//一時優待券配列

					ListView listView = (ListView)parent; 

					// The row's own item is fetched from the ListView and passed as a serializable
					// extra to the detail screen.
					if(listView.getCount() >= position)
					{	
						//選択されたアイテムを取得
						dTempPriv = (DocPamphletInfo)listView.getItemAtPosition(position);

						startActivity(new Intent(m_csActivity, SlotGamePrivilegeDetailActivity.class).putExtra(getString(R.string.INTENT_EXTRA_KEY_PAMPHLET_INFO), dTempPriv));
					}
				});
			}
		}

		/**************************************************/
		/**
		 *	キャンセル時処理
		 */
		/**************************************************/
		@Override
		protected void onCancelled()
		{
			if(progressDialog != null)
				progressDialog.dismiss();

			// Closing the activity here means a cancelled load never shows a partial list.
			m_csActivity.finish();
		}

		
		/**************************************************/
		/**
		 *	ローカルのデータベースからデータを取得
		 *	@return 0=成功 -1=失敗
		 */
		/**************************************************/
		private int loadDataFromLocal()
		{
			RDBShopapp csDB= null;
			int nRet= 0;
			
			csDB = new RDBShopapp();

			//DBのオープン
			if(csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8) == false)
			{
				nRet = -1;
			}
			else
			{
				String strModid = ShopappMainMenu.m_dSelMenu.m_strModuleID;
				// Only the "slot" module fills the list from the privilege table; for other
				// modules the list stays as it is and the loop below has nothing to read.
				if ("slot".equals(strModid)) { //スロットゲーム特別対応
					m_aryPriv = csDB.GetPrivilegeInfoTable(null, null);
				}
				for(int nIndex = 0; nIndex < m_aryPriv.size(); nIndex++)
				{
					// Each coupon's thumbnail and one image are looked up by item ID and attached
					// to the object before it reaches the adapter.
					DocPamphletInfo dTempPriv = m_aryPriv.get(nIndex);

					//サムネイルの取得
					dTempPriv.m_csThmubImg = csDB.GetOneImageData(dTempPriv.m_strItemID, 15);

					//画像の取得
					dTempPriv.m_aryImage.add(csDB.GetOneImageData(dTempPriv.m_strItemID, 16));
				}

				//DBのクローズ
				csDB.CloseDB();
			}

			return(nRet);
		}
		
		
		/**************************************************/
		/**
		 *	サーバーからデータを取得しデータベースに登録
		 *	@return 0=成功 -1=失敗 -2=キャンセル
		 */
		/**************************************************/
		private int loadDataFromServer()
		{
			// Starting at -2 means each early return taken on cancellation reports "cancelled".
			int nRet = -2;
            Timber.d(ShopappMainMenu.m_dSelMenu.m_strModuleID);
			// Posts the app ID and module ID; a null stream is treated as failure below.
			InputStream isPriv= HttpRequest.PostGetPamphletInfo(m_nAppID, ShopappMainMenu.m_dSelMenu.m_strModuleID); //優待券一覧(ストリーム)
			
			//キャンセルが指示された場合
			if(isCancelled() == true)
			{
				return nRet;
			}
			
			//優待券一覧(ストリーム)ができなかった場合
			if(isPriv == null)
			{
				nRet = -1;
			}
			else
			{
				RDBShopapp		csDB= null;
				RXmlParser		RXml= new RXmlParser();
				
				m_aryPriv= RXml.GetPrivilegeInfoXmlData(isPriv);
				
				//キャンセルが指示された場合
				if(isCancelled() == true)
				{
					return nRet;
				}

				//優待券一覧配列を生成できなかった場合
				if(m_aryPriv == null)
				{
					nRet = -1;
				}
				else
				{
					csDB= new RDBShopapp();

					//DBのオープンができなかった場合
					if( csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8) == false )
					{
						nRet = -1;
					}
					else
					{
						String strModid = ShopappMainMenu.m_dSelMenu.m_strModuleID;
						if ("slot".equals(strModid)) { //スロットゲーム特別対応
							// For the "slot" module the table is emptied first, so coupons no
							// longer sent by the server disappear; other modules only upsert.
							csDB.DeleteAllPrivilegeInfoTable();//優待券をすべて削除
						}
						for(int nIndex = 0; nIndex < m_aryPriv.size(); nIndex++)
						{
							DocPamphletInfo dPriv = m_aryPriv.get(nIndex);

							//優待券をDBに登録
							csDB.UpdatePrivilegeInfoTable(dPriv);

							//サムネイルを持っていた場合
							if(dPriv.hasValidThumbnail())
							{
								//画像データをDBに登録
								csDB.UpdateImageInfoTable(dPriv.m_csThmubImg);
							}

							//画像ライブラリを走査
							for(DocImageInfo dImage: dPriv.m_aryImage)
							{
								//画像をもっていた場合
								if((dImage.m_strImageURLPath.length() > 0) && (dImage.m_strFileID.length() > 0))
								{
									//画像データをDBに登録
									csDB.UpdateImageInfoTable(dImage);
								}
							}
						}

						//キャンセルが指示された場合
						if( isCancelled() == true )
						{
							//DBのクローズ
							csDB.CloseDB();
						}
						else
						{
							//メニュー項目を更新
							csDB.UpdateMenuInfoLastModified(m_dMenu);
							
							//DBのクローズ
							csDB.CloseDB();

							// Clearing the shared update flag on the selected menu marks its data
							// as current once the timestamp has been saved.
							ShopappMainMenu.m_dSelMenu.m_bUpdate= false;
							nRet = 0;
						}
					}
				}
			}
			
			return(nRet);
		}
	}

	/********************************************************************************/
	/**
	 *	アダプタクラス（優待券一覧）
	 */
	/********************************************************************************/
	public class AdapterPrivilegeInfo extends ArrayAdapter<DocPamphletInfo> 
	{  
		private LayoutInflater	m_inflater;		//レイアウトインフレータ

		/**************************************************/
		/**
		 *	初期化
		 *	@Param context       :  コンテキスト
		 *         textViewResourceId : リソースID
		 *         objects            : 表示する内容がある変数
		 */
		/**************************************************/
		AdapterPrivilegeInfo(Context context, int textViewResourceId, ArrayList<DocPamphletInfo> objects) 
		{  
			// The array adapter is backed by the same m_aryPriv list object passed in, and rows
			// are inflated in getView rather than from this resource ID.
			super(context, textViewResourceId, objects);
			//レイアウトインフレータ取得
			m_inflater = (LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
		}  

		/**************************************************/
		/**
		 *	ビューを作成します
		 *	@Param position   :  位置
		 *         convertView   : カレントビュー
		 *         parent        : 親ビュー
         *    @return ビュー
		 */
		/**************************************************/
		@Override
		public @NonNull
		View getView(int position, View convertView, @NonNull ViewGroup parent) 
		{
			View	view = null;		//カレントビュー
			ViewHolder csViewHolder = null;	//ビューホルダ
			DocPamphletInfo dSyukin = null;

			//カレントビューが生成できていない場合
			if(convertView == null) 
			{
				//表示設定
				view = m_inflater.inflate(R.layout.syukin_ichiran_row, parent, false);

				//ビューホルダの生成
				csViewHolder = new ViewHolder();
				csViewHolder.ivPerson= (ImageView)view.findViewById(R.id.ivPerson);
				csViewHolder.tvName= (TextView)view.findViewById(R.id.tvName);
				csViewHolder.tvKara= (TextView)view.findViewById(R.id.tvKara);
				csViewHolder.tvHourStart= (TextView)view.findViewById(R.id.tvHourStart);
				csViewHolder.tvHourEnd= (TextView)view.findViewById(R.id.tvHourEnd);
				view.setTag(csViewHolder);
			}
			else
			{
				//生成できていれば、それを使用する
				view = convertView;
				csViewHolder = (ViewHolder)view.getTag();
			}

			//優待券情報を取得できたか
			dSyukin = getItem(position);

			//取得できた場合
			if(dSyukin != null)
			{
				//優待券画像
				if(csViewHolder.ivPerson != null)
				{
					// Clearing first stops a recycled row from briefly showing the previous
					// coupon's image while Picasso loads the new one.
					csViewHolder.ivPerson.setImageBitmap(null);
					// A non-zero image flag means the thumbnail is loaded from the server base
					// path plus its URL path; zero shows the placeholder drawable.
					if( dSyukin.m_csThmubImg.m_nImageFlag != 0 )
						Picasso.with(getContext()).load(ServerInfo.getServerPath() + dSyukin.m_csThmubImg.m_strImageURLPath).into(csViewHolder.ivPerson);
					else
						csViewHolder.ivPerson.setImageResource(R.drawable.person_no_image);
				}
				//優待券名
				if(csViewHolder.tvName != null)
				{
					csViewHolder.tvName.setText(dSyukin.m_strTitle);
					csViewHolder.tvName.setTextColor(DefShopapp.GetStringColorThinMainText(m_csActivity, m_nTemplateNo));
				}
				// スロットゲーム 対応
				view.findViewById(R.id.llStaffTime).setVisibility(View.GONE);
			}

			return(view);
		}

		/********************************************************************************/
		/**
		 * ビューホルダークラス
		 */
		/********************************************************************************/
		private class ViewHolder 
		{
			ImageView ivPerson= null;
			TextView tvName= null;
			TextView tvHourStart= null;
			TextView tvKara= null;
			TextView tvHourEnd= null;
		}
	}
}
