/*
 * Gson-mapped slot result whose Java field names differ from the JSON keys, e.g. title fills
 * applauseTitle and rate fills hitRate; every value, the times included, stays a string.
 */
package apply2.demo04.model;

import apply2.demo04.api.BaseResponse;

import com.google.gson.annotations.SerializedName;

public class SlotInfo extends BaseResponse {
    @SerializedName("title")
    public String applauseTitle;

    @SerializedName("description")
    public String applauseMessage;

    @SerializedName("coin")
    public String coin;

    @SerializedName("rate")
    public String hitRate;

    @SerializedName("reset")
    public String resetDate;

    @SerializedName("till")
    public String endTime;

    @SerializedName("from")
    public String startTime;
}
