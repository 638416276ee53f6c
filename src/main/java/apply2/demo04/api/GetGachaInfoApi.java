/*
 * Retrofit GET with an appid query, giving an Observable that emits the whole Response with a
 * GachaInfo body.
 */
package apply2.demo04.api;

import apply2.demo04.model.GachaInfo;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface GetGachaInfoApi {
    @GET("/api/gacha-info.php")
    Observable<Response<GachaInfo>> getGachaInfo(@Query("appid") String appid);
}
