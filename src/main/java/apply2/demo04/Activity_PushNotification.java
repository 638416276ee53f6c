/*
 * Shows the Intent's "message" extra as the only content of a full-screen window without a title
 * bar.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class Activity_PushNotification extends Activity
{
	private TextView text = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Intentを引き取る
		Intent intent = getIntent();

		// メッセージを引き取る
		String strMessage = intent.getStringExtra("message");

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView, so the text view is attached
		// only after this setup.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		text = new TextView(this);
		text.setText(strMessage);
		setContentView(text);
	}
}
