/*
 * Gson fills the int field dummy from the response's "drow" JSON field.
 */
package apply2.demo04.api;

import com.google.gson.annotations.SerializedName;

public class NotifyPlayingPachiSlotResponse {
    @SerializedName("drow")
    public int dummy;
}
