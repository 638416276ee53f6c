package android.databinding;

/**
 * The app's binding component. It declares no adapter getters: the only binding adapter in the
 * app (Fragment_GachaCouponPopup.loadImage) is static.
 */
public interface DataBindingComponent {
}
