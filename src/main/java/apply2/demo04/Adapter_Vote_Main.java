/*
 * ArrayAdapter for the voting list that shows each profile's name, point count and thumbnail.
 * Recycled rows are reused through a ViewHolder stored in the row tag.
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

public class Adapter_Vote_Main extends ArrayAdapter<Structuer_Vote.StProfile>
{
    private LayoutInflater mInflater;
    private Context mContext;

    public Adapter_Vote_Main(Context context, ArrayList<Structuer_Vote.StProfile> objects)
    {
        super(context, 0, objects);
        this.mContext = context;

        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        Structuer_Vote.StProfile item = getItem(position);

        // A recycled row already carries its ViewHolder tag, so findViewById runs only once per
        // inflated row.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.adapter_vote_main, null);
            holder = new ViewHolder();
            holder.Thumbnail = (ImageView)convertView.findViewById(R.id.Thumbnail);
            holder.Name = (TextView)convertView.findViewById(R.id.Name);
            holder.Point = (TextView)convertView.findViewById(R.id.Point);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.Name.setText(item.strName);

        // A point value of 0 shows empty text rather than 0. Setting the text in both branches
        // also clears a recycled row's old value.
        if (0 == item.sPoint)
        {
            holder.Point.setText("");
        }
        else
        {
            holder.Point.setText(item.sPoint + "");
        }

        // Falls back to a placeholder when no thumbnail bitmap is loaded, which also overwrites
        // any bitmap left in a recycled row.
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
        public TextView Point;
    }
}
