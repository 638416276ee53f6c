/*
 * ArrayAdapter for ranking lists that renders each profile's name and thumbnail plus a rank label
 * computed from its list position. The caller's bIsRealTime flag switches the labels between final
 * and provisional wording. This lets the same adapter serve both Activity_Vote_RankingArchive and
 * Activity_Vote_RealTime.
 */
package apply2.demo04;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class Adapter_Vote_Archive extends ArrayAdapter<Structuer_Vote.StProfile>
{
    private LayoutInflater mInflater;
    /**
     * Fixed at construction. When true, every rank label carries the provisional prefix.
     */
    private boolean m_bIsrealTime = false;

    public Adapter_Vote_Archive(Context context, ArrayList<Structuer_Vote.StProfile> objects, boolean bIsRealTime)
    {
        super(context, 0, objects);

        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        m_bIsrealTime = bIsRealTime;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        Structuer_Vote.StProfile item = getItem(position);

        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.adapter_vote_archive, null);
            holder = new ViewHolder();
            holder.Thumbnail = (ImageView)convertView.findViewById(R.id.Thumbnail);
            holder.Name = (TextView)convertView.findViewById(R.id.Name);
            holder.Rank = (TextView)convertView.findViewById(R.id.Rank);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.Name.setText(item.strName);

        // Rank comes from the row position, not from any field of the profile, so the list must
        // already be in rank order. Position 0 gets the champion label, and position 2, for
        // example, shows as 3位.
        if (0 == position)
        {
            if(true == m_bIsrealTime)
            {
                holder.Rank.setText("★暫定チャンピオン★");
            }
            else
            {
                holder.Rank.setText("★チャンピオン★");
            }
        }
        else
        {
            if(true == m_bIsrealTime)
            {
                holder.Rank.setText("★暫定" + (position + 1) + "位★");
            }
            else
            {
                holder.Rank.setText("★" + (position + 1) + "位★");
            }
        }

        // Both branches set an image, so a recycled row never keeps the previous profile's
        // thumbnail.
        if (null != item.Image_Thumbnail)
        {
            holder.Thumbnail.setImageBitmap(item.Image_Thumbnail);
        }
        else
        {
            holder.Thumbnail.setImageResource(R.drawable.person_no_image);
        }

        return convertView;
    }

    private static class ViewHolder
    {
        public ImageView Thumbnail;
        public TextView Name;
        public TextView Rank;
    }
}
