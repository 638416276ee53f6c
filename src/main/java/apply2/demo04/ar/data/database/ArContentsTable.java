/*
 * Keeps one record per AR content in the SQLite table ar_contents: uid, update time, content type,
 * scan image URL, and a content URL that goes into one of three type-specific columns. Public
 * methods pair an entity or uid with a static command and pass both to a CommandExecutor built
 * from the caller's SQLiteOpenHelper. The bulk variants loop over listArContent inside one command
 * and return a result map keyed by uid. getContentUrlColumnNameByContentType is shared by every
 * write and by the read, so all of them agree on where each type's URL is stored.
 */
package apply2.demo04.ar.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import apply2.demo04.ar.business.entity.ArContentsEntity;
import apply2.demo04.ar.data.EmContentType;
import apply2.demo04.lib.database.CommandExecutor;

import java.util.HashMap;
import java.util.Map;

public class ArContentsTable {
    private static final String TABLE_NAME = "ar_contents";

    public static ArContentsTable create(SQLiteOpenHelper helper) {
        return new ArContentsTable(helper);
    }

    /**
     * Returns the new _id, or -1 when the insert fails.
     */
    public long insert(ArContentsEntity.StArContent content) {
        return c_executor.write(content, CMD_INSERT_A_CONTENT);
    }

    /**
     * Maps each uid to its insert result, a row id or -1. If the list holds a uid twice, both rows
     * are inserted but the later result replaces the earlier one in the map.
     */
    public Map<String, Long> insert(ArContentsEntity contents) {
        return c_executor.write(contents, CMD_INSERT_CONTENTS);
    }

    /**
     * Rows are matched by uid alone, so every row with that uid takes the new values; returns how
     * many rows changed.
     */
    public int update(ArContentsEntity.StArContent content) {
        return c_executor.write(content, CMD_UPDATE_CONTENT);
    }

    public Map<String, Integer> update(ArContentsEntity contents) {
        return c_executor.write(contents, CMD_UPDATE_CONTENTS);
    }

    /**
     * Returns how many rows were removed for the uid, 0 when it has none.
     */
    public int delete(String uid) {
        return c_executor.write(uid, CMD_DELETE_CONTENT);
    }

    public Map<String, Integer> delete(ArContentsEntity contents) {
        return c_executor.write(contents, CMD_DELETE_CONTENTS);
    }

    /**
     * Reads every row with no filter; an empty table gives an entity whose list is empty.
     */
    public ArContentsEntity selectAllData() {
        return c_executor.read(QUERY_GET_ALL_DATA, CMD_SELECT_ALL_DATA);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(QUERY_CREATE_TABLE);
    }

    /**
     * Both version numbers are ignored; dropping and recreating the table loses every stored
     * content.
     */
    public void onUpgrade(SQLiteDatabase db, int old_version, int new_version) {
        db.execSQL(QUERY_DELETE_TABLE);
        this.onCreate(db);
    }

    /**
     * Maps a content type to the column that holds its URL: emImage to image_url, emMovie to
     * movie_url and emUrl to web_url. Any other type, null included, yields an empty string, and
     * callers use that string as the column name.
     */
    private static String getContentUrlColumnNameByContentType(String contentType) {
        return (EmContentType.emImage.toString().equals(contentType)) ? EmArContentColumn.emImageUrl.toString() :
                (EmContentType.emMovie.toString().equals(contentType)) ? EmArContentColumn.emMovieUrl.toString() :
                        (EmContentType.emUrl.toString().equals(contentType)) ? EmArContentColumn.emWebUrl.toString() : "";
    }

    private ArContentsTable(SQLiteOpenHelper helper) {
        c_executor = CommandExecutor.create(helper);
    }

    private final CommandExecutor c_executor;

