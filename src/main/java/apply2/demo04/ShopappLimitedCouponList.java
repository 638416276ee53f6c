/*
 * Lists the app's limited-use coupons fetched over HTTP and opens the detail screen for one.
 * onCreate reads the menu info and template, then starts AsnycGetCouponInfo, whose background step
 * calls SetupCouponInfoArray to post the app ID and parse the response into m_aryCouponInfo.
 * onPostExecute opens the only coupon directly and finishes, builds the list through
 * SetupCouponList and AdapterCouponInfo when there are more, or shows a not-found dialog. Results
 * that come back in onActivityResult update or remove the matching entry in m_aryCouponInfo, and
 * the list is rebuilt from it.
 */
package apply2.demo04;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import apply2.demo04.coupon.CouponNotFoundDialog;
import apply2.demo04.coupon.LoaderLimitedCouponInfo;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import roukiru.RLib.RDeviceManager;
import roukiru.RLib.RPreferences;
import roukiru.RLib.RTime;

import timber.log.Timber;

public class ShopappLimitedCouponList extends Activity {

	private final static String TAG = ShopappLimitedCouponList.class.getSimpleName();

	private Activity m_csActivity = null;

	private RDBShopapp m_csDB = null;

    private ListView m_lvNews = null;

    /**
     * Filled by SetupCouponInfoArray on the background thread, then read on the UI thread by
     * onPostExecute, the adapter and onActivityResult.
     */
    private ArrayList<DocLimitedCouponInfo> m_aryCouponInfo = null;

    private AdapterCouponInfo m_adapCouponList = null;

    private int m_nAppID = 0;

    private DocMenuInfo m_dMenu = null;

    /**
     * Kept so that Back can cancel the fetch.
     */
    private AsnycGetCouponInfo m_AsyncGetCoupon = null;
    
    private RPreferences m_csRPre = null; 
    
    private int m_nTemplateNo = 0;

