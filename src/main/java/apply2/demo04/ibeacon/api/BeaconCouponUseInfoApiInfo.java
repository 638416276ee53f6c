/*
 * Holds the coupon-use request parameters: app, user and token are fixed at construction, and
 * ticket id and title default to empty strings.
 */
package apply2.demo04.ibeacon.api;

import apply2.demo04.lib.api.BaseApiInfo;

public class BeaconCouponUseInfoApiInfo extends BaseApiInfo {
    public final String appid;
    public final String userId;
    public final String token;

    public String ticketId = "";
    public String title = "";

    public BeaconCouponUseInfoApiInfo(String _appid, String _userId, String _token) {
        appid = _appid;
        userId = _userId;
        token = _token;
    }
}
