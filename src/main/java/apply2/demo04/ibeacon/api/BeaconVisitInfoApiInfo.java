/*
 * Holds the visit-report request parameters: app, user and token are fixed at construction, plus
 * the list of visit dates that callers assign.
 */
package apply2.demo04.ibeacon.api;

import apply2.demo04.lib.api.BaseApiInfo;

import java.util.ArrayList;

public class BeaconVisitInfoApiInfo extends BaseApiInfo {
    public ArrayList<String> listVisitShopDate;
    public final String appid;
    public final String userId;
    public final String token;

    public BeaconVisitInfoApiInfo(String _appid, String _userId, String _token) {
        appid = _appid;
        userId = _userId;
        token = _token;
    }
}
