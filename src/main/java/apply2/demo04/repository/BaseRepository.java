/*
 * Shared base for repositories: builds RxJava observers that route each reply by its body's
 * statusCode to a success or an error callback, and lets an owner be told when cancel is
 * requested. Transport failures are turned into a generated error response, so error callbacks get
 * a BaseResponse either way.
 */
package apply2.demo04.repository;

import apply2.demo04.api.BaseResponse;

import retrofit2.Response;

import rx.Observer;
import rx.functions.Action1;

public abstract class BaseRepository {
    private OnCancelListener _cancelListener;

    public void setOnCancelListener(OnCancelListener listener) {
        this._cancelListener = listener;
    }

    /**
     * 未定義のエラー生成
     */
    private BaseResponse undefinedErrorResponse() {
        BaseResponse error = new BaseResponse();
        error.statusCode = 503;
        error.statusMessage = "error";
        error.dialogMessage = "undefined error";
        return error;
    }

    /**
     * for Retrofit
     */
    <T extends BaseResponse> Observer<Response<T>> retrofitResponseObserver(
            Action1<T> success, Action1<BaseResponse> error) {
        return new Observer<Response<T>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Either callback may be null; a null callback simply drops that outcome.
                if (error != null) {
                    error.call(undefinedErrorResponse());
                }
            }

            @Override
            public void onNext(Response<T> apiResponse) {
                // Only the body's statusCode picks the branch; the HTTP status on the Retrofit
                // Response is not consulted, so a reply whose body says 200 counts as success.
                T res = apiResponse.body();
                if (res.statusCode == 200) {
                    if (success != null) {
                        success.call(res);
                    }
                } else {
                    if (error != null) {
                        error.call(res);
                    }
                }
            }
        };
    }

    /**
     * for plain response objects
     */
    <T extends BaseResponse> Observer<T> responseObserver(
            Action1<T> success, Action1<BaseResponse> error) {
        // Same routing as retrofitResponseObserver, for streams that emit the decoded body
        // directly instead of a Retrofit Response.
        return new Observer<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (error != null) {
                    error.call(undefinedErrorResponse());
                }
            }

            @Override
            public void onNext(T apiResponse) {
                if (apiResponse.statusCode == 200) {
                    if (success != null) {
                        success.call(apiResponse);
                    }
                } else {
                    if (error != null) {
                        error.call(apiResponse);
                    }
                }
            }
        };
    }

    /**
     * Only passes this repository to the listener; stopping any work is left to the listener, and
     * with no listener set the call does nothing.
     */
    public void cancel() {
        if (_cancelListener != null) {
            _cancelListener.onCancel(this);
        }
    }

    public interface OnCancelListener {
        void onCancel(BaseRepository observable);
    }
}
