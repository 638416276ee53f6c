package apply2.demo04;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * Stand-in for the media store of a device of the app's time (targetSdk 22, legacy storage): it takes rows
 * with the file path (_data), which Robolectric's own media store refuses, keeps them in a table and answers
 * queries and deletes from it (a uri ending in an id names that row). Used by the start (Launcher) and MyPhotoTest.
 */
public class LegacyMediaStore extends ContentProvider {
	private final SQLiteDatabase m_db = SQLiteDatabase.create(null);

	public LegacyMediaStore() {
		m_db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data, title, _display_name, mime_type, datetaken, date_modified, _size)");
	}

	/** Puts a fresh store in place of Robolectric's. */
	public static void register() {
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new LegacyMediaStore());
	}

	private static boolean isRow(Uri a_uri) {
		return a_uri.getLastPathSegment().matches("\\d+");
	}

	private static String where(Uri a_uri, String a_sel) {
		return isRow(a_uri) ? DatabaseUtils.concatenateWhere(a_sel, "_id = ?") : a_sel;
	}

	private static String[] args(Uri a_uri, String[] a_args) {
		return isRow(a_uri) ? DatabaseUtils.appendSelectionArgs(a_args, new String[] { a_uri.getLastPathSegment() }) : a_args;
	}

	@Override public boolean onCreate() { return true; }
	@Override public Uri insert(Uri a_uri, ContentValues a_values) { return ContentUris.withAppendedId(a_uri, m_db.insertOrThrow("images", null, a_values)); }
	@Override public Cursor query(Uri a_uri, String[] a_cols, String a_sel, String[] a_args, String a_order) { return m_db.query("images", a_cols, where(a_uri, a_sel), args(a_uri, a_args), null, null, a_order); }
	@Override public int delete(Uri a_uri, String a_sel, String[] a_args) { return m_db.delete("images", where(a_uri, a_sel), args(a_uri, a_args)); }
	@Override public int update(Uri a_uri, ContentValues a_values, String a_sel, String[] a_args) { return m_db.update("images", a_values, where(a_uri, a_sel), args(a_uri, a_args)); }
	@Override public String getType(Uri a_uri) { return null; }
}
