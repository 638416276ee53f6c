/*
 * Opens one SQLite database through a private SQLiteOpenHelper and offers thin wrappers for raw
 * SELECT, insert, update-or-insert and delete, which subclasses build table-specific access on.
 * The schema lives in two parallel arrays: CREATE_TABLES runs when the file is first created, and
 * TABLE_NAMES lists what is dropped on a version change, after which every table is recreated
 * empty. OpenDB must succeed before any other call, because readDB, InsertDB, writeDB and DeleteDB
 * use m_csDB directly, and it is null until then and after CloseDB.
 */
package apply2.demo04;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * shopapp2.db の基底クラス. RDBShopapp がこの上にテーブル毎の読み書きを載せる.
 * スキーマはここで作成する (RDBShopapp の SQL と ContentValues が使う全テーブル・全カラム).
 */
public class RDBBase
{
	/** テーブル作成SQL */
	private static final String[] CREATE_TABLES = {
		"CREATE TABLE IF NOT EXISTS category_info ("
			+ "category_id TEXT, category_name TEXT)",
		"CREATE TABLE IF NOT EXISTS menu_info ("
			+ "module_id TEXT, category_id TEXT, module_name TEXT, icon_id TEXT,"
			+ " update_time TEXT, position INTEGER, last_modified_time TEXT)",
		"CREATE TABLE IF NOT EXISTS news_info ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, news_detail TEXT, news_date TEXT)",
		"CREATE TABLE IF NOT EXISTS coupon_info ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, coupon_item_id TEXT, coupon_title TEXT,"
			+ " coupon_term_date TEXT, coupon_naiyou TEXT)",
		"CREATE TABLE IF NOT EXISTS syukin_info ("
			+ "person_item_id TEXT, person_name TEXT, person_hour_start TEXT, person_hour_end TEXT)",
		"CREATE TABLE IF NOT EXISTS gallery_info ("
			+ "gallery_item_id TEXT, gallery_url TEXT)",
		"CREATE TABLE IF NOT EXISTS hgallery_info ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, hgallery_item_id TEXT, hgallery_url TEXT)",
		"CREATE TABLE IF NOT EXISTS catalog_info ("
			+ "catalog_item_id TEXT, catalog_name TEXT)",
		"CREATE TABLE IF NOT EXISTS catalog_info2 ("
			+ "catalog_item_id TEXT, catalog_name TEXT)",
		"CREATE TABLE IF NOT EXISTS catalog_info3 ("
			+ "catalog_item_id TEXT, catalog_name TEXT)",
		"CREATE TABLE IF NOT EXISTS image_info ("
			+ "img_item_id TEXT, img_file_id TEXT, img_version INTEGER, img_file_type TEXT,"
			+ " img_disp_flag INTEGER, img_kind INTEGER, img_path TEXT, img_file_name TEXT,"
			+ " img_caption TEXT, img_size INTEGER)",
		"CREATE TABLE IF NOT EXISTS map_info ("
			+ "map_item_id TEXT, map_shop_name TEXT, map_address TEXT,"
			+ " map_longitude REAL, map_latitude REAL)",
		"CREATE TABLE IF NOT EXISTS content_info ("
			+ "content_item_id TEXT, content_module_id TEXT, content_name TEXT, content_content TEXT)",
		"CREATE TABLE IF NOT EXISTS game_info ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, game_item_id TEXT, game_title TEXT,"
			+ " game_pening TEXT, game_closing TEXT)",
		"CREATE TABLE IF NOT EXISTS shop_info ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, shop_item_id TEXT, shop_disp_type TEXT, shop_url TEXT)",
		"CREATE TABLE IF NOT EXISTS point_info ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, point_item_id TEXT, point_title TEXT,"
			+ " point_proviso TEXT, point_point INTEGER, point_term TEXT)",
		"CREATE TABLE IF NOT EXISTS pamphlet_info ("
			+ "pamphlet_item_id TEXT, pamphlet_title TEXT, pamphlet_text TEXT,"
			+ " pamphlet_longtude REAL, pamphlet_latitude REAL)",
		"CREATE TABLE IF NOT EXISTS pamphlet_info2 ("
			+ "pamphlet_item_id TEXT, pamphlet_title TEXT, pamphlet_text TEXT,"
			+ " pamphlet_longtude REAL, pamphlet_latitude REAL)",
		"CREATE TABLE IF NOT EXISTS pamphlet3 ("
			+ "pamphlet_item_id TEXT, pamphlet_title TEXT, pamphlet_text TEXT,"
			+ " pamphlet_longtude REAL, pamphlet_latitude REAL)",
		"CREATE TABLE IF NOT EXISTS myphoto ("
			+ "myphoto_item_id TEXT, myphoto_order INTEGER, myphoto_title TEXT, myphoto_url TEXT,"
			+ " myphoto_delflg INTEGER, myphoto_ctime TEXT)",
		"CREATE TABLE IF NOT EXISTS privilege_info ("
			+ "privilege_item_id TEXT, privilege_title TEXT, privilege_prov TEXT)",
	};

