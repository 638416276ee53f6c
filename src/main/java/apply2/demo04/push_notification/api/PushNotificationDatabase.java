/*
 * Keeps push notification entries in a local SQLite table with two required text columns, content
 * and date, and reads them back as entity Enquete objects. Reads go through a CommandExecutor
 * built around this helper. It runs the select-all query and hands the cursor to a static command
 * that copies each row into a list. Raising the schema version drops the table and creates it
 * again, so an upgrade discards every stored row.
 */
package apply2.demo04.push_notification.api;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apply2.demo04.lib.database.CommandExecutor;
import apply2.demo04.push_notification.model.GetSegmentPushNotificationEntity;

import java.util.ArrayList;

/**
 * プッシュ通知データのデータベース
 */
public class PushNotificationDatabase extends SQLiteOpenHelper {

    private static final String TABLE_NAME = "member_push_notification_contents";

    private static final String COL_CONTENT = "content";
    private static final String COL_DATE = "date";

    /** テーブル生成 */
    private static final String QUERY_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " " + COL_CONTENT + " TEXT NOT NULL,"
            + " " + COL_DATE + " TEXT NOT NULL"
            + " );";

    /** テーブル削除 */
    private static final String QUERY_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";

    //==============================================================================================
    /** 全取得 */
    private static final String QUERY_GET_ALL_DATA = "SELECT * FROM " + TABLE_NAME + ";";
    /**
     * Maps content to content and date to sentDate for every row. An empty table yields an empty
     * list, not null.
     */
    private static final CommandExecutor.CommandRead<ArrayList<GetSegmentPushNotificationEntity.Enquete>> CMD_SELECT_ALL_DATA =
            new CommandExecutor.CommandRead<ArrayList<GetSegmentPushNotificationEntity.Enquete>>() {
        @Override
        public ArrayList<GetSegmentPushNotificationEntity.Enquete> exec(SQLiteDatabase db, Cursor cur) {
            final ArrayList<GetSegmentPushNotificationEntity.Enquete> enquetes = new ArrayList<>();
            while (cur.moveToNext()) {
                GetSegmentPushNotificationEntity.Enquete e = new GetSegmentPushNotificationEntity.Enquete();
                e.content = cur.getString(cur.getColumnIndex(COL_CONTENT));
                e.sentDate = cur.getString(cur.getColumnIndex(COL_DATE));
                enquetes.add(e);
            }
            return enquetes;
        }
    };
    //==============================================================================================

    private final CommandExecutor cmdExec;

    public PushNotificationDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

        // The executor wraps this helper, and selectAll relies on it to open the database and run
        // the query.
        cmdExec = CommandExecutor.create(this);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(QUERY_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The table is dropped first because calling onCreate alone would keep the old table,
        // since its statement uses IF NOT EXISTS.
        sqLiteDatabase.execSQL(QUERY_DELETE_TABLE);
        onCreate(sqLiteDatabase);
    }

    //==============================================================================================

    public ArrayList<GetSegmentPushNotificationEntity.Enquete> selectAll() {
        // Rows come back in whatever order SQLite yields, since the query has no ORDER BY clause.
        return cmdExec.read(QUERY_GET_ALL_DATA, CMD_SELECT_ALL_DATA);
    }

    public void insert(GetSegmentPushNotificationEntity.Enquete enquete) {

    }
}
