/*
 * Stores visit dates in a local SQLite table with an autoincrement id and one text date column.
 * Each public method hands a static command object to c_executor, which the constructor builds
 * from this helper. insert writes one entity, selectAll reads every row back into entities, and
 * deleteAll empties the table.
 */
package apply2.demo04.ibeacon.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apply2.demo04.lib.database.CommandExecutor;

import java.util.ArrayList;

public class BeaconUserVisitInfoDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "beacon_user_visit_info.db";
    /**
     * Raising this makes onUpgrade drop and recreate the table, which discards every stored visit.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE_NAME = "user_visit_info_table";
    /**
     * The column name comes from EmColumn, so the create, insert and select steps all use the same
     * name.
     */
    private static final String QUERY_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " +
                    TABLE_NAME + " (" +
                    " _id INTEGER PRIMARY KEY AUTOINCREMENT" +
                    ", " + EmColumn.emDate.toString() + " TEXT NOT NULL" + // 来店日
                    " );";
    private static final String QUERY_GET_ALL_DATA = "SELECT * FROM " + TABLE_NAME + ";";
    private static final String QUERY_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";

    private static final CommandExecutor.CommandWrite<Long, VisitInfoEntity> CMD_INSERT_VISIT_INFO =
            new CommandExecutor.CommandWrite<Long, VisitInfoEntity>() {
                public Long exec(SQLiteDatabase db, VisitInfoEntity data) {
                    ContentValues values = new ContentValues();
                    values.put(EmColumn.emDate.toString(), data.strDate);
                    // Returns the new row id, or -1 when SQLite reports an error.
                    return db.insert(TABLE_NAME, null, values);
                }
            };

    private static final CommandExecutor.CommandRead<ArrayList<VisitInfoEntity>> CMD_SELECT_ALL_DATA =
            new CommandExecutor.CommandRead<ArrayList<VisitInfoEntity>>() {
                public ArrayList<VisitInfoEntity> exec(SQLiteDatabase db, Cursor cur) {
                    ArrayList<VisitInfoEntity> entities = new ArrayList<VisitInfoEntity>();
                    // An empty table yields an empty list, never null.
                    while (cur.moveToNext()) {
                        final VisitInfoEntity info = new VisitInfoEntity();
                        // Looks the column up by name, so the column order returned by the
                        // select-star query does not matter.
                        info.strDate = cur.getString(cur.getColumnIndex(EmColumn.emDate.toString()));
                        entities.add(info);
                    }
                    return entities;
                }
            };

    private static final CommandExecutor.CommandWrite<Integer, Void> CMD_DELETE_ALL_DATA =
            new CommandExecutor.CommandWrite<Integer, Void>() {
                public Integer exec(SQLiteDatabase db, Void data) {
                    // A null where clause deletes every row, and the returned count is the number
                    // of rows removed.
                    return db.delete(TABLE_NAME, null, null);
                }
            };

    private final CommandExecutor c_executor;

    public long insert(final VisitInfoEntity entity) {
        return c_executor.write(entity, CMD_INSERT_VISIT_INFO);
    }

    public ArrayList<VisitInfoEntity> selectAll() {
        return c_executor.read(QUERY_GET_ALL_DATA, CMD_SELECT_ALL_DATA);
    }

    public int deleteAll() {
        // The command needs no data, so null is passed as its Void argument.
        return c_executor.write(null, CMD_DELETE_ALL_DATA);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(QUERY_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(QUERY_DELETE_TABLE);
        onCreate(db);
    }

    public BeaconUserVisitInfoDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        c_executor = CommandExecutor.create(this);
    }
}
