/*
 * Shows a thank-you screen after a vote and finishes itself three seconds later. The delay comes
 * from a Handler created on the main thread in onCreate.
 */
package apply2.demo04;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

public class Activity_Vote_Thankyou extends Activity
{
    Activity m_Activity;

    int m_nAppID;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_thankyou);

        ImageView imgResult = ((ImageView)findViewById(R.id.imageView1));

        // The app_id string resource must parse as an integer, or parseInt throws
        // NumberFormatException and the screen fails to open.
        m_nAppID = Integer.parseInt(getApplicationContext().getString(R.string.app_id));

        // The image is replaced only for these two app IDs. Any other ID keeps the layout's own
        // image.
        if (97184789 == m_nAppID)
        {
            imgResult.setImageResource(R.drawable.touhiyougo);
        }
        else if (23464679 == m_nAppID)
        {
            imgResult.setImageResource(R.drawable.touhiyougo);
        }

        m_Activity = this;

        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                m_Activity.finish();
            }
        }, 3000);
    }
}
