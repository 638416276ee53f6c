/*
 * Stores a local filename for each pair of uid and content type in the SQLite table
 * ar_content_files. Each public method hands a StContentFileEntity and one of the static command
 * objects to a CommandExecutor built from the caller's SQLiteOpenHelper. onCreate and onUpgrade
 * are meant to be called from that helper's callbacks, so the table exists before any read or
 * write.
 */
package apply2.demo04.ar.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import apply2.demo04.lib.database.CommandExecutor;

// 概要：　ローカル（SQLite）ARコンテンツファイル用
public class ArContentFilesTable {
    private static final String TABLE_NAME = "ar_content_files";

    public static ArContentFilesTable create(SQLiteOpenHelper helper) {
        return new ArContentFilesTable(helper);
    }

    /**
     * Returns the new row's _id, or -1 when SQLiteDatabase.insert fails. There is no unique
     * constraint, so inserting the same uid and type twice stores two rows.
     */
    public long insert(StContentFileEntity content) {
        return c_executor.write(content, CMD_INSERT_CONTENT_FILE_RECORD);
    }

    /**
     * Removes every row matching both strUid and strContentType and returns how many went;
     * strFilename is ignored.
     */
    public int delete(StContentFileEntity content) {
        return c_executor.write(content, CMD_DELETE_CONTENT_FILE_RECORD);
    }

    /**
     * Matches rows on the old strContentType but writes strNewContentType as the type, so callers
     * must fill it in, using the same value to keep the type. Example: uid "a1", type "image", new
     * type "movie" and filename "b.mp4" turn row (a1, image) into (a1, movie, b.mp4).
     */
    public int update(StContentFileEntity content) {
        return c_executor.write(content, CMD_UPDATE_FILENAME);
    }

    public String selectFilename(StContentFileEntity content) {
        return c_executor.read(QUERY_GET_FILENAME, new String[]{content.strUid, content.strContentType}
            , CMD_SELECT_FILENAME);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(QUERY_CREATE_TABLE);
    }

    /**
     * Both version numbers are ignored: the table is dropped and rebuilt, so every stored record
     * is lost on any upgrade.
     */
    public void onUpgrade(SQLiteDatabase db, int old_version, int new_version) {
        db.execSQL(QUERY_DELETE_TABLE);
        this.onCreate(db);
    }

    private ArContentFilesTable(SQLiteOpenHelper helper) {
        c_executor = CommandExecutor.create(helper);
    }

    private final CommandExecutor c_executor;
    // CommandExecutor定義
    private static final CommandExecutor.CommandWrite<Long, StContentFileEntity> CMD_INSERT_CONTENT_FILE_RECORD
            = new CommandExecutor.CommandWrite<Long, StContentFileEntity>() {
        @Override
        public Long exec(SQLiteDatabase db, StContentFileEntity data) {
            final ContentValues values = new ContentValues();
            values.put(EmArContentColumn.emUid.toString(), data.strUid);
            values.put(EmArContentColumn.emContentType.toString(), data.strContentType);
            values.put(EmArContentColumn.emFilename.toString(), data.strFilename);

            return db.insert(TABLE_NAME, null, values);
        }
    };

    private static final CommandExecutor.CommandWrite<Integer, StContentFileEntity> CMD_DELETE_CONTENT_FILE_RECORD
            = new CommandExecutor.CommandWrite<Integer, StContentFileEntity>() {
        @Override
        public Integer exec(SQLiteDatabase db, StContentFileEntity data) {
            return db.delete(TABLE_NAME
                    , EmArContentColumn.emUid + " = ? AND " + EmArContentColumn.emContentType + " = ?"
                    , new String[]{data.strUid, data.strContentType});
        }
    };

    private static final CommandExecutor.CommandWrite<Integer, StContentFileEntity> CMD_UPDATE_FILENAME
            = new CommandExecutor.CommandWrite<Integer, StContentFileEntity>() {
        @Override
        public Integer exec(SQLiteDatabase db, StContentFileEntity data) {
            final ContentValues values = new ContentValues();
            values.put(EmArContentColumn.emFilename.toString(), data.strFilename);
            values.put(EmArContentColumn.emContentType.toString(), data.strNewContentType);
            final String[] whereArgs = new String[]{data.strUid, data.strContentType};

            return db.update(TABLE_NAME, values
                    , EmArContentColumn.emUid + " = ? AND " + EmArContentColumn.emContentType + " = ?"
                    , whereArgs);
        }
    };

    private static final CommandExecutor.CommandRead<String> CMD_SELECT_FILENAME
            = new CommandExecutor.CommandRead<String>() {
        @Override
        public String exec(SQLiteDatabase db, Cursor cur) {
            // The first moveToNext lands on the first row; with no match it returns false and null
            // comes back, and later matching rows are never read.
            if (!cur.moveToNext()) return null;
            return cur.getString(cur.getColumnIndex(EmArContentColumn.emFilename.toString()));
        }
    };

    // SQL文字列定義
    private static final String QUERY_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
    private static final String QUERY_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
            + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + EmArContentColumn.emUid   + " TEXT NOT NULL, "
            + EmArContentColumn.emContentType    + " TEXT NOT NULL, "
            + EmArContentColumn.emFilename    + " TEXT NOT NULL );";
    /**
     * The two placeholders take uid and then content type, the order in which selectFilename
     * passes them.
     */
    private static final String QUERY_GET_FILENAME = "SELECT "
        + EmArContentColumn.emFilename
        + " FROM " + TABLE_NAME + " WHERE " + EmArContentColumn.emUid + " = ? AND "
        + EmArContentColumn.emContentType + " = ? ;";
}