    /**
     * Replaces each literal backslash-n pair in the text with a real line break; the pattern is
     * ASCII, so the byte round trip leaves it unchanged. Example: a title holding a typed
     * backslash followed by n between two words is shown on two lines.
     */
    public String ReplaceLineBreak(String strData){
    	
    	byte[] b;
		try {
			b = "\\\\n".getBytes("ISO-8859-1");
			return strData.replaceAll(new String(b, "UTF-8"), "\n");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e.getMessage());
		}

    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.app_name) +" : "+ getString(R.string.MENU_NAME_COUPON));

    	//-- 表示
        setContentView(R.layout.limited_coupon_list_main);

        this.m_csActivity = this;
        this.m_csDB = new RDBShopapp();

        // The app ID resource must hold an integer; it is sent with the coupon request.
        this.m_nAppID = Integer.parseInt(this.getApplicationContext().getString(R.string.app_id));

        // Opened here and closed in onDestroy.
        this.m_csDB.OpenDB(this.getApplicationContext(), "shopapp2.db", 8);

		this.m_dMenu =
				(DocMenuInfo)getIntent().getSerializableExtra(this.m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));

		// テンプレート設定を取得
		RPreferences csRPre = new RPreferences(m_csActivity, this.m_csActivity.getString(R.string.PRE_NAME) , Context.MODE_PRIVATE);		
		
		this.m_nTemplateNo = csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

        //背景色設定
        LinearLayout llListMain = (LinearLayout)findViewById(R.id.llCouponList);
        llListMain.setBackgroundColor(DefShopapp.GetStringColorThinBackground(this.m_csActivity, this.m_nTemplateNo));

    	//-- クーポンを取得
        this.m_AsyncGetCoupon = new AsnycGetCouponInfo();
        // The fetch runs off the UI thread, and its result arrives in onPostExecute.
        this.m_AsyncGetCoupon.execute();

    }

    @Override
    public void onDestroy() {

    	super.onDestroy();

    	if(this.m_csDB != null){

    		this.m_csDB.CloseDB();

    	}


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){

        boolean bRet = false;

        switch(keyCode){

        case KeyEvent.KEYCODE_BACK:

        	// cancel(false) lets a running request finish, but AsyncTask then calls onCancelled
        	// instead of onPostExecute, and that closes this screen.
        	if(this.m_AsyncGetCoupon != null){

        		this.m_AsyncGetCoupon.cancel(false);

        	}

        	bRet = super.onKeyDown(keyCode, event);

        	break;

        default:

        	bRet = super.onKeyDown(keyCode, event);

        	break;

        }

        return bRet;

    }

	/**
	 * Creates a new adapter over the current m_aryCouponInfo on each call, so calling it after the
	 * array changes refreshes the rows. A tap opens the detail screen for that row's coupon,
	 * together with the menu info.
	 */
	void SetupCouponList(){

		//-- データアダプタ
		this.m_adapCouponList = new AdapterCouponInfo(this.m_csActivity.getApplicationContext(), R.layout.coupon_list_row, this.m_aryCouponInfo);

		//-- リスト
        this.m_lvNews = (ListView)this.m_csActivity.findViewById(R.id.lvCouponList);
        this.m_lvNews.setAdapter(m_adapCouponList);

        this.m_lvNews.setOnItemClickListener(
        		new AdapterView.OnItemClickListener(){

        			ListView list = null;

					public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

						list = (ListView)adapter;

						if(list.getCount() >= position){

							DocLimitedCouponInfo dCoupon = (DocLimitedCouponInfo)list.getItemAtPosition(position);

							RIntentManager.StartIntentModuleLimitedCoupon(m_csActivity, ShopappLimitedCouponList.this.m_dMenu, dCoupon);

						}

					}

				}
        );

	}

	/**
	 * Returns 0 when the loader yields an array, -1 when it yields null, and -2 when the request
	 * gives no stream or the task was cancelled after the stream arrived.
	 */
	private int SetupCouponInfoArray(AsnycGetCouponInfo async){

		int nResult = -2;

		InputStream isCoupon = null;
		LoaderLimitedCouponInfo loader = null;

		isCoupon = HttpRequest.PostGetLimitedCouponInfo(this.m_nAppID);

		if(isCoupon != null){

			loader = new LoaderLimitedCouponInfo(isCoupon, this);

			// A cancel during the request skips parsing and leaves the array untouched.
			if(!async.isCancelled()){

				this.m_aryCouponInfo = loader.GetCouponInfoArray();

				if(this.m_aryCouponInfo != null){

					nResult = 0;

				}
				else{

					Timber.e("loader coupon info is null");
					
					nResult = -1;

				}

			}

		}

		return nResult;

	}

	/**
	 * Expects the COUPON_KEY_ID and COUPON_KEY_REMAIN extras set by the detail screen. The
	 * matching coupon is dropped when its count is zero or less and its type is not "term", the
	 * same rule the detail screen uses to close; otherwise its count text is updated. Example: a
	 * matching ID with remain 2 sets m_strRemain to "2".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		String strID = null;
		int nRemain = 0;

		if(data != null){

			Bundle bundle = data.getExtras();

			if(bundle != null){

				strID = bundle.getString("COUPON_KEY_ID");
				nRemain = bundle.getInt("COUPON_KEY_REMAIN");

				for(DocLimitedCouponInfo obj: this.m_aryCouponInfo){

					if(obj.m_strId.equals(strID)){

						if(nRemain <= 0 && !obj.m_strType.equals("term")){

							// Breaking right after remove is required: continuing the for-each
							// over a modified ArrayList would throw
							// ConcurrentModificationException.
							this.m_aryCouponInfo.remove(obj);

							break;

						}
						else{

							obj.m_strRemain = String.valueOf(nRemain);

						}

					}

				}

				// Runs whenever extras came back, even when no ID matched.
				this.SetupCouponList();

			}

		}

	}

	/**
	 * Returns -2 when cancelled, -1 when m_bUpdate is off or there is no network, and otherwise
	 * SetupCouponInfoArray's code; only 0 leads to the list.
	 */
	public class AsnycGetCouponInfo extends AsyncTask<Integer, Integer, Integer>{

    	private ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {

			// The spinner appears only when a fetch will actually be attempted, that is, when
			// m_bUpdate is set.
			if(m_dMenu.m_bUpdate){

		    	this.progressDialog = new ProgressDialog(m_csActivity);
		    	this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    	this.progressDialog.setMessage( m_csActivity.getString(R.string.STR_READING));
		    	this.progressDialog.show();

			}

		}

		@SuppressLint("UseValueOf")
        @Override
		protected Integer doInBackground(Integer... params) {

			int nRet = -1;

            if(isCancelled()){return -2;}

            if(m_dMenu.m_bUpdate){

    			// ネット接続チェック
    			if(RDeviceManager.isNetWorkConnected(m_csActivity)){

                    if(isCancelled()){return -2;}

    				if(!isCancelled()){

    					nRet = SetupCouponInfoArray(this);

    				}

    			}

            }

            return new Integer(nRet);
		}

		@Override
		protected void onPostExecute(Integer result) {

	        if(this.progressDialog != null){

	        	this.progressDialog.dismiss();

	        }

	        // One coupon opens the detail screen directly and closes this list; more than one
	        // builds the list; none, or any non-zero code, shows the not-found dialog.
	        if(result == 0){

	        	if(m_aryCouponInfo.size() > 0){

	        		if(m_aryCouponInfo.size() == 1){

	        			DocLimitedCouponInfo dCoupon = m_aryCouponInfo.get(0);

	        			RIntentManager.StartIntentModuleLimitedCoupon(m_csActivity, m_dMenu, dCoupon);

	        			m_csActivity.finish();

	        		}
	        		else{

	        			SetupCouponList();

	        		}

	        	}
	        	else{

	        		new CouponNotFoundDialog(m_csActivity).Show();

				}

	        }
	        else{

	        	new CouponNotFoundDialog(m_csActivity).Show();

			}

		}

		/**
		 * Called instead of onPostExecute after a cancel, and it closes this screen.
		 */
		@Override
		protected void onCancelled() {

	        if(this.progressDialog != null){

	        	this.progressDialog.dismiss();

	        }

	        m_csActivity.finish();

		}

    }

	/**
	 * Binds each coupon to a row inflated from limited_coupon_list_row, caching the row's views in
	 * a ViewHolder stored in the row tag so that recycled rows skip findViewById.
	 */
	public class AdapterCouponInfo extends ArrayAdapter<DocLimitedCouponInfo>{

				private LayoutInflater m_inflater;

			    private class ViewHolder{

			        TextView tvDetail = null;
			        TextView tvLimit = null;
			        TextView tvRemain = null;
			        LinearLayout tvLinear = null;

			    }

			    public AdapterCouponInfo(Context context, int textViewResourceId, ArrayList<DocLimitedCouponInfo> objects){

			        super(context, textViewResourceId, objects);
			        this.m_inflater = (LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);

			    }

			    @Override
			    public View getView(int position, View convertView, ViewGroup parent){

			        View view = convertView;
			        ViewHolder csHolder = null;

			        if(view == null){

			           	view = this.m_inflater.inflate(R.layout.limited_coupon_list_row, null);
			        	csHolder = new ViewHolder();

			        	csHolder.tvDetail = (TextView)view.findViewById(R.id.tvDetail);
			        	csHolder.tvLimit = (TextView)view.findViewById(R.id.tvLimit);
			        	csHolder.tvRemain = (TextView)view.findViewById(R.id.tvRemain);
			        	csHolder.tvLinear = (LinearLayout)view.findViewById(R.id.llLimitedCouponList);

			            view.setTag(csHolder);

			        }
			        else{

			        	csHolder = (ViewHolder)view.getTag();

			        }

			        DocLimitedCouponInfo dCoupon = (DocLimitedCouponInfo)this.getItem(position);

			        if(dCoupon != null && csHolder != null){

			        	if(csHolder.tvDetail != null){

	                        csHolder.tvDetail.setText(ReplaceLineBreak(dCoupon.m_strTitle));
	                        csHolder.tvDetail.setTextColor(DefShopapp.GetStringColorThinMainText(ShopappLimitedCouponList.this.m_csActivity, ShopappLimitedCouponList.this.m_nTemplateNo));
	                        
				        	if(Utility.IsBackGroundWhite(m_nTemplateNo)){
				        		
				        		csHolder.tvLinear.setBackgroundResource(R.drawable.selector_coupon_list_item_black);
				        	}
	                        

	                    }

	                    if(csHolder.tvLimit != null){

	                        // The date shows only for types other than "remain" that have a
	                        // non-empty term. The term is parsed as yyyy-MM-dd and reformatted for
	                        // display, and any parse error leaves it blank.
	                        if(!dCoupon.m_strType.equals("remain") && dCoupon.m_strTerm.length() > 0){

	                            try{

	                                long lTime = RTime.GetMillisecond(dCoupon.m_strTerm, "yyyy-MM-dd");

	                                csHolder.tvLimit.setText(RTime.GetStrDate(lTime, "yyyy年MM月dd日"));
	                                csHolder.tvLimit.setTextColor(DefShopapp.GetStringColorThinMainText(ShopappLimitedCouponList.this.m_csActivity, ShopappLimitedCouponList.this.m_nTemplateNo));

	                            }
	                            catch(Exception csEx){

	                            	csHolder.tvLimit.setText("");

	                            }

	                        }
	                        else{

	                        	// Blanking matters because a recycled row still holds the previous
	                        	// coupon's text.
	                        	csHolder.tvLimit.setText("");

	                        }

	                    }

	                    if(csHolder.tvLimit != null){

	                        // The count text is shown unless the type is "term"; for example,
	                        // remain "3" shows 3 between the row's prefix and suffix, and other
	                        // rows are blanked for recycling.
	                        if(dCoupon.m_strRemain.length() > 0 && !dCoupon.m_strType.equals("term")){
	                        	csHolder.tvRemain.setText("残り" + dCoupon.m_strRemain + "回");
	                        }
	                        else{
	                        	csHolder.tvRemain.setText("");
	                        }
	                        csHolder.tvRemain.setTextColor(DefShopapp.GetStringColorThinMainText(ShopappLimitedCouponList.this.m_csActivity, ShopappLimitedCouponList.this.m_nTemplateNo));
	                    }

			        }

			        return view;

			    }

    }

}
