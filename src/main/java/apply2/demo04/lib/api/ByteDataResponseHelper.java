/*
 * Turns binary connection events into calls on a BaseApi's callback. On success the bytes go to
 * the subclass's parse, whose result picks onSuccess or onFailure. On failure parseError runs
 * first, the status is logged, and then onFailure follows.
 */
package apply2.demo04.lib.api;

import apply2.demo04.lib.connection.network.binary.ByteDataResponse;

import timber.log.Timber;

public abstract class ByteDataResponseHelper extends ByteDataResponse {
    private static final String TAG = ByteDataResponseHelper.class.getSimpleName();

    private BaseApi m_api;

    public ByteDataResponseHelper(BaseApi api) {
        m_api = api;
    }

    @Override
    public void onSuccess(byte[] byResponse, int sStatusCode, String strUrl) {

        // The callback is fetched from the api at each event, so one set after construction is
        // still reached.
        BaseApi.ApiCallback callback = m_api.getApiCallback();
        // With no callback set, the response is neither parsed nor reported.
        if (callback != null) {
            if (parse(byResponse, 200)) {
                callback.onSuccess(m_api);
            } else {
                callback.onFailure(m_api, sStatusCode, strUrl);
            }
        }
    }

    @Override
    public void onFailure(byte[] byResponse, int sStatusCode, String strUrl) {

        BaseApi.ApiCallback callback = m_api.getApiCallback();
        if (callback != null) {
            parseError(byResponse, sStatusCode);
            Timber.e(String.valueOf(sStatusCode) + " : " + strUrl + " : " + String.valueOf(byResponse));

            callback.onFailure(m_api, sStatusCode, strUrl);
        }
    }

    public abstract boolean parse(byte[] byResponse, int sStatusCode);

    public abstract boolean parseError(byte[] byResponse, int sStatusCode);
}
