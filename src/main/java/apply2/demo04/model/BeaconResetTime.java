/*
 * Gson-mapped response with a status code, a message and the reset time kept as an unparsed
 * string.
 */
package apply2.demo04.model;

import apply2.demo04.api.BaseResponse;

import com.google.gson.annotations.SerializedName;

public class BeaconResetTime extends BaseResponse {
    @SerializedName("status")
    public int status;

    @SerializedName("message")
    public String message;

    @SerializedName("reset_time")
    public String resetTime;
}
