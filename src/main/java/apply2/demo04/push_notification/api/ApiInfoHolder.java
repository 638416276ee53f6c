/*
 * Carries the app and member identifiers that the segment push notification request sends as query
 * parameters to the enquete history endpoint.
 */
package apply2.demo04.push_notification.api;

import apply2.demo04.lib.api.BaseApiInfo;

public class ApiInfoHolder extends BaseApiInfo {

    public static final String PATH_TO_API = "/api/enquete-history.php";

    public static final String PARAM_APP_ID = "appid";
    public String appid = "";

    public static final String PARAM_MEMBER_ID = "memberid";
    public String memberid = "";

}
