/*
 * Maps each table of the app's local SQLite database to plain record objects and back, on top of
 * the readDB, InsertDB, writeDB and DeleteDB helpers inherited from RDBBase. Nearly every table
 * follows one pattern: a Get method builds SELECT * text with optional caller-supplied WHERE and
 * ORDER BY clauses, walks the cursor into new record objects and closes it, Insert and Update copy
 * record fields into ContentValues under the table's column names, and Delete methods build a
 * condition on the table's item ID. Read failures come back as empty lists rather than exceptions.
 * Key values are embedded as quoted SQL literals through quoteValue. The menu_info readers share
 * createCursor and addMenus through a small listener. myphoto rows are flagged as deleted instead
 * of being removed.
 */
package apply2.demo04;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import roukiru.RLib.RTime;

import timber.log.Timber;

public class RDBShopapp extends RDBBase
{
	private static final String TAG = RDBShopapp.class.getSimpleName();


	/**
	 * Context received by OpenDB, kept on the instance and passed on unchanged to the base class
	 * open call.
	 */
	private Context m_csContext  = null;

	@Override
	public boolean OpenDB( Context a_csContext, String a_strDBPath, int a_nDBVersion )
	{
		// The context is stored first, then RDBBase opens the database at the given path and
		// version, and its boolean result is returned as is.
		m_csContext = a_csContext;
		return super.OpenDB(m_csContext,  a_strDBPath, a_nDBVersion);
	}

	@Override
	public void CloseDB()
	{
		super.CloseDB();
	}
	/***** category_info *****/
	public ArrayList<DocCategoryInfo> GetCategoryInfoTable( String a_strWhere, String a_strOrder )
	{
		// Each category_info row becomes a DocCategoryInfo holding only category_id and
		// category_name, and any other columns in the row are ignored. The method never returns
		// null, so callers can iterate the result without a null check even when the read fails.
		ArrayList<DocCategoryInfo> MailList = new ArrayList<>();
		String m_strSql = "SELECT * FROM category_info";
		Cursor m_csCursor = null;


		// The where and order strings are appended verbatim, so callers pass SQL text. For
		// example, where "category_name = 'Food'" with order "category_id" gives SELECT * FROM
		// category_info WHERE category_name = 'Food' ORDER BY category_id, and a null leaves its
		// clause out.
		if( a_strWhere != null )
			m_strSql += " WHERE " + a_strWhere;


		if( a_strOrder != null )
			m_strSql += " ORDER BY " + a_strOrder;


		// Any exception from readDB is swallowed here and reaches the caller only as an empty
		// list, which looks the same as a table with no rows.
		try
		{
			m_csCursor = readDB(m_strSql);
			if(m_csCursor == null) return MailList;
		}
		catch( Exception e )
		{
			return MailList;
		}


		// moveToFirst positions on the first row, and the loop then runs exactly getCount times,
		// advancing with moveToNext. An empty result skips the loop and goes straight to close.
		m_csCursor.moveToFirst();
		int nMaxCount = m_csCursor.getCount();


		for( int i = 0 ; i < nMaxCount ; i++ )
		{
			DocCategoryInfo dDown = new DocCategoryInfo();
			// Columns are resolved by name on every row, so the physical column order of the table
			// does not matter, but the names here must match the schema exactly.
			dDown.m_strItemID = m_csCursor.getString(m_csCursor.getColumnIndex("category_id"));
			dDown.m_strCategoryName = m_csCursor.getString(m_csCursor.getColumnIndex("category_name"));
			MailList.add( dDown );


			m_csCursor.moveToNext();
		}


		// Closing releases the cursor before the list is returned, and the returned records hold
		// plain copied values, not references to the cursor.
		m_csCursor.close();


		return MailList;
	}


