/*
 * Beacon subclass adding title, image and link URLs, and text, with its own serialVersionUID.
 */
package apply2.demo04.structure;

public class St_iBeaconProduct extends St_iBeacon {

    private static final long serialVersionUID = 1;
    public String title;
    public String image_url;
    public String text;
    public String link_url;
}
