/*
 * Stores gacha data in gacha.db in two tables: latest_items, one row per rarity holding a uid, and
 * gacha_items, holding full item rows. Each method hands a query or a data object plus a static
 * command to CommandExecutor, which runs it against this helper's database; read commands receive
 * the resulting cursor. onCreate seeds latest_items with uid 0 for rarities 1, 2, 3 and 5, and
 * onUpgrade drops both tables and recreates them, discarding every stored item.
 */
package apply2.demo04.gacha;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import apply2.demo04.lib.database.CommandExecutor;

import java.util.ArrayList;

import timber.log.Timber;

class GachaItemDb extends SQLiteOpenHelper {

    /**
     * Format strings filled with table and column names via String.format.
     */
    private static final String QUERY_GET_ALL_DATA = "SELECT * FROM %s ";
    private static final String ORDER_BY_DESC = "ORDER BY %s DESC";
    private static final String QUERY_DELETE_TABLE = "DROP TABLE IF EXISTS %s;";

    private static final String TEXT_NOT_NULL = " TEXT NOT NULL ";
    private static final String INTEGER_NOT_NULL = " INTEGER NOT NULL ";
    private static final String PRIMARY_KEY = " _id INTEGER PRIMARY KEY AUTOINCREMENT ";
    private static final String DB_NAME = "gacha.db";

    private static final String TABLE_LATEST_ITEMS = "latest_items";
    private static final String CREATE_TABLE_LATEST_ITEMS = "CREATE TABLE IF NOT EXISTS " + TABLE_LATEST_ITEMS
            + " ( "
            + PRIMARY_KEY + ","
            + "uid" + INTEGER_NOT_NULL + ","
            + "rarity" + INTEGER_NOT_NULL
            + ");";

    /**
     * Only updates the row whose rarity matches, never inserts, so a rarity not seeded in onCreate
     * (such as 4) updates zero rows and the uid is dropped without notice.
     */
    private static final CommandExecutor.CommandWrite<Void, LatestGachaItem> CMD_SET_LATEST_GACHA_ITEM
            = new CommandExecutor.CommandWrite<Void, LatestGachaItem>() {
        @Override
        public Void exec(SQLiteDatabase db, LatestGachaItem data) {
            ContentValues values = new ContentValues();
            values.put(LatestGachaItem.UID, data.uid);
            db.update(TABLE_LATEST_ITEMS, values, LatestGachaItem.RARITY + " = ?",
                    new String[]{String.valueOf(data.rarity)});
            return null;
        }
    };

    /**
     * True when the lookup returned at least one row.
     */
    private static final CommandExecutor.CommandRead<Boolean> CMD_IS_LATEST_GACHA_ITEM
            = (db, cur) -> cur.getCount() > 0;


    private static final String TABLE_GACHA_ITEMS = "gacha_items";
    private static final String CREATE_TABLE_GACHA_ITEMS = "CREATE TABLE IF NOT EXISTS " + TABLE_GACHA_ITEMS
            + " ( "
            + PRIMARY_KEY + ","
            + GachaItem.UID + INTEGER_NOT_NULL + ","
            + GachaItem.RARITY + INTEGER_NOT_NULL + ","
            + GachaItem.TITLE + TEXT_NOT_NULL + ","
            + GachaItem.DESCRIPTION + TEXT_NOT_NULL + ","
            + GachaItem.IMAGE_URL + TEXT_NOT_NULL + ","
            + GachaItem.THUMBNAIL_URL + TEXT_NOT_NULL + ","
            + GachaItem.TYPE + INTEGER_NOT_NULL + ","
            + GachaItem.ACHIEVED_DATE + TEXT_NOT_NULL + ","
            + GachaItem.REST_DAYS + INTEGER_NOT_NULL + ","
            + GachaItem.TERM_START + TEXT_NOT_NULL + ","
            + GachaItem.TERM_END + TEXT_NOT_NULL
            + ");";

    /**
     * The uid column has no unique constraint, so inserting the same item twice stores two rows.
     */
    private static final CommandExecutor.CommandWrite<Void, GachaItem> CMD_ADD_GACHA_ITEM
            = (db, gachaItem) -> {
        db.insert(TABLE_GACHA_ITEMS, null, gachaItem.recordAll());
        return null;
    };

    /**
     * Rewrites the term columns of every row with this uid; when nothing matches, the miss is only
     * logged.
     */
    private static final CommandExecutor.CommandWrite<Void, GachaItem> CMD_UPDATE_GACHA_ITEM
            = (db, gachaItem) -> {
        int num = db.update(TABLE_GACHA_ITEMS, gachaItem.recordTerm(), GachaItem.UID + " = ?",
                new String[]{String.valueOf(gachaItem.uid())});
        if (num <= 0) {
            Timber.d("no update");
        }
        return null;
    };

