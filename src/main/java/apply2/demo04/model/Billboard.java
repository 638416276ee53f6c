/*
 * Gson-mapped billboard entry: text, scroll speed, up to five image file names, a display window
 * and a background color. The JSON keys come from the annotations, not the field names.
 */
package apply2.demo04.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Billboard {
    @SerializedName("id")
    public String id;

    @SerializedName("body")
    public String text;

    @SerializedName("speed")
    public String textSpeed;

    @SerializedName("image1")
    public String imageFilename1;

    @SerializedName("image2")
    public String imageFilename2;

    @SerializedName("image3")
    public String imageFilename3;

    @SerializedName("image4")
    public String imageFilename4;

    @SerializedName("image5")
    public String imageFilename5;

    /**
     * Parsed into a Date, so the server string must match the date format of the Gson instance
     * that parses it.
     */
    @SerializedName("term_f")
    public Date startBillboardShow;

    @SerializedName("term_t")
    public Date endBillboardShow;

    @SerializedName("color")
    public String topBackgroundColor;
}
