/*
 * Plain holder of ticket fields, all kept as strings, including the point requirement, with no
 * behaviour.
 */
package apply2.demo04.structure;

public class St_PointTicket {
    public String ticket_id;
    public String title;
    public String description;
    public String expiration_date;
    public String expiration_date_display;
    public String image_url;
    public String necessary_point;

}
