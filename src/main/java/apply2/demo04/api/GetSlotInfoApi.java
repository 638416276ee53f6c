/*
 * Retrofit GET with an appid query, giving an Observable of the full Response with a SlotInfo
 * body.
 */
package apply2.demo04.api;

import apply2.demo04.model.SlotInfo;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface GetSlotInfoApi {
	@GET("/api/slot-info.php")
	Observable<Response<SlotInfo>> getSlotInfo(@Query("appid") String appid);
}