	/** テーブル名 (onUpgrade で削除する) */
	private static final String[] TABLE_NAMES = {
		"category_info", "menu_info", "news_info", "coupon_info", "syukin_info", "gallery_info",
		"hgallery_info", "catalog_info", "catalog_info2", "catalog_info3", "image_info", "map_info",
		"content_info", "game_info", "shop_info", "point_info", "pamphlet_info", "pamphlet_info2",
		"pamphlet3", "myphoto", "privilege_info",
	};

	/**
	 * Owns the connection; closing the helper in CloseDB also closes the database it handed out as
	 * m_csDB.
	 */
	private RDBOpenHelper m_csHelper = null;

	/**
	 * Protected so subclasses can run their own queries on the open connection; it is null
	 * whenever the database is not open.
	 */
	protected SQLiteDatabase m_csDB = null;

	/**
	 * DBオープン. 無ければ作成する.
	 *
	 * @param a_csContext コンテキスト
	 * @param a_strDBPath DB名
	 * @param a_nDBVersion DBバージョン
	 * @return true:成功 false:失敗
	 */
	public boolean OpenDB( Context a_csContext, String a_strDBPath, int a_nDBVersion )
	{
		try
		{
			// getWritableDatabase is where the helper runs onCreate on a new file, or onUpgrade
			// when a_nDBVersion is higher than the stored version, so schema errors surface here
			// as SQLiteException.
			m_csHelper = new RDBOpenHelper(a_csContext, a_strDBPath, a_nDBVersion);
			m_csDB = m_csHelper.getWritableDatabase();
		}
		catch( SQLiteException e )
		{
			// Both fields are reset on failure, so no half-opened helper is kept and a later
			// CloseDB has nothing to close.
			e.printStackTrace();
			m_csHelper = null;
			m_csDB = null;
			return false;
		}
		return true;
	}

	/**
	 * DBクローズ
	 */
	public void CloseDB()
	{
		// Calling this twice, or without a successful OpenDB, only leaves both fields null.
		if( m_csHelper != null )
		{
			m_csHelper.close();
			m_csHelper = null;
		}
		m_csDB = null;
	}

	/**
	 * SELECT実行. テーブルが無い等のSQLエラーは例外になる.
	 */
	public Cursor readDB( String a_strSql )
	{
		// The SQL runs as given, with no bind arguments. The cursor is returned open and the
		// caller has to close it.
		return m_csDB.rawQuery(a_strSql, null);
	}

	/**
	 * INSERT実行
	 *
	 * @return 追加した行のrowID (失敗時は-1)
	 */
	public long InsertDB( String a_strTable, ContentValues a_csValues )
	{
		// The null column hack is null, so an empty ContentValues makes the insert fail and return
		// -1.
		return m_csDB.insert(a_strTable, null, a_csValues);
	}

	/**
	 * UPDATE実行. 条件に合う行が無ければINSERTする.
	 *
	 * @return 更新した行数
	 */
	public int writeDB( ContentValues a_csValues, String a_strTable, String a_strWhere )
	{
		// 書き込む値が無い時は何もしない
		if( a_csValues.size() == 0 )
			return 0;

		// a_strWhere is used without bind arguments, and null matches every row. For example, if
		// two rows match, both are updated, 2 is returned and nothing is inserted.
		int nCount = m_csDB.update(a_strTable, a_csValues, a_strWhere, null);
		// When no row matches, the same values are inserted instead, so the return value is 0 both
		// on a real insert and when that insert fails.
		if( nCount == 0 )
		{
			m_csDB.insert(a_strTable, null, a_csValues);
		}
		return nCount;
	}

	/**
	 * DELETE実行
	 *
	 * @param a_strWhere 条件 (nullで全行削除)
	 * @return 削除した行数
	 */
	public int DeleteDB( String a_strTable, String a_strWhere )
	{
		return m_csDB.delete(a_strTable, a_strWhere, null);
	}

	/**
	 * shopapp2.db のヘルパー. 作成時に全テーブルを作り、バージョンアップ時は作り直す.
	 */
	private static class RDBOpenHelper extends SQLiteOpenHelper
	{
		RDBOpenHelper( Context a_csContext, String a_strDBPath, int a_nDBVersion )
		{
			// A null CursorFactory means queries get the default cursor type.
			super(a_csContext, a_strDBPath, null, a_nDBVersion);
		}

		@Override
		public void onCreate( SQLiteDatabase a_csDB )
		{
			for( String strSql : CREATE_TABLES )
			{
				a_csDB.execSQL(strSql);
			}
		}

		@Override
		public void onUpgrade( SQLiteDatabase a_csDB, int a_nOldVersion, int a_nNewVersion )
		{
			// Drops only the tables named in TABLE_NAMES and ignores the old and new numbers, so
			// every stored row is lost on any version change. A table in CREATE_TABLES but not
			// listed here would keep its old columns, because creation uses IF NOT EXISTS.
			for( String strTable : TABLE_NAMES )
			{
				a_csDB.execSQL("DROP TABLE IF EXISTS " + strTable);
			}
			// Recreates the full current schema after the drops.
			onCreate(a_csDB);
		}
	}
}
