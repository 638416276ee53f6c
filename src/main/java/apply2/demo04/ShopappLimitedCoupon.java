/*
 * Shows one limited-use coupon passed in the launching Intent, builds its count and term rows at
 * runtime, and lets the user spend a use after confirming a dialog. onCreate reads the coupon,
 * builds the rows through AddDynamicView and AddToView, and parses the count with SetRemain. It
 * then either ends at once or wires the button and colours. Each confirmed use runs UseCoupon,
 * which decrements m_nCouponRemain, stores it in SharedPreferences under the coupon ID, and then
 * either refreshes the shown count or ends. Closing from this code always goes through EndProc,
 * which returns the coupon ID and remaining count to the caller as the activity result.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import roukiru.RLib.RPreferences;

import timber.log.Timber;

public class ShopappLimitedCoupon extends Activity {

	DocLimitedCouponInfo m_dCoupon = null;

	private static final String TAG = ShopappLimitedCoupon.class.getSimpleName();

	/**
	 * Screen density from DisplayMetrics, used to turn the dp margin and padding constants into
	 * pixels; it must be set before AddDynamicView runs.
	 */
	private float m_fDP = 1.0f;

	/**
	 * Text sizes are applied in sp units.
	 */
	private static final int CONTENT_TEXT_SIZE = 20;
	private static final int TITLE_TEXT_SIZE = 16;

	private static final int CONTENT_MARGIN_LEFT = 15;
	private static final int CONTENT_MARGIN_TOP = 2;
	private static final int CONTENT_MARGIN_RIGHT = 15;
	private static final int CONTENT_MARGIN_BOTTOM = 2;

	private static final int TITLE_MARGIN_LEFT = 28;
	private static final int TITLE_MARGIN_TOP = 15;
	private static final int TITLE_MARGIN_BOTTOM = 5;

	private static final int CONTENT_PADDING_LEFT = 10;
	private static final int CONTENT_PADDING_TOP = 15;
	private static final int CONTENT_PADDING_RIGHT = 10;
	private static final int CONTENT_PADDING_BOTTOM = 15;

	private static final String TEXT_REMAIN = "残りの使用可能回数";
	private static final String TEXT_TERM = "有効期限";

	/**
	 * Copied from the coupon in onCreate; used as both the SharedPreferences file name and key in
	 * SaveRemain, and returned in SetResultData.
	 */
	private String m_strCouponID = null;
	/**
	 * Stays empty unless the coupon gives a type; only the value "term" stops IsEnd from ending at
	 * a zero count.
	 */
	private String m_strCouponType = "";
	/**
	 * Uses left, parsed by SetRemain; stays 0 when the coupon has no usable count text.
	 */
	private int m_nCouponRemain = 0;

	/**
	 * Value view of the count row, set only when that row is shown; UpdateRemainText writes each
	 * new count into it.
	 */
	private TextView m_tvCouponRemain = null;

	private AlertDialog m_dlgConfirmUseCoupon = null;

	private Activity m_csActivity = null;

	private DocMenuInfo m_dMenu = null;
	
	/**
	 * Template number from the app preferences, default 1; it picks the colours of every view
	 * built here.
	 */
	private int m_nTemplateNo = 0;

	@Override
	public void onCreate(Bundle savedInstanceState){

		Timber.d("onCreate");

		super.onCreate(savedInstanceState);

		setContentView(R.layout.limited_coupon_main);

		this.m_csActivity = this;

		Intent csIntent = getIntent();

		final DocLimitedCouponInfo dCoupon =
				(DocLimitedCouponInfo)csIntent.getSerializableExtra(this.getString(R.string.INTENT_EXTRA_KEY_DOC_NEWS_INFO));
		this.m_dCoupon = dCoupon;

		this.m_dMenu =
				(DocMenuInfo)csIntent.getSerializableExtra(this.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));
		
		RPreferences csRPre = new RPreferences(this.m_csActivity, this.m_csActivity.getString(R.string.PRE_NAME), Context.MODE_PRIVATE);
		// The template must be read before AddDynamicView, which colours the rows with it.
		this.m_nTemplateNo = csRPre.GetPreferencesInt(this.m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

		ViewGroup viewRoot = (ViewGroup)this.findViewById(R.id.llCouponList);

		m_fDP = getResources().getDisplayMetrics().density;

		this.AddDynamicView(dCoupon);

		if(dCoupon != null){

			if(dCoupon.m_strId != null){

				m_strCouponID = dCoupon.m_strId;

			}

			if(dCoupon.m_strType != null){

				m_strCouponType = dCoupon.m_strType;

			}

		}

		// The count must be parsed before IsEnd. A coupon that arrives with remain "0" and type
		// "remain" closes at once and returns its result.
		this.SetRemain(dCoupon);

		if(this.IsEnd()){

			this.EndProc();

		}
		else{

			// The dialog is built before the button is wired, so the click handler finds it
			// non-null.
			this.CreateConfirmUseCouponDialog();

			this.SetupButton(dCoupon);
			
			viewRoot.setBackgroundColor(DefShopapp.GetStringColorThinBackground(this.m_csActivity, this.m_nTemplateNo));
			
			TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
			tvTitle.setText(this.m_dMenu.m_strModuleName);
			
			TextView tvNaiyo = (TextView)findViewById(R.id.TextView02);
			
			// White-background templates force black title text.
			if(Utility.IsBackGroundWhite(this.m_nTemplateNo)){
	        
				tvTitle.setTextColor(0xFF000000);
				tvNaiyo.setTextColor(0xFF000000);
	
			}
    		
    		TextView tvContent = (TextView)findViewById(R.id.tvCouponContent);
    		tvContent.setText(dCoupon.m_strTitle);
    		tvContent.setTextColor(DefShopapp.GetStringColorDarkBackground(this.m_csActivity, this.m_nTemplateNo));
			
			TextView tvNaiyou = (TextView)findViewById(R.id.tvCouponNaiyou);
			tvNaiyou.setText(dCoupon.m_strData);
			tvNaiyou.setTextColor(DefShopapp.GetStringColorDarkBackground(this.m_csActivity, this.m_nTemplateNo));
			
			LinearLayout llFooter = (LinearLayout)findViewById(R.id.llFooter);
			llFooter.setBackgroundColor(DefShopapp.GetStringColorThinBackground(this.m_csActivity, this.m_nTemplateNo));

		}

	}

	/**
	 * Adds a title/value pair for the count when the type is "remain" or "both" and the count text
	 * is non-empty, and one for the term under the same rule with "term". The count pair is added
	 * first, so it sits above the term. Example: type "both", remain "3" and an empty term give
	 * only the count row.
	 */
	private void AddDynamicView(DocLimitedCouponInfo doc){

		boolean bIsDisplayTerm = false ;
		boolean bIsDisplayBoth = false ;
		boolean bIsDisplayRemain = false ;

		bIsDisplayBoth = doc.m_strType.equals("both");

		if(doc.m_strTerm != null && doc.m_strTerm.length() > 0){

			bIsDisplayTerm = doc.m_strType.equals("term") || bIsDisplayBoth;

		}


		if(doc.m_strRemain != null && doc.m_strRemain.length() > 0){

			bIsDisplayRemain = doc.m_strType.equals("remain") || bIsDisplayBoth;

		}

		ViewGroup viewDynamic = (ViewGroup)findViewById(R.id.llCouponDynamic);

		if(bIsDisplayRemain){

			this.m_tvCouponRemain = this.AddToView(viewDynamic, TEXT_REMAIN, doc.m_strRemain);

		}

		if(bIsDisplayTerm){

			this.AddToView(viewDynamic, TEXT_TERM, doc.m_strTerm);

		}
		
		viewDynamic.setBackgroundColor(DefShopapp.GetStringColorThinBackground(this.m_csActivity, this.m_nTemplateNo));

	}

	/**
	 * Appends a small title TextView and a centered, full-width value TextView to viewDynamic, and
	 * returns the value view so the caller can change its text later. The dp constants are scaled
	 * by m_fDP and truncated: at density 1.5 the 28 dp title left margin becomes 42 px.
	 */
	private TextView AddToView(ViewGroup viewDynamic, String title, String content){

		TextView tvTitle = new TextView(this);
		
		if(Utility.IsBackGroundWhite(this.m_nTemplateNo)){
        
        	tvTitle.setTextColor(0xFF000000);
        
        } else {

        	tvTitle.setTextColor(getResources().getColor(R.color.public_table_title));

        }
		
		tvTitle.setText(title);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE);

		TableLayout.LayoutParams paramTitle = new TableLayout.LayoutParams();
		paramTitle.width = TableLayout.LayoutParams.WRAP_CONTENT;
		paramTitle.height = TableLayout.LayoutParams.WRAP_CONTENT;
		paramTitle.setMargins(
				(int)(TITLE_MARGIN_LEFT * m_fDP)
				,(int)(TITLE_MARGIN_TOP * m_fDP)
				,0
				,(int)(TITLE_MARGIN_BOTTOM * m_fDP)
				);

		tvTitle.setLayoutParams(paramTitle);

		viewDynamic.addView(tvTitle);

		TextView tvContent = new TextView(this);
		tvContent.setTextColor(DefShopapp.GetStringColorDarkBackground(this.m_csActivity, this.m_nTemplateNo));
		tvContent.setText(content);
		tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, CONTENT_TEXT_SIZE);
		tvContent.setBackgroundResource(R.drawable.selector_coupon_background);
		tvContent.setPadding(
				(int)(CONTENT_PADDING_LEFT * m_fDP)
				,(int)(CONTENT_PADDING_TOP * m_fDP)
				,(int)(CONTENT_PADDING_RIGHT * m_fDP)
				,(int)(CONTENT_PADDING_BOTTOM * m_fDP)
				);

		TableLayout.LayoutParams paramContent = new TableLayout.LayoutParams();
		paramContent.width = TableLayout.LayoutParams.FILL_PARENT;
		paramContent.height = TableLayout.LayoutParams.WRAP_CONTENT;
		paramContent.setMargins(
				(int)(CONTENT_MARGIN_LEFT * m_fDP)
				,(int)(CONTENT_MARGIN_TOP * m_fDP)
				,(int)(CONTENT_MARGIN_RIGHT * m_fDP)
				,(int)(CONTENT_MARGIN_BOTTOM * m_fDP)
				);

		tvContent.setLayoutParams(paramContent);
		tvContent.setGravity(Gravity.CENTER);

		viewDynamic.addView(tvContent);

		TextView tvRet = tvContent;

		return tvRet;

	}

	/**
	 * Parses the coupon's count text into m_nCouponRemain only when that text is non-null and
	 * non-empty.
	 */
	private void SetRemain(DocLimitedCouponInfo dCoupon){

		boolean bFound = false;

		bFound = (dCoupon != null && dCoupon.m_strRemain != null && !dCoupon.m_strRemain.equals(""));

		if(bFound){

			// Surrounding whitespace is ignored. Text that is not an integer leaves the count at 0.
			try {
				this.m_nCouponRemain = Integer.parseInt(dCoupon.m_strRemain.trim());
			} catch (NumberFormatException e) {
				Timber.e(e.getMessage());
			}

		}

	}

	/**
	 * Builds the confirm dialog without showing it. OK calls UseCoupon, Cancel only closes it, and
	 * setCancelable(false) keeps Back from dismissing it.
	 */
	private void CreateConfirmUseCouponDialog(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("クーポン使用");
		builder.setMessage("クーポンを使用してもよろしいですか？");

		builder.setPositiveButton(
			"OK"
			,new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					UseCoupon();

				}

			}
		);

		builder.setNegativeButton("キャンセル", null);

		builder.setCancelable(false);

		this.m_dlgConfirmUseCoupon = builder.create();

	}

	/**
	 * Returns true only when a coupon was given and the use button exists; a click shows the
	 * dialog built earlier.
	 */
	private boolean SetupButton(DocLimitedCouponInfo dCoupon){

		boolean bFound = false;

		if(dCoupon != null){

			Button btn = (Button)this.findViewById(R.id.btnCounponUse);

			if(btn != null){

				btn.setOnClickListener(
						new View.OnClickListener(){

							public void onClick(View v) {

								Timber.d("button clicked");

								if(m_dlgConfirmUseCoupon != null){

									Timber.d("dialog show");

									m_dlgConfirmUseCoupon.show();

								}

							}

						}
				);

				bFound = true;

			}

		}

		return bFound;

	}

	/**
	 * Checks IsEnd first, so no use goes through once the coupon is spent; otherwise it takes one
	 * use, saves it, and then either ends or refreshes the shown count. Example: a count of 2
	 * becomes 1 and the label shows 1; a count of 1 becomes 0, and a non-"term" coupon then closes
	 * the screen, returning 0.
	 */
	private void UseCoupon(){

		if(this.IsEnd()){

			this.EndProc();

		}
		else{

			this.m_nCouponRemain--;

			this.SaveRemain();

			if(this.IsEnd()){

				this.EndProc();

			}
			else{

				this.UpdateRemainText();

				Timber.d("coupon used");
				
			}

		}

	}

	private void SaveRemain(){

		// Each coupon gets its own preferences file named by its ID, and commit writes
		// synchronously before the screen can close.
		SharedPreferences prefs = getSharedPreferences(this.m_strCouponID, MODE_PRIVATE);
		SharedPreferences.Editor prefsSave = prefs.edit();

		prefsSave.putInt(this.m_strCouponID, this.m_nCouponRemain);
		prefsSave.commit();

	}

	private boolean IsRemainBelowZero(){

		return this.m_nCouponRemain <= 0;

	}

	/**
	 * True when the count is zero or less, unless the type is "term"; "both" and "remain" coupons
	 * therefore end at zero.
	 */
	private boolean IsEnd(){

		return this.IsRemainBelowZero() && !this.m_strCouponType.equals("term");

	}

	private void UpdateRemainText(){

		if(this.m_tvCouponRemain != null){

			this.m_tvCouponRemain.setText(String.valueOf(this.m_nCouponRemain));

		}

	}

	/**
	 * The isFinishing check keeps the result from being set and finish from being called twice,
	 * for example when Back is pressed while a finish is already under way.
	 */
	private void EndProc(){

		if(!this.m_csActivity.isFinishing()){

			SetResultData();
			this.m_csActivity.finish();

		}

	}

	/**
	 * The list screen reads these two keys in onActivityResult to update or drop the coupon.
	 */
	private void SetResultData(){

		Intent data = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("COUPON_KEY_ID", m_strCouponID);
		bundle.putInt("COUPON_KEY_REMAIN", this.m_nCouponRemain);
		data.putExtras(bundle);

		this.setResult(Activity.RESULT_OK, data);

	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){

        boolean bRet = false;

        switch(keyCode){

        // Back is consumed and routed through EndProc so the caller still gets the result; other
        // keys return false without calling super.
        case KeyEvent.KEYCODE_BACK:
        	this.EndProc();
        	bRet = true;
        	break;

        }

        return bRet;

    }

}