    // CommandExecutor定義
    private static final CommandExecutor.CommandWrite<Long, ArContentsEntity.StArContent> CMD_INSERT_A_CONTENT
            = new CommandExecutor.CommandWrite<Long, ArContentsEntity.StArContent>() {
        @Override
        public Long exec(SQLiteDatabase db, ArContentsEntity.StArContent con) {
            final ContentValues values = new ContentValues();
            values.put(EmArContentColumn.emUid.toString(), con.strUid);
            values.put(EmArContentColumn.emUTime.toString(), con.strUtime);
            values.put(EmArContentColumn.emContentType.toString(), con.strContentType);

            // Only the column chosen by the type is written, so the other two URL columns stay
            // null for this row.
            values.put(getContentUrlColumnNameByContentType(con.strContentType), con.strContentUrl);
            values.put(EmArContentColumn.emScanImageUrl.toString(), con.strScanImageUrl);

            return db.insert(TABLE_NAME, null, values);
        }
    };

    private static final CommandExecutor.CommandWrite<HashMap<String, Long>, ArContentsEntity> CMD_INSERT_CONTENTS
            = new CommandExecutor.CommandWrite<HashMap<String, Long>, ArContentsEntity>() {
        @Override
        public HashMap<String, Long> exec(SQLiteDatabase db, ArContentsEntity entity) {
            final HashMap<String, Long> results = new HashMap<>();
            for (ArContentsEntity.StArContent con : entity.listArContent) {
                // Each content is inserted on its own; a failure records -1 for that uid and the
                // loop goes on to the next one.
                final long res = db.insert(TABLE_NAME, null, buildValues(con));
                results.put(con.strUid, res);
            }
            return results;
        }

        // Builds the same values as CMD_INSERT_A_CONTENT, so single and bulk inserts store
        // identical rows.
        private ContentValues buildValues(ArContentsEntity.StArContent con) {
            final ContentValues values = new ContentValues();
            values.put(EmArContentColumn.emUid.toString(), con.strUid);
            values.put(EmArContentColumn.emUTime.toString(), con.strUtime);
            values.put(EmArContentColumn.emContentType.toString(), con.strContentType);

            values.put(getContentUrlColumnNameByContentType(con.strContentType), con.strContentUrl);
            values.put(EmArContentColumn.emScanImageUrl.toString(), con.strScanImageUrl);

            return values;
        }
    };

    private static final CommandExecutor.CommandWrite<Integer, ArContentsEntity.StArContent> CMD_UPDATE_CONTENT
            = new CommandExecutor.CommandWrite<Integer, ArContentsEntity.StArContent>() {
        @Override
        public Integer exec(SQLiteDatabase db, ArContentsEntity.StArContent con) {
            // uid is left out of the values, so an update never changes a row's key.
            final ContentValues values = new ContentValues();
            values.put(EmArContentColumn.emUTime.toString(), con.strUtime);
            values.put(EmArContentColumn.emContentType.toString(), con.strContentType);

            // When the type changes, for example from image to movie, movie_url is set while
            // image_url keeps its earlier value; selectAllData reads only the column of the
            // current type.
            values.put(getContentUrlColumnNameByContentType(con.strContentType), con.strContentUrl);
            values.put(EmArContentColumn.emScanImageUrl.toString(), con.strScanImageUrl);

            final int res = db.update(TABLE_NAME, values, EmArContentColumn.emUid
                    + " = ?", new String[]{con.strUid});

            return res;
        }
    };

    private static final CommandExecutor.CommandWrite<HashMap<String, Integer>, ArContentsEntity> CMD_UPDATE_CONTENTS
            = new CommandExecutor.CommandWrite<HashMap<String, Integer>, ArContentsEntity>() {
        @Override
        public HashMap<String, Integer> exec(SQLiteDatabase db, ArContentsEntity entity) {
            final HashMap<String, Integer> results = new HashMap<>();
            for (ArContentsEntity.StArContent con : entity.listArContent) {
                final ContentValues values = new ContentValues();
                values.put(EmArContentColumn.emUTime.toString(), con.strUtime);
                values.put(EmArContentColumn.emContentType.toString(), con.strContentType);

                values.put(getContentUrlColumnNameByContentType(con.strContentType), con.strContentUrl);
                values.put(EmArContentColumn.emScanImageUrl.toString(), con.strScanImageUrl);

                final int res = db.update(TABLE_NAME, values, EmArContentColumn.emUid
                        + " = ?", new String[]{con.strUid});

                // A uid with no row maps to 0; a uid repeated in the list keeps the count from its
                // last update.
                results.put(con.strUid, res);
            }

            return results;
        }
    };

