/*
 * Gson-mapped response body holding a point amount and its date as raw text, on top of
 * BaseResponse.
 */
package apply2.demo04.model;

import apply2.demo04.api.BaseResponse;

import com.google.gson.annotations.SerializedName;

public class BeaconPoint extends BaseResponse {
    @SerializedName("date")
    public String date;

    @SerializedName("point")
    public int point;
}
