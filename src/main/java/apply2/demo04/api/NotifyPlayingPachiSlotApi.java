/*
 * Retrofit interface for a GET to /api/pachi-drow.php with appid and devid queries, emitting a raw
 * Response of NotifyPlayingPachiSlotResponse.
 */
package apply2.demo04.api;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface NotifyPlayingPachiSlotApi {
    @GET("/api/pachi-drow.php")
    Observable<Response<NotifyPlayingPachiSlotResponse>> notify(@Query("appid") String appid,
                                                     @Query("devid") String devid);
}
