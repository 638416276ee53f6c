/*
 * Shows the current, provisional ranking of a running vote event identified by the index_id extra.
 * onCreate starts an API_Vote_GetRanking request with this activity as its callback. onSuccess
 * keeps at most the first five profiles and binds them with Adapter_Vote_Archive in real-time
 * mode, so the rank labels read as provisional. onFailed shows an error dialog whose OK button
 * closes the screen.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;

import apply2.demo04.Vote_API.API_Vote_GetRanking;

import java.util.ArrayList;

public class Activity_Vote_RealTime extends Activity implements API_Vote_GetRanking.ResponseCallback
{
    ArrayList<Structuer_Vote.StProfile> m_stProfileList;
    Adapter_Vote_Archive m_Adapter;
    private Activity m_Activity;
    private String strIndex_ID = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_realtime);

        m_Activity = this;

        strIndex_ID = getIntent().getStringExtra("index_id");

        API_Vote_GetRanking api = new API_Vote_GetRanking(this, this, strIndex_ID);
        api.Connection();
    }

    @Override
    public void onSuccess(ArrayList<Structuer_Vote.StProfile> _stData)
    {
        int sCount = 0;

        m_stProfileList = new ArrayList<Structuer_Vote.StProfile>();

        for(Structuer_Vote.StProfile stData : _stData)
        {
            // Caps the list at five in response order: 3 profiles show all 3, while 10 profiles
            // show only the first 5.
            if (5 <= sCount)
            {
                break;
            }

            m_stProfileList.add(stData);
            sCount++;
        }

        // Passing true selects the provisional wording for every rank label in the adapter.
        m_Adapter = new Adapter_Vote_Archive(this, m_stProfileList, true);
        ((ListView) findViewById(R.id.listView)).setAdapter(m_Adapter);
        m_Adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed()
    {
        ShowErrorDialog();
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

}
