/*
 * Loads every stored gacha coupon from GachaItemDb on creation, purges the expired ones and lists
 * the rest. Purging deletes each expired coupon's image and thumbnail files and its database row,
 * then shows one notice dialog. Surviving coupons get their bitmaps decoded from the app files
 * directory and are shown through ItemAdapter. Tapping a row adds a popup fragment on top of the
 * list. Through GachaCouponContext that popup reads coupons by adapter position, asks yes/no
 * questions and deletes coupons via this activity, so the files, the database and the list stay in
 * step.
 */
package apply2.demo04.gacha;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import apply2.demo04.R;
import apply2.demo04.databinding.ActivityGachaCouponsBinding;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class Activity_GachaCoupons extends FragmentActivity implements GachaCouponContext {
    private static final int BEFORE = -1;
    private static final int WITHIN_THE_PERIOD = 0;
    private static final int AFTER = 1;

    private GachaItemDb _gachaItemDb;
    private ActivityGachaCouponsBinding _binding;
    private ItemAdapter _adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _gachaItemDb = new GachaItemDb(this);
        _binding = DataBindingUtil.setContentView(this, R.layout.activity_gacha_coupons);

        // Set inside the loop so that only one dialog appears, however many coupons were removed.
        boolean existsExpiredCoupon = false;
        ArrayList<GachaItem> items = _gachaItemDb.getAllGachaItems();
        for (GachaItem i : items) {
            // Type 2 coupons expire a number of rest days after they were achieved. Every other
            // type uses its term window instead.
            if (i.type == 2) {
                if (passedRestDays(i)) {
                    deleteImages(i);
                    _gachaItemDb.removeGachaItem(i.uid());
                    existsExpiredCoupon = true;
                }
            } else {
                // Only coupons past their term are removed. Coupons whose term has not started
                // (BEFORE) are kept and listed.
                if (checkExpirationDay(i) == AFTER) {
                    deleteImages(i);
                    _gachaItemDb.removeGachaItem(i.uid());
                    existsExpiredCoupon = true;
                }
            }
        }
        if (existsExpiredCoupon) {
            showDialog("期限切れになったクーポンを自動的に削除しました。");
        }

        // The list is queried again because the first one still holds the items that were just
        // deleted from the database.
        items = _gachaItemDb.getAllGachaItems();
        if (items.size() <= 0) {
            findViewById(R.id.has_no_coupon).setVisibility(View.VISIBLE);
        } else {
            // The path ends with a slash so that the stored image file names can be appended
            // directly.
            final String LOCAL_PATH = getFilesDir().getAbsoluteFile() + "/";

            for(GachaItem item : items) {
                loadImages(item, LOCAL_PATH);
            }

            _adapter = new ItemAdapter(this, R.layout.view_gacha_item, items);
            _binding.list.setAdapter(_adapter);

            _binding.list.setOnItemClickListener((parent, view, position, id) -> {
                Timber.d("position : %d", position);
                // Only the position is passed. The popup fetches the item through getCouponAt,
                // which reads the adapter's current list.
                showFragment(Fragment_GachaCouponPopup.newInstance(position));
            });
        }
    }

    private void showFragment(Fragment fragment) {
        FragmentManager mgr = getSupportFragmentManager();
        FragmentTransaction tr = mgr.beginTransaction();
        // The fragment is added over the list inside R.id.root, not swapped in. It goes on the
        // back stack so that Back or popBackStack removes it.
        tr.add(R.id.root, fragment, null);
        tr.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        tr.addToBackStack(null);
        tr.commit();
    }

    /**
     * Each bitmap is loaded on its own. A missing file leaves just that field null, and a null
     * bitmap shows as an empty image in the row.
     */
    private void loadImages(GachaItem item, String localPath) {
        try (FileInputStream in = new FileInputStream(localPath + item.imageFileName())) {
            item.image = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            item.image = null;
        }
        try (FileInputStream in = new FileInputStream(localPath + item.thumbnailFileName())) {
            item.thumbnail = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            item.thumbnail = null;
        }
    }


    /**
     * Example: restDays 3 gives 3 × 86,400,000 = 259,200,000 ms. The coupon counts as expired once
     * the current time is strictly past the achieved time plus that amount. The L suffix keeps the
     * multiplication in long arithmetic.
     */
    private boolean passedRestDays(GachaItem item) {
        long achievedDate = item.achievedDateMillisec();
        long restDays = item.restDays * 86400000L;
        long current = System.currentTimeMillis();
        Timber.d("achievedDate : " +achievedDate +" \nrest days : " +restDays +" \nadded : " +(achievedDate+restDays) +" \ncurrent : " +current);
        return current > (achievedDate + restDays);
    }

    /**
     * Returns BEFORE, WITHIN_THE_PERIOD or AFTER. AFTER starts one full day (86,400,000 ms) after
     * termEndMillisec, so the end moment itself still counts as within the period.
     */
    private int checkExpirationDay(GachaItem item)
    {
        long current = System.currentTimeMillis();

        if (current < item.termStartMillisec()) {
            return BEFORE;
        } else if (current >= (item.termEndMillisec() + 86400 * 1000)) {
            return AFTER;
        } else {
            return WITHIN_THE_PERIOD;
        }
    }

    /**
     * Context.deleteFile works in the same files directory that loadImages reads from. Its result
     * is ignored, so an already missing file is not an error.
     */
    private void deleteImages(GachaItem item) {
        deleteFile(item.imageFileName());
        deleteFile(item.thumbnailFileName());
    }

    private void showDialog(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("閉じる", null)
                .create()
                .show();
    }

    // GachaCouponContext
    @Override
    public GachaItem getCouponAt(int position) {
        // The position indexes the adapter's live list, which deleteCoupon shrinks.
        return _adapter.getItem(position);
    }

    // GachaCouponContext
    @Override
    public void deleteCoupon(GachaItem item) {
        // The files, the database row and the adapter entry are all removed, so the coupon is gone
        // both now and on the next launch.
        deleteImages(item);
        _gachaItemDb.removeGachaItem(item.uid());
        _adapter.remove(item);
        _adapter.notifyDataSetChanged();

        // Shows the same empty-state view that onCreate uses once the last coupon is deleted.
        if (_adapter.getCount() <= 0) {
            findViewById(R.id.has_no_coupon).setVisibility(View.VISIBLE);
        }
    }

    // GachaCouponContext
    @Override
    public void showDialog(String message, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        // Either listener may be null, and then that button simply closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("はい", positive )
                .setNegativeButton("いいえ", negative)
                .create()
                .show();
    }

    // Adapter
    private class ItemAdapter extends ArrayAdapter<GachaItem> {
        private LayoutInflater _inflater;

        ItemAdapter(Context context, int resource, List<GachaItem> objects) {
            super(context, resource, objects);

            _inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View view;
            ViewHolder vh;
            // A new row is inflated and its ViewHolder stores itself as the tag. A recycled row
            // reuses the holder kept in its tag.
            if (convertView == null) {
                view = _inflater.inflate(R.layout.view_gacha_item, parent, false);
                vh = new ViewHolder(view);
            } else {
                view = convertView;
                vh = (ViewHolder) view.getTag();
            }

            vh.setData(getItem(position));
            return view;
        }
    }

    private class ViewHolder {
        ImageView _background;
        ImageView _thumbnail;
        TextView _text;

        ViewHolder(View view) {
            _background = view.findViewById(R.id.background);
            _thumbnail = view.findViewById(R.id.thumbnail);
            _text = view.findViewById(R.id.text);
            view.setTag(this);
        }

        void setData(GachaItem data) {
            // The background frame depends on rarity. Values 1, 2 and 3 have their own drawable,
            // while 5 and any other value, such as 4, keep the c_04 default.
            int thumbResourceId = R.drawable.c_04;
            switch (data.rarity) {
                case 1: thumbResourceId = R.drawable.c_01; break;
                case 2: thumbResourceId = R.drawable.c_02; break;
                case 3: thumbResourceId = R.drawable.c_03; break;
                case 5: thumbResourceId = R.drawable.c_04; break;
            }
            _background.setImageResource(thumbResourceId);
            _thumbnail.setImageBitmap(data.thumbnail);
            _text.setText(data.title);
        }
    }
}
