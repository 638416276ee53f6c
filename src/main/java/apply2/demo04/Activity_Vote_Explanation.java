/*
 * Shows the explanation layout and puts the intent's "Title" extra into its title view.
 */
package apply2.demo04;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class Activity_Vote_Explanation extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_explanation);
        String strTitle = getIntent().getStringExtra("Title");
        ((TextView)findViewById(R.id.Title)).setText(strTitle);

    }
}