    private static final CommandExecutor.CommandWrite<Integer, String> CMD_DELETE_CONTENT
            = new CommandExecutor.CommandWrite<Integer, String>() {
        @Override
        public Integer exec(SQLiteDatabase db, String uid) {
            return db.delete(TABLE_NAME, EmArContentColumn.emUid
                    + " = ?", new String[]{uid});
        }
    };

    private static final CommandExecutor.CommandWrite<HashMap<String, Integer>, ArContentsEntity> CMD_DELETE_CONTENTS
            = new CommandExecutor.CommandWrite<HashMap<String, Integer>, ArContentsEntity>() {
        @Override
        public HashMap<String, Integer> exec(SQLiteDatabase db, ArContentsEntity entity) {
            final HashMap<String, Integer> results = new HashMap<>();
            for (ArContentsEntity.StArContent con : entity.listArContent) {
                // For a repeated uid, the first delete removes the rows and later ones find
                // nothing, so the map ends with 0 for that uid.
                final int res = db.delete(TABLE_NAME, EmArContentColumn.emUid
                        + " = ?", new String[]{con.strUid});
                results.put(con.strUid, res);
            }

            return results;
        }
    };

    private static final CommandExecutor.CommandRead<ArContentsEntity> CMD_SELECT_ALL_DATA
            = new CommandExecutor.CommandRead<ArContentsEntity>() {
        @Override
        public ArContentsEntity exec(SQLiteDatabase db, Cursor cur) {
            final ArContentsEntity listUTime = new ArContentsEntity();
            while(cur.moveToNext()) {
                final ArContentsEntity.StArContent con = new ArContentsEntity.StArContent();
                con.strUid = cur.getString(cur.getColumnIndex(EmArContentColumn.emUid.toString()));
                con.strUtime = cur.getString(cur.getColumnIndex(EmArContentColumn.emUTime.toString()));
                con.strContentType = cur.getString(cur.getColumnIndex(EmArContentColumn.emContentType.toString()));
                // The URL column is chosen from the type just read, so each row reports the URL of
                // its own type and the other URL columns are skipped.
                con.strContentUrl = cur.getString(cur.getColumnIndex(getContentUrlColumnNameByContentType(con.strContentType)));
                con.strScanImageUrl = cur.getString(cur.getColumnIndex(EmArContentColumn.emScanImageUrl.toString()));
                listUTime.listArContent.add(con);
            }

            return listUTime;
        }
    };
    
    // SQL文字列定義
    private static final String QUERY_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
    /**
     * The three URL columns are nullable because each row fills only one of them. The rest are NOT
     * NULL, so an insert with a null uid, time, type or scan image URL fails and returns -1.
     */
    private static final String QUERY_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
            + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + EmArContentColumn.emUid   + " TEXT NOT NULL, "
            + EmArContentColumn.emUTime + " TEXT NOT NULL, "
            + EmArContentColumn.emContentType    + " TEXT NOT NULL, "
            + EmArContentColumn.emImageUrl  + " TEXT, "
            + EmArContentColumn.emMovieUrl  + " TEXT, "
            + EmArContentColumn.emWebUrl    + " TEXT, "
            + EmArContentColumn.emScanImageUrl    + " TEXT NOT NULL );";
    private static final String QUERY_GET_ALL_DATA = "SELECT * FROM " + TABLE_NAME + ";";
}
