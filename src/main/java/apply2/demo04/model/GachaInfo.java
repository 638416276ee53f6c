/*
 * Gson-mapped gacha setup: description, prize items, coin cap, colors, banner URL and a schedule
 * of coin additions. Numeric values such as the cap, rates and day counts arrive as strings, and
 * callers must parse them.
 */
package apply2.demo04.model;

import apply2.demo04.api.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

public class GachaInfo extends BaseResponse {
    @SerializedName("description")
    public String description;

    @SerializedName("items")
    public ArrayList<Item> items;

    @SerializedName("coin_max")
    public String coinMax;

    @SerializedName("bg_color")
    public String bgColor;

    @SerializedName("fg_color")
    public String fgColor;

    @SerializedName("banner")
    public String bannerUrl;

    /**
     * Unlike the item term fields, each add_time here is parsed into a Date.
     */
    @SerializedName("coin_add")
    public ArrayList<CoinAdd> coinAdd;

    /**
     * One prize; its term_f and term_t stay plain strings, not Dates.
     */
    public static class Item {
        @SerializedName("title")
        public String title;

        @SerializedName("image")
        public String imageUrl;

        @SerializedName("thumb")
        public String thumbnailUrl;

        @SerializedName("rare")
        public String rare;

        @SerializedName("description")
        public String description;

        @SerializedName("rate")
        public String rate;

        @SerializedName("term_type")
        public String termType;

        @SerializedName("term_days")
        public String termDays;

        @SerializedName("term_f")
        public String termF;

        @SerializedName("term_t")
        public String termT;
    }

    public static class CoinAdd {
        @SerializedName("coin")
        public String coin;

        @SerializedName("add_time")
        public Date addTime;
    }
}
