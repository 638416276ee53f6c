/*
 * Model identifiers for the beacon feature; each constant carries the fixed string id that getId
 * returns.
 */
package apply2.demo04.ibeacon.model;

import apply2.demo04.lib.model.ModelId;

public enum  EmBeaconModelId implements ModelId {
    emCouponUseInfo("beacon_coupon_use_info"),
    emVisitInfo("beacon_visit_info");

    private final String c_id;

    @Override
    public String getId() {
        return c_id;
    }

    private EmBeaconModelId(String strId) {
        c_id = strId;
    }
}
