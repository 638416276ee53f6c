/*
 * Runs SQLite work inside a transaction on a database taken from the supplied SQLiteOpenHelper,
 * and closes that database after every call. write passes the caller's data and a writable
 * database to a CommandWrite. read runs a raw query and passes the open cursor to a CommandRead.
 * The transaction commits only when the command returns normally; if it throws, the success mark
 * is skipped, endTransaction rolls back, and the exception propagates after cleanup.
 */
package apply2.demo04.lib.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CommandExecutor {
    private final SQLiteOpenHelper m_helper;

    public static CommandExecutor create(SQLiteOpenHelper helper) {
        return new CommandExecutor(helper);
    }

    public <RET, DATA> RET write(DATA data, CommandWrite<RET, DATA> cmd) {
        SQLiteDatabase db = m_helper.getWritableDatabase();
        RET ret;
        try {
            db.beginTransaction();
            try {
                ret = cmd.exec(db, data);
                // This line is reached only if exec returned normally, so only then does
                // endTransaction commit instead of rolling back.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            db.close();
        }
        return ret;
    }

    public <RET> RET read(String sql, CommandRead<RET> cmd) {
        return readImpl(sql, null, cmd);
    }

    public <RET> RET read(String sql, String[] args, CommandRead<RET> cmd) {
        return readImpl(sql, args, cmd);
    }

    private <RET> RET readImpl(String sql, String[] args, CommandRead<RET> cmd) {
        SQLiteDatabase db = m_helper.getReadableDatabase();
        RET ret;
        try {
            db.beginTransaction();
            try {
                // args may be null, which is what the two-argument read passes; placeholders in
                // sql then have nothing bound.
                Cursor c = db.rawQuery(sql, args);
                try {
                    // The cursor is closed as soon as exec returns, so the command must read
                    // everything it needs inside exec and must not keep or return the cursor.
                    ret = cmd.exec(db, c);
                } finally {
                    c.close();
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            db.close();
        }
        return ret;
    }

    private CommandExecutor(SQLiteOpenHelper helper) {
        m_helper = helper;
    }

    public interface CommandWrite<RET, DATA> {
        RET exec(SQLiteDatabase db, DATA data);
    }

    public interface CommandRead<RET> {
        RET exec(SQLiteDatabase db, Cursor cursor);
    }
}
