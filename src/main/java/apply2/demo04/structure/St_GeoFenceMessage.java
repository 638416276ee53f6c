/*
 * Holds one geofence message; St_iBeaconGeoFence.getMessage reads visit_count as the upper bound
 * of its visit range.
 */
package apply2.demo04.structure;

public class St_GeoFenceMessage {
    public String id;
    public String description;
    public String title;
    public String timestamp;
    public String image_url;
    public int visit_count;
    public boolean visit_loop;
}
