/*
 * Retrofit GET that sends appid and user_id as query parameters and expects a JSON array, parsed
 * into an ArrayList of BeaconPoint.
 */
package apply2.demo04.api;

import apply2.demo04.model.BeaconPoint;

import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface GetPointBeaconsApi {
	@GET("/api/i-beacon-point.php")
	Observable<Response<ArrayList<BeaconPoint>>> getPointBeacons(@Query("appid") String appid, @Query("user_id") String userId);
}
