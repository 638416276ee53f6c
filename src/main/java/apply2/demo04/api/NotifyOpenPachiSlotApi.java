/*
 * Retrofit interface for a GET to /api/pachi-user.php with appid and devid as query parameters,
 * emitting the raw Response of untyped objects.
 */
package apply2.demo04.api;

import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface NotifyOpenPachiSlotApi {
    @GET("/api/pachi-user.php")
    Observable<Response<ArrayList<Object>>> notify(@Query("appid") String appid,
                                     @Query("devid") String devid);
}
