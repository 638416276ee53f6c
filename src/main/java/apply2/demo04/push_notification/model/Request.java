/*
 * Holds caller-supplied ids and an optional menu info for one push notification request.
 */
package apply2.demo04.push_notification.model;

import apply2.demo04.DocMenuInfo;

public class Request {
    public String appid = "";
    public String memberid = "";

    public DocMenuInfo menuInfo = null;
}
