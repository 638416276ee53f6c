/*
 * Two string constants for coupon keys, each equal to its own name.
 */
package apply2.demo04.coupon;

public class Defines
{
    //--------------------------------------------------------------
    // 定数
    //--------------------------------------------------------------
    public final static String  COUPON_KEY_ID           = "COUPON_KEY_ID";
    public final static String  COUPON_KEY_REMAIN       = "COUPON_KEY_REMAIN";
}