	public void InsertCategoryInfoTable( DocCategoryInfo a_dDown)
	{
		// A null record is ignored without error. Both columns are written, so the stored
		// category_id comes from the record and is not generated here.
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();


			values.put("category_id", a_dDown.m_strItemID);
			values.put("category_name", a_dDown.m_strCategoryName);


			InsertDB("category_info", values);
		}
	}


	public void UpdateCategoryInfoTable( DocCategoryInfo a_dDown)
	{
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();


			values.put("category_id", a_dDown.m_strItemID);
			values.put("category_name", a_dDown.m_strCategoryName);


			// The row is found by the record's category_id as a quoted literal, so ID 12 gives
			// category_id = '12'. category_id is also among the written values with the same
			// value, so the key stays as it was.
			writeDB(values, "category_info", "category_id = " + quoteValue(a_dDown.m_strItemID) );
		}
	}


	public void DeleteCategoryTable( DocCategoryInfo a_dDown)
	{
		// Unlike insert and update there is no null check, so the record must be non-null. Every
		// row whose category_id equals the record's ID matches the condition.
		DeleteDB("category_info", "category_id = " + quoteValue(a_dDown.m_strItemID));
	}


	public void DeleteAllCategoryTable()
	{
		// A null condition is handed to DeleteDB, so this method applies no row filter of its own.
		DeleteDB("category_info", null);
	}


	/***** menu_info *****/
	public ArrayList<DocMenuInfo> GetMenuInfoTable( String a_strWhere, String a_strOrder )
	{
		// Uses the shared createCursor and addMenus helpers instead of an inline loop. The lambda
		// appends each built DocMenuInfo in cursor order, and a null cursor from a failed read
		// leaves the list empty.
		ArrayList<DocMenuInfo> MailList = new ArrayList<>();


		Cursor m_csCursor = createCursor("menu_info", a_strWhere, a_strOrder);

		if(  m_csCursor != null) {
			addMenus(m_csCursor, menu -> MailList.add(menu));
		}


		return MailList;
	}

	/**
	 * Refills the caller's map in place. It is cleared first, so after a failed read the caller
	 * holds an empty map rather than stale entries. Entries are keyed by module_id, so when two
	 * rows share a module_id only the later row survives. All rows are read with no filter or
	 * order.
	 */
	public void getMenuInfo(Map<String, DocMenuInfo> map) {
		map.clear();
		Cursor m_csCursor = createCursor("menu_info", null, null);

		if( m_csCursor != null) {
			addMenus(m_csCursor, menu -> map.put(menu.m_strModuleID, menu));
		}
	}

	/**
	 * Walks every row of an already-open cursor, builds one DocMenuInfo per row, hands it to the
	 * listener, then closes the cursor, so callers must not touch the cursor afterwards. Because
	 * the listener decides where each record goes, the one loop serves both the list reader and
	 * the map reader.
	 */
	private void addMenus(final Cursor cursor, final MenuInsertListener listener) {
		cursor.moveToFirst();
		int nMaxCount = cursor.getCount();

		for( int i = 0 ; i < nMaxCount ; i++ )
		{
			DocMenuInfo dDown = new DocMenuInfo();
			dDown.m_strModuleID = cursor.getString(cursor.getColumnIndex("module_id"));
			dDown.m_strCategoryID = cursor.getString(cursor.getColumnIndex("category_id"));
			dDown.m_strModuleName = cursor.getString(cursor.getColumnIndex("module_name"));
			dDown.m_strIconID = cursor.getString(cursor.getColumnIndex("icon_id"));
			// update_time here and last_modified_time below are passed as raw column text to the
			// record's setters rather than assigned to fields directly.
			dDown.setUpdateTime(cursor.getString(cursor.getColumnIndex("update_time")));

			// position is read only when the cursor has that column. getColumnIndex returns -1
			// otherwise, and m_iPosition then keeps whatever value a new DocMenuInfo starts with.
			int nModulePosition = cursor.getColumnIndex("position");
			if (-1 != nModulePosition)
			{
				dDown.m_iPosition = cursor.getInt(nModulePosition);
			}
			dDown.setLastModifiedTime(cursor.getString(cursor.getColumnIndex("last_modified_time")));
			// The record is delivered before moveToNext, so the listener receives each record
			// fully filled, one row at a time.
			listener.insert( dDown );


			cursor.moveToNext();
		}


		cursor.close();
	}

	/**
	 * Builds the same SELECT * text as the inline readers: the table, then WHERE and ORDER BY only
	 * for non-null arguments. For example, table menu_info with where null and order "position"
	 * gives SELECT * FROM menu_info ORDER BY position.
	 */
	private Cursor createCursor(final String table, final String where, final String order) {
		final String sql = "SELECT * FROM " + table
				+ (where != null ? " WHERE " + where : "")
				+ (order != null ? " ORDER BY " + order : "");

		// Any exception from readDB becomes a null return, which both menu readers treat as no
		// rows.
		try {
			return readDB(sql);
		} catch (final Exception e) {
			return null;
		}
	}


	public void InserttMenuInfoTable( DocMenuInfo a_dDown)
	{
		// Writes the menu record's identity and display columns. last_modified_time is not part of
		// this insert and is written only through UpdateMenuInfoLastModified.
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();


			values.put("module_id", a_dDown.m_strModuleID);
			values.put("category_id", a_dDown.m_strCategoryID);
			values.put("module_name", a_dDown.m_strModuleName);
			values.put("icon_id", a_dDown.m_strIconID);
			// older databases may lack the position column
			if (existColumn("menu_info", "position"))
			{
				// The existColumn check before this put runs a full SELECT * on menu_info on every
				// call, only to learn whether the position column is in the result.
				values.put("position", a_dDown.m_iPosition);
			}




			// update_time is stored as text in the pattern yyyy-MM-dd HH:mm:ss. If
			// m_csUpdateCalender is null or formatting throws, the exception is printed,
			// update_time is left out of the values, and the insert still goes ahead.
			try
			{
				String tmpStrUpdateTime;
				tmpStrUpdateTime = RTime.GetStrDate(a_dDown.m_csUpdateCalender.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
				values.put("update_time", tmpStrUpdateTime);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}


			// The values now hold at least the four identity and display columns, plus position
			// and update_time when the checks above allowed them.
			InsertDB("menu_info", values);
		}
	}


	public void UpdateMenuInfoTable( DocMenuInfo a_dDown)
	{
		if( a_dDown != null )
		{
			// Builds the same value set as the insert, including the optional position column and
			// the formatted update_time.
			ContentValues values = new ContentValues();


			values.put("module_id", a_dDown.m_strModuleID);
			values.put("category_id", a_dDown.m_strCategoryID);
			values.put("module_name", a_dDown.m_strModuleName);
			values.put("icon_id", a_dDown.m_strIconID);
			// older databases may lack the position column
			if (existColumn("menu_info", "position"))
			{  
				values.put("position", a_dDown.m_iPosition);
			}
			
			try
			{
				String tmpStrUpdateTime;
				tmpStrUpdateTime = RTime.GetStrDate( a_dDown.m_csUpdateCalender.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
				// If formatting fails, update_time is left out and the stored update_time keeps
				// its previous value, while the other columns are still rewritten.
				values.put("update_time", tmpStrUpdateTime);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}


			// Rows are matched on module_id alone, not category_id, so a module whose record now
			// carries a different category_id is updated in place with that new category.
			writeDB(values, "menu_info", "module_id = " + quoteValue(a_dDown.m_strModuleID) );
		}
	}


	public void UpdateMenuInfoLastModified( DocMenuInfo a_dDown)
	{
		// Writes only last_modified_time and leaves every other menu column as it is.
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();


			try
			{
				String tmpStrModifiedTime;
				tmpStrModifiedTime = RTime.GetStrDate( a_dDown.m_csLastModified.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
				// If m_csLastModified is null or formatting throws, nothing is put into the
				// values, yet writeDB below is still called, with an empty set of columns.
				values.put("last_modified_time", tmpStrModifiedTime);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}


			// Unlike UpdateMenuInfoTable, the row must match both category_id and module_id, so a
			// record whose category differs from the stored row matches nothing.
			writeDB(values, "menu_info", "category_id = " + quoteValue(a_dDown.m_strCategoryID) + " AND module_id = " + quoteValue(a_dDown.m_strModuleID) );
		}
	}

	public void DeleteMenuTable( DocMenuInfo a_dDown)
	{
		// Deletes by module_id only, and the record must be non-null because its field is read
		// without a check.
		DeleteDB("menu_info", "module_id = " + quoteValue(a_dDown.m_strModuleID));
	}


	public void DeleteAllMenuTable()
	{
		DeleteDB("menu_info", null);
	}


	/***** news_info *****/
	public ArrayList<DocNewsInfo> GetNewsInfoTable( String a_strWhere, String a_strOrder )
	{
		// News rows carry their _id into m_nID, and DeleteNewsTable later uses that value as the
		// row key.
		ArrayList<DocNewsInfo> MailList = new ArrayList<>();
		String m_strSql = "SELECT * FROM news_info";
		Cursor m_csCursor = null;


		if( a_strWhere != null )
			m_strSql += " WHERE " + a_strWhere;


		if( a_strOrder != null )
			m_strSql += " ORDER BY " + a_strOrder;


		try
		{
			m_csCursor = readDB(m_strSql);
			if(m_csCursor == null) return MailList;
		}
		catch( Exception e )
		{
			return MailList;
		}


		m_csCursor.moveToFirst();
		int nMaxCount = m_csCursor.getCount();


		for( int i = 0 ; i < nMaxCount ; i++ )
		{
			DocNewsInfo dDown = new DocNewsInfo();
			// _id is read with getInt, so the value must fit in an int even though SQLite row IDs
			// can be wider.
			dDown.m_nID = m_csCursor.getInt(m_csCursor.getColumnIndex("_id"));
			dDown.m_strDetail = m_csCursor.getString(m_csCursor.getColumnIndex("news_detail"));
			dDown.m_strDate = m_csCursor.getString(m_csCursor.getColumnIndex("news_date"));
			MailList.add( dDown );


			m_csCursor.moveToNext();
		}


		m_csCursor.close();


		return MailList;
	}


	public void InsertNewsInfoTable( DocNewsInfo a_dDown)
	{
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();
			// _id is not written, so the stored row's _id does not come from the record, and m_nID
			// on the passed record stays unchanged after the insert.
			values.put("news_detail", a_dDown.m_strDetail);
			values.put("news_date", a_dDown.m_strDate);
			InsertDB("news_info", values);
		}
	}


	public void DeleteNewsTable( DocNewsInfo a_dDown)
	{
		// The integer _id is concatenated without quotes, so m_nID 7 gives the condition _id = 7.
		// A record obtained from GetNewsInfoTable supplies the stored value.
		DeleteDB("news_info", "_id = " + a_dDown.m_nID);
	}


	public void DeleteAllNewsTable()
	{
		DeleteDB("news_info", null);
	}


	/***** coupon_info *****/
	public ArrayList<DocCouponInfo> GetCouponInfoTable( String a_strWhere, String a_strOrder )
	{
		// Maps coupon_item_id, coupon_title, coupon_term_date and coupon_naiyou into
		// DocCouponInfo. The term date stays as stored text, with no date parsing in this class.
		ArrayList<DocCouponInfo> MailList = new ArrayList<>();
		String m_strSql = "SELECT * FROM coupon_info";
		Cursor m_csCursor = null;


		if( a_strWhere != null )
			m_strSql += " WHERE " + a_strWhere;


		if( a_strOrder != null )
			m_strSql += " ORDER BY " + a_strOrder;


		try
		{
			m_csCursor = readDB(m_strSql);
			if(m_csCursor == null) return MailList;
		}
		catch( Exception e )
		{
			return MailList;
		}


		m_csCursor.moveToFirst();
		int nMaxCount = m_csCursor.getCount();


		for( int i = 0 ; i < nMaxCount ; i++ )
		{
			DocCouponInfo dDown = new DocCouponInfo();
			dDown.m_strItemID = m_csCursor.getString(m_csCursor.getColumnIndex("coupon_item_id"));
			dDown.m_strTitle = m_csCursor.getString(m_csCursor.getColumnIndex("coupon_title"));
			dDown.m_strTermDate = m_csCursor.getString(m_csCursor.getColumnIndex("coupon_term_date"));
			dDown.m_strNaiyou = m_csCursor.getString(m_csCursor.getColumnIndex("coupon_naiyou"));
			MailList.add( dDown );


			m_csCursor.moveToNext();
		}


		m_csCursor.close();


		return MailList;
	}


	public void InsertCouponInfoTable( DocCouponInfo a_dDown)
	{
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();


			// All four coupon columns come straight from the record, and a null field is put as a
			// null value.
			values.put("coupon_item_id", a_dDown.m_strItemID);
			values.put("coupon_title", a_dDown.m_strTitle);
			values.put("coupon_term_date", a_dDown.m_strTermDate);
			values.put("coupon_naiyou", a_dDown.m_strNaiyou);


			InsertDB("coupon_info", values);
		}
	}


	public void UpdateCouponInfoTable( DocCouponInfo a_dDown)
	{
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();


			values.put("coupon_item_id", a_dDown.m_strItemID);
			values.put("coupon_title", a_dDown.m_strTitle);
			values.put("coupon_term_date", a_dDown.m_strTermDate);
			values.put("coupon_naiyou", a_dDown.m_strNaiyou);


			// Keyed on coupon_item_id. All four columns are rewritten from the record, so a field
			// left null on the record overwrites the stored value with null.
			writeDB(values, "coupon_info", "coupon_item_id = " + quoteValue(a_dDown.m_strItemID) );
		}
	}


	public void DeleteCouponTable( DocCouponInfo a_dDown)
	{
		// The record must be non-null, and its quoted item ID selects the rows to remove.
		DeleteDB("coupon_info", "coupon_item_id = " + quoteValue(a_dDown.m_strItemID));
	}


	public void DeleteAllCouponTable()
	{
		DeleteDB("coupon_info", null);
	}


	/***** syukin_info *****/
	public ArrayList<DocStaffCatalogInfo> GetSyukinInfoTable( String a_strWhere, String a_strOrder )
	{
		// syukin_info rows load into DocStaffCatalogInfo, the same type the catalog tables use.
		// Here the start and end hour fields are also filled, which the catalog readers never set.
		ArrayList<DocStaffCatalogInfo> MailList = new ArrayList<>();
		String m_strSql = "SELECT * FROM syukin_info";
		Cursor m_csCursor = null;


		if( a_strWhere != null )
			m_strSql += " WHERE " + a_strWhere;


		if( a_strOrder != null )
			m_strSql += " ORDER BY " + a_strOrder;


		try
		{
			m_csCursor = readDB(m_strSql);
			if(m_csCursor == null) return MailList;
		}
		catch( Exception e )
		{
			return MailList;
		}


		m_csCursor.moveToFirst();
		int nMaxCount = m_csCursor.getCount();


		for( int i = 0 ; i < nMaxCount ; i++ )
		{
			DocStaffCatalogInfo dDown = new DocStaffCatalogInfo();
			dDown.m_strItemID = m_csCursor.getString(m_csCursor.getColumnIndex("person_item_id"));
			dDown.m_strName = m_csCursor.getString(m_csCursor.getColumnIndex("person_name"));
			// The hour columns are read as text, so any format checks or arithmetic on the hours
			// happen in the caller, not here.
			dDown.m_strHourStart = m_csCursor.getString(m_csCursor.getColumnIndex("person_hour_start"));
			dDown.m_strHourEnd = m_csCursor.getString(m_csCursor.getColumnIndex("person_hour_end"));
			MailList.add( dDown );


			m_csCursor.moveToNext();
		}


		m_csCursor.close();


		return MailList;
	}


	public void InsertSyukinInfoTable( DocStaffCatalogInfo a_dDown)
	{
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();


			// The staff record's item ID goes into person_item_id, which is also the key used by
			// the update and delete methods for this table.
			values.put("person_item_id", a_dDown.m_strItemID);
			values.put("person_name", a_dDown.m_strName);
			values.put("person_hour_start", a_dDown.m_strHourStart);
			values.put("person_hour_end", a_dDown.m_strHourEnd);


			InsertDB("syukin_info", values);
		}
	}


	public void UpdateSyukinInfoTable( DocStaffCatalogInfo a_dDown)
	{
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();


			values.put("person_item_id", a_dDown.m_strItemID);
			values.put("person_name", a_dDown.m_strName);
			values.put("person_hour_start", a_dDown.m_strHourStart);
			values.put("person_hour_end", a_dDown.m_strHourEnd);


			// Keyed on person_item_id, which is also rewritten with the same value, so the key
			// stays as it was.
			writeDB(values, "syukin_info", "person_item_id = " + quoteValue(a_dDown.m_strItemID) );
		}
	}


	public void DeleteSyukinTable( DocStaffCatalogInfo a_dDown)
	{
		DeleteDB("syukin_info", "person_item_id = " + quoteValue(a_dDown.m_strItemID));
	}


	public void DeleteAllSyukinTable()
	{
		DeleteDB("syukin_info", null);
	}


	/***** gallery_info *****/
	public ArrayList<DocGalleryInfo> GetGalleryInfoTable( String a_strWhere, String a_strOrder )
	{
		// gallery_info is read with the caller's order only. Unlike the hgallery reader there is
		// no default ORDER BY, so with a null order the row order is whatever SQLite yields.
		ArrayList<DocGalleryInfo> MailList = new ArrayList<>();
		String m_strSql = "SELECT * FROM gallery_info";
		Cursor m_csCursor = null;


		if( a_strWhere != null )
			m_strSql += " WHERE " + a_strWhere;


		if( a_strOrder != null )
			m_strSql += " ORDER BY " + a_strOrder;


		try
		{
			m_csCursor = readDB(m_strSql);
			if(m_csCursor == null) return MailList;
		}
		catch( Exception e )
		{
			return MailList;
		}


		m_csCursor.moveToFirst();
		int nMaxCount = m_csCursor.getCount();


		for( int i = 0 ; i < nMaxCount ; i++ )
		{
			DocGalleryInfo dDown = new DocGalleryInfo();
			// Only the item ID and the URL are taken from each row.
			dDown.m_strItemID = m_csCursor.getString(m_csCursor.getColumnIndex("gallery_item_id"));
			dDown.m_strURL = m_csCursor.getString(m_csCursor.getColumnIndex("gallery_url"));
			MailList.add( dDown );
			m_csCursor.moveToNext();
		}
		m_csCursor.close();
		return MailList;
	}

	public void UpdateGalleryInfoTable( DocGalleryInfo a_dDown)
	{
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();


			values.put("gallery_item_id", a_dDown.m_strItemID);
			values.put("gallery_url", a_dDown.m_strURL);


			// The row is found by gallery_item_id, and both columns are rewritten, so only
			// gallery_url can actually change for that key.
			writeDB(values, "gallery_info", "gallery_item_id = " + quoteValue(a_dDown.m_strItemID) );
		}
	}


	/***** gallery_info *****/
	public void InsertGalleryInfoTable( DocGalleryInfo a_dDown)
	{
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();


			// No lookup for an existing row with this item ID is made before InsertDB is called.
			values.put("gallery_item_id", a_dDown.m_strItemID);
			values.put("gallery_url", a_dDown.m_strURL);


			InsertDB("gallery_info", values);
		}
	}


	public void DeleteGalleryTable( DocGalleryInfo a_dDown)
	{
		// The record must be non-null. The condition is gallery_item_id equal to its quoted item
		// ID.
		DeleteDB("gallery_info", "gallery_item_id = " + quoteValue(a_dDown.m_strItemID));
	}


	public void DeleteAllGalleryTable()
	{
		DeleteDB("gallery_info", null );
	}


	/***** hgallery_info *****/
	public ArrayList<DocHGalleryInfo> GetHGalleryInfoTable( String a_strWhere, String a_strOrder )
	{
		// Same shape as the gallery reader, but over hgallery_info and its hgallery_ prefixed
		// columns.
		ArrayList<DocHGalleryInfo> MailList = new ArrayList<>();
		String m_strSql = "SELECT * FROM hgallery_info";
		Cursor m_csCursor = null;


		if( a_strWhere != null )
			m_strSql += " WHERE " + a_strWhere;


		// newest first unless another order is given
		if( a_strOrder != null )
			m_strSql += " ORDER BY " + a_strOrder;
		else
			m_strSql += " ORDER BY _id DESC";


		try
		{
			m_csCursor = readDB(m_strSql);
			if(m_csCursor == null) return MailList;
		}
		catch( Exception e )
		{
			return MailList;
		}


		m_csCursor.moveToFirst();
		int nMaxCount = m_csCursor.getCount();


		for( int i = 0 ; i < nMaxCount ; i++ )
		{
			DocHGalleryInfo dDown = new DocHGalleryInfo();
			// The item ID and URL are the only fields copied into each DocHGalleryInfo.
			dDown.m_strItemID = m_csCursor.getString(m_csCursor.getColumnIndex("hgallery_item_id"));
			dDown.m_strURL = m_csCursor.getString(m_csCursor.getColumnIndex("hgallery_url"));
			MailList.add( dDown );
			m_csCursor.moveToNext();
		}
		m_csCursor.close();

		return MailList;
	}


	public void UpdateHGalleryInfoTable( DocHGalleryInfo a_dDown)
	{
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();


			values.put("hgallery_item_id", a_dDown.m_strItemID);
			values.put("hgallery_url", a_dDown.m_strURL);


			// Keyed on hgallery_item_id. Both columns are rewritten, so in effect only the URL
			// changes for a given key.
			writeDB(values, "hgallery_info", "hgallery_item_id = " + quoteValue(a_dDown.m_strItemID) );
		}
	}

	public void InsertHGalleryInfoTable( DocHGalleryInfo a_dDown)
	{
		if( a_dDown != null )
		{
			// The same two columns as the update, written as a new row without checking for an
			// existing item ID.
			ContentValues values = new ContentValues();


			values.put("hgallery_item_id", a_dDown.m_strItemID);
			values.put("hgallery_url", a_dDown.m_strURL);


			InsertDB("hgallery_info", values);
		}
	}


	public void DeleteAllHGalleryTable()
	{
		// hgallery_info has no per-record delete in this class, so rows leave this table only
		// through this call with a null condition.
		DeleteDB("hgallery_info", null);
	}


	/***** catalog_info *****/
	public ArrayList<DocStaffCatalogInfo> GetCatalogInfoTable( String a_strWhere, String a_strOrder )
	{
		// Only catalog_item_id and catalog_name are read, so the hour fields of the shared
		// DocStaffCatalogInfo stay unset.
		ArrayList<DocStaffCatalogInfo> MailList = new ArrayList<>();
		String m_strSql = "SELECT * FROM catalog_info";
		Cursor m_csCursor = null;


		if( a_strWhere != null )
			m_strSql += " WHERE " + a_strWhere;


		if( a_strOrder != null )
			m_strSql += " ORDER BY " + a_strOrder;

		try
		{
			m_csCursor = readDB(m_strSql);
			if(m_csCursor == null) return MailList;
		}
		catch( Exception e )
		{
			return MailList;
		}


		m_csCursor.moveToFirst();
		int nMaxCount = m_csCursor.getCount();


		for( int i = 0 ; i < nMaxCount ; i++ )
		{
			DocStaffCatalogInfo dDown = new DocStaffCatalogInfo();
			dDown.m_strItemID = m_csCursor.getString(m_csCursor.getColumnIndex("catalog_item_id"));
			dDown.m_strName = m_csCursor.getString(m_csCursor.getColumnIndex("catalog_name"));
			MailList.add( dDown );


			m_csCursor.moveToNext();
		}


		m_csCursor.close();


		return MailList;
	}


	public void InsertCatalogInfoTable( DocStaffCatalogInfo a_dDown)
	{
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();


			// Only the ID and name of the shared record type are written, and the hour fields are
			// not part of this table.
			values.put("catalog_item_id", a_dDown.m_strItemID);
			values.put("catalog_name", a_dDown.m_strName);


			InsertDB("catalog_info", values);
		}
	}


	public void UpdateCatalogInfoTable( DocStaffCatalogInfo a_dDown)
	{
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();


			values.put("catalog_item_id", a_dDown.m_strItemID);
			values.put("catalog_name", a_dDown.m_strName);


			// Keyed on catalog_item_id. The name is the only column whose value can change for a
			// given key.
			writeDB(values, "catalog_info", "catalog_item_id = " + quoteValue(a_dDown.m_strItemID) );
		}
	}


	public void DeleteCatalogTable( DocStaffCatalogInfo a_dDown)
	{
		// The record must be non-null. Rows of catalog_info with the same quoted item ID are the
		// target.
		DeleteDB("catalog_info", "catalog_item_id = " + quoteValue(a_dDown.m_strItemID));
	}


	public void DeleteAllCatalogTable()
	{
		DeleteDB("catalog_info", null);
	}


	/***** image_info *****/
	public ArrayList<DocImageInfo> GetImageInfoTable( String a_strWhere, String a_strOrder )
	{
		// Reads every image_info column into DocImageInfo. img_version, img_disp_flag, img_kind
		// and img_size go through getInt, while the rest stay text.
		ArrayList<DocImageInfo> MailList = new ArrayList<>();
		String m_strSql = "SELECT * FROM image_info";
		Cursor m_csCursor = null;


		if( a_strWhere != null )
			m_strSql += " WHERE " + a_strWhere;


		if( a_strOrder != null )
			m_strSql += " ORDER BY " + a_strOrder;


		try
		{
			m_csCursor = readDB(m_strSql);
			if(m_csCursor == null) return MailList;
		}
		catch( Exception e )
		{
			return MailList;
		}


		m_csCursor.moveToFirst();
		int nMaxCount = m_csCursor.getCount();


		for( int i = 0 ; i < nMaxCount ; i++ )
		{
			DocImageInfo dDown = new DocImageInfo();
			dDown.m_strItemID = m_csCursor.getString(m_csCursor.getColumnIndex("img_item_id"));
			dDown.m_strFileID = m_csCursor.getString(m_csCursor.getColumnIndex("img_file_id"));
			dDown.m_nImageVersion = m_csCursor.getInt(m_csCursor.getColumnIndex("img_version"));
			dDown.m_strImageType = m_csCursor.getString(m_csCursor.getColumnIndex("img_file_type"));
			dDown.m_nImageFlag = m_csCursor.getInt(m_csCursor.getColumnIndex("img_disp_flag"));
			dDown.m_nImageKind = m_csCursor.getInt(m_csCursor.getColumnIndex("img_kind"));
			dDown.m_strImageURLPath = m_csCursor.getString(m_csCursor.getColumnIndex("img_path"));
			dDown.m_strImageFileName = m_csCursor.getString(m_csCursor.getColumnIndex("img_file_name"));
			dDown.m_strImageCaption = m_csCursor.getString(m_csCursor.getColumnIndex("img_caption"));
			dDown.m_nImageSize = m_csCursor.getInt(m_csCursor.getColumnIndex("img_size"));
			MailList.add( dDown );


			m_csCursor.moveToNext();
		}


		m_csCursor.close();


		return MailList;
	}


	public DocImageInfo GetOneImageData(String a_strItemID, int a_nKind)
	{
		// Looks up the image for one item and one img_kind. The kind is an int and is appended
		// without quotes, so item A1 with kind 2 gives WHERE img_item_id = 'A1' AND img_kind = 2.
		DocImageInfo dImage = new DocImageInfo();
		Cursor m_csCursor = null;
		String m_strSql = "SELECT * FROM image_info"
				+ " WHERE img_item_id = " + quoteValue(a_strItemID)
				+ " AND img_kind = " + a_nKind;

		// The outcomes differ: a null cursor returns the empty new DocImageInfo, an exception
		// returns null, and no matching row also returns the unfilled object. Callers must
		// therefore handle both null and an empty record.
		try
		{
			m_csCursor = readDB(m_strSql);
			if(m_csCursor == null) return dImage;
		}
		catch( Exception e )
		{
			return null;
		}


		m_csCursor.moveToFirst();
		int nMaxCount = m_csCursor.getCount();


		// Each matching row overwrites the same object, so with several matches the last row read
		// is the one returned.
		for( int i = 0 ; i < nMaxCount ; i++ )
		{
			dImage.m_strItemID = m_csCursor.getString(m_csCursor.getColumnIndex("img_item_id"));
			dImage.m_strFileID = m_csCursor.getString(m_csCursor.getColumnIndex("img_file_id"));
			dImage.m_nImageVersion = m_csCursor.getInt(m_csCursor.getColumnIndex("img_version"));
			dImage.m_strImageType = m_csCursor.getString(m_csCursor.getColumnIndex("img_file_type"));
			dImage.m_nImageFlag = m_csCursor.getInt(m_csCursor.getColumnIndex("img_disp_flag"));
			dImage.m_nImageKind = m_csCursor.getInt(m_csCursor.getColumnIndex("img_kind"));
			dImage.m_strImageURLPath = m_csCursor.getString(m_csCursor.getColumnIndex("img_path"));
			dImage.m_strImageFileName = m_csCursor.getString(m_csCursor.getColumnIndex("img_file_name"));
			dImage.m_strImageCaption = m_csCursor.getString(m_csCursor.getColumnIndex("img_caption"));
			dImage.m_nImageSize = m_csCursor.getInt(m_csCursor.getColumnIndex("img_size"));
			m_csCursor.moveToNext();
		}
		m_csCursor.close();
		return dImage;
	}

	public DocImageInfo GetOneImageInfoTable( String a_strItemID, String a_strFileID )
	{
		// Same lookup and return rules as GetOneImageData, but the row is selected by item ID and
		// file ID, both quoted, instead of by item ID and kind.
		DocImageInfo dImage = new DocImageInfo();
		Cursor m_csCursor = null;
		String m_strSql = "SELECT * FROM image_info"
				+ " WHERE img_item_id = " + quoteValue(a_strItemID)
				+ " AND img_file_id = " + quoteValue(a_strFileID);


		try
		{
			m_csCursor = readDB(m_strSql);
			if(m_csCursor == null) return dImage;
		}
		catch( Exception e )
		{
			return null;
		}


		m_csCursor.moveToFirst();
		int nMaxCount = m_csCursor.getCount();


		// When several rows share this item and file pair, the fields end up holding the last
		// row's values.
		for( int i = 0 ; i < nMaxCount ; i++ )
		{
			dImage.m_strItemID = m_csCursor.getString(m_csCursor.getColumnIndex("img_item_id"));
			dImage.m_strFileID = m_csCursor.getString(m_csCursor.getColumnIndex("img_file_id"));
			dImage.m_nImageVersion = m_csCursor.getInt(m_csCursor.getColumnIndex("img_version"));
			dImage.m_strImageType = m_csCursor.getString(m_csCursor.getColumnIndex("img_file_type"));
			dImage.m_nImageFlag = m_csCursor.getInt(m_csCursor.getColumnIndex("img_disp_flag"));
			dImage.m_nImageKind = m_csCursor.getInt(m_csCursor.getColumnIndex("img_kind"));
			dImage.m_strImageURLPath = m_csCursor.getString(m_csCursor.getColumnIndex("img_path"));
			dImage.m_strImageFileName = m_csCursor.getString(m_csCursor.getColumnIndex("img_file_name"));
			dImage.m_strImageCaption = m_csCursor.getString(m_csCursor.getColumnIndex("img_caption"));
			dImage.m_nImageSize = m_csCursor.getInt(m_csCursor.getColumnIndex("img_size"));
			m_csCursor.moveToNext();
		}
		m_csCursor.close();
		return dImage;
	}

	public void InsertImageInfoTable( DocImageInfo a_dDown)
	{
		if( a_dDown != null )
		{
			// Writes all ten image columns, including img_version, so the first stored version is
			// whatever the record carries at insert time.
			ContentValues values = new ContentValues();


			values.put("img_item_id", a_dDown.m_strItemID);
			values.put("img_file_id", a_dDown.m_strFileID);
			values.put("img_version", a_dDown.m_nImageVersion);
			values.put("img_file_type", a_dDown.m_strImageType);
			values.put("img_disp_flag", a_dDown.m_nImageFlag);
			values.put("img_kind", a_dDown.m_nImageKind);
			values.put("img_path",a_dDown.m_strImageURLPath);
			values.put("img_file_name", a_dDown.m_strImageFileName);
			values.put("img_caption", a_dDown.m_strImageCaption);
			values.put("img_size", a_dDown.m_nImageSize);


			InsertDB("image_info", values);
		}
	}

	public void UpdateImageInfoTable( DocImageInfo a_dDown)
	{
		if( a_dDown != null )
		{
			// img_version is not among these values, so a normal update keeps the stored version,
			// and the version changes only through UpdateImageVersion.
			ContentValues values = new ContentValues();


			values.put("img_item_id", a_dDown.m_strItemID);
			values.put("img_file_id", a_dDown.m_strFileID);
			values.put("img_file_type", a_dDown.m_strImageType);
			values.put("img_disp_flag", a_dDown.m_nImageFlag);
			values.put("img_kind", a_dDown.m_nImageKind);
			values.put("img_path",a_dDown.m_strImageURLPath);
			values.put("img_file_name", a_dDown.m_strImageFileName);
			values.put("img_caption", a_dDown.m_strImageCaption);
			values.put("img_size", a_dDown.m_nImageSize);

			// The row is found by img_file_id alone, so every row sharing that file ID is
			// rewritten, whatever its item ID.
			writeDB(values, "image_info", "img_file_id = " + quoteValue(a_dDown.m_strFileID) );
		}
	}

	public void UpdateImageVersion( DocImageInfo a_dDown)
	{
		// Touches only img_version, matched by file ID, and leaves every other image column as it
		// was.
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();


			values.put("img_version", a_dDown.m_nImageVersion);

			writeDB(values, "image_info", "img_file_id = " + quoteValue(a_dDown.m_strFileID) );
		}
	}

	public void DeleteImageTable( DocImageInfo a_dDown)
	{
		// Deletes by file ID alone, so every row with that img_file_id is removed regardless of
		// its item ID.
		DeleteDB("image_info",  "img_file_id = " + quoteValue(a_dDown.m_strFileID) );
	}


	public void DeleteAllImageTable(String a_strItemID, String a_strFileID )
	{
		// Removes only rows matching both the given item ID and the given file ID. Unlike the
		// other DeleteAll methods, it never passes a null condition.
		DeleteDB("image_info",  "img_item_id = " + quoteValue(a_strItemID)
				+ " AND img_file_id = " + quoteValue(a_strFileID) );
	}


	/***** map_info *****/
	public ArrayList<DocMapInfo> GetMapInfoTable( String a_strWhere, String a_strOrder )
	{
		// Rows map to DocMapInfo, with map_item_id going into m_strID rather than an item-ID
		// field.
		ArrayList<DocMapInfo> MailList = new ArrayList<>();
		String m_strSql = "SELECT * FROM map_info";
		Cursor m_csCursor = null;


		if( a_strWhere != null )
			m_strSql += " WHERE " + a_strWhere;


		if( a_strOrder != null )
			m_strSql += " ORDER BY " + a_strOrder;


		try
		{
			m_csCursor = readDB(m_strSql);
			if(m_csCursor == null) return MailList;
		}
		catch( Exception e )
		{
			return MailList;
		}


		m_csCursor.moveToFirst();
		int nMaxCount = m_csCursor.getCount();


		for( int i = 0 ; i < nMaxCount ; i++ )
		{
			DocMapInfo dDown = new DocMapInfo();
			dDown.m_strID = m_csCursor.getString(m_csCursor.getColumnIndex("map_item_id"));
			dDown.m_strShopName = m_csCursor.getString(m_csCursor.getColumnIndex("map_shop_name"));
			dDown.m_strShopAddress = m_csCursor.getString(m_csCursor.getColumnIndex("map_address"));
			// Coordinates are read with getFloat. Between 128 and 256, adjacent floats are 2^-16
			// (about 0.000015) apart, so a longitude such as 139.691706 is not kept exactly.
			dDown.m_fLongitude = m_csCursor.getFloat(m_csCursor.getColumnIndex("map_longitude"));
			dDown.m_fLatitude = m_csCursor.getFloat(m_csCursor.getColumnIndex("map_latitude"));
			MailList.add( dDown );


			m_csCursor.moveToNext();
		}


		m_csCursor.close();


		return MailList;
	}


	public void InsertMapInfoTable( DocMapInfo a_dDown)
	{
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();


			values.put("map_item_id", a_dDown.m_strID);
			values.put("map_shop_name", a_dDown.m_strShopName);
			values.put("map_address", a_dDown.m_strShopAddress);
			// The float fields are put as Float values, so whatever precision the record holds is
			// what gets stored.
			values.put("map_longitude", a_dDown.m_fLongitude);
			values.put("map_latitude", a_dDown.m_fLatitude);


			InsertDB("map_info", values);
		}
	}


	public void UpdateMapInfoTable( DocMapInfo a_dDown)
	{
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();


			values.put("map_item_id", a_dDown.m_strID);
			values.put("map_shop_name", a_dDown.m_strShopName);
			values.put("map_address", a_dDown.m_strShopAddress);
			values.put("map_longitude", a_dDown.m_fLongitude);
			values.put("map_latitude", a_dDown.m_fLatitude);


			// Keyed on map_item_id. The name, address and both coordinates are all rewritten from
			// the record.
			writeDB(values, "map_info", "map_item_id = " + quoteValue(a_dDown.m_strID) );
		}
	}


	public void DeleteMapTable( DocMapInfo a_dDown)
	{
		// The record must be non-null. Its m_strID, quoted, selects the rows to delete.
		DeleteDB("map_info", "map_item_id = " + quoteValue(a_dDown.m_strID));
	}


	public void DeleteAllMapTable()
	{
		DeleteDB("map_info", null );
	}


	/***** content_info *****/
	public ArrayList<DocContentInfo> GetContentInfoTable( String a_strWhere, String a_strOrder )
	{
		// content_module_id is written by insert and update but not read back into DocContentInfo,
		// so callers pick one module's rows through the where text.
		ArrayList<DocContentInfo> MailList = new ArrayList<>();
		String m_strSql = "SELECT * FROM content_info";
		Cursor m_csCursor = null;


		if( a_strWhere != null )
			m_strSql += " WHERE " + a_strWhere;


		if( a_strOrder != null )
			m_strSql += " ORDER BY " + a_strOrder;


		try
		{
			m_csCursor = readDB(m_strSql);
			if(m_csCursor == null) return MailList;
		}
		catch( Exception e )
		{
			return MailList;
		}


		m_csCursor.moveToFirst();
		int nMaxCount = m_csCursor.getCount();


		for( int i = 0 ; i < nMaxCount ; i++ )
		{
			DocContentInfo dDown = new DocContentInfo();
			dDown.m_strID = m_csCursor.getString(m_csCursor.getColumnIndex("content_item_id"));
			dDown.m_strName = m_csCursor.getString(m_csCursor.getColumnIndex("content_name"));
			dDown.m_strContent = m_csCursor.getString(m_csCursor.getColumnIndex("content_content"));
			MailList.add( dDown );


			m_csCursor.moveToNext();
		}


		m_csCursor.close();


		return MailList;
	}


	/**
	 * The module ID comes from the separate parameter rather than the record and is stored next to
	 * the content fields. The update and delete below match on the item ID and module ID together.
	 */
	public void InsertContentInfoTable( DocContentInfo a_dDown, String a_strModuleID)
	{
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();


			values.put("content_item_id", a_dDown.m_strID);
			values.put("content_module_id", a_strModuleID );
			values.put("content_name", a_dDown.m_strName);
			values.put("content_content", a_dDown.m_strContent);


			InsertDB("content_info", values);
		}
	}


	public void UpdateContentInfoTable( DocContentInfo a_dDown, String a_strModuleID)
	{
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();

			values.put("content_item_id", a_dDown.m_strID);
			values.put("content_module_id", a_strModuleID );
			values.put("content_name", a_dDown.m_strName );
			values.put("content_content", a_dDown.m_strContent );

			// Both the item ID and the module ID must match, so the same content item ID under
			// another module is left alone.
			writeDB(values, "content_info", "content_item_id = " + quoteValue(a_dDown.m_strID) + " AND content_module_id = " + quoteValue(a_strModuleID) );
		}
	}


	public void DeleteContentTable( DocContentInfo a_dDown, String a_strModuleID)
	{
		// Removes one content item within one module, using the same item and module pair as the
		// update.
		DeleteDB("content_info", "content_item_id = " + quoteValue(a_dDown.m_strID) + " AND content_module_id = " + quoteValue(a_strModuleID));
	}


	public void DeleteAllContentTable( String a_strModuleID )
	{
		// Clears only the rows of one module, keyed by content_module_id, and content of other
		// modules stays.
		DeleteDB("content_info", "content_module_id = " + quoteValue(a_strModuleID));
	}


	/***** game_info *****/
	public ArrayList<DocGameInfo> GetGameInfoTable( String a_strWhere, String a_strOrder )
	{
		// _id is read into m_nID, but the write and delete methods key on game_item_id instead.
		ArrayList<DocGameInfo> MailList = new ArrayList<>();
		String m_strSql = "SELECT * FROM game_info";
		Cursor m_csCursor = null;


		if( a_strWhere != null )
			m_strSql += " WHERE " + a_strWhere;


		if( a_strOrder != null )
			m_strSql += " ORDER BY " + a_strOrder;


		try
		{
			m_csCursor = readDB(m_strSql);
			if(m_csCursor == null) return MailList;
		}
		catch( Exception e )
		{
			return MailList;
		}


		m_csCursor.moveToFirst();
		int nMaxCount = m_csCursor.getCount();


		for( int i = 0 ; i < nMaxCount ; i++ )
		{
			DocGameInfo dDown = new DocGameInfo();
			dDown.m_nID = m_csCursor.getInt(m_csCursor.getColumnIndex("_id"));
			dDown.m_strGameItemID = m_csCursor.getString(m_csCursor.getColumnIndex("game_item_id"));
			dDown.m_strGameTitle = m_csCursor.getString(m_csCursor.getColumnIndex("game_title"));
			// The column name game_pening is used the same way here and in both write methods, so
			// a schema rename has to change all three together.
			dDown.m_strGameOpening = m_csCursor.getString(m_csCursor.getColumnIndex("game_pening"));
			dDown.m_strGameClosing = m_csCursor.getString(m_csCursor.getColumnIndex("game_closing"));
			MailList.add( dDown );


			m_csCursor.moveToNext();
		}


		m_csCursor.close();


		return MailList;
	}


	public void InsertGameInfoTable( DocGameInfo a_dDown)
	{
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();


			values.put("game_item_id", a_dDown.m_strGameItemID);
			values.put("game_title", a_dDown.m_strGameTitle);
			values.put("game_pening", a_dDown.m_strGameOpening);
			values.put("game_closing", a_dDown.m_strGameClosing);


			InsertDB("game_info", values);
		}
	}


	public void UpdateGameInfoTable( DocGameInfo a_dDown)
	{
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();


			values.put("game_item_id", a_dDown.m_strGameItemID);
			values.put("game_title", a_dDown.m_strGameTitle);
			values.put("game_pening", a_dDown.m_strGameOpening);
			values.put("game_closing", a_dDown.m_strGameClosing);


			// Keyed on game_item_id. Title, opening and closing text are rewritten from the
			// record.
			writeDB(values, "game_info", "game_item_id = " + quoteValue(a_dDown.m_strGameItemID) );
		}
	}


	public void DeleteGameTable( DocGameInfo a_dDown)
	{
		// The record must be non-null, and its game item ID selects the rows.
		DeleteDB("game_info", "game_item_id = " + quoteValue(a_dDown.m_strGameItemID));
	}


	public void DeleteAllGameTable()
	{
		DeleteDB("game_info", null);
	}


	/***** shop_info *****/
	public ArrayList<DocShopInfo> GetShopInfoTable( String a_strWhere, String a_strOrder )
	{
		// Each shop_info row yields its _id, item ID, display type and URL. The display type stays
		// text, with no mapping in this class.
		ArrayList<DocShopInfo> MailList = new ArrayList<>();
		String m_strSql = "SELECT * FROM shop_info";
		Cursor m_csCursor = null;


		if( a_strWhere != null )
			m_strSql += " WHERE " + a_strWhere;


		if( a_strOrder != null )
			m_strSql += " ORDER BY " + a_strOrder;


		try
		{
			m_csCursor = readDB(m_strSql);
			if(m_csCursor == null) return MailList;
		}
		catch( Exception e )
		{
			return MailList;
		}


		m_csCursor.moveToFirst();
		int nMaxCount = m_csCursor.getCount();


		for( int i = 0 ; i < nMaxCount ; i++ )
		{
			DocShopInfo dDown = new DocShopInfo();
			dDown.m_nID = m_csCursor.getInt(m_csCursor.getColumnIndex("_id"));
			dDown.m_strItemID = m_csCursor.getString(m_csCursor.getColumnIndex("shop_item_id"));
			dDown.m_strDispType = m_csCursor.getString(m_csCursor.getColumnIndex("shop_disp_type"));
			dDown.m_strURL = m_csCursor.getString(m_csCursor.getColumnIndex("shop_url"));
			MailList.add( dDown );


			m_csCursor.moveToNext();
		}


		m_csCursor.close();


		return MailList;
	}


	public void InsertShopInfoTable( DocShopInfo a_dDown)
	{
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();


			values.put("shop_item_id", a_dDown.m_strItemID);
			values.put("shop_disp_type", a_dDown.m_strDispType);
			// Three columns are written, and _id is left to the table.
			values.put("shop_url", a_dDown.m_strURL);


			InsertDB("shop_info", values);
		}
	}


	public void UpdateShopInfoTable( DocShopInfo a_dDown)
	{
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();


			values.put("shop_item_id", a_dDown.m_strItemID);
			values.put("shop_disp_type", a_dDown.m_strDispType);
			values.put("shop_url", a_dDown.m_strURL);


			// Keyed on shop_item_id, so m_nID plays no part in finding the row.
			writeDB(values, "shop_info", "shop_item_id = " + quoteValue(a_dDown.m_strItemID) );
		}
	}


	public void DeleteShopTable( DocShopInfo a_dDown)
	{
		// The record must be non-null. The quoted shop_item_id is the only part of the condition.
		DeleteDB("shop_info", "shop_item_id = " + quoteValue(a_dDown.m_strItemID));
	}


	public void DeleteAllShopTable()
	{
		DeleteDB("shop_info", null);
	}


	/***** point_info *****/
	public ArrayList<DocPointInfo> GetPointInfoTable( String a_strWhere, String a_strOrder )
	{
		// point_point is read as an integer, while point_term stays as stored text.
		ArrayList<DocPointInfo> MailList = new ArrayList<>();
		String m_strSql = "SELECT * FROM point_info";
		Cursor m_csCursor = null;



		if( a_strWhere != null )
			m_strSql += " WHERE " + a_strWhere;



		if( a_strOrder != null )
			m_strSql += " ORDER BY " + a_strOrder;



		try
		{
			m_csCursor = readDB(m_strSql);
			if(m_csCursor == null) return MailList;
		}
		catch( Exception e )
		{
			return MailList;
		}



		m_csCursor.moveToFirst();
		int nMaxCount = m_csCursor.getCount();



		for( int i = 0 ; i < nMaxCount ; i++ )
		{
			DocPointInfo dDown = new DocPointInfo();
			dDown.m_nID = m_csCursor.getInt(m_csCursor.getColumnIndex("_id"));
			dDown.m_strItemID = m_csCursor.getString(m_csCursor.getColumnIndex("point_item_id"));
			dDown.m_strTitle = m_csCursor.getString(m_csCursor.getColumnIndex("point_title"));
			dDown.m_strProviso = m_csCursor.getString(m_csCursor.getColumnIndex("point_proviso"));
			dDown.m_nPoint = m_csCursor.getInt(m_csCursor.getColumnIndex("point_point"));
			dDown.m_strTerm = m_csCursor.getString(m_csCursor.getColumnIndex("point_term"));
			MailList.add( dDown );



			m_csCursor.moveToNext();
		}



		m_csCursor.close();



		return MailList;
	}



	public void InsertPointInfoTable( DocPointInfo a_dDown)
	{
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();



			// The point count goes in as an int, and the title, proviso and term as text.
			values.put("point_item_id", a_dDown.m_strItemID);
			values.put("point_title", a_dDown.m_strTitle);
			values.put("point_proviso", a_dDown.m_strProviso);
			values.put("point_point", a_dDown.m_nPoint);
			values.put("point_term", a_dDown.m_strTerm);



			InsertDB("point_info", values);
		}
	}



	public void UpdatePointInfoTable( DocPointInfo a_dDown)
	{
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();



			values.put("point_item_id", a_dDown.m_strItemID);
			values.put("point_title", a_dDown.m_strTitle);
			values.put("point_proviso", a_dDown.m_strProviso);
			values.put("point_point", a_dDown.m_nPoint);
			values.put("point_term", a_dDown.m_strTerm);



			// Keyed on point_item_id. All five columns, including the point count, are overwritten
			// from the record.
			writeDB(values, "point_info", "point_item_id = " + quoteValue(a_dDown.m_strItemID) );
		}
	}



	public void DeletePointTable( DocPointInfo a_dDown)
	{
		// The record must be non-null, and its point_item_id selects the rows to remove.
		DeleteDB("point_info", "point_item_id = " + quoteValue(a_dDown.m_strItemID));
	}



	public void DeleteAllPointTable()
	{
		DeleteDB("point_info", null);
	}

	/***** catalog_info2 *****/
	public ArrayList<DocStaffCatalogInfo> GetCatalogInfoTable2( String a_strWhere, String a_strOrder )
	{
		// Same mapping as GetCatalogInfoTable but over catalog_info2. The three catalog tables
		// share column names and differ only by table name.
		ArrayList<DocStaffCatalogInfo> MailList = new ArrayList<>();
		String m_strSql = "SELECT * FROM catalog_info2";
		Cursor m_csCursor = null;


		if( a_strWhere != null )
			m_strSql += " WHERE " + a_strWhere;


		if( a_strOrder != null )
			m_strSql += " ORDER BY " + a_strOrder;

		try
		{
			m_csCursor = readDB(m_strSql);
			if(m_csCursor == null) return MailList;
		}
		catch( Exception e )
		{
			return MailList;
		}


		m_csCursor.moveToFirst();
		int nMaxCount = m_csCursor.getCount();


		for( int i = 0 ; i < nMaxCount ; i++ )
		{
			DocStaffCatalogInfo dDown = new DocStaffCatalogInfo();
			dDown.m_strItemID = m_csCursor.getString(m_csCursor.getColumnIndex("catalog_item_id"));
			dDown.m_strName = m_csCursor.getString(m_csCursor.getColumnIndex("catalog_name"));
			MailList.add( dDown );


			m_csCursor.moveToNext();
		}


		m_csCursor.close();


		return MailList;
	}


	/***** catalog_info2 *****/
	public void InsertCatalogInfoTable2( DocStaffCatalogInfo a_dDown)
	{
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();


			values.put("catalog_item_id", a_dDown.m_strItemID);
			values.put("catalog_name", a_dDown.m_strName);


			// Identical to InsertCatalogInfoTable except for the target table catalog_info2.
			InsertDB("catalog_info2", values);
		}
	}


	/***** catalog_info2 *****/
	public void UpdateCatalogInfoTable2( DocStaffCatalogInfo a_dDown)
	{
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();


			values.put("catalog_item_id", a_dDown.m_strItemID);
			values.put("catalog_name", a_dDown.m_strName);


			// Keyed on catalog_item_id within catalog_info2 only, so the other catalog tables are
			// unaffected.
			writeDB(values, "catalog_info2", "catalog_item_id = " + quoteValue(a_dDown.m_strItemID) );
		}
	}


	/***** catalog_info2 *****/
	public void DeleteCatalogTable2( DocStaffCatalogInfo a_dDown)
	{
		// The record must be non-null, and only catalog_info2 rows are deleted.
		DeleteDB("catalog_info2", "catalog_item_id = " + quoteValue(a_dDown.m_strItemID));
	}


	/***** catalog_info2 *****/
	public void DeleteAllCatalogTable2()
	{
		DeleteDB("catalog_info2", null);
	}


	/***** catalog_info3 *****/
	public ArrayList<DocStaffCatalogInfo> GetCatalogInfoTable3( String a_strWhere, String a_strOrder )
	{
		// Same mapping as the other catalog readers, over catalog_info3.
		ArrayList<DocStaffCatalogInfo> MailList = new ArrayList<>();
		String m_strSql = "SELECT * FROM catalog_info3";
		Cursor m_csCursor = null;


		if( a_strWhere != null )
			m_strSql += " WHERE " + a_strWhere;


		if( a_strOrder != null )
			m_strSql += " ORDER BY " + a_strOrder;

		try
		{
			m_csCursor = readDB(m_strSql);
			if(m_csCursor == null) return MailList;
		}
		catch( Exception e )
		{
			return MailList;
		}


		m_csCursor.moveToFirst();
		int nMaxCount = m_csCursor.getCount();


		for( int i = 0 ; i < nMaxCount ; i++ )
		{
			DocStaffCatalogInfo dDown = new DocStaffCatalogInfo();
			dDown.m_strItemID = m_csCursor.getString(m_csCursor.getColumnIndex("catalog_item_id"));
			dDown.m_strName = m_csCursor.getString(m_csCursor.getColumnIndex("catalog_name"));
			MailList.add( dDown );


			m_csCursor.moveToNext();
		}


		m_csCursor.close();


		return MailList;
	}


	/***** catalog_info3 *****/
	public void InsertCatalogInfoTable3( DocStaffCatalogInfo a_dDown)
	{
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();


			values.put("catalog_item_id", a_dDown.m_strItemID);
			values.put("catalog_name", a_dDown.m_strName);


			// Writes the ID and name into catalog_info3.
			InsertDB("catalog_info3", values);
		}
	}


	/***** catalog_info3 *****/
	public void UpdateCatalogInfoTable3( DocStaffCatalogInfo a_dDown)
	{
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();


			values.put("catalog_item_id", a_dDown.m_strItemID);
			values.put("catalog_name", a_dDown.m_strName);


			// Keyed on catalog_item_id within catalog_info3 only.
			writeDB(values, "catalog_info3", "catalog_item_id = " + quoteValue(a_dDown.m_strItemID) );
		}
	}


	/***** catalog_info3 *****/
	public void DeleteCatalogTable3( DocStaffCatalogInfo a_dDown)
	{
		// The record must be non-null, and only catalog_info3 rows are deleted.
		DeleteDB("catalog_info3", "catalog_item_id = " + quoteValue(a_dDown.m_strItemID));
	}


	/***** catalog_info3 *****/
	public void DeleteAllCatalogTable3()
	{
		DeleteDB("catalog_info3", null);
	}
