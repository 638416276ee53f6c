/*
 * Maps data-binding layout resource ids and layout tag strings to the binding classes of seven
 * layouts, and maps numeric binding ids back to their names. getDataBinder turns a layout id into
 * a binding by calling that binding class's static bind with the view and component. getLayoutId
 * gives the layout id for a root view's tag. Unknown input returns null or 0 rather than throwing,
 * so callers must check the result.
 */
package android.databinding;

import android.view.View;

import apply.k1west.R;

import apply2.demo04.databinding.ActivityGachaBinding;
import apply2.demo04.databinding.ActivityGachaCouponsBinding;
import apply2.demo04.databinding.FragmentGachaBinding;
import apply2.demo04.databinding.FragmentGachaCouponPopupBinding;
import apply2.demo04.databinding.FragmentLineUpBinding;
import apply2.demo04.databinding.ViewLineUpItemBinding;
import apply2.demo04.databinding.ViewSlideShowBinding;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 14;

  public DataBinderMapper() {
  }

  /**
   * Each case hands the view and component to the matching binding class's bind; the returned
   * binding is the only object this method produces.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    switch(layoutId) {
      case apply.k1west.R.layout.activity_gacha:
        return ActivityGachaBinding.bind(view, bindingComponent);
      case apply.k1west.R.layout.activity_gacha_coupons:
        return ActivityGachaCouponsBinding.bind(view, bindingComponent);
      case apply.k1west.R.layout.fragment_gacha:
        return FragmentGachaBinding.bind(view, bindingComponent);
      case apply.k1west.R.layout.fragment_gacha_coupon_popup:
        return FragmentGachaCouponPopupBinding.bind(view, bindingComponent);
      case apply.k1west.R.layout.fragment_line_up:
        return FragmentLineUpBinding.bind(view, bindingComponent);
      case apply.k1west.R.layout.view_line_up_item:
        return ViewLineUpItemBinding.bind(view, bindingComponent);
      case apply.k1west.R.layout.view_slide_show:
        return ViewSlideShowBinding.bind(view, bindingComponent);
    }
    // Any layout id outside the seven handled ones, including 0 from getLayoutId, ends here with
    // null.
    return null;
  }

  /**
   * The multi-view variant always returns null, whatever the layout id.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }

  int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The switch matches the tag's hashCode first, so each tag string is compared only in the one
    // case whose hash equals it.
    final int code = tag.hashCode();
    switch(code) {
      case -1533527543: {
        // The equals check is still needed because distinct strings can share a hash; a colliding
        // tag falls through to 0.
        if(tag.equals("layout/fragment_gacha_0")) {
          return apply.k1west.R.layout.fragment_gacha;
        }
        break;
      }
      case -1307261934: {
        if(tag.equals("layout/view_line_up_item_0")) {
          return apply.k1west.R.layout.view_line_up_item;
        }
        break;
      }
      case -784327736: {
        if(tag.equals("layout/activity_gacha_0")) {
          return apply.k1west.R.layout.activity_gacha;
        }
        break;
      }
      case -344700661: {
        if(tag.equals("layout/fragment_gacha_coupon_popup_0")) {
          return apply.k1west.R.layout.fragment_gacha_coupon_popup;
        }
        break;
      }
      case 250441073: {
        if(tag.equals("layout/view_slide_show_0")) {
          return apply.k1west.R.layout.view_slide_show;
        }
        break;
      }
      case 626535702: {
        if(tag.equals("layout/activity_gacha_coupons_0")) {
          return apply.k1west.R.layout.activity_gacha_coupons;
        }
        break;
      }
      case 1149648077: {
        if(tag.equals("layout/fragment_line_up_0")) {
          return apply.k1west.R.layout.fragment_line_up;
        }
        break;
      }
    }
    return 0;
  }

  String convertBrIdToString(int id) {
    // Negative or too-large ids return null instead of throwing ArrayIndexOutOfBoundsException.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }

  /**
   * An id is the position in sKeys, so id 0 gives "_all" and id 6 gives "textColor".
   */
  private static class InnerBrLookup {
    static String[] sKeys = new String[]{
      "_all",
      "activity",
      "bgColor",
      "fragment",
      "info",
      "item",
      "textColor"};
  }
}
