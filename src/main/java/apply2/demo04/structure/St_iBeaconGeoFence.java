/*
 * Beacon record with an RSSI threshold and ordered messages chosen by visit count.
 */
package apply2.demo04.structure;

import java.util.List;

public class St_iBeaconGeoFence extends St_iBeacon {
    public int RSSIThreshould;

    public List<St_GeoFenceMessage> list;

    public St_GeoFenceMessage getMessage( int _count ) {
        St_GeoFenceMessage message;

        if( isExist(list) ) {
            int from = 0;
            int to;
            for( St_GeoFenceMessage _s : list ) {
                to = _s.visit_count;
                // Each range is exclusive at both ends. With visit_count 3 then 6, count 2 gets
                // the first, 4 gets the second, and 3 or 6 get a new empty message.
                if( from < _count && _count < to ) {
                    return _s;
                }
                from = _s.visit_count;
            }
            message = new St_GeoFenceMessage();
        } else {
            message = new St_GeoFenceMessage();
        }
        return message;
    }

}