/*****
 * pamphlet_info
 *****/
public ArrayList<DocPamphletInfo> GetPamphletInfoTable( String a_strWhere, String a_strOrder )
{
	// The column pamphlet_longtude is spelled the same way here, in both write methods and in the
	// pamphlet_info2 and pamphlet3 code. getColumnIndex finds a column only by its exact name, so
	// renaming it in one place alone breaks the read.
	ArrayList<DocPamphletInfo> MailList = new ArrayList<>();
	String m_strSql = "SELECT * FROM pamphlet_info";
	Cursor m_csCursor = null;



	if( a_strWhere != null )
		m_strSql += " WHERE " + a_strWhere;



	if( a_strOrder != null )
		m_strSql += " ORDER BY " + a_strOrder;



	try
	{
		m_csCursor = readDB(m_strSql);
		if(m_csCursor == null) return MailList;
	}
	catch( Exception e )
	{
		return MailList;
	}



	m_csCursor.moveToFirst();
	int nMaxCount = m_csCursor.getCount();



	for( int i = 0 ; i < nMaxCount ; i++ )
	{
		DocPamphletInfo tmpDoc = new DocPamphletInfo();
		tmpDoc.m_strItemID = m_csCursor.getString(m_csCursor.getColumnIndex("pamphlet_item_id"));
		tmpDoc.m_strTitle = m_csCursor.getString(m_csCursor.getColumnIndex("pamphlet_title"));
		tmpDoc.m_strText = m_csCursor.getString(m_csCursor.getColumnIndex("pamphlet_text"));
		// Longitude and latitude are read with getFloat, so they carry float precision, like the
		// map coordinates.
		tmpDoc.m_fLongitude = m_csCursor.getFloat(m_csCursor.getColumnIndex("pamphlet_longtude"));
		tmpDoc.m_fLatitude = m_csCursor.getFloat(m_csCursor.getColumnIndex("pamphlet_latitude"));
		MailList.add( tmpDoc );



		m_csCursor.moveToNext();
	}



	m_csCursor.close();



	return MailList;
}

