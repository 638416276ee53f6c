/*
 * Event picker that lists displayable vote events whose voting window is open, counting one extra
 * day past the end time. Tapping a row opens Activity_Vote_Main with the tapped event passed as
 * the EventInfo extra. When no event qualifies, an alert text view is revealed instead of a list.
 * onClick dispatches by view ID, and the archive button leads to Activity_Vote_RankingSelect for
 * past events.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Context;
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

public class Activity_Vote_SelectEvent extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener
{
    private Adapter_Vote_SelectMenu m_Adapter;
    private Activity m_Activity;
    /**
     * Events currently open for voting. Row positions from onItemClick index into this list.
     */
    private ArrayList<Structuer_Vote.StEventInfo> m_EventList;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_selectevent);

        m_Activity = this;

        ((ListView)findViewById(R.id.listView)).setOnItemClickListener(this);

        findViewById(R.id.Button_archive).setOnClickListener(this);

        ArrayList<Structuer_Vote.StEventInfo> stEventList = VoteManager.GetInstance().GetEventList();

        m_EventList = new ArrayList<Structuer_Vote.StEventInfo>();

        long lCurrenTime = new Date().getTime();

        for (Structuer_Vote.StEventInfo stEventInfo : stEventList)
        {
            if (0 == stEventInfo.sDisplay)
            {
                continue;
            }

            long lStartTime = Utility.getDateStrToMillisec(stEventInfo.strStart);
            // The end bound is then extended by 86400000 ms (24 hours), so an event ending at
            // 12:00 stays listed until 12:00 the next day.
            long lEndTime = Utility.getDateStrToMillisec(stEventInfo.strEnd);

            // 1日後まで許可
            lEndTime = lEndTime + 86400000;

            // Both bounds are inclusive, so an event is listed when start <= now <= end + 1 day.
            // The past-ranking screen uses now >= end, so during that extra day an event appears
            // on both screens.
            if (lCurrenTime >= lStartTime)
            {
                if (lCurrenTime <= lEndTime)
                {
                    m_EventList.add(stEventInfo);
                }
            }
        }

        // Unlike the past-ranking screen, an empty result does not close the activity, so the
        // archive button stays usable.
        if (0 == m_EventList.size())
        {
            ShowErrorDialog();
        }
        else
        {
            m_Adapter = new Adapter_Vote_SelectMenu(this, m_EventList);
            ((ListView)findViewById(R.id.listView)).setAdapter(m_Adapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
    {
        Intent intent = new Intent(this, Activity_Vote_Main.class);
        // Passes the event object itself as an extra, which putExtra accepts only because
        // StEventInfo is Serializable or Parcelable.
        intent.putExtra("EventInfo", m_EventList.get(arg2));
        startActivity(intent);
    }

    private void ShowErrorDialog()
    {
        findViewById(R.id.textView_Alert).setVisibility(View.VISIBLE);
    }

    private class Adapter_Vote_SelectMenu extends ArrayAdapter<Structuer_Vote.StEventInfo>
    {
        private LayoutInflater mInflater;

        public Adapter_Vote_SelectMenu(Context context, ArrayList<Structuer_Vote.StEventInfo> objects)
        {
            super(context, 0, objects);

            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            Structuer_Vote.StEventInfo item = getItem(position);

            // Reuses recycled rows. Only a newly inflated row looks up its TextView and stores it
            // in the ViewHolder tag.
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.adapter_vote_selectevent, null);
                holder = new ViewHolder();
                holder.Name = (TextView)convertView.findViewById(R.id.Text);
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

    @Override
    public void onClick(View arg0)
    {
        switch (arg0.getId())
        {
            case R.id.Button_archive:
                GoRanking_Archive();
                break;
        }
    }

    private void GoRanking_Archive()
    {
        Intent intent = new Intent(m_Activity, Activity_Vote_RankingSelect.class);
        m_Activity.startActivity(intent);
    }
}
