/*
 * Sends a coupon use report as a GET request and parses the JSON reply into the public sStatus and
 * strMessage fields. postRequest reads its parameters from a BeaconCouponUseInfoApiInfo. The
 * single helper returned by requireResponse fills the fields that callers read afterwards, and
 * clearCache resets them.
 */
package apply2.demo04.ibeacon.api;

import apply2.demo04.app.Define;
import apply2.demo04.lib.api.BaseApi;
import apply2.demo04.lib.api.BaseApiInfo;
import apply2.demo04.lib.api.HttpResponseHelper;
import apply2.demo04.lib.connection.BaseClient;
import apply2.demo04.lib.connection.BaseResponse;
import apply2.demo04.lib.connection.network.http.HttpClient;
import apply2.demo04.lib.connection.network.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class BeaconSaveCouponUseInfoApi extends BaseApi {
    public BeaconSaveCouponUseInfoApi() {
        super(HttpClient.create());
    }

    @Override
    public void clearCache() {
        sStatus = 0;
        strMessage = "";
    }

    public int sStatus = 0;
    public String strMessage = "";
    private final static String INT_STATUS = "status";
    private final static String STRING_MESSAGE = "message";

    @Override
    protected void postRequest(BaseClient client, BaseApiInfo info) {

        // The cast throws ClassCastException if any other BaseApiInfo subtype is passed.
        BeaconCouponUseInfoApiInfo apiInfo = (BeaconCouponUseInfoApiInfo) info;

        HttpRequest request = new HttpRequest();

        request.setUrl(Define.URL_TO_USE_INFO_API);
        request.setMethod(HttpRequest.EmMethod.emGet);

        request.appendParam("appid", apiInfo.appid);
        request.appendParam("user_id", apiInfo.userId);
        request.appendParam("token", apiInfo.token);

        // Sent even when not filled in, since both fields default to empty strings.
        request.appendParam("ticket_id", apiInfo.ticketId);
        request.appendParam("title", apiInfo.title);

        client.request(request);
    }

    private final HttpResponseHelper c_helper = new HttpResponseHelper(this) {
        @Override
        public boolean parse(String strResponse, int sStatusCode) {

            boolean bRet = false;

            try {
                JSONObject jsonObject = new JSONObject(strResponse);
                sStatus = jsonObject.getInt(INT_STATUS);
                strMessage = jsonObject.getString(STRING_MESSAGE);

            } catch (JSONException e) {
                // A malformed body or a missing field returns false, and sStatus may already have
                // been set from the body.
                e.printStackTrace();
                return bRet;
            }

            // Success needs the body's status field to equal 200. A valid body with any other
            // status returns false but keeps status and message set.
            if(sStatus == 200){
                bRet = true;
            }

            return bRet;
        }

        @Override
        public boolean parseError(String strResponse, int sStatusCode) {

            // For error responses the HTTP code replaces the status and the message is fixed to
            // Error. The method returns true for every error code.
            sStatus = sStatusCode;
            strMessage = "Error";

            return true;
        }
    };

    @Override
    protected BaseResponse requireResponse() {
        return c_helper;
    }
}
