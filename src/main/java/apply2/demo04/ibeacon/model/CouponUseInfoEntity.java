/*
 * Holds the status code and message from a coupon-use save call. set copies them from a
 * BeaconSaveCouponUseInfoApi, and clone copies them onto the base class's clone.
 */
package apply2.demo04.ibeacon.model;

import apply2.demo04.ibeacon.api.BeaconSaveCouponUseInfoApi;
import apply2.demo04.lib.api.BaseApi;
import apply2.demo04.lib.model.BaseEntity;

public class CouponUseInfoEntity extends BaseEntity {
    public int sStatus = 0;
    public String strMessage = "";

    public void set(BaseApi baseApi) {
        // Any other BaseApi subclass passed in throws ClassCastException.
        BeaconSaveCouponUseInfoApi api = (BeaconSaveCouponUseInfoApi) baseApi;

        this.sStatus = api.sStatus;
        this.strMessage = api.strMessage;
    }
    public CouponUseInfoEntity clone() {
        CouponUseInfoEntity data = (CouponUseInfoEntity) super.clone();

        data.sStatus = this.sStatus;
        data.strMessage = this.strMessage;

        return data;
    }
}
