/*
 * Lists pachislot privileges. onCreate copies each PachiSlotInfo.Item into a local Item and shows
 * them through PrivilegeListAdapter. Tapping a row opens ShopappPachiSlotPrivilegeDetailActivity
 * with the title, proviso text and full image URL. Thumbnails load asynchronously, one
 * ImageDownloadTask per item; each callback stores the bitmap on its Item and refreshes the list,
 * so a row shows no image until its download finishes.
 */
package apply2.demo04.pachi_slot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import apply2.demo04.ImageDownloadTask;
import apply2.demo04.R;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.model.PachiSlotInfo;

import java.util.ArrayList;
import java.util.List;

public class ShopappPachiSlotPrivilegeActivity extends FragmentActivity {

    private PrivilegeListAdapter _adapter;

    /**
     * This is the row model. The two path fields hold the URLs copied from imageUrl and
     * thumbnailUrl, and thumbnail stays null until that item's download callback fills it.
     */
    class Item {
        String title;
        String description;
        String imageFilePath;
        String thumbFilePath;
        Bitmap thumbnail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pachi_slot_privilege);

        final PachiSlotDataManager mgr = ResourceManager2.GetInstance().GetPreferenceData().getPachiSlotDataManager();
        final List<PachiSlotInfo.Item> items = mgr.getPrivilegeDataManager().getPrivilegeInfo();
        final List<Item> newItems = new ArrayList<>();
        for (PachiSlotInfo.Item item : items) {
            Item newItem = new Item();
            newItem.title = item.title;
            // The proviso text becomes the description that the detail screen displays.
            newItem.description = item.proviso;
            newItem.imageFilePath = item.imageUrl;
            newItem.thumbFilePath = item.thumbnailUrl;
            newItems.add(newItem);
        }

        ListView list = (ListView) findViewById(R.id.lv_privileges);
        _adapter = new PrivilegeListAdapter(this, R.layout.syukin_ichiran_row, newItems);
        list.setAdapter(_adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Rows are looked up through the adapter, and a null result starts no activity.
            Item item = _adapter.getItem(position);
            if (item != null) {
                startActivity(
                        new Intent(this, ShopappPachiSlotPrivilegeDetailActivity.class)
                                .putExtra(ShopappPachiSlotPrivilegeDetailActivity.KEY_TITLE, item.title)
                                .putExtra(ShopappPachiSlotPrivilegeDetailActivity.KEY_DESCRIPTION, item.description)
                                .putExtra(ShopappPachiSlotPrivilegeDetailActivity.KEY_IMAGE_URL, item.imageFilePath)
                );
            }
        });

        for (Item item : newItems) {
            // The Item itself is the task's target object, so the callback knows which row the
            // bitmap belongs to without using list positions.
            new ImageDownloadTask<>(item, (o, bitmap) -> {
                final Item target = (Item) o;
                target.thumbnail = bitmap;
                // Each finished download redraws all visible rows once.
                _adapter.notifyDataSetChanged();
            }).execute(item.thumbFilePath);
        }
    }

    private class PrivilegeListAdapter extends ArrayAdapter<Item> {

        private LayoutInflater _inflater;

        PrivilegeListAdapter(Context context, int resource, List<Item> items) {
            super(context, resource, items);
            _inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            ViewHolder vh;
            // Only newly inflated rows get a new holder; recycled rows reuse the holder that the
            // ViewHolder constructor stored in their tag.
            if (convertView == null) {
                convertView = _inflater.inflate(R.layout.syukin_ichiran_row, parent, false);
                vh = new ViewHolder(convertView);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.setData(getItem(position));
            return convertView;
        }

        private class ViewHolder {
            ImageView image;
            TextView title;
            View invisible;

            ViewHolder(View view) {
                image = (ImageView) view.findViewById(R.id.ivPerson);
                title = (TextView) view.findViewById(R.id.tvName);
                invisible = view.findViewById(R.id.llStaffTime);
                // INVISIBLE rather than GONE hides the staff-time area of the shared row layout
                // while keeping its space.
                invisible.setVisibility(View.INVISIBLE);
                view.setTag(this);
            }

            void setData(Item item) {
                // A null thumbnail clears the image, so a recycled row does not keep another
                // item's picture.
                image.setImageBitmap(item.thumbnail);
                title.setText(item.title);
            }
        }
    }
}
