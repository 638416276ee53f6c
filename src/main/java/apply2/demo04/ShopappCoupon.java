/*
 * Shows one coupon's detail screen from the coupon and the main menu carried in the launching
 * intent, using the template number stored in preferences (1 when none is stored) to color the
 * background and the text. Both intent extras must be present, because their fields are read
 * without null checks. The term date is stored as yyyy-MM-dd and is shown in Japanese
 * year-month-day form; an empty or unparsable date leaves that field blank.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import roukiru.RLib.RPreferences;
import roukiru.RLib.RTime;

public class ShopappCoupon extends Activity
{
	private  Activity m_csActivity 		= null;							// Activity情報
	private DocMenuInfo m_dMenu = null; 									// Intentから取得(メインメニュー)
	private int m_nTemplateNo = 0;									// テンプレカラーNo



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_main);

		// メンバ変数へセット
		m_csActivity = this;


		Intent csIntent = getIntent();

		// クーポン情報を取得
		DocCouponInfo dCoupon = (DocCouponInfo) csIntent.getSerializableExtra(this.getString(R.string.INTENT_EXTRA_KEY_DOC_NEWS_INFO));

		// メインメニュー情報を取得
		m_dMenu = (DocMenuInfo) csIntent.getSerializableExtra(m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));

		// テンプレートNoを取得
		RPreferences csRPre = new RPreferences(m_csActivity,m_csActivity.getString(R.string.PRE_NAME),Activity.MODE_PRIVATE);
		m_nTemplateNo = csRPre.GetPreferencesInt(m_csActivity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

		// 背景色を変更
		findViewById(R.id.llCouponList).setBackgroundColor(DefShopapp.GetStringColorThinBackground(m_csActivity, m_nTemplateNo));

		// 白基調の場合、タイトルと見出しの色を黒にする
		TextView tvTitle = ((TextView) findViewById(R.id.tvTitle));
		tvTitle.setText(m_dMenu.m_strModuleName);
		TextView tvYukoKigen = ((TextView) findViewById(R.id.TextView01));
		TextView tvNaiyo = ((TextView) findViewById(R.id.TextView02));

		// White-background templates turn the menu title and the two fixed headings black so they
		// stay readable; any other template keeps the colors set in the layout.
		if(Utility.IsBackGroundWhite(m_nTemplateNo)){
			tvTitle.setTextColor(Color.BLACK);
			tvYukoKigen.setTextColor(Color.BLACK);
			tvNaiyo.setTextColor(Color.BLACK);
		}

		// クーポンタイトル
		TextView tvContent = ((TextView) findViewById(R.id.tvCouponContent));
		tvContent.setText(dCoupon.m_strTitle);
		tvContent.setTextColor(DefShopapp.GetStringColorDarkBackground(m_csActivity, m_nTemplateNo));

		// クーポン有効期限
		TextView tvYoukouKigen= ((TextView)findViewById(R.id.tvYukoukigen));
		tvYoukouKigen.setTextColor(DefShopapp.GetStringColorDarkBackground(m_csActivity, m_nTemplateNo));
		if(dCoupon.m_strTermDate.length() > 0) {
			// A parse failure inside RTime is caught here, so a malformed date only blanks the
			// field and does not stop the screen.
			try {
				tvYoukouKigen.setText(RTime.GetStrDate(RTime.GetMillisecond(dCoupon.m_strTermDate, "yyyy-MM-dd"), "yyyy年MM月dd日"));
			} catch (Exception e) {
				tvYoukouKigen.setText("");
			}
		} else {
			tvYoukouKigen.setText("");
		}

		// クーポン内容
		TextView tvNaiyou = ((TextView) findViewById(R.id.tvCouponNaiyou));
		tvNaiyou.setText(dCoupon.m_strNaiyou);
		tvNaiyou.setTextColor(DefShopapp.GetStringColorDarkBackground(m_csActivity, m_nTemplateNo));

	}

}
