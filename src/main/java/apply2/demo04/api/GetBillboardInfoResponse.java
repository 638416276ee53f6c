/*
 * Adds to the BaseResponse fields the billboard object that Gson fills from the JSON "billboard"
 * key.
 */
package apply2.demo04.api;

import apply2.demo04.model.Billboard;

import com.google.gson.annotations.SerializedName;

public class GetBillboardInfoResponse extends BaseResponse {

    @SerializedName("billboard")
    public Billboard billboard;

}
