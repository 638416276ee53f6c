/*
 * Lists the latest gacha items in a data-bound ListView, leaving out items of rarity 6 or above.
 * Each row shows a frame chosen by rarity, a thumbnail loaded from the item's URL with Picasso,
 * and the title. ItemAdapter recycles rows through a ViewHolder stored as the row view's tag. The
 * fragment is handed to the layout binding, and onClickClose pops the back stack.
 */
package apply2.demo04.gacha;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import apply2.demo04.R;
import apply2.demo04.databinding.FragmentLineUpBinding;
import apply2.demo04.databinding.ViewLineUpItemBinding;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class Fragment_LineUp extends Fragment {

    /**
     * Set only when the host implements GachaContext; onCreateView reads the item list from it
     * without a null check.
     */
    private GachaContext _context;

    static Fragment_LineUp newInstance() {
        return new Fragment_LineUp();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof GachaContext) {
            _context = (GachaContext) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentLineUpBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_line_up, container, false);
        binding.setFragment(this);

        ArrayList<GachaItem> displayItems = new ArrayList<>();
        // Only rarities below 6 are shown; for items of rarity 1, 3 and 6, the list holds the
        // first two. This matches the play screen treating rarity 6 as a miss.
        for (GachaItem item : _context.getLatestGachaItems()) {
            if (item.rarity < 6) {
                displayItems.add(item);
            }
        }

        binding.list.setAdapter(new ItemAdapter(getActivity(), R.layout.view_line_up_item, displayItems));

        return binding.getRoot();
    }

    public void onClickClose() {
        getFragmentManager().popBackStack();
    }

    /**
     * Ties a row binding to its root view through the view tag, so getView can recover the binding
     * from a recycled view.
     */
    private class ViewHolder {
        ViewLineUpItemBinding _binding;

        ViewHolder(ViewLineUpItemBinding binding) {
            _binding = binding;
            _binding.getRoot().setTag(this);
        }

        void setData(GachaItem data) {
            int thumbResourceId;

            // The default label falls into case 5, so rarity 4, 5 and any value outside 1 to 3 get
            // the c_04 frame.
            switch (data.rarity) {
                case 1:
                    thumbResourceId = R.drawable.c_01;
                    break;

                case 2:
                    thumbResourceId = R.drawable.c_02;
                    break;

                case 3:
                    thumbResourceId = R.drawable.c_03;
                    break;

                default:
                case 5:
                    thumbResourceId = R.drawable.c_04;
                    break;
            }

            _binding.background.setImageResource(thumbResourceId);
            // Picasso loads asynchronously, and when a recycled row is bound again it cancels the
            // earlier request for the same ImageView.
            Picasso.with(_binding.thumbnail.getContext()).load(data.imageUrl).into(_binding.thumbnail);
            _binding.text.setText(data.title);
        }
    }

    private class ItemAdapter extends ArrayAdapter<GachaItem> {

        private LayoutInflater _inflater;

        ItemAdapter(Context context, int resource, List<GachaItem> objects) {
            super(context, resource, objects);
            _inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            ViewHolder vh;

            // A row is inflated only when no recycled view is offered; otherwise its holder comes
            // back from the tag set in the ViewHolder constructor.
            if (convertView == null) {
                ViewLineUpItemBinding binding = DataBindingUtil.inflate(_inflater, R.layout.view_line_up_item, parent, false);
                vh = new ViewHolder(binding);
                convertView = binding.getRoot();
            }
            else {
                vh = (ViewHolder) convertView.getTag();
            }

            vh.setData(getItem(position));

            return convertView;
        }
    }
}
