/*
 * Holds one gacha prize, filled either from a parsed GachaInfo.Item or from a database cursor row,
 * and turned back into ContentValues for the gacha_items table. Its identity is a hash of rarity,
 * title, description and both URLs, and that hash serves as the uid column, the uid() result and
 * the prefix of the image file names. Dates are kept as yyyy-MM-dd strings and converted to
 * milliseconds through ChronoUtility on demand. The two Bitmap fields are not set by any method
 * here.
 */
package apply2.demo04.gacha;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;

import apply2.demo04.lib.chrono.ChronoUtility;
import apply2.demo04.model.GachaInfo;

public class GachaItem {
    static final String UID = "uid";
    static final String RARITY = "rarity";
    static final String TITLE = "title";
    static final String DESCRIPTION = "description";
    static final String IMAGE_URL = "image_url";
    static final String THUMBNAIL_URL = "thumbnail_url";
    static final String TYPE = "type";
    static final String ACHIEVED_DATE = "achieved_date";
    static final String REST_DAYS = "rest_days";
    static final String TERM_START = "term_start";
    static final String TERM_END = "term_end";
    /**
     * Pattern shared by achievedDate, termStart and termEnd when they are parsed into
     * milliseconds.
     */
    static final String TERM_DATE_FORMAT = "yyyy-MM-dd";

    static final int TYPE_PERIOD = 1;
    static final int TYPE_REST = 2;

    static final int RARITY_NONE = 6;

    int rarity;
    String title;
    String description;
    String imageUrl;
    String thumbnailUrl;
    int type;
    String achievedDate;
    long restDays;
    String termStart;
    String termEnd;
    Bitmap thumbnail;
    Bitmap image;

    public String title() {
        return title;
    }

    public String description() {
        return description;
    }

    public Bitmap image() {
        return image;
    }

    /**
     * Prefixing the hash keeps names apart when two items point at files with the same last path
     * segment, e.g. hash 123 and ".../a/b.png" give "123_b.png".
     */
    String imageFileName() {
        return hashCode() + "_" + filename(imageUrl);
    }

    String thumbnailFileName() {
        return hashCode() + "_" + filename(thumbnailUrl);
    }

    /**
     * Takes the text after the last '/'; because split drops trailing empty strings, "a/b/" yields
     * "b", a URL without '/' is returned whole, and a null URL throws.
     */
    private String filename(String url) {
        String[] splits = url.split("/");
        return splits[splits.length - 1];
    }

    /**
     * The uid is recomputed, not stored, so editing any hashed field changes which database rows
     * this item matches.
     */
    public int uid() {
        return hashCode();
    }

    long achievedDateMillisec() {
        return ChronoUtility.getTimeMillisec(achievedDate, TERM_DATE_FORMAT);
    }

    long termStartMillisec() {
        return ChronoUtility.getTimeMillisec(termStart, TERM_DATE_FORMAT);
    }

    long termEndMillisec() {
        return ChronoUtility.getTimeMillisec(termEnd, TERM_DATE_FORMAT);
    }

    /**
     * Only rarity, title, description and the two URLs are hashed, so type, dates and restDays can
     * change without changing the uid; a null in any hashed string throws NullPointerException.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 17;
        result = prime * result + rarity;
        result = prime * result + title.hashCode();
        result = prime * result + description.hashCode();
        result = prime * result + imageUrl.hashCode();
        result = prime * result + thumbnailUrl.hashCode();
        return result;
    }

    /**
     * Integer.valueOf throws NumberFormatException if rare or termDays is not numeric, and
     * achievedDate starts at the epoch date.
     */
    GachaItem map(GachaInfo.Item item) {
        this.rarity = Integer.valueOf(item.rare);
        this.title = item.title;
        this.description = item.description;
        this.imageUrl = item.imageUrl;
        this.thumbnailUrl = item.thumbnailUrl;
        // a term counted in days after the item was won is a rest-days term
        this.type = item.termType.equals("\u5f53\u9078\u5f8c\u65e5\u6570") ? TYPE_REST : TYPE_PERIOD;
        this.achievedDate = "1970-01-01";
        this.restDays = Integer.valueOf(item.termDays);
        this.termStart = item.termF;
        this.termEnd = item.termT;
        return this;
    }

    /**
     * Column positions come precomputed from GachaItemIndices; the uid column is not read because
     * uid() derives it from the loaded fields.
     */
    GachaItem map(Cursor cur, GachaItemIndices indeces) {
        this.rarity = cur.getInt(indeces.RARITY);
        this.title = cur.getString(indeces.TITLE);
        this.description = cur.getString(indeces.DESCRIPTION);
        this.imageUrl = cur.getString(indeces.IMAGE_URL);
        this.thumbnailUrl = cur.getString(indeces.THUMBNAIL_URL);
        this.type = cur.getInt(indeces.TYPE);
        this.achievedDate = cur.getString(indeces.ACHIEVED_DATE);
        this.restDays = cur.getLong(indeces.REST_DAYS);
        this.termStart = cur.getString(indeces.TERM_START);
        this.termEnd = cur.getString(indeces.TERM_END);
        return this;
    }

    /**
     * Full row for insertion, with the hash written as the uid column.
     */
    ContentValues recordAll() {
        ContentValues values = new ContentValues();
        values.put(UID, hashCode());
        values.put(RARITY, rarity);
        values.put(TITLE, title);
        values.put(DESCRIPTION, description);
        values.put(IMAGE_URL, imageUrl);
        values.put(THUMBNAIL_URL, thumbnailUrl);
        values.put(TYPE, type);
        values.put(ACHIEVED_DATE, achievedDate);
        values.put(REST_DAYS, restDays);
        values.put(TERM_START, termStart);
        values.put(TERM_END, termEnd);
        return values;
    }

    /**
     * Only the term columns, so an update keyed by uid leaves rarity, text, URLs and achievedDate
     * untouched.
     */
    ContentValues recordTerm() {
        ContentValues values = new ContentValues();
        values.put(TYPE, type);
        values.put(REST_DAYS, restDays);
        values.put(TERM_START, termStart);
        values.put(TERM_END, termEnd);
        return values;
    }
}
