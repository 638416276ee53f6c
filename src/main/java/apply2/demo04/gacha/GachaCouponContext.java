/*
 * Host services for coupon screens: look up a coupon by index, delete it, and show a two-button
 * confirmation dialog.
 */
package apply2.demo04.gacha;

import android.content.DialogInterface;

interface GachaCouponContext {
    GachaItem getCouponAt(int index);
    void deleteCoupon(GachaItem coupon);
    void showDialog(String message, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative);
}
