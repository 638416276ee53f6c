/*
 * Binds the fragment_line_up layout to its views and to a Fragment_LineUp instance, so that
 * tapping the close button calls the fragment's onClickClose. The static inflate and bind methods
 * either inflate the layout or check an existing view's tag, then construct the binding. The
 * constructor maps the views into slots and marks the binding dirty. Setting the fragment raises a
 * dirty bit and requests a rebind; executeBindings later takes the dirty bits under the object
 * lock and attaches the shared click callback, which reads the current fragment on each click.
 */
package apply2.demo04.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import apply2.demo04.R;
import apply2.demo04.gacha.Fragment_LineUp;

public class FragmentLineUpBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Puts the ListView with id R.id.list into slot 2 of the array that mapBindings returns.
        sViewsWithIds.put(R.id.list, 2);
    }
    // views
    @NonNull
    public final android.widget.Button closeButton;
    @NonNull
    public final android.widget.ListView list;
    @NonNull
    private final apply2.demo04.view.ModalLayout mboundView0;
    // variables
    @Nullable
    private Fragment_LineUp mFragment;
    // listeners
    private final android.view.View.OnClickListener mCallback;

    public FragmentLineUpBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three view slots: the root ModalLayout at 0, the close button at 1 and the list at 2;
        // the root and button tags are cleared once they have been read.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.closeButton = (android.widget.Button) bindings[1];
        this.closeButton.setTag(null);
        this.list = (android.widget.ListView) bindings[2];
        this.mboundView0 = (apply2.demo04.view.ModalLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Sets bit 0x2, the only bit that makes executeBindings attach the click listener, so the
        // button gets its listener on the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x2, which executeBindings treats as the request
                // to attach the click listener.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit, including the all-ones value mDirtyFlags starts with, means a
            // rebind is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 3, the fragment, is accepted; any other id leaves the binding unchanged
        // and returns false.
        switch (variableId) {
            case 3 :
                setFragment((Fragment_LineUp) variable);
                variableSet= true;
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setFragment(@Nullable Fragment_LineUp Fragment) {
        // The field is written outside the lock; bit 0x1 records the change before observers of id
        // 3 are notified and a rebind is requested.
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Nullable
    public Fragment_LineUp getFragment() {
        return mFragment;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super constructor was given 0 observed fields, so there is never a field change to
        // react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means bits set while this pass runs stay for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        {
            // fragment
            Fragment_LineUp fragment = mFragment;
            // A fragment change alone (bit 0x1) does nothing here, because the callback reads
            // mFragment at click time rather than when the binding runs.
            if ((dirtyFlags & 0x2L) != 0) {
                this.closeButton.setOnClickListener(mCallback);
            }
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // fragment
        Fragment_LineUp fragment = mFragment;
        // fragment != null
        boolean fragmentJavaLangObjectNull = false;

        // With no fragment set, or with it set to null, a click does nothing.
        fragmentJavaLangObjectNull = (fragment) != (null);
        if (fragmentJavaLangObjectNull) {
            fragment.onClickClose();
        }
    }
    @NonNull
    public static FragmentLineUpBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentLineUpBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentLineUpBinding>inflate(inflater, apply2.demo04.R.layout.fragment_line_up, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentLineUpBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentLineUpBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and then goes through bind, so the tag check applies on this
        // path too.
        return bind(inflater.inflate(apply2.demo04.R.layout.fragment_line_up, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentLineUpBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentLineUpBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root view must carry the tag "layout/fragment_line_up_0"; any other view, including
        // one with no tag, raises a RuntimeException.
        if (!"layout/fragment_line_up_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentLineUpBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): fragment
        flag 1 (0x2L): null
    flag mapping end*/
    private long mDirtyFlags = 0xffffffffffffffffL;
}
