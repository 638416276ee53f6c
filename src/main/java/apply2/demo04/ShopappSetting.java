/*
 * Builds the settings screen, applying the template colour from preferences and wiring toggles
 * that write straight to storage as they change. The notification toggle stores 1 or 0 in
 * preferences, while the pachi-slot and gacha toggles write through their repositories and are
 * shown only when those features are enabled. In onResume the registration line either opens user
 * registration or, once a member ID exists, shows that number and stops responding to taps.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.repository.GachaRepository;
import apply2.demo04.repository.PachiSlotRepository;
import apply2.demo04.resource.IResource;

import roukiru.RLib.RPreferences;

/********************************************************************************/
/**
 * 設定メニュークラス
 */
/********************************************************************************/
public class ShopappSetting extends Activity implements View.OnClickListener
{
	private RPreferences m_csRPre= null;	//Preferencesクラス
	private int m_nTemplateNo= 0;			//テンプレート番号
	private Context m_csContext= null;		//コンテキスト
	private PachiSlotRepository _pachiSlotRepo;
    private GachaRepository _gachaRepo;

	/********************************************************************************/
	/**
	 * イベント初期化
	 */
	/********************************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		// Both repositories come from the application object and must be set before
		// setupPachiSlotSetting and setupGachaSetting run at the end of onCreate.
		_pachiSlotRepo = ((App)getApplication()).repositories().pachiSlot();
		_gachaRepo = ((App)getApplication()).repositories().gacha();

        setContentView(R.layout.setting_main);

		//変数初期化
		m_csContext= getApplicationContext();
		m_csRPre= new RPreferences(m_csContext, m_csContext.getString(R.string.PRE_NAME), Context.MODE_PRIVATE);
		// Defaults to 1, so notifications count as on until the user turns them off.
		int nNotificationFlag= m_csRPre.GetPreferencesInt(getString(R.string.PRE_KEY_NOTIFICATION_DIALOG_FLAG), 1);
		m_nTemplateNo= m_csRPre.GetPreferencesInt(getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

        findViewById(R.id.svSettingMain).setBackgroundColor(DefShopapp.GetStringColorThinBackground(this, m_nTemplateNo));
		((TextView)findViewById(R.id.tvSetting)).setTextColor(DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo));
		((TextView)findViewById(R.id.tvSetting2)).setTextColor(DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo));

		//通知ボタン
		ToggleButton tbNotification= (ToggleButton)findViewById(R.id.tbNotification);
		// The listener is attached before the initial state is set, so setting that state can fire
		// it and write the same stored value back.
		tbNotification.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int flag = isChecked ? 1: 0;
            m_csRPre.SetPreferencesInt(m_csContext.getString(R.string.PRE_KEY_NOTIFICATION_DIALOG_FLAG), flag);
        });

		//通知フラグ;checkedに設定
		if(nNotificationFlag == 1)
		{
			tbNotification.setChecked(true);
		}
		else
		{
			tbNotification.setChecked(false);
		}

        IResource.Reader resReader = App.GetInstance().getResourceReader();

		//会員登録
		boolean bExistUserResistration = resReader.IsEnableUserRegistration();
		// When user registration is disabled in the resource settings, the whole registration
		// block is hidden.
		if(!bExistUserResistration)
		{
			(findViewById(R.id.linearLayout2)).setVisibility(View.GONE);
		}

        setupPachiSlotSetting();
        setupGachaSetting();
    }

	/********************************************************************************/
	/**
	 * イベントがアクティブになった場合は呼び出されます
	 */
	/********************************************************************************/
	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so returning from the registration screen with a new member ID
		// switches the line to show the number.
		String memberNum = ResourceManager2.GetInstance().GetPreferenceData().user_id;
		// A null or empty ID keeps the line as a registration button handled by onClick.
		if (memberNum == null || memberNum.length() == 0) {
			findViewById(R.id.tvRegist).setOnClickListener(this);
			return;
		}
		//会員番号存在時
		findViewById(R.id.tvRegist).setOnClickListener(null);
		//会員登録ボタン
		((TextView)findViewById(R.id.tvRegist)).setTextColor(DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo));
		((TextView)findViewById(R.id.tvSetting2)).setText("会員番号");
		((TextView)findViewById(R.id.tvRegist)).setText(memberNum);
	}

	/**************************************************/
	/**
	 * ボタンクリック時
	 *	@Param v : ビュー
	 */
	/**************************************************/
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			//会員登録ボタン
			case R.id.tvRegist:
				RIntentManager.StartIntentUserRegistration(this, null, null, false);
				break;
			default:
				break;
		}
	}

	/**
	 * When the feature is off, the whole pachi-slot row is hidden and the toggle is never wired;
	 * otherwise the toggle reflects and updates the stored light-effect setting.
	 */
	private void setupPachiSlotSetting(){
		if(_pachiSlotRepo.isEnablePachiSlotFunction()) {
			((TextView) findViewById(R.id.tv_pachi_slot)).setTextColor(DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo));
			ToggleButton tbPachiSlot = (ToggleButton) findViewById(R.id.tb_pachi_slot);
			tbPachiSlot.setOnCheckedChangeListener((v, checked)->{
				_pachiSlotRepo.enablePachiSlotLightEffect(checked);
			});
			tbPachiSlot.setChecked(_pachiSlotRepo.isEnablePachiSlotLightEffect());
		} else {
			findViewById(R.id.pachi_slot).setVisibility(View.GONE);
		}
	}

	/**
	 * Same pattern as the pachi-slot row: hidden when disabled, else the toggle reads and writes
	 * the gacha light-effect setting.
	 */
	private void setupGachaSetting() {
		if(_gachaRepo.isEnableGachaFunction()){
			((TextView)findViewById(R.id.tv_gacha)).setTextColor(DefShopapp.GetStringColorThinMainText(this, m_nTemplateNo));
			ToggleButton tbGacha = (ToggleButton)findViewById(R.id.tb_gacha);
			tbGacha.setOnCheckedChangeListener((v, checked)-> _gachaRepo.enableGachaLightEffect(checked));
			tbGacha.setChecked(_gachaRepo.isEnableGachaLightEffect());
		} else {
			findViewById(R.id.gacha).setVisibility(View.GONE);
		}
	}
}
