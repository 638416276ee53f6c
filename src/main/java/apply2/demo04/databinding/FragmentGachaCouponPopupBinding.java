/*
 * Binds the coupon popup's views to a GachaItem and the popup fragment. The item's title,
 * description and image go into two text views and an image view, and two image buttons forward
 * clicks, with the clicked view, to the fragment. Setters set dirty bits under the object's lock.
 * executeBindings takes and clears the bits and refreshes only the dependent views. The 0x4 bit
 * set by invalidateAll marks a full first pass that also attaches the listeners.
 */
package apply2.demo04.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import apply2.demo04.R;
import apply2.demo04.gacha.Fragment_GachaCouponPopup;
import apply2.demo04.gacha.GachaItem;
import apply2.demo04.view.ModalLayout;

public class FragmentGachaCouponPopupBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Only the buttons container is found by id, at slot 6. Slots 0 to 5 hold the views found
        // by their layout tags.
        sViewsWithIds.put(R.id.buttons, 6);
    }
    // views
    public final android.widget.LinearLayout buttons;
    public final android.widget.ImageView deleteCoupon;
    public final android.widget.TextView description;
    public final android.widget.ImageView mainImage;
    private final apply2.demo04.view.ModalLayout mboundView0;
    public final android.widget.TextView title;
    public final android.widget.ImageView useCoupon;
    // variables
    private apply2.demo04.gacha.Fragment_GachaCouponPopup mFragment;
    private apply2.demo04.gacha.GachaItem mItem;
    // listeners
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback1;

    public FragmentGachaCouponPopupBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The array size of 7 covers slots 0 to 6.
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.buttons = (LinearLayout) bindings[6];
        this.deleteCoupon = (ImageView) bindings[5];
        this.deleteCoupon.setTag(null);
        this.description = (TextView) bindings[3];
        this.description.setTag(null);
        this.mainImage = (ImageView) bindings[1];
        this.mainImage.setTag(null);
        // The root is a ModalLayout kept in a private field rather than exposed.
        this.mboundView0 = (ModalLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.title = (TextView) bindings[2];
        this.title.setTag(null);
        this.useCoupon = (ImageView) bindings[4];
        this.useCoupon.setTag(null);
        setRootTag(root);
        // Id 1 goes to useCoupon and id 2 to deleteCoupon, as wired in executeBindings and handled
        // in _internalCallbackOnClick.
        mCallback2 = new OnClickListener(this, 2);
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 is part of mask 0x5, so the first pass both fills the item views and attaches
            // the listeners.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 3 and 5 match the ids the setters pass to notifyPropertyChanged. Any other id
        // returns false. A value of the wrong type fails the cast.
        switch (variableId) {
            case 3:
                setFragment((Fragment_GachaCouponPopup) variable);
                break;
            case 5:
                setItem((GachaItem) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setItem(GachaItem item) {
        this.mItem = item;
        synchronized(this) {
            // Bit 0x1 is tested by mask 0x5, which controls the title, description and image.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    public GachaItem getItem() {
        return mItem;
    }

    public void setFragment(Fragment_GachaCouponPopup fragment) {
        this.mFragment = fragment;
        synchronized(this) {
            // Bit 0x2 is in no mask, so a new fragment refreshes no view. Clicks read mFragment at
            // the moment of the click.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public Fragment_GachaCouponPopup getFragment() {
        return mFragment;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared atomically, so setters running during this pass mark
        // the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        apply2.demo04.gacha.GachaItem item = mItem;
        java.lang.String itemDescription = null;
        java.lang.String itemTitle = null;
        apply2.demo04.gacha.Fragment_GachaCouponPopup fragment = mFragment;
        android.graphics.Bitmap itemImage = null;

        if ((dirtyFlags & 0x5L) != 0) {
            // With a null item, all three locals stay null and each of the three views is updated
            // from null.
            if (item != null) {
                // read item.description
                itemDescription = item.description();
                // read item.title
                itemTitle = item.title();
                // read item.image
                itemImage = item.image();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.description, itemDescription);
            // The image goes through a static method on the fragment class, which receives the
            // target view and the bitmap.
            apply2.demo04.gacha.Fragment_GachaCouponPopup.loadImage(this.mainImage, itemImage);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, itemTitle);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Listeners are attached only on a pass carrying the 0x4 bit, which invalidateAll
            // sets.
            this.deleteCoupon.setOnClickListener(mCallback2);
            this.useCoupon.setOnClickListener(mCallback1);
        }
    }
    // callback functions
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // fragment
        apply2.demo04.gacha.Fragment_GachaCouponPopup fragment = mFragment;
        // fragment.askUseCoupon(callbackArg)
        boolean fragmentJavaLangObjectNull = false;
        // fragment.askDeleteCoupon(callbackArg)
        boolean fragmentJavaLangObjectNull1 = false;

        // The fragment is read once before the switch. A null fragment ignores the click. The
        // clicked view is passed on as the argument.
        int callbackSourceId = sourceId;
        switch(callbackSourceId) {
            case 1: {
                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {

                    fragment.askUseCoupon(callbackArg_0);
                }
                break;
            }
            case 2: {
                fragmentJavaLangObjectNull1 = (fragment) != (null);
                if (fragmentJavaLangObjectNull1) {

                    fragment.askDeleteCoupon(callbackArg_0);
                }
                break;
            }
        }
    }

    public static FragmentGachaCouponPopupBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentGachaCouponPopupBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (FragmentGachaCouponPopupBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_gacha_coupon_popup,
                root, attachToRoot, bindingComponent);
    }

    public static FragmentGachaCouponPopupBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentGachaCouponPopupBinding inflate(LayoutInflater inflater,
            DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then checks the tag through bind.
        return bind(inflater.inflate(R.layout.fragment_gacha_coupon_popup, null, false), bindingComponent);
    }

    public static FragmentGachaCouponPopupBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentGachaCouponPopupBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root view must carry exactly this layout tag string. Otherwise a RuntimeException
        // that includes the tag found is thrown.
        if (!"layout/fragment_gacha_coupon_popup_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentGachaCouponPopupBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): fragment
        flag 2 (0x4L): null
      flag mapping end*/
}
