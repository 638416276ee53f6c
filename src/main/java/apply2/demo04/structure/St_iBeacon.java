package apply2.demo04.structure;

import java.io.Serializable;
import java.util.List;

public class St_iBeacon implements Serializable {

    private static final long serialVersionUID = 1;
    public boolean isDisplayed;
    public String id;
    public String uuid;
    public int major;
    public int minor;
    public String identifier;

    public String datetime;

    public int proximity;

    /**
     * Wrapper method as string null check
     *
     * @param val   target string
     * @return true if target is exist
     */
    public boolean isExist(String val) {
        return (val != null && val.length() != 0);
    }

    /**
     * Wrapper method as string list null check
     *
     * @param list  target list
     * @return true if target is exist
     */
    @SuppressWarnings("rawtypes")
    public boolean isExist(List list) {
        return (list != null && list.size() != 0);
    }

    /**
     * Override equals method
     *
     * @return true if target is equal
     */
    @Override
    public boolean equals(Object o) {
        // Two beacons are equal only when this one has a non-empty id and uuid, major and minor
        // all match. The other object's id is not checked, o must be a St_iBeacon, and this.uuid
        // must be non-null.
        St_iBeacon obj = (St_iBeacon) o;
        return  isExist(this.id) &&
                this.uuid.equals(obj.uuid) &&
                this.major == obj.major &&
                this.minor == obj.minor;
    }

}
