/*
 * Collects a user's sex, prefecture, municipality, birth date and one survey answer through
 * spinners, then posts them to the registration API. onCreate marks the app as launched and may
 * start GCM registration. When started with isFirst, it also keeps the category and menu lists
 * from the intent. It then builds the views and requests the survey, and only a successful survey
 * request runs init to fill the spinners. Choosing a prefecture or a month rebuilds the
 * municipality or day spinner. Skip and a successful registration both open the main menu with the
 * kept lists when isFirst is set, and otherwise just finish.
 */
package apply2.demo04.ap2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import apply2.demo04.App;
import apply2.demo04.DefShopapp;
import apply2.demo04.DocCategoryInfo;
import apply2.demo04.DocMenuInfo;
import apply2.demo04.R;
import apply2.demo04.RIntentManager;
import apply2.demo04.api.API_GetUserEnquete;
import apply2.demo04.api.API_UserRegist;
import apply2.demo04.api.HTTPConection;
import apply2.demo04.manager.AddressManager;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.resource.IResource;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import roukiru.RLib.RPreferences;

import timber.log.Timber;

/**
 * ユーザ情報登録
 *
 */
public class ShopappUserRegistration extends FragmentActivity implements View.OnClickListener{

	private Context mContext;
	private Activity mActivity;
	/**
	 * Only filled when isFirst is set, and only forwarded to the main menu on that path; otherwise
	 * they stay null.
	 */
	private ArrayList<DocCategoryInfo> m_aryCategory = null;
	private ArrayList<DocMenuInfo> m_aryMenuInfo = null;
	Spinner mSprSex;
	Spinner mSprTodouhuken;
	Spinner mSprShi;
	Spinner mSprYear;
	Spinner mSprMonth;
	Spinner mSprDay;

	TextView mTvCustom;
	Spinner mSprCustom;

	TextView mBtnSkip;
	TextView mBtnResist;
	/**
	 * Placeholder used as the first entry of the sex, municipality, year, month, day and survey
	 * spinners; validation treats position 0 in any spinner as unanswered.
	 */
	private final String TXT_ITEM_DEF = "未選択";

	ArrayAdapter<String> adapter_todohuken;
	ArrayAdapter<String> adapter_shikutyoson;
	ArrayAdapter<String> adapter_custom;

	/**
	 * Holds the same order as adapter_todohuken, so a spinner position indexes straight into this
	 * list in the prefecture listener.
	 */
	List<AddressManager.StAddress> list_todohuken;
	List<AddressManager.StAddress> list_shikutyoson;

	/* ユーザ登録前処理フラグ */
	private boolean isFirst;
	/* シェアドプリファレンスの管理クラス */
	private RPreferences m_csRPre;
	/* テンプレートNo */
	private int m_nTemplateNo = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mActivity = this;

		/* 初回フラグをfalse */
		ResourceManager2.GetInstance().GetPreferenceData().isLaunched = true;
		// Committed right away, so the launched flag is stored even if the user leaves this screen
		// without registering.
		ResourceManager2.GetInstance().CommitPreferenceData();

		/* 遷移元のアクティビティを取得 */
		isFirst = getIntent().getBooleanExtra("isFirst", false);