public void InserttPamphletInfoTable( DocPamphletInfo a_dDown)
{
	if( a_dDown != null )
	{
		ContentValues values = new ContentValues();



		// The five values written here are the same five columns the reader takes back.
		values.put("pamphlet_item_id", a_dDown.m_strItemID);
		values.put("pamphlet_title", a_dDown.m_strTitle);
		values.put("pamphlet_text", a_dDown.m_strText);
		values.put("pamphlet_longtude", a_dDown.m_fLongitude);
		values.put("pamphlet_latitude", a_dDown.m_fLatitude);



		InsertDB("pamphlet_info", values);
	}
}



public void UpdatePamphletInfoTable( DocPamphletInfo a_dDown)
{
	if( a_dDown != null )
	{
		ContentValues values = new ContentValues();



		values.put("pamphlet_item_id", a_dDown.m_strItemID);
		values.put("pamphlet_title", a_dDown.m_strTitle);
		values.put("pamphlet_text", a_dDown.m_strText);
		values.put("pamphlet_longtude", a_dDown.m_fLongitude);
		values.put("pamphlet_latitude", a_dDown.m_fLatitude);



		// Keyed on pamphlet_item_id. Title, text and both coordinates are overwritten from the
		// record.
		writeDB(values, "pamphlet_info", "pamphlet_item_id = " + quoteValue(a_dDown.m_strItemID) );
	}
}



