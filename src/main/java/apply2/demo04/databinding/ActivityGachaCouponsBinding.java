package apply2.demo04.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import apply2.demo04.R;

/**
 * Binding for the activity_gacha_coupons layout. It declares no variables: the activity fills
 * the list itself, and the root is the container that coupon popups are added to.
 */
public class ActivityGachaCouponsBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Every child view has an id but no binding expression, so each takes a slot after the
        // root at 0. mapBindings is sized 3 to hold them.
        sViewsWithIds.put(R.id.list, 1);
        sViewsWithIds.put(R.id.has_no_coupon, 2);
    }
    // views
    public final android.widget.TextView hasNoCoupon;
    public final android.widget.ListView list;
    public final android.widget.FrameLayout root;
    // variables
    // listeners

    public ActivityGachaCouponsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.hasNoCoupon = (TextView) bindings[2];
        this.list = (ListView) bindings[1];
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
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
        // The layout declares no variables, so no id belongs to it.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }

    public static ActivityGachaCouponsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityGachaCouponsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (ActivityGachaCouponsBinding) DataBindingUtil.inflate(inflater, R.layout.activity_gacha_coupons, root, attachToRoot,
                bindingComponent);
    }

    public static ActivityGachaCouponsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityGachaCouponsBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_gacha_coupons, null, false), bindingComponent);
    }

    public static ActivityGachaCouponsBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityGachaCouponsBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root inflated from activity_gacha_coupons carries this tag; any other view throws.
        if (!"layout/activity_gacha_coupons_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityGachaCouponsBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
      flag mapping end*/
}
