/*
 * Retrofit GET with an appid query, giving an Observable that emits the whole Response with a
 * PachiSlotInfo body.
 */
package apply2.demo04.api;

import apply2.demo04.model.PachiSlotInfo;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface GetPachiSlotInfoApi {
    @GET("/api/pachi-info.php")
    Observable<Response<PachiSlotInfo>> getPachiSlotInfo(@Query("appid") String appid);
}
