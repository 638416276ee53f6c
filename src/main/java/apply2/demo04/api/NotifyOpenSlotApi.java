/*
 * Retrofit interface for a GET to /api/slot-user.php that sends appid and devid as query
 * parameters and emits a raw Response list.
 */
package apply2.demo04.api;

import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface NotifyOpenSlotApi {
    @GET("/api/slot-user.php")
    Observable<Response<ArrayList<Object>>> notify(@Query("appid") String appid,
                                         @Query("devid") String devid);
}
