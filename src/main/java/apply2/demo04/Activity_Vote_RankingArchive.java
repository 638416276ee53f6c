/*
 * Shows the final ranking of a past vote event. onCreate reads the EventName and index_id extras
 * from the launching intent, puts the name in the title, and starts an API_Vote_GetRanking request
 * with this activity as its callback. The request answers through onSuccess, which keeps at most
 * the first five profiles and binds them to the list with Adapter_Vote_Archive using final
 * (non-provisional) labels. If it answers through onFailed, an error dialog is shown instead, and
 * its OK button closes the activity.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import apply2.demo04.Vote_API.API_Vote_GetRanking;

import java.util.ArrayList;

public class Activity_Vote_RankingArchive extends Activity implements API_Vote_GetRanking.ResponseCallback
{
    /**
     * Holds the top-five slice of the latest successful response and is rebuilt on every onSuccess
     * call.
     */
    ArrayList<Structuer_Vote.StProfile> m_stProfileList;
    Adapter_Vote_Archive m_Adapter;
    private Activity m_Activity;
    private String strIndex_ID = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_rankingarchive);

        m_Activity = this;

        String strEventName = getIntent().getStringExtra("EventName");
        strIndex_ID = getIntent().getStringExtra("index_id");
        ((TextView) findViewById(R.id.Title)).setText(strEventName);

        API_Vote_GetRanking api = new API_Vote_GetRanking(this, this, strIndex_ID);
        api.Connection();
    }

    private void ShowErrorDialog()
    {
        new AlertDialog.Builder(m_Activity)
                .setTitle("エラー")
                .setMessage("情報の取得に失敗しました。")
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        m_Activity.finish();
                    }
                })
                .show();
    }

    @Override
    public void onSuccess(ArrayList<Structuer_Vote.StProfile> _stData)
    {
        int sCount = 0;

        m_stProfileList = new ArrayList<Structuer_Vote.StProfile>();

        for(Structuer_Vote.StProfile stData : _stData)
        {
            // Stops after five entries: with 8 profiles only ranks 1 to 5 are shown, a shorter
            // response is shown whole, and an empty one leaves the list empty.
            if (5 <= sCount)
            {
                break;
            }

            m_stProfileList.add(stData);
            sCount++;
        }

        m_Adapter = new Adapter_Vote_Archive(this, m_stProfileList, false);
        ((ListView) findViewById(R.id.listView)).setAdapter(m_Adapter);
        m_Adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed()
    {
        ShowErrorDialog();
    }
}