public void DeletePamphletTable( DocPamphletInfo a_dDown)
{
	// The record must be non-null, and pamphlet_info rows with its quoted ID are removed.
	DeleteDB("pamphlet_info", "pamphlet_item_id = " + quoteValue(a_dDown.m_strItemID));
}



public void DeleteAllPamphletTable()
{
	DeleteDB("pamphlet_info", null);
}

	/*****
	 * pamphlet_info2
	 *****/
	public ArrayList<DocPamphletInfo> GetPamphletInfoTable2( String a_strWhere, String a_strOrder )
	{
		// Identical column mapping to GetPamphletInfoTable, over pamphlet_info2.
		ArrayList<DocPamphletInfo> MailList = new ArrayList<>();
		String m_strSql = "SELECT * FROM pamphlet_info2";
		Cursor m_csCursor = null;



		if( a_strWhere != null )
			m_strSql += " WHERE " + a_strWhere;



		if( a_strOrder != null )
			m_strSql += " ORDER BY " + a_strOrder;



		try
		{
			m_csCursor = readDB(m_strSql);
			if(m_csCursor == null) return MailList;
		}
		catch( Exception e )
		{
			return MailList;
		}



		m_csCursor.moveToFirst();
		int nMaxCount = m_csCursor.getCount();



		for( int i = 0 ; i < nMaxCount ; i++ )
		{
			DocPamphletInfo tmpDoc = new DocPamphletInfo();
			tmpDoc.m_strItemID = m_csCursor.getString(m_csCursor.getColumnIndex("pamphlet_item_id"));
			tmpDoc.m_strTitle = m_csCursor.getString(m_csCursor.getColumnIndex("pamphlet_title"));
			tmpDoc.m_strText = m_csCursor.getString(m_csCursor.getColumnIndex("pamphlet_text"));
			tmpDoc.m_fLongitude = m_csCursor.getFloat(m_csCursor.getColumnIndex("pamphlet_longtude"));
			tmpDoc.m_fLatitude = m_csCursor.getFloat(m_csCursor.getColumnIndex("pamphlet_latitude"));
			MailList.add( tmpDoc );



			m_csCursor.moveToNext();
		}



		m_csCursor.close();



		return MailList;
	}

	public void InserttPamphletInfoTable2( DocPamphletInfo a_dDown)
	{
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();



			values.put("pamphlet_item_id", a_dDown.m_strItemID);
			values.put("pamphlet_title", a_dDown.m_strTitle);
			values.put("pamphlet_text", a_dDown.m_strText);
			values.put("pamphlet_longtude", a_dDown.m_fLongitude);
			values.put("pamphlet_latitude", a_dDown.m_fLatitude);



			// Same values as the pamphlet_info insert, written into pamphlet_info2.
			InsertDB("pamphlet_info2", values);
		}
	}



	public void UpdatePamphletInfoTable2( DocPamphletInfo a_dDown)
	{
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();



			values.put("pamphlet_item_id", a_dDown.m_strItemID);
			values.put("pamphlet_title", a_dDown.m_strTitle);
			values.put("pamphlet_text", a_dDown.m_strText);
			values.put("pamphlet_longtude", a_dDown.m_fLongitude);
			values.put("pamphlet_latitude", a_dDown.m_fLatitude);



			// Keyed on pamphlet_item_id within pamphlet_info2 only.
			writeDB(values, "pamphlet_info2", "pamphlet_item_id = " + quoteValue(a_dDown.m_strItemID) );
		}
	}



	public void DeletePamphletTable2( DocPamphletInfo a_dDown)
	{
		// The record must be non-null, and only pamphlet_info2 is affected.
		DeleteDB("pamphlet_info2", "pamphlet_item_id = " + quoteValue(a_dDown.m_strItemID));
	}



	public void DeleteAllPamphletTable2()
	{
		DeleteDB("pamphlet_info2", null);
	}

	/*****
	 * pamphlet3
	 *****/
	public ArrayList<DocPamphletInfo> GetPamphletInfoTable3( String a_strWhere, String a_strOrder )
	{
		// Same mapping again, over the table named pamphlet3, which lacks the _info suffix the
		// other tables carry.
		ArrayList<DocPamphletInfo> MailList = new ArrayList<>();
		String m_strSql = "SELECT * FROM pamphlet3";
		Cursor m_csCursor = null;



		if( a_strWhere != null )
			m_strSql += " WHERE " + a_strWhere;



		if( a_strOrder != null )
			m_strSql += " ORDER BY " + a_strOrder;



		try
		{
			m_csCursor = readDB(m_strSql);
			if(m_csCursor == null) return MailList;
		}
		catch( Exception e )
		{
			return MailList;
		}



		m_csCursor.moveToFirst();
		int nMaxCount = m_csCursor.getCount();



		for( int i = 0 ; i < nMaxCount ; i++ )
		{
			DocPamphletInfo tmpDoc = new DocPamphletInfo();
			tmpDoc.m_strItemID = m_csCursor.getString(m_csCursor.getColumnIndex("pamphlet_item_id"));
			tmpDoc.m_strTitle = m_csCursor.getString(m_csCursor.getColumnIndex("pamphlet_title"));
			tmpDoc.m_strText = m_csCursor.getString(m_csCursor.getColumnIndex("pamphlet_text"));
			tmpDoc.m_fLongitude = m_csCursor.getFloat(m_csCursor.getColumnIndex("pamphlet_longtude"));
			tmpDoc.m_fLatitude = m_csCursor.getFloat(m_csCursor.getColumnIndex("pamphlet_latitude"));
			MailList.add( tmpDoc );



			m_csCursor.moveToNext();
		}



		m_csCursor.close();



		return MailList;
	}

	public void InserttPamphletInfoTable3( DocPamphletInfo a_dDown)
	{
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();



			values.put("pamphlet_item_id", a_dDown.m_strItemID);
			values.put("pamphlet_title", a_dDown.m_strTitle);
			values.put("pamphlet_text", a_dDown.m_strText);
			values.put("pamphlet_longtude", a_dDown.m_fLongitude);
			values.put("pamphlet_latitude", a_dDown.m_fLatitude);



			// The table name pamphlet3 must match exactly here and in the reader, update and
			// deletes.
			InsertDB("pamphlet3", values);
		}
	}



	public void UpdatePamphletInfoTable3( DocPamphletInfo a_dDown)
	{
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();



			values.put("pamphlet_item_id", a_dDown.m_strItemID);
			values.put("pamphlet_title", a_dDown.m_strTitle);
			values.put("pamphlet_text", a_dDown.m_strText);
			values.put("pamphlet_longtude", a_dDown.m_fLongitude);
			values.put("pamphlet_latitude", a_dDown.m_fLatitude);



			// Keyed on pamphlet_item_id within pamphlet3 only.
			writeDB(values, "pamphlet3", "pamphlet_item_id = " + quoteValue(a_dDown.m_strItemID) );
		}
	}



	public void DeletePamphletTable3( DocPamphletInfo a_dDown)
	{
		// The record must be non-null, and only pamphlet3 rows are deleted.
		DeleteDB("pamphlet3", "pamphlet_item_id = " + quoteValue(a_dDown.m_strItemID));
	}



	public void DeleteAllPamphletTable3()
	{
		DeleteDB("pamphlet3", null);
	}

	/*****
	 * myphoto
	 *****/
	public void InsertMyPhototable(DocMyPhoto _dMyphoto){
		// A null photo record is ignored. The boolean delete flag is stored as the integer 1 or 0.
		if( _dMyphoto != null )
		{
			ContentValues values = new ContentValues();



			values.put("myphoto_item_id", _dMyphoto.m_strItemID);
			values.put("myphoto_order", _dMyphoto.m_sOrder);
			values.put("myphoto_title", _dMyphoto.m_strTitle);
			values.put("myphoto_url", _dMyphoto.m_strURL);
			values.put("myphoto_delflg", _dMyphoto.m_bDelFlg?1:0);
			// m_strCtiem is written as stored text into myphoto_ctime, with no timestamp
			// formatting here, unlike the menu timestamps.
			values.put("myphoto_ctime", _dMyphoto.m_strCtiem);



			InsertDB( "myphoto", values);
		}

	}

	public ArrayList<DocMyPhoto> GetMyPhotoTable(){
		ArrayList<DocMyPhoto> MyPhotoList = new ArrayList<>();
		// No WHERE or ORDER BY is applied, so every row comes back, including rows already flagged
		// by DeleteMyPhotoTable, and callers filter on m_bDelFlg themselves.
		String m_strSql = "SELECT * FROM myphoto";
		Cursor m_csCursor = null;





		try
		{
			m_csCursor = readDB(m_strSql);
			if(m_csCursor == null) return MyPhotoList;
		}
		catch( Exception e )
		{
			return MyPhotoList;
		}



		m_csCursor.moveToFirst();
		int nMaxCount = m_csCursor.getCount();



		for( int i = 0 ; i < nMaxCount ; i++ )
		{
			DocMyPhoto dDown = new DocMyPhoto();
			dDown.m_strItemID = m_csCursor.getString(m_csCursor.getColumnIndex("myphoto_item_id"));
			// myphoto_order is read with getInt into m_sOrder, and the insert and update write it
			// back from the same field.
			dDown.m_sOrder = m_csCursor.getInt(m_csCursor.getColumnIndex("myphoto_order"));
			dDown.m_strTitle = m_csCursor.getString(m_csCursor.getColumnIndex("myphoto_title"));
			dDown.m_strURL = m_csCursor.getString(m_csCursor.getColumnIndex("myphoto_url"));
			// Only a stored 1 reads as deleted. A 0, or any other value, gives false.
			dDown.m_bDelFlg =( 1 == m_csCursor.getInt(m_csCursor.getColumnIndex("myphoto_delflg")));
			dDown.m_strCtiem = m_csCursor.getString(m_csCursor.getColumnIndex("myphoto_ctime"));
			MyPhotoList.add( dDown );



			m_csCursor.moveToNext();
		}



		m_csCursor.close();



		return MyPhotoList;
	}

	/***** myphoto *****/
	public void UpdateMyPhotoTable( DocMyPhoto _dMyphoto)
	{
		if( _dMyphoto != null )
		{
			// All six columns are rebuilt from the record, the delete flag again as 1 or 0.
			ContentValues values = new ContentValues();



			values.put("myphoto_item_id", _dMyphoto.m_strItemID);
			values.put("myphoto_order", _dMyphoto.m_sOrder);
			values.put("myphoto_title", _dMyphoto.m_strTitle);
			values.put("myphoto_url", _dMyphoto.m_strURL);
			values.put("myphoto_delflg", _dMyphoto.m_bDelFlg?1:0);
			values.put("myphoto_ctime", _dMyphoto.m_strCtiem);


			// Keyed on myphoto_item_id, so the record must carry the item ID of an existing row to
			// change anything.
			writeDB(values, "myphoto", "myphoto_item_id = " + quoteValue(_dMyphoto.m_strItemID) );
		}
	}


	/***** myphoto *****/
	public void DeleteMyPhotoTable( DocMyPhoto _dMyphoto)
	{
		// ファイルの場所を取得。
		final File f=new File(_dMyphoto.m_strURL);


		if(f.exists()){ // ファイルの存在を確認
			//ファイルを削除する。
			f.delete();
		}

		// The row is kept and only flagged. m_bDelFlg is set on the caller's own object, so the
		// caller sees the change, and UpdateMyPhotoTable then rewrites every column of the row
		// from it. The flag is set even if the file was absent or File.delete returned false, and
		// m_strURL is used here as a local file path.
		_dMyphoto.m_bDelFlg = true;
		UpdateMyPhotoTable(_dMyphoto);
	}

	/*****
	 * privilege_info
	 *****/
	public ArrayList<DocPamphletInfo> GetPrivilegeInfoTable( String a_strWhere, String a_strOrder )
	{
		// privilege_info reuses DocPamphletInfo: privilege_prov goes into m_strText, and the
		// coordinate fields are never set.
		ArrayList<DocPamphletInfo> MailList = new ArrayList<>();
		String m_strSql = "SELECT * FROM privilege_info";
		Cursor m_csCursor = null;



		if( a_strWhere != null )
			m_strSql += " WHERE " + a_strWhere;



		if( a_strOrder != null )
			m_strSql += " ORDER BY " + a_strOrder;



		try
		{
			m_csCursor = readDB(m_strSql);
			if(m_csCursor == null) return MailList;
		}
		catch( Exception e )
		{
			return MailList;
		}



		m_csCursor.moveToFirst();
		int nMaxCount = m_csCursor.getCount();



		for( int i = 0 ; i < nMaxCount ; i++ )
		{
			DocPamphletInfo tmpDoc = new DocPamphletInfo();
			tmpDoc.m_strItemID = m_csCursor.getString(m_csCursor.getColumnIndex("privilege_item_id"));
			tmpDoc.m_strTitle = m_csCursor.getString(m_csCursor.getColumnIndex("privilege_title"));
			tmpDoc.m_strText = m_csCursor.getString(m_csCursor.getColumnIndex("privilege_prov"));

			MailList.add( tmpDoc );



			m_csCursor.moveToNext();
		}



		m_csCursor.close();



		return MailList;
	}

	public void InserttPrivilegeInfoTable( DocPamphletInfo a_dDown)
	{
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();



			// Only the ID, title and the text from m_strText are written. Any coordinates on the
			// record are ignored for this table.
			values.put("privilege_item_id", a_dDown.m_strItemID);
			values.put("privilege_title", a_dDown.m_strTitle);
			values.put("privilege_prov", a_dDown.m_strText);



			InsertDB("privilege_info", values);
		}
	}



	public void UpdatePrivilegeInfoTable( DocPamphletInfo a_dDown)
	{
		if( a_dDown != null )
		{
			ContentValues values = new ContentValues();



			values.put("privilege_item_id", a_dDown.m_strItemID);
			values.put("privilege_title", a_dDown.m_strTitle);
			values.put("privilege_prov", a_dDown.m_strText);



			// Keyed on privilege_item_id, and the three columns are rewritten from the record.
			writeDB(values, "privilege_info", "privilege_item_id = " + quoteValue(a_dDown.m_strItemID) );
		}
	}



	public void DeletePrivilegeInfoTable( DocPamphletInfo a_dDown)
	{
		// The record must be non-null, and its quoted item ID selects the privilege rows.
		DeleteDB("privilege_info", "privilege_item_id = " + quoteValue(a_dDown.m_strItemID));
	}



	public void DeleteAllPrivilegeInfoTable()
	{
		DeleteDB("privilege_info", null);
	}

	private static String quoteValue(final String strValue)
	{
		// Turns any value into a single-quoted SQL literal through DatabaseUtils.sqlEscapeString,
		// which doubles embedded quotes, so it's becomes 'it''s'. String.valueOf turns a null key
		// into the text null, so a null ID matches a row whose ID is the text null, not SQL NULL.
		return DatabaseUtils.sqlEscapeString(String.valueOf(strValue));
	}
	/**
	 * テーブル.カラムの存在確認
	 *
	 * @param strTable  テーブル名
	 * @param strColumn カラム名
	 * @return true:存在する false:存在しない
	 */
	private boolean existColumn(final String strTable, final String strColumn)
	{
		// The query is run only so that the cursor's column names can be checked. No row is ever
		// visited.
		final String strSQL = "select * from " + strTable;
		Cursor cursor = null;
		//テーブルがない時、例外が発生する
		try
		{
			cursor = readDB(strSQL);
		} catch (Exception e)
		{
			// The failure is logged through Timber and reported as the column being absent, so the
			// menu writers then leave position out of their values.
			Timber.e(e.getMessage());
			return false;
		}

		// カラムがない時は、-1を返す（存在しないことが確定できる）
		if (cursor.getColumnIndex(strColumn) != -1)
		{
			// Both branches close the cursor before returning, so the probe leaves nothing open.
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**
	 * Callback used by addMenus. insert is called once for each built menu record, in cursor
	 * order, and the list and map readers pass lambdas for it.
	 */
	interface MenuInsertListener {
		void insert(DocMenuInfo menu);
	}
}
