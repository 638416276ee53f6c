/*
 * Concrete model that answers request either from its held entity or by calling its BaseApi,
 * depending on Timestamp.passedSecond and the lifetime given at creation. The constructor wires
 * the API to the base class's callback, so API results return through BaseModel, fill m_entity in
 * place and reach the listeners. Every successful delivery, whether cached or fresh, ends in
 * onSuccessCallbackTail recording the time.
 */
package apply2.demo04.lib.model;

import apply2.demo04.lib.api.BaseApi;
import apply2.demo04.lib.api.BaseApiInfo;
import apply2.demo04.lib.chrono.Timestamp;

import timber.log.Timber;

public class GeneralModel extends BaseModel {
    private static final String TAG = GeneralModel.class.getSimpleName();

    private BaseApi m_api;
    private BaseEntity m_entity;

    // 前回API接続日時
    private Timestamp m_timestampConnectApi = new Timestamp();

    public static class CreationInfo
    {
        public BaseApiInfo info;
        public BaseApi baseApi;
        public BaseEntity baseEntity;
        public long lCacheLifeTime;

        public CreationInfo(BaseApiInfo _info, BaseApi _baseApi, BaseEntity _baseEntity, long _lCacheLifeTime) {
            info = _info;
            baseApi = _baseApi;
            baseEntity = _baseEntity;
            lCacheLifeTime = _lCacheLifeTime;
        }
    }

    static public GeneralModel create(CreationInfo creationInfo) {
        return new GeneralModel(creationInfo);
    }


    @Override
    protected BaseModel.EmRequestResult requestImpl() {
        BaseModel.EmRequestResult requestResult = null;
        // With no listeners nothing is requested; the 401 code of emCallbackIsNull makes request
        // clear the busy flag.
        if (getResponseCallbackCount() <= 0) {
            requestResult = BaseModel.EmRequestResult.emCallbackIsNull;
            return requestResult;
        }

        if (needRefreshingCache()) {
            requestResult = connectApi();
        } else {
            // The cached path delivers synchronously, so listeners run and the busy flag is
            // cleared before emCacheUsed is returned.
            onSuccess(m_entity);
            Timber.i("cache used");
            requestResult = BaseModel.EmRequestResult.emCacheUsed;
        }

        return requestResult;
    }

    @Override
    protected BaseEntity getEntity() { return m_entity; }

    // need a cache's refreshing ?
    private boolean needRefreshingCache() {
        // The timestamp is only updated by recordTime in onSuccessCallbackTail, after listeners
        // have run.
        return m_timestampConnectApi.passedSecond(c_lCacheLifeTime);
    }

    private BaseModel.EmRequestResult connectApi() {
        BaseApi.EmResult result = m_api.connect(getApiInfo());
        // Any BaseApi result other than emNowConnecting or emAccepted maps to emFailed.
        BaseModel.EmRequestResult ret = EmRequestResult.emFailed;
        if (BaseApi.EmResult.emNowConnecting == result) {
            ret = EmRequestResult.emNowConnecting;
        } else if (BaseApi.EmResult.emAccepted == result) {
            ret = EmRequestResult.emAccepted;
            Timber.i("API called");
        }
        return ret;
    }

    @Override
    protected void onSuccessCallbackTail() { m_timestampConnectApi.recordTime();  }

    private final long c_lCacheLifeTime;


    /**
     * @param creationInfo The creation info of GeneralModel.
     */
    private GeneralModel(CreationInfo creationInfo) {
        super(creationInfo.info);
        m_api = creationInfo.baseApi;
        m_entity = creationInfo.baseEntity;
        // This is how API results reach BaseModel's callback and, through it, the listeners.
        m_api.setApiCallback(getApiCallback());
        c_lCacheLifeTime = creationInfo.lCacheLifeTime;
    }
}
