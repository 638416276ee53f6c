/*
 * Gson-mapped pachi-slot setup with title, description, coin, rate, reset value, a display flag
 * and a list of prize items; every value, the flag included, is a string.
 */
package apply2.demo04.model;

import apply2.demo04.api.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PachiSlotInfo extends BaseResponse {
    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("coin")
    public String coin;

    @SerializedName("rate")
    public String rate;

    @SerializedName("reset")
    public String reset;

    @SerializedName("items")
    public ArrayList<Item> items;

    @SerializedName("isDisplay")
    public String isDisplay;

    /**
     * One prize with its title, image and thumbnail URLs and a proviso text.
     */
    public static class Item {
        @SerializedName("title")
        public String title;

        @SerializedName("image")
        public String imageUrl;

        @SerializedName("thumb")
        public String thumbnailUrl;

        @SerializedName("proviso")
        public String proviso;
    }
}
