/*
 * Lists vote events that have already ended so the user can open their final rankings. onCreate
 * filters the event list held by VoteManager and keeps displayable events whose end time has
 * passed. It then shows them through the inner adapter or, when none qualify, shows a dialog that
 * closes the screen. Tapping a row starts Activity_Vote_RankingArchive with that event's title and
 * ID. The row position indexes the same filtered list the adapter was built from.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

public class Activity_Vote_RankingSelect extends Activity implements AdapterView.OnItemClickListener
{
    private Adapter_Vote_SelectMenu m_Adapter;
    private Activity m_Activity;
    /**
     * Filtered events in display order. Positions passed to onItemClick index into this list, so
     * it must stay in step with the adapter.
     */
    private ArrayList<Structuer_Vote.StEventInfo> m_strRankingEventList;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_rankingselect);

        m_Activity = this;

        m_strRankingEventList = new ArrayList<Structuer_Vote.StEventInfo>();

        // Current wall-clock time in milliseconds, compared against event bounds converted by
        // Utility.getDateStrToMillisec.
        long lCurrenTime = new Date().getTime();

        ArrayList<Structuer_Vote.StEventInfo> stEventList = VoteManager.GetInstance().GetEventList();

        for (Structuer_Vote.StEventInfo stEventInfo : stEventList)
        {
            // Events whose sDisplay is 0 are never listed, whatever their dates.
            if (0 == stEventInfo.sDisplay)
            {
                continue;
            }

            long lStartTime = Utility.getDateStrToMillisec(stEventInfo.strStart);
            long lEndTime = Utility.getDateStrToMillisec(stEventInfo.strEnd);

            // An event qualifies only when now is after its start and at or after its end. Events
            // that are running or have not started yet are skipped.
            if (lCurrenTime > lStartTime)
            {
                if (lCurrenTime >= lEndTime)
                {
                    m_strRankingEventList.add(stEventInfo);
                }
            }
        }

        // With no past events the adapter and click listener are never set, and the dialog's OK
        // button finishes the activity.
        if (0 == m_strRankingEventList.size())
        {
            ShowErrorDialog();
        }
        else
        {
            m_Adapter = new Adapter_Vote_SelectMenu(this, m_strRankingEventList);
            ((ListView)findViewById(R.id.listView)).setAdapter(m_Adapter);
            ((ListView)findViewById(R.id.listView)).setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
    {
        Intent intent = new Intent(m_Activity, Activity_Vote_RankingArchive.class);
        intent.putExtra("EventName", m_strRankingEventList.get(arg2).strTitle);
        intent.putExtra("index_id", m_strRankingEventList.get(arg2).strID);
        m_Activity.startActivity(intent);
    }

    private void ShowErrorDialog()
    {
        new AlertDialog.Builder(m_Activity)
                .setTitle("エラー")
                .setMessage("過去のイベントが現在ありません。")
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

    private class Adapter_Vote_SelectMenu extends ArrayAdapter<Structuer_Vote.StEventInfo>
    {
        private LayoutInflater mInflater;

        public Adapter_Vote_SelectMenu(Context context, ArrayList<Structuer_Vote.StEventInfo> objects)
        {
            // Resource ID 0 is never used for inflation because getView inflates its own row
            // layout instead of relying on ArrayAdapter's default view.
            super(context, 0, objects);

            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            Structuer_Vote.StEventInfo item = getItem(position);

            // Rows are recycled. A row is inflated and its TextView cached in a ViewHolder tag
            // only when the list passes no view to reuse.
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.adapter_vote_selectevent, null);
                holder = new ViewHolder();
                holder.Name = (TextView) convertView.findViewById(R.id.Text);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.Name.setText(item.strTitle);

            return convertView;
        }
    }

    private static class ViewHolder
    {
        public TextView Name;
    }
}