		// シェアドプリファレンス生成
		m_csRPre = new RPreferences(this, getString(R.string.PRE_NAME), Context.MODE_PRIVATE);
		// テンプレートNoの取得
		m_nTemplateNo = m_csRPre.GetPreferencesInt(getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

	    //デバイスＩＭＥＩ登録
	    String strImei = App.GetInstance().getResourceReader().GetDeviceID();
	    // GCM work runs when the flag is 0 or no device ID is stored; a stored ID together with
	    // flag 1 skips it entirely.
	    int nImei = m_csRPre.GetPreferencesInt(mActivity.getString(R.string.PRE_KEY_IMEI_REG_DEVICE_FLAG), 0); //(未登録:0, 登録済:1)
		if((nImei == 0) || (strImei == null) || (strImei.length() == 0)) {
			//GCM用
			//チェックと登録
			try{
				// Failures of these checks are only logged, so the registration ID lookup below
				// still runs.
				GCMRegistrar.checkDevice(this);
				GCMRegistrar.checkManifest(this);
			} catch (ActivityNotFoundException | UnsupportedOperationException | IllegalStateException e){
				Timber.d("Error");
			}
			//登録済みのRegistrationIDを取得する。未登録なら空文字列
			final String regId = GCMRegistrar.getRegistrationId(this);
			// An empty ID means no registration yet; register then completes asynchronously and
			// nothing is stored here, while an existing ID is written through the resource writer.
			if (regId.equals("")){
				//GCMに新規登録処理 ⇒　SenderID指定して登録
				String SENDER_ID = "YOUR_GCM_SENDER_ID";	// GCMの送信者ID
				GCMRegistrar.register(this, SENDER_ID); //sender login to GCM
			}else{ //RegistrationID 既にあるからＧＣＭ新規登録不要
                 // Already registered
                 Timber.v("Already registered");

             	 //プリファレンスに登録状態格納
        		 IResource.Writer resWriter = App.GetInstance().getResourceWriter();
        		 resWriter.SetDeviceID(regId);
        	}
		}
		// The lists are read only on the first-launch path, because only that path forwards them
		// to the main menu on skip or after registration.
		if (isFirst) {
			m_aryCategory = (ArrayList<DocCategoryInfo>) getIntent()
					.getSerializableExtra(getString(R.string.INTENT_EXTRA_KEY_ARY_CATEGORY_INFO));
			m_aryMenuInfo = (ArrayList<DocMenuInfo>) getIntent()
					.getSerializableExtra(getString(R.string.INTENT_EXTRA_KEY_ARY_MENU_INFO));
		}
		setContentView(R.layout.activity_register);
		findviews();

		// The spinners get no adapters until this survey request succeeds; on failure the error
		// dialog can only finish the activity.
		API_GetUserEnquete api = new API_GetUserEnquete(mContext, new HTTPConection.ResponseCallback() {

			@Override
			public void onSuccess(HTTPConection.StResponseData _stData, HTTPConection _api) {
				init();
			}

			@Override
			public void onFailed(HTTPConection.StResponseData _stData, HTTPConection _api) {
				showErrorDialog();
			}

			@Override
			public void onConnectionEnd(HTTPConection.StResponseData _stData, HTTPConection _api) {

			}
		});
		api.Connection();

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Every color depends on m_nTemplateNo, so this must run after onCreate has read the template
	 * number.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void findviews() {
		/* 背景色を設定する */
		((LinearLayout)findViewById(R.id.llUserRegist)).setBackgroundColor(
				DefShopapp.GetStringColorThinBackground(this, m_nTemplateNo)
		);
		((TextView) findViewById(R.id.tvTitle_rgst)).setBackgroundColor(
				DefShopapp.GetStringColorDarkBackground(this, m_nTemplateNo)
		);
		((TextView) findViewById(R.id.tvSex_rgst)).setTextColor(
				DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo)
		);
		((TextView) findViewById(R.id.tvAddress_rgst)).setTextColor(
				DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo)
		);
		((TextView) findViewById(R.id.tvTodohuken_rgst)).setTextColor(
				DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo)
		);
		((TextView) findViewById(R.id.tvShityoson_rgst)).setTextColor(
				DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo)
		);
		((TextView) findViewById(R.id.title_birth)).setTextColor(
				DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo)
		);
		((TextView) findViewById(R.id.tvNen_rgst)).setTextColor(
				DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo)
		);
		((TextView) findViewById(R.id.tvTsuki_rgst)).setTextColor(
				DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo)
		);
		((TextView) findViewById(R.id.tvHi_rgst)).setTextColor(
				DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo)
		);

		mSprSex = (Spinner) findViewById(R.id.spinner_sex);
		mSprTodouhuken = (Spinner) findViewById(R.id.spinner_todohuken);
		mSprShi = (Spinner) findViewById(R.id.spinner_shi);
		mSprYear = (Spinner) findViewById(R.id.spinner_year);
		mSprMonth = (Spinner) findViewById(R.id.spinner_moonth);
		mSprDay = (Spinner) findViewById(R.id.spinner_day);
		mTvCustom = (TextView) findViewById(R.id.title_custom);
		/* ユーザ登録設問 文字色を設定する */
		mTvCustom.setTextColor(
				DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo)
		);
		mSprCustom = (Spinner) findViewById(R.id.spinner_custom);

		mBtnSkip = (TextView) findViewById(R.id.btn_skip);
		mBtnSkip.setTextColor(
				DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo)
		);
		mBtnSkip.setOnClickListener(this);
		// Returning false leaves the touch unconsumed, so the click listener still fires; this
		// listener only turns the text gray while pressed and restores the template color on
		// release, cancel or outside.
		mBtnSkip.setOnTouchListener(new View.OnTouchListener(){
			@Override
            public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
	                //タッチされた
					mBtnSkip.setTextColor(Color.GRAY);
					break;
				case MotionEvent.ACTION_UP :
		        case MotionEvent.ACTION_CANCEL :
		        case MotionEvent.ACTION_OUTSIDE :
	                //離された
					mBtnSkip.setTextColor(
							DefShopapp.GetStringColorThinMainText(mContext, m_nTemplateNo)
					);
					break;
				}
            return false;
			}
		});
		mBtnResist = (TextView) findViewById(R.id.btn_resist);
		/* 登録 文字色を設定する */
		mBtnResist.setTextColor(
				DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo)
		);
		mBtnResist.setOnClickListener(this);
		// Same press feedback as the skip button, applied to the register button.
		mBtnResist.setOnTouchListener(new View.OnTouchListener(){
			@Override
            public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
	                //タッチされた
					mBtnResist.setTextColor(Color.GRAY);
					break;
				case MotionEvent.ACTION_UP :
		        case MotionEvent.ACTION_CANCEL :
		        case MotionEvent.ACTION_OUTSIDE :
	                //離された
					mBtnResist.setTextColor(
							DefShopapp.GetStringColorThinMainText(mContext, m_nTemplateNo)						
					); 
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Runs from the survey success callback, so the question text and answer list read at the end
	 * are available by then.
	 */
	private void init() {
		// 性別セレクタ作成
		ArrayAdapter<String> apdater_sex = new ArrayAdapter<String>(
				mContext, android.R.layout.simple_spinner_item);
		apdater_sex.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		apdater_sex.add(TXT_ITEM_DEF);
		apdater_sex.add("女性");
		apdater_sex.add("男性");
		mSprSex.setAdapter(apdater_sex);

		// 都道府県・市区町村セレクタ作成
		AddressManager.getInstance().init(mContext);

		adapter_todohuken = new ArrayAdapter<String>(
				mContext, android.R.layout.simple_spinner_item);
		adapter_todohuken.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// No placeholder is prepended here, unlike the other spinners, yet validation rejects
		// position 0, so the first entry of this list counts as unselected.
		list_todohuken = AddressManager.getInstance().getTodohuken();
		for (AddressManager.StAddress address : list_todohuken) {
			adapter_todohuken.add(address.strTodohukenKj);
		}
		mSprTodouhuken.setAdapter(adapter_todohuken);
		// Spinners report an initial selection after their adapter is set, so the municipality
		// spinner is rebuilt once at startup as well as on each change.
		mSprTodouhuken.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				AddressManager.StAddress address = list_todohuken.get(position);
				setShikutyoson(address);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		adapter_shikutyoson = new ArrayAdapter<String>(
				mContext, android.R.layout.simple_spinner_item);
		adapter_shikutyoson.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter_shikutyoson.add(TXT_ITEM_DEF);
		// Starts with only the placeholder until a prefecture selection triggers setShikutyoson.
		mSprShi.setAdapter(adapter_shikutyoson);

		// 誕生日セレクタ作成
		Calendar cal = Calendar.getInstance();
		ArrayAdapter<String> adapter_nen = new ArrayAdapter<String>(
				mContext, android.R.layout.simple_spinner_item);
		adapter_nen.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter_nen.add(TXT_ITEM_DEF);
		// Offers 80 years, newest first: for current year Y the entries after the placeholder are
		// Y, Y-1, down to Y-79.
		for (int i = 0; i < 80; ++i) {
			int year = cal.get(Calendar.YEAR);
			adapter_nen.add(String.valueOf(year - i));
		}
		mSprYear.setAdapter(adapter_nen);

		ArrayAdapter<String> adapter_month = new ArrayAdapter<String>(
				mContext, android.R.layout.simple_spinner_item);
		adapter_month.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter_month.add(TXT_ITEM_DEF);
		for (int i = 0; i < 12; ++i) {
			adapter_month.add(String.valueOf(i + 1));
		}
		mSprMonth.setAdapter(adapter_month);
		// Position 0 is the placeholder; setDaySpr turns it into a day list holding only the
		// placeholder.
		mSprMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				setDaySpr(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Gives the day spinner an adapter before any month is chosen.
		setDaySpr(0);

		// カスタムアンケート作成
		adapter_custom = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item);
		adapter_custom.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		/* ユーザ登録設問 設問を設定する */
		mTvCustom.setText(ResourceManager2.GetInstance().GetAppHoldData().strQuestion);
		// Answers follow the placeholder, so the answer at list index k sits at spinner position
		// k+1.
		List<String> lstEnq = ResourceManager2.GetInstance().GetAppHoldData().lst_Enqete;
		adapter_custom.add(TXT_ITEM_DEF);
		for (String ans : lstEnq) {
			adapter_custom.add(ans);
		}
		mSprCustom.setAdapter(adapter_custom);
	}

	/**
	 * Replaces the adapter instead of clearing it, so the previous municipality choice is dropped
	 * and the spinner falls back to the placeholder.
	 */
	private void setShikutyoson(AddressManager.StAddress _address) {
		adapter_shikutyoson = new ArrayAdapter<String>(
				mContext, android.R.layout.simple_spinner_item);
		adapter_shikutyoson.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter_shikutyoson.add(TXT_ITEM_DEF);
		// Municipalities are looked up by the prefecture's kanji name.
		list_shikutyoson = AddressManager.getInstance().getShikutyoson(_address.strTodohukenKj);
		if (!_address.equals(TXT_ITEM_DEF)) {
			for (AddressManager.StAddress address : list_shikutyoson) {
				adapter_shikutyoson.add(address.strShikutyosonKj);
			}
		}
		mSprShi.setAdapter(adapter_shikutyoson);
	}

	/**
	 * position is the month spinner position: 0 for the placeholder, 1 to 12 for the months.
	 * Calendar months are zero-based, hence position-1; for example, position 4 sets April, and
	 * getActualMaximum gives 30 entries. A new adapter also resets any chosen day.
	 */
	private void setDaySpr(int position) {
		ArrayAdapter<String> adapter_day = new ArrayAdapter<String>(
				mContext, android.R.layout.simple_spinner_item);
		adapter_day.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter_day.add(TXT_ITEM_DEF);
		if (position != 0) {
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.MONTH, position-1);
			int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			for (int i = 0; i < max; ++i) {
				adapter_day.add(String.valueOf(i + 1));
			}
		}
		mSprDay.setAdapter(adapter_day);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_skip:
			if (isFirst) {
				RIntentManager.StartIntentMainMenu(this, m_aryCategory, m_aryMenuInfo);
				finish();
			} else {
				finish();
			}
			break;

		case R.id.btn_resist:
			// All seven spinners must be past position 0 before the confirmation dialog appears.
			if (checkInputValidation()) {
				showDialog();
			} else {
				showValidationNGDialog();
			}
			break;
		}

	}

	/**
	 * Returns false if any selector still sits at position 0, or has no list yet (-1) because the
	 * survey has not answered.
	 */
	private boolean checkInputValidation() {
		if (mSprSex.getSelectedItemPosition() <= 0
				|| mSprTodouhuken.getSelectedItemPosition() <= 0
				|| mSprShi.getSelectedItemPosition() <= 0
				|| mSprYear.getSelectedItemPosition() <= 0
				|| mSprMonth.getSelectedItemPosition() <= 0
				|| mSprDay.getSelectedItemPosition() <= 0
				|| mSprCustom.getSelectedItemPosition() <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * Only the はい button runs the registration; いいえ and back cancellation close the dialog with no
	 * action.
	 */
	public void showDialog() {

        // AlertDialog.Builder クラスを使って AlertDialog を作成する.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // AlertDialog のタイトル
        alertDialogBuilder.setTitle("確認");
        // AlertDialog のメッセージ
        alertDialogBuilder.setMessage("以上の内容でよろしいですか？");
        // 「いいえ」ボタン：何もしない
        alertDialogBuilder.setPositiveButton("いいえ", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // 「はい」ボタン：登録APIを実行する
        alertDialogBuilder.setNegativeButton("はい", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                executeAPI_regist();
            }
        });
        // バックボタンでキャンセル可能にする
        alertDialogBuilder.setCancelable(true);

        // AlertDialog を作成して表示する.
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

	public void showValidationNGDialog() {

        // AlertDialog.Builder クラスを使って AlertDialog を作成する.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // AlertDialog のタイトル
        alertDialogBuilder.setTitle("確認");
        // AlertDialog のメッセージ
        alertDialogBuilder.setMessage("未選択の箇所があります。");
        // 「はい」ボタン：何もしない
        alertDialogBuilder.setNegativeButton("はい", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // バックボタンでキャンセル可能にする
        alertDialogBuilder.setCancelable(true);

        // AlertDialog を作成して表示する.
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

	private void executeAPI_regist() {
		// 選択アイテムの取得
		String sex = (String) mSprSex.getSelectedItem();
		String todohuken = (String) mSprTodouhuken.getSelectedItem();
		String sityoson = (String) mSprShi.getSelectedItem();
		String year = (String) mSprYear.getSelectedItem();
		String month = (String) mSprMonth.getSelectedItem();
		String day = (String) mSprDay.getSelectedItem();
		// The birth date is built without zero padding: year Y, month 3 and day 7 give Y-3-7.
		String birth = year + "-" + month + "-" + day;
		String ans = (String) mSprCustom.getSelectedItem();

		// M_USER登録
		API_UserRegist api = new API_UserRegist(mContext, new HTTPConection.ResponseCallback() {

			// Follows the same navigation as the skip button.
			@Override
			public void onSuccess(HTTPConection.StResponseData _stData, HTTPConection _api) {
				if (isFirst) {
					RIntentManager.StartIntentMainMenu(mActivity, m_aryCategory, m_aryMenuInfo);
					finish();
				} else {
					finish();
				}
			}

			@Override
			public void onFailed(HTTPConection.StResponseData _stData, HTTPConection _api) {
				// On failure the screen stays open with the inputs intact, so the user can press
				// register again.
				Toast.makeText(mContext, "登録に失敗しました", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onConnectionEnd(HTTPConection.StResponseData _stData, HTTPConection _api) {

			}
		});
		api.Connection(sex, todohuken, sityoson, birth, ans);
	}

	/**
	 * エラーダイアログ表示
	 */
	public void showErrorDialog() {
		// The dialog is not cancelable, so its only button, which finishes the activity, is the
		// one way out; the screen cannot proceed without survey data.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("通信エラー");
		alertDialogBuilder.setMessage("情報の取得に失敗しました");
		alertDialogBuilder.setNegativeButton("はい", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mActivity.finish();
			}
		});
		alertDialogBuilder.setCancelable(false);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

}
