/*
 * Shows the Intent's "Text" extra with links, addresses and phone numbers made clickable, on a
 * background coloured by the saved template number. Its button starts Shopapp_QRCode again and
 * finishes this screen, so back from the scanner does not return to an old result.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import roukiru.RLib.RPreferences;

public class Activity_QRCode_Result extends Activity
{
	Activity m_Activity;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_qrcode_result);
		m_Activity = this;

		String strText = getIntent().getStringExtra("Text");	
		
		TextView TextView_QRCode_Result = (TextView) findViewById(R.id.textView);
		TextView_QRCode_Result.setText(strText);
		 
		// URLクリック可能
		Linkify.addLinks(TextView_QRCode_Result, Linkify.ALL);

		RPreferences cPreference = new RPreferences(this,
				getString(R.string.PRE_NAME), Context.MODE_PRIVATE);

		// Falls back to template 1 when no number has been saved.
		int sTemplateNo = cPreference.GetPreferencesInt(
				getString(R.string.PRE_KEY_TEMPLATE_NO),
				1);
		findViewById(R.id.Layout_BG).setBackgroundColor(
				DefShopapp.GetStringColorThinBackground(this, sTemplateNo));

		findViewById(R.id.Button_QRCode).setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						Intent qrIntent = new Intent();
						qrIntent.setClass(m_Activity, Shopapp_QRCode.class);
						m_Activity.startActivity(qrIntent);
						// Finishing here keeps only one result screen on the back stack per scan.
						m_Activity.finish();
					}
				});
	}
}
