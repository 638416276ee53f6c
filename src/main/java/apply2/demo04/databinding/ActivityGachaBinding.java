/*
 * Binds the gacha screen's views to four variables: an activity, a background color, a text color
 * and an info object. Each setter stores its value, sets a bit in mDirtyFlags under the object's
 * lock and requests a rebind. executeBindings later takes and clears those bits and updates only
 * the views that depend on the changed variables. Clicks on three image views pass through
 * numbered callbacks into _internalCallbackOnClick, which calls the activity with the current
 * info. The inflate and bind factories check the root view's layout tag before constructing a
 * binding.
 */
package apply2.demo04.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import apply2.demo04.R;
import apply2.demo04.gacha.ShopappGachaActivity;
import apply2.demo04.model.GachaInfo;

public class ActivityGachaBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views looked up by resource id go into slots 13 to 17 of the bindings array. Slots 0 to 12
     * hold the views found by their layout tags.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.content, 13);
        sViewsWithIds.put(R.id.top_image, 14);
        sViewsWithIds.put(R.id.holding_coin_current, 15);
        sViewsWithIds.put(R.id.holding_item_current, 16);
        sViewsWithIds.put(R.id.progress, 17);
    }
    // views
    public final android.widget.LinearLayout content;
    public final android.widget.TextView description;
    public final android.widget.TextView holdingCoin1;
    public final android.widget.TextView holdingCoin2;
    public final android.widget.TextView holdingCoin3;
    public final android.widget.TextView holdingCoinCurrent;
    public final android.widget.TextView holdingCoinMax;
    public final android.widget.TextView holdingItem1;
    public final android.widget.TextView holdingItem2;
    public final android.widget.TextView holdingItem3;
    public final android.widget.TextView holdingItemCurrent;
    public final android.widget.TextView holdingItemMax;
    public final android.widget.ImageView holdingPrivileges;
    public final android.widget.ImageView lineUp;
    public final android.widget.ImageView play;
    public final android.widget.ProgressBar progress;
    public final android.widget.FrameLayout root;
    public final android.widget.ImageView topImage;
    // variables
    private apply2.demo04.gacha.ShopappGachaActivity mActivity;
    private java.lang.Integer mBgColor;
    private apply2.demo04.model.GachaInfo mInfo;
    private java.lang.Integer mTextColor;
    // listeners
    private final android.view.View.OnClickListener mCallback6;
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback4;

    public ActivityGachaBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The array size of 18 covers slots 0 to 17, the highest index read below.
        Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.content = (LinearLayout) bindings[13];
        this.description = (TextView) bindings[9];
        // Clearing the tag drops the marker used to find this view during mapping. Views taken
        // from the id table (content, holdingCoinCurrent, holdingItemCurrent, progress, topImage)
        // never had one, so they skip this step.
        this.description.setTag(null);
        this.holdingCoin1 = (TextView) bindings[1];
        this.holdingCoin1.setTag(null);
        this.holdingCoin2 = (TextView) bindings[2];
        this.holdingCoin2.setTag(null);
        this.holdingCoin3 = (TextView) bindings[4];
        this.holdingCoin3.setTag(null);
        this.holdingCoinCurrent = (TextView) bindings[15];
        this.holdingCoinMax = (TextView) bindings[3];
        this.holdingCoinMax.setTag(null);
        this.holdingItem1 = (TextView) bindings[5];
        this.holdingItem1.setTag(null);
        this.holdingItem2 = (TextView) bindings[6];
        this.holdingItem2.setTag(null);
        this.holdingItem3 = (TextView) bindings[8];
        this.holdingItem3.setTag(null);
        this.holdingItemCurrent = (TextView) bindings[16];
        this.holdingItemMax = (TextView) bindings[7];
        this.holdingItemMax.setTag(null);
        this.holdingPrivileges = (ImageView) bindings[11];
        this.holdingPrivileges.setTag(null);
        this.lineUp = (ImageView) bindings[12];
        this.lineUp.setTag(null);
        this.play = (ImageView) bindings[10];
        this.play.setTag(null);
        this.progress = (ProgressBar) bindings[17];
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.topImage = (ImageView) bindings[14];
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // The second argument becomes the sourceId that _internalCallbackOnClick switches on.
        // executeBindings attaches 1 to play, 2 to holdingPrivileges and 3 to lineUp.
        mCallback6 = new OnClickListener(this, 3);
        mCallback5 = new OnClickListener(this, 2);
        mCallback4 = new OnClickListener(this, 1);
        // Runs after every final field is assigned, because the first binding pass touches all of
        // them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning 0x10 replaces every pending bit rather than adding to it. 0x10 is part of
            // every mask tested in executeBindings, so the next pass refreshes all views and
            // attaches the listeners: for example 0x10 & 0x14 = 0x10, which is nonzero.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero value means at least one view still shows stale values.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids 1, 2, 4 and 6 match the ids the setters pass to notifyPropertyChanged. An unknown id
        // returns false and changes nothing. A value of the wrong type fails the cast with
        // ClassCastException.
        boolean variableSet = true;
        switch (variableId) {
            case 1:
                setActivity((ShopappGachaActivity) variable);
                break;
            case 2:
                setBgColor((Integer) variable);
                break;
            case 4:
                setInfo((GachaInfo) variable);
                break;
            case 6:
                setTextColor((Integer) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setTextColor(Integer textColor) {
        // The flag is set under the same lock executeBindings uses to take and clear flags. A
        // change made while a pass is running therefore stays pending for the following pass.
        this.mTextColor = textColor;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    public Integer getTextColor() {
        return mTextColor;
    }

    public void setActivity(ShopappGachaActivity activity) {
        this.mActivity = activity;
        synchronized(this) {
            // Bit 0x2 appears in no mask in executeBindings, so a new activity refreshes no view.
            // Click handling reads mActivity at the moment of the click instead.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public ShopappGachaActivity getActivity() {
        return mActivity;
    }

    public void setBgColor(Integer bgColor) {
        this.mBgColor = bgColor;
        synchronized(this) {
            // Bit 0x4 is tested by mask 0x14, which controls the root background.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public Integer getBgColor() {
        return mBgColor;
    }

    public void setInfo(GachaInfo info) {
        this.mInfo = info;
        synchronized(this) {
            // Bit 0x8 is tested by mask 0x18, which controls the description text.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    public GachaInfo getInfo() {
        return mInfo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passes 0 observed fields to super, so nothing ever reports a change
        // here. New contents inside the same info object appear only after setInfo or
        // invalidateAll runs.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared atomically, so setters that run during this pass mark
        // the next pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer textColor = mTextColor;
        apply2.demo04.gacha.ShopappGachaActivity activity = mActivity;
        int bgColorJavaLangObjectNullInt0BgColor = 0;
        boolean bgColorJavaLangObjectNull = false;
        int textColorJavaLangObjectNullInt0TextColor = 0;
        java.lang.Integer bgColor = mBgColor;
        int safeUnboxTextColor = 0;
        int safeUnboxBgColor = 0;
        apply2.demo04.model.GachaInfo info = mInfo;
        boolean textColorJavaLangObjectNull = false;
        java.lang.String infoDescription = null;

        // Mask 0x11 is the textColor bit plus the first-pass bit. Bits 0x80 and 0x100 are set only
        // in the local copy, to record whether textColor is non-null or null for the unboxing step
        // below.
        if ((dirtyFlags & 0x11L) != 0) {
            // read textColor == null
            textColorJavaLangObjectNull = (textColor) == (null);
            if ((dirtyFlags & 0x11L) != 0) {
                if (textColorJavaLangObjectNull) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
        }
        // Works like the textColor check: mask 0x14 is the bgColor bit plus the first-pass bit,
        // and 0x20 or 0x40 records non-null or null.
        if ((dirtyFlags & 0x14L) != 0) {
            // read bgColor == null
            bgColorJavaLangObjectNull = (bgColor) == (null);
            if ((dirtyFlags & 0x14L) != 0) {
                if (bgColorJavaLangObjectNull) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
        }
        // With a null info, infoDescription stays null and the description view is set from null.
        if ((dirtyFlags & 0x18L) != 0) {
            if (info != null) {
                // read info.description
                infoDescription = info.description;
            }
        }

        // Unboxing is skipped when textColor is null, which avoids unboxing a null Integer.
        if ((dirtyFlags & 0x80L) != 0) {
            // read safeUnbox(textColor)
            safeUnboxTextColor = DynamicUtil.safeUnbox(textColor);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // read safeUnbox(bgColor)
            safeUnboxBgColor = DynamicUtil.safeUnbox(bgColor);
        }

        // Example: bgColor set to null gives dirty bits 0x4. The null check adds 0x40,
        // safeUnboxBgColor stays 0 and the result here is 0.
        if ((dirtyFlags & 0x14L) != 0) {
            // read bgColor == null ? 0 : safeUnbox(bgColor)
            bgColorJavaLangObjectNullInt0BgColor = bgColorJavaLangObjectNull ? 0 : safeUnboxBgColor;
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // read textColor == null ? 0 : safeUnbox(textColor)
            textColorJavaLangObjectNullInt0TextColor = textColorJavaLangObjectNull ? 0 : safeUnboxTextColor;
        }

        // The same resolved color goes to all nine text views that depend on textColor.
        // holdingCoinCurrent and holdingItemCurrent are not included.
        if ((dirtyFlags & 0x11L) != 0) {
            this.description.setTextColor(textColorJavaLangObjectNullInt0TextColor);
            this.holdingCoin1.setTextColor(textColorJavaLangObjectNullInt0TextColor);
            this.holdingCoin2.setTextColor(textColorJavaLangObjectNullInt0TextColor);
            this.holdingCoin3.setTextColor(textColorJavaLangObjectNullInt0TextColor);
            this.holdingCoinMax.setTextColor(textColorJavaLangObjectNullInt0TextColor);
            this.holdingItem1.setTextColor(textColorJavaLangObjectNullInt0TextColor);
            this.holdingItem2.setTextColor(textColorJavaLangObjectNullInt0TextColor);
            this.holdingItem3.setTextColor(textColorJavaLangObjectNullInt0TextColor);
            this.holdingItemMax.setTextColor(textColorJavaLangObjectNullInt0TextColor);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.description, infoDescription);
        }
        // Listeners are attached only on a pass that carries the 0x10 bit, which invalidateAll
        // sets.
        if ((dirtyFlags & 0x10L) != 0) {
            this.holdingPrivileges.setOnClickListener(mCallback5);
            this.lineUp.setOnClickListener(mCallback6);
            this.play.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            // The resolved int is wrapped as a ColorDrawable and set as the root background. A
            // null bgColor gives 0, a transparent background.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.root, android.databinding.adapters.Converters.convertColorToDrawable(bgColorJavaLangObjectNullInt0BgColor));
        }
    }
    // callback functions
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // info
        apply2.demo04.model.GachaInfo info = mInfo;
        // activity
        apply2.demo04.gacha.ShopappGachaActivity activity = mActivity;
        // activity.onClickPlay(info)
        boolean activityJavaLangObjectNull = false;
        // activity.onClickLineUp(info)
        boolean activityJavaLangObjectNull1 = false;
        // activity.onClickHoldingPrivileges(info)
        boolean activityJavaLangObjectNull2 = false;

        // mInfo and mActivity are copied once before the switch, so a setter running concurrently
        // cannot swap them partway through a click. A null activity makes the click do nothing.
        // The info is passed as it is, even when null. An unknown sourceId falls through the
        // switch with no effect.
        int callbackSourceId = sourceId;
        switch(callbackSourceId) {
            case 1: {
                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {

                    activity.onClickPlay(info);
                }
                break;
            }
            case 2: {
                activityJavaLangObjectNull2 = (activity) != (null);
                if (activityJavaLangObjectNull2) {

                    activity.onClickHoldingPrivileges(info);
                }
                break;
            }
            case 3: {
                activityJavaLangObjectNull1 = (activity) != (null);
                if (activityJavaLangObjectNull1) {

                    activity.onClickLineUp(info);
                }
                break;
            }
        }
    }

    public static ActivityGachaBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityGachaBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and returns the binding registered for it, which is
        // cast here.
        return (ActivityGachaBinding) DataBindingUtil.inflate(inflater, R.layout.activity_gacha, root, attachToRoot,
                bindingComponent);
    }

    public static ActivityGachaBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityGachaBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then checks the tag through bind.
        return bind(inflater.inflate(R.layout.activity_gacha, null, false), bindingComponent);
    }

    public static ActivityGachaBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityGachaBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root view must carry exactly this layout tag string. A missing or different tag
        // throws a RuntimeException that includes the tag found.
        if (!"layout/activity_gacha_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityGachaBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): textColor
        flag 1 (0x2L): activity
        flag 2 (0x4L): bgColor
        flag 3 (0x8L): info
        flag 4 (0x10L): null
        flag 5 (0x20L): bgColor != null
        flag 6 (0x40L): bgColor == null
        flag 7 (0x80L): textColor != null
        flag 8 (0x100L): textColor == null
      flag mapping end*/
}
