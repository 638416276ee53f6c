/*
 * Posts a coupon-availability request and relays the outcome to the caller's callback. Connection
 * registers this object as the response callback of its own base HTTPConection, builds the
 * parameters from the app id resource and the given id, and starts the request. When a response
 * arrives, onSuccess checks the JSON status and forwards to the caller's onSuccess only for status
 * 200, otherwise to onFailed; connection failures go straight to onFailed. convertJson2isAvailable
 * is a separate static helper for reading the returned JSON.
 */
package apply2.demo04.api;

import android.content.Context;

import apply2.demo04.R;
import apply2.demo04.app.Define;
import apply2.demo04.custom.CustomJsonObject;

import timber.log.Timber;

public class API_CheckCouponAvailable extends HTTPConection implements HTTPConection.ResponseCallback {

    private ResponseCallback m_CallBack;
    private Context m_Context;

    public API_CheckCouponAvailable(Context _Context, ResponseCallback _ResponseCallback) {
        m_CallBack = _ResponseCallback;
        m_Context = _Context;
    }

    public void Connection(String ticket_id) {
        // Registering this wrapper first means the base class reports to it, and it decides which
        // of the caller's methods to call.
        setOnResponseCallBack(this);
        StRequestData stRequestData = new StRequestData();
        stRequestData.AddRequestParams("appid", m_Context.getString(R.string.app_id));
        stRequestData.AddRequestParams("id", ticket_id);
        RequestExecute(Define.URL_CHECK_COUPON_AVAILABLE, stRequestData);
    }

    /**
     * 使用可能クーポンかどうかを判定する
     *
     * @param _json APIから返ってくる値(JSON形式)
     * @return true:使用可能クーポン
     */
    public static boolean convertJson2isAvailable(String _json) {
        boolean isAvailable = false;
        CustomJsonObject jsonObj = new CustomJsonObject(_json);
        // Only a result string of exactly "1" counts as available; any other value, such as "0",
        // gives false.
        if(jsonObj.getString("result").equals("1")) {
            isAvailable = true;
        }
        return isAvailable;
    }

    @Override
    public void onSuccess(StResponseData _stData, HTTPConection _api) {
        EnResult result = checkResult(_stData.m_strResult);
        // The computed result is stored on the response so the caller's callback can read it.
        _stData.m_enResult = result;
        if (result == EnResult.enSuccess) {
            m_CallBack.onSuccess(_stData, _api);
            Timber.tag(this.toString()).d("onSuccess : " + _stData.m_strURL);
        } else {
            m_CallBack.onFailed(_stData, _api);
            Timber.tag(this.toString()).d("onFailed : " + _stData.m_strURL);
        }
    }

    @Override
    public void onFailed(StResponseData _stData, HTTPConection _api) {
        m_CallBack.onFailed(_stData, _api);
        Timber.tag(this.toString()).d("onFailed : " + _stData.m_strURL);
    }

    @Override
    public void onConnectionEnd(StResponseData stData, HTTPConection _api) {
    }

    private EnResult checkResult(String _strResponse) {
        EnResult result = EnResult.enSuccess;
        // A null or empty body is an error without parsing; otherwise a status of "200" is
        // success, and a missing, empty or other status such as "404" is an error.
        if (_strResponse == null || _strResponse.length() == 0) {
            result = EnResult.enError;

        } else {
            CustomJsonObject jsonObj = new CustomJsonObject(_strResponse);
            String status = jsonObj.getString("status");
            if (isExist(status) && status.equals("200")) {
                result = EnResult.enSuccess;

            } else {
                result = EnResult.enError;
            }
        }
        return result;
    }

    private boolean isExist(String val) {
        return (val != null && val.length() != 0);
    }
}
