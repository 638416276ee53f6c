/*
 * Extends the beacon record with coupon fields, a remaining count, a last scan string and a visit
 * counter. It adds an expiry test and a field-by-field copy.
 */
package apply2.demo04.structure;

public class St_iBeaconCoupon extends St_iBeacon {
    static final public String INFINITE_PERIOD = "2999-12-31 23:59:59";
    public String title;
    public String description;
    public String image_url;
    public String expiration_date;
    public String expiration_date_display;
    public int remain;
    public String last_scan_date = "1970/01/01";
    public int visit_number = 0;

    public boolean isInfinitePeriod() {
        // A null expiration_date counts as no expiry, and so does an exact match with
        // INFINITE_PERIOD. An empty string or a far-off value written differently counts as
        // finite.
        if ( this.expiration_date == null || INFINITE_PERIOD.equals(this.expiration_date) ) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public St_iBeaconCoupon clone() {
        // isDisplayed, datetime and proximity are not copied and keep their defaults in the copy.
        St_iBeaconCoupon c = new St_iBeaconCoupon();
        c.id = this.id;
        c.uuid = this.uuid;
        c.major = this.major;
        c.minor = this.minor;
        c.identifier = this.identifier;
        c.title = this.title;
        c.description = this.description;
        c.image_url = this.image_url;
        c.remain = this.remain;
        c.expiration_date = this.expiration_date;
        c.expiration_date_display = this.expiration_date_display;
        c.last_scan_date = this.last_scan_date;
        c.visit_number = this.visit_number;
        return c;
    }

}
