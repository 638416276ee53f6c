/*
 * Retrofit GET with an appid query, giving an RxJava Observable that emits the full response with
 * a BeaconResetTime body.
 */
package apply2.demo04.api;

import apply2.demo04.model.BeaconResetTime;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface GetBeaconResetTimeApi {
	@GET("/api/i-beacon-reset-time.php")
	Observable<Response<BeaconResetTime>> getResetTime(@Query("appid") String appid);
}
