/*
 * Base for request-driven models: request marks the model busy and delegates to requestImpl. The
 * BaseApi.ApiCallback held here receives the API's answer, has getEntity's object fill itself from
 * the API, and passes the result to every registered ResponseCallback. The busy flag is cleared
 * after delivery, when no callbacks are registered, or when requestImpl returns a code outside the
 * 200s. Subclasses hook in through the Head and Tail methods, which run before and after the
 * callbacks.
 */
package apply2.demo04.lib.model;

import apply2.demo04.lib.api.BaseApi;
import apply2.demo04.lib.api.BaseApiInfo;

import java.util.ArrayList;

public abstract class BaseModel {
    private static final String TAG = BaseModel.class.getSimpleName();
    /**
     * Compared with a result code divided by 100, so both 200 and 201 count as success.
     */
    private static final int REQUEST_RESULT_CODE_TYPE_OK = 2;

    // コンテナ
    private ArrayList<ResponseCallback> m_callbacks = new ArrayList<>();
    // 基本情報
    private BaseApiInfo m_apiInfo;
    // 通信中フラグ
    private boolean m_bIsRequesting = false;
    // コールバック
    private BaseApi.ApiCallback m_apiCallback = new BaseApi.ApiCallback() {
        @Override
        public void onSuccess(BaseApi api) {
            // コールバックがない場合、ここで終わらせる
            if (m_callbacks.size() <= 0) {
                // With no listeners, the entity is not filled and no hooks run; only the busy flag
                // is cleared.
                m_bIsRequesting = false;
                return;
            }
            BaseEntity entity = getEntity();
            // The entity from getEntity is filled in place, and that same object is handed to
            // every callback.
            entity.set(api);
            // 変換完了報告
            BaseModel.this.onSuccess(entity);
        }

        @Override
        public void onFailure(BaseApi api, int sStatusCode, String str) {
            // コールバックがない場合、ここで終わらせる
            if (m_callbacks.size() <= 0) {
                m_bIsRequesting = false;
                return;
            }
            BaseEntity entity = getEntity();
            // Failures fill the entity too, so callbacks can read whatever the API left in it
            // alongside the status code and message.
            entity.set(api);
            // 変換完了報告
            BaseModel.this.onFailure(entity, sStatusCode, str);
        }
    };

    protected BaseModel(BaseApiInfo baseApiInfo) {
        // api基本情報
        m_apiInfo = baseApiInfo;
    }

    // リクエスト
    public final EmRequestResult request() {
        if (m_bIsRequesting) {
            return EmRequestResult.emNowConnecting;
        }
        m_bIsRequesting = true;
        // requestImpl may already have delivered results synchronously and cleared the flag, as
        // the cached path in GeneralModel does.
        EmRequestResult result = requestImpl();
        // 成功以外の場合
        if ((result.getCode() / 100) != REQUEST_RESULT_CODE_TYPE_OK)
        {
            // Worked example: emAccepted gives 200/100 = 2, so the flag stays set until the API
            // callback arrives. emFailed (400), emCallbackIsNull (401) and emNowConnecting (402)
            // all give 4, so the flag drops at once.
            m_bIsRequesting = false;
        }
        return result;
    }

    public final boolean isRequesting() { return m_bIsRequesting; }

    // リクエスト結果
    public enum EmRequestResult {
        emAccepted(200),            // API接続 受理
        emCacheUsed(201),           // 前回情報が更新されていないのでキャッシュデータを使用
        emFailed(400),              // 失敗
        emCallbackIsNull(401),      // コールバックなし
        emNowConnecting(402),       // 接続中

        ;
        private final int m_sCode;
        EmRequestResult(int sCode) { m_sCode = sCode; }
        public int getCode() { return m_sCode; }
    }

    // コールバック
    public interface ResponseCallback {
        void onSuccess(BaseEntity data);
        void onFailed(BaseEntity data, int sStatusCode, String str);
    }

    /* コールバック */
    // コールバックの追加
    public synchronized boolean addResponseCallback(ResponseCallback callback) {
        // The comparison is by identity, so the same instance is registered at most once, while
        // distinct instances are always added.
        for (ResponseCallback cb : m_callbacks) {
            if (cb == callback) { return false; }
        }
        m_callbacks.add(callback);
        return true;
    }

    // コールバックの削除
    public synchronized boolean removeResponseCallback(ResponseCallback callback) {
        // Returns false when this instance was never registered.
        for (ResponseCallback cb : m_callbacks) {
            if (cb == callback) {
                m_callbacks.remove(callback);
                return true;
            }
        }
        return false;
    }


    // コネクト
    abstract protected BaseModel.EmRequestResult requestImpl();
    // 取得
    abstract protected BaseEntity getEntity();
    /* protected methods */
    protected BaseApiInfo getApiInfo() { return m_apiInfo; }
    protected BaseApi.ApiCallback getApiCallback() { return m_apiCallback; }
    protected int getResponseCallbackCount() { return m_callbacks.size(); }
    protected void onSuccessCallbackHead() { }
    protected void onSuccessCallbackTail() { }
    protected void onFailureCallbackHead() { }
    protected void onFailureCallbackTail() { }

    /* private methods */
    private synchronized void traverseCallbacksOnSuccess(BaseEntity baseEntity) {
        // Holds the model's lock during the loop, so addResponseCallback and
        // removeResponseCallback from other threads wait until every callback has run.
        for (ResponseCallback cb : m_callbacks) {
            cb.onSuccess(baseEntity);
        }
    }

    private synchronized void traverseCallbacksOnFailure(BaseEntity baseEntity, int sStatusCode, String str) {
        for (ResponseCallback cb : m_callbacks) {
            cb.onFailed(baseEntity, sStatusCode, str);
        }
    }

    protected final void onSuccess(BaseEntity baseEntity) {
        onSuccessCallbackHead();
        traverseCallbacksOnSuccess(baseEntity);
        onSuccessCallbackTail();
        // Cleared last, so the hooks and callbacks still see isRequesting as true.
        m_bIsRequesting = false;
    }

    protected final void onFailure(BaseEntity baseEntity, int sStatusCode, String str) {
        onFailureCallbackHead();
        traverseCallbacksOnFailure(baseEntity, sStatusCode, str);
        onFailureCallbackTail();
        m_bIsRequesting = false;
    }
}
