/*
 * Stores a local filename for each uid of a scan image in the SQLite table ar_scan_image_files,
 * keyed by uid alone. Each public method pairs a StScanImageFileEntity with a static command and
 * runs it through a CommandExecutor built from the caller's SQLiteOpenHelper. onCreate must have
 * run through the helper's callbacks before any other method reaches the table.
 */
package apply2.demo04.ar.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import apply2.demo04.lib.database.CommandExecutor;

// 概要：　ローカル（SQLite）ARコンテンツ（スキャンイメージ）用
public class ArScanImageFilesTable {
    private static final String TABLE_NAME = "ar_scan_image_files";

    public static ArScanImageFilesTable create(SQLiteOpenHelper helper) {
        return new ArScanImageFilesTable(helper);
    }

    /**
     * Returns the new _id, or -1 on failure. uid has no unique constraint, so a second insert for
     * the same uid adds a row rather than replacing the first.
     */
    public long insert(StScanImageFileEntity content) {
        return c_executor.write(content, CMD_INSERT_SCAN_IMAGE_FILE_RECORD);
    }

    /**
     * Removes every row for strUid and returns how many went; strFilename is ignored.
     */
    public int delete(StScanImageFileEntity content) {
        return c_executor.write(content, CMD_DELETE_SCAN_IMAGE_FILE_RECORD);
    }

    /**
     * Sets the filename on every row with strUid and returns how many changed. The count is 0 when
     * the uid is absent, and no row is inserted in that case.
     */
    public int update(StScanImageFileEntity content) {
        return c_executor.write(content, CMD_UPDATE_FILENAME);
    }

    /**
     * Returns the filename of the first row for the uid, or null when there is none.
     */
    public String selectFilename(StScanImageFileEntity content) {
        return c_executor.read(QUERY_GET_FILENAME, new String[]{content.strUid}
                , CMD_SELECT_FILENAME);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(QUERY_CREATE_TABLE);
    }

    /**
     * Both version numbers are ignored; the table is rebuilt empty, losing every record.
     */
    public void onUpgrade(SQLiteDatabase db, int old_version, int new_version) {
        db.execSQL(QUERY_DELETE_TABLE);
        this.onCreate(db);
    }

    private ArScanImageFilesTable(SQLiteOpenHelper helper) {
        c_executor = CommandExecutor.create(helper);
    }

    private final CommandExecutor c_executor;
    // CommandExecutor定義
    private static final CommandExecutor.CommandWrite<Long, StScanImageFileEntity> CMD_INSERT_SCAN_IMAGE_FILE_RECORD
            = new CommandExecutor.CommandWrite<Long, StScanImageFileEntity>() {
        @Override
        public Long exec(SQLiteDatabase db, StScanImageFileEntity data) {
            final ContentValues values = new ContentValues();
            values.put(EmArContentColumn.emUid.toString(), data.strUid);
            values.put(EmArContentColumn.emFilename.toString(), data.strFilename);

            return db.insert(TABLE_NAME, null, values);
        }
    };

    private static final CommandExecutor.CommandWrite<Integer, StScanImageFileEntity> CMD_DELETE_SCAN_IMAGE_FILE_RECORD
            = new CommandExecutor.CommandWrite<Integer, StScanImageFileEntity>() {
        @Override
        public Integer exec(SQLiteDatabase db, StScanImageFileEntity data) {
            return db.delete(TABLE_NAME
                    , EmArContentColumn.emUid + " = ?"
                    , new String[]{data.strUid});
        }
    };

    private static final CommandExecutor.CommandWrite<Integer, StScanImageFileEntity> CMD_UPDATE_FILENAME
            = new CommandExecutor.CommandWrite<Integer, StScanImageFileEntity>() {
        @Override
        public Integer exec(SQLiteDatabase db, StScanImageFileEntity data) {
            final ContentValues values = new ContentValues();
            values.put(EmArContentColumn.emFilename.toString(), data.strFilename);
            final String[] whereArgs = new String[]{data.strUid};

            return db.update(TABLE_NAME, values
                    , EmArContentColumn.emUid + " = ?"
                    , whereArgs);
        }
    };

    private static final CommandExecutor.CommandRead<String> CMD_SELECT_FILENAME
            = new CommandExecutor.CommandRead<String>() {
        @Override
        public String exec(SQLiteDatabase db, Cursor cur) {
            // With no matching row, null is returned; only the first row is ever read.
            if (!cur.moveToNext()) {
                return null;
            }
            return cur.getString(cur.getColumnIndex(EmArContentColumn.emFilename.toString()));
        }
    };

    // SQL文字列定義
    private static final String QUERY_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
    private static final String QUERY_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
            + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + EmArContentColumn.emUid   + " TEXT NOT NULL, "
            + EmArContentColumn.emFilename    + " TEXT NOT NULL );";
    private static final String QUERY_GET_FILENAME = "SELECT "
            + EmArContentColumn.emFilename
            + " FROM " + TABLE_NAME + " WHERE " + EmArContentColumn.emUid + " = ? ;";
}
