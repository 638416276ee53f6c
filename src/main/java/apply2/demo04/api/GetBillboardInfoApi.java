/*
 * Retrofit GET with an appid query; the body is parsed into GetBillboardInfoResponse and emitted
 * through an Observable.
 */
package apply2.demo04.api;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface GetBillboardInfoApi {

    @GET("/api/billboard.php")
    Observable<Response<GetBillboardInfoResponse>> getBillboardInfo(@Query("appid") String appid);

}
