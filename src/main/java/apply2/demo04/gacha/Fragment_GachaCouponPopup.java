/*
 * Shows one coupon in a popup, looked up by the list position passed as an argument, and lets the
 * user use or delete it. The host activity must implement GachaCouponContext, which supplies the
 * coupon, the yes/no dialogs and the deletion. Both the use and delete actions lead, after a
 * second confirmation, to the coupon being deleted and this popup popping itself off the back
 * stack.
 */
package apply2.demo04.gacha;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import apply2.demo04.databinding.FragmentGachaCouponPopupBinding;

public class Fragment_GachaCouponPopup extends Fragment {
    private GachaCouponContext _context;
    private FragmentGachaCouponPopupBinding _binding;
    private GachaItem _item;

    public Fragment_GachaCouponPopup() {
    }

    public static Fragment_GachaCouponPopup newInstance(int position) {
        Fragment_GachaCouponPopup fragment = new Fragment_GachaCouponPopup();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof  GachaCouponContext) {
            _context = (GachaCouponContext)context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        _binding = FragmentGachaCouponPopupBinding.inflate(inflater, container, false);

        // -1 means no position was given. The binding then gets neither item nor fragment, and an
        // empty layout is returned.
        int position = getArguments().getInt("position", -1);
        View root;
        if (position == -1) {
            root = _binding.getRoot();
        } else {
            _binding.setFragment(this);

            // Read once, at view creation. The position must still be valid in the host's adapter.
            _item = _context.getCouponAt(position);
            _binding.setItem(_item);

            root = _binding.getRoot();
        }

        return root;
    }

    /**
     * Using a coupon consumes it, so this shares confirmRemoveCoupon with deleting. The null
     * negative listener just closes the dialog.
     */
    public void askUseCoupon(View v) {
        _context.showDialog(_item.title +"を使用しますか？",
                (dialog, which) -> confirmRemoveCoupon(),
                null
        );
    }

    public void askDeleteCoupon(View v) {
        _context.showDialog(_item.title +"を削除しますか？",
                (dialog, which) -> confirmRemoveCoupon(),
                null
        );
    }

    /**
     * A second yes/no step. Only a yes there deletes through the host and then pops this popup,
     * which the activity added with addToBackStack.
     */
    private void confirmRemoveCoupon() {
        _context.showDialog(
                "本当によろしいですか？",
                (dialog, which) -> {
                    _context.deleteCoupon(_item);
                    getFragmentManager().popBackStack();
                },
                null);
    }

    /**
     * Lets the layout bind a Bitmap to an ImageView through an imageBitmap attribute. A null
     * bitmap clears the image.
     */
    @BindingAdapter("imageBitmap")
    public static void loadImage(ImageView iv, Bitmap bmp) {
        iv.setImageBitmap(bmp);
    }
}
