/*
 * Resolves each gacha_items column position once per cursor so GachaItem.map can read every row by
 * index rather than by name. Cursor.getColumnIndex returns -1 for a column the query did not
 * select, and reading with -1 then fails at map time.
 */
package apply2.demo04.gacha;

import android.database.Cursor;

class GachaItemIndices {
    final int RARITY;
    final int TITLE;
    final int DESCRIPTION;
    final int IMAGE_URL;
    final int THUMBNAIL_URL;
    final int TYPE;
    final int ACHIEVED_DATE;
    final int REST_DAYS;
    final int TERM_START;
    final int TERM_END;

    GachaItemIndices(Cursor cur) {
        RARITY = cur.getColumnIndex(GachaItem.RARITY);
        TITLE = cur.getColumnIndex(GachaItem.TITLE);
        DESCRIPTION = cur.getColumnIndex(GachaItem.DESCRIPTION);
        IMAGE_URL = cur.getColumnIndex(GachaItem.IMAGE_URL);
        THUMBNAIL_URL = cur.getColumnIndex(GachaItem.THUMBNAIL_URL);
        TYPE = cur.getColumnIndex(GachaItem.TYPE);
        ACHIEVED_DATE = cur.getColumnIndex(GachaItem.ACHIEVED_DATE);
        REST_DAYS = cur.getColumnIndex(GachaItem.REST_DAYS);
        TERM_START = cur.getColumnIndex(GachaItem.TERM_START);
        TERM_END = cur.getColumnIndex(GachaItem.TERM_END);
    }
}