    /**
     * Removes every row carrying this uid; a miss is only logged.
     */
    private static final CommandExecutor.CommandWrite<Void, Integer> CMD_DELETE_GACHA_ITEM
            = (db, uid) -> {
        int num = db.delete(TABLE_GACHA_ITEMS, GachaItem.UID + " = ?",
                new String[]{String.valueOf(uid)});
        if (num <= 0) {
            Timber.tag("gacha item").d("no delete");
        }
        return null;
    };

    private static final CommandExecutor.CommandRead<Boolean> CMD_EXISTS_GACHA_ITEM
            = (db, cur) -> {
        return cur.getCount() > 0;
    };

    /**
     * Column indices are resolved once before iterating, and each row becomes a new GachaItem.
     */
    private static final CommandExecutor.CommandRead<ArrayList<GachaItem>> CMD_GET_ALL_GACHA_ITEMS
            = (db, cur) -> {
        ArrayList<GachaItem> items = new ArrayList<>();
        GachaItemIndices indeces = new GachaItemIndices(cur);
        while (cur.moveToNext()) {
            items.add(new GachaItem().map(cur, indeces));
        }
        return items;
    };

    /**
     * Counts by fetching every _id and taking the cursor's row count.
     */
    private static final CommandExecutor.CommandRead<Integer> CMD_COUNT_GACHA_ITEMS
            = (db, cur) -> cur.getCount();

    private final CommandExecutor c_executor;

    /**
     * Version 1; raising it makes SQLiteOpenHelper call onUpgrade, which wipes both tables.
     */
    GachaItemDb(Context context) {
        super(context, DB_NAME, null, 1);
        c_executor = CommandExecutor.create(this);
    }

    void setLatestGachaItem(int uid, int rarity) {
        c_executor.write(new LatestGachaItem(uid, rarity), CMD_SET_LATEST_GACHA_ITEM);
    }

    /**
     * Uid and rarity are bound as arguments, and a match on both is required.
     */
    boolean isLatestGachaItem(int uid, int rarity) {
        return c_executor.read("select _id from " + TABLE_LATEST_ITEMS + " where "
                + LatestGachaItem.UID + " = ? and "
                + LatestGachaItem.RARITY + " = ? ;",
                new String[]{String.valueOf(uid), String.valueOf(rarity)}, CMD_IS_LATEST_GACHA_ITEM);
    }

    void addGachaItem(GachaItem item) {
        c_executor.write(item, CMD_ADD_GACHA_ITEM);
    }

    void updateGachaItem(GachaItem item) {
        c_executor.write(item, CMD_UPDATE_GACHA_ITEM);
    }

    void removeGachaItem(int uid) {
        c_executor.write(uid, CMD_DELETE_GACHA_ITEM);
    }

    boolean existsGachaItem(int uid, int rarity) {
        return c_executor.read("select _id from " + TABLE_GACHA_ITEMS + " where "
                + GachaItem.UID + " = ? and "
                + GachaItem.RARITY + " = ? ;",
                new String[]{String.valueOf(uid), String.valueOf(rarity)}, CMD_EXISTS_GACHA_ITEM);
    }

    /**
     * Descending _id puts the most recently inserted rows first, since _id is AUTOINCREMENT.
     */
    ArrayList<GachaItem> getAllGachaItems() {
        String query = String.format(QUERY_GET_ALL_DATA, TABLE_GACHA_ITEMS)
                + String.format(ORDER_BY_DESC, BaseColumns._ID);
        return c_executor.read(query, CMD_GET_ALL_GACHA_ITEMS);
    }

    int countGachaItems() {
        return c_executor.read(
                String.format("select _id from %s", TABLE_GACHA_ITEMS),
                CMD_COUNT_GACHA_ITEMS);
    }

    /**
     * Seeds one latest_items row per listed rarity, because setLatestGachaItem can only update
     * existing rows.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_LATEST_ITEMS);

        int[] rarities = {1, 2, 3, 5};
        for (int r : rarities) {
            ContentValues values = new ContentValues();
            values.put(LatestGachaItem.UID, 0);
            values.put(LatestGachaItem.RARITY, r);
            db.insert(TABLE_LATEST_ITEMS, null, values);
        }

        db.execSQL(CREATE_TABLE_GACHA_ITEMS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(String.format(QUERY_DELETE_TABLE, TABLE_LATEST_ITEMS));
        db.execSQL(String.format(QUERY_DELETE_TABLE, TABLE_GACHA_ITEMS));
        onCreate(db);
    }
}
