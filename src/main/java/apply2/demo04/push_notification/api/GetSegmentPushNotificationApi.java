/*
 * Fetches enquete history with an HTTP GET and parses the JSON reply into a status, a message and
 * a list of entries, all held as public fields on the API object. postRequest builds the URL from
 * the server path plus the holder's path and appends appid and memberid. The response helper then
 * calls either parse or parseError. Both start by resetting the fields through clearCache, so
 * values from an earlier call never mix with the new ones.
 */
package apply2.demo04.push_notification.api;

import apply2.demo04.lib.api.BaseApi;
import apply2.demo04.lib.api.BaseApiInfo;
import apply2.demo04.lib.api.HttpResponseHelper;
import apply2.demo04.lib.connection.BaseClient;
import apply2.demo04.lib.connection.BaseResponse;
import apply2.demo04.lib.connection.network.http.HttpClient;
import apply2.demo04.lib.connection.network.http.HttpRequest;
import apply2.demo04.server.ServerInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class GetSegmentPushNotificationApi extends BaseApi {

    private final static String TAG = GetSegmentPushNotificationApi.class.getSimpleName();

    private final static String INT_STATUS = "status";
    private final static String STRING_MESSAGE = "message";
    private final static String ARRAY_ENQUETE = "enquete";
    private final static String STRING_CTIME = "ctime";
    private final static String STRING_BODY = "body";

    public int status;
    public String message;
    public final ArrayList<Enquete> listEnquete = new ArrayList<>();

    @Override
    public void clearCache() {
        status = 0;
        message = "";
        listEnquete.clear();
    }

    @Override
    protected void postRequest(BaseClient client, BaseApiInfo info) {
        // The cast assumes callers pass an ApiInfoHolder; any other BaseApiInfo subclass throws
        // ClassCastException here.
        final ApiInfoHolder holder = (ApiInfoHolder) info;

        final HttpRequest request = new HttpRequest();
        request.setUrl(ServerInfo.getServerPath() + ApiInfoHolder.PATH_TO_API);
        request.setMethod(HttpRequest.EmMethod.emGet);
        request.appendParam(ApiInfoHolder.PARAM_APP_ID, holder.appid);
        request.appendParam(ApiInfoHolder.PARAM_MEMBER_ID, holder.memberid);

        client.request(request);
    }

    @Override
    protected BaseResponse requireResponse() {
        return responseHelper;
    }

    public GetSegmentPushNotificationApi() {
        super(HttpClient.create());
    }

    /**
     * An inner, non-static class, so each entry keeps a reference to the API instance that created
     * it.
     */
    public class Enquete {
        public String ctime;
        public String body;
    }

    private final HttpResponseHelper responseHelper = new HttpResponseHelper(this) {
        @Override
        public boolean parse(String strResponse, int sStatusCode) {
            GetSegmentPushNotificationApi.this.clearCache();

            try {
                final JSONObject jObject = new JSONObject(strResponse);
                // getInt and getString throw JSONException when a key is missing or has the wrong
                // type, which makes parse return false. The fields are then left cleared or only
                // partly filled.
                GetSegmentPushNotificationApi.this.status = jObject.getInt(INT_STATUS);
                GetSegmentPushNotificationApi.this.message = jObject.getString(STRING_MESSAGE);

                // break if no enquete data
                final JSONArray jArray = jObject.getJSONArray(ARRAY_ENQUETE);

                // get enquete data
                final int ARRAY_LENGTH = jArray.length();
                // Each element must be an object with string body and ctime values. One bad
                // element ends the loop, leaving earlier entries in listEnquete while parse
                // returns false.
                for (int i = 0; i < ARRAY_LENGTH; i++) {
                    final JSONObject jElem = jArray.getJSONObject(i);

                    final Enquete newEnquete = new Enquete();
                    newEnquete.body = jElem.getString(STRING_BODY);
                    newEnquete.ctime = jElem.getString(STRING_CTIME);

                    GetSegmentPushNotificationApi.this.listEnquete.add(newEnquete);
                }
                return true;
            } catch (JSONException e) {
                Timber.e(e.getMessage());
                return false;
            }
        }

        @Override
        public boolean parseError(String strResponse, int sStatusCode) {
            GetSegmentPushNotificationApi.this.clearCache();
            // Error replies count as handled: the fields are emptied and true is returned without
            // reading the body.
            return true;
        }
    };

}
