/*
 * Beacon subclass carrying a titled entry with an integer point value and expiration strings.
 */
package apply2.demo04.structure;

public class St_iBeaconPoint extends St_iBeacon {
    public String title;
    public String description;
    public int point;
    public String image_url;
    public String expiration_date;
    public String expiration_date_display;
}
