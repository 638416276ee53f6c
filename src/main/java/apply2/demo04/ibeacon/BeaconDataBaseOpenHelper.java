/*
 * Stores beacon data in a local SQLite database of seven tables: point beacons, geofence beacons
 * and their messages, coupons, displayed beacons, notifications and used point tickets. Each table
 * has select methods that map cursor rows onto St_ structures and insert methods that map a
 * structure into ContentValues. Many methods take an SQLiteDatabase from the caller, who then owns
 * opening, transactions and closing. Several coupon methods instead open their own handle: upsert
 * inserts or updates by identifier, setCouponFound raises the found flag, and selectAll_coupon and
 * findValidCoupon return only rows with stock left and an unexpired date. Changing the schema
 * means raising DB_VERSION, which makes onUpgrade drop and recreate every table.
 */
package apply2.demo04.ibeacon;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apply2.demo04.structure.St_GeoFenceMessage;
import apply2.demo04.structure.St_PointTicket;
import apply2.demo04.structure.St_iBeacon;
import apply2.demo04.structure.St_iBeaconCoupon;
import apply2.demo04.structure.St_iBeaconGeoFence;
import apply2.demo04.structure.St_iBeaconPoint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class BeaconDataBaseOpenHelper extends SQLiteOpenHelper {
    private static final String DB = "ibeacon.db";
    /**
     * Passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on an existing
     * database, which discards every stored row.
     */
    private static final int DB_VERSION = 9;

    private static final String TABLE_IBEACON_POINT = "ibeacon_point";
    private static final String TABLE_IBEACON_GEOFENCE = "ibeacon_geo";
    private static final String TABLE_IEBACON_GEOFENCE_MESSAGE = "ibeacon_geo_message";
    private static final String TABLE_IBEACON_COUPON = "ibeacon_coupon";
    private static final String TABLE_IBEACON_DISPLAYED = "ibeacon_displayed";
    private static final String TABLE_NOTIFICAITON = "ibeacon_notification";
    private static final String TABLE_IBEACON_USED_POINT_TICKET = "ibeacon_used_point_ticket";

	private static final String SELECT_ALL_IBEACON_POINT = "select * from " +
			TABLE_IBEACON_POINT;

	private static final String SELECT_ALL_IBEACON_GEOFENCE = "select * from " +
		TABLE_IBEACON_GEOFENCE;

	/**
	 * Newest 100 rows come first, because _id autoincrements on each insert.
	 */
	private static final String SELECT_100_USED_POINT_TICKET = "select * from " +
			TABLE_IBEACON_USED_POINT_TICKET + " order by _id desc limit 100";

	/**
	 * Ordered by _id rather than by timestamp, since timestamp holds only a day and cannot order
	 * entries within one day.
	 */
	private static final String SELECT_100_NOTIFICATION = "select * from " +
		TABLE_NOTIFICAITON + " order by _id desc limit 100";

   	/**
   	 * Matches messages whose id column equals a geofence's id; selectById_message binds that id as
   	 * the single argument.
   	 */
   	private static final String SELECT_BY_ID_MESSAGE = "select * from " +
			TABLE_IEBACON_GEOFENCE_MESSAGE + " where id=?";
	
    private static final String SELECT_ALL_COUPON = "select * from " +
			TABLE_IBEACON_COUPON;
    private static final String SELECT_ALL_DISPLAYED = "select * from " +
    		TABLE_IBEACON_DISPLAYED;

	/**
	 * insert always writes is_displayed as 0, and selectById_message never maps it back onto a
	 * message.
	 */
	private static final String CREATE_TABLE_IBEACON_GEO_MESSAGE = "create table " +
			TABLE_IEBACON_GEOFENCE_MESSAGE + " ( _id integer primary key autoincrement, id " +
			"text not null, title text not null, description text not null, image_url text not " +
			"null, visit_count integer not null, is_displayed integer not null);";

    private static final String CREATE_TABLE_IBEACON_POINT = "create table " +
			TABLE_IBEACON_POINT + " ( _id integer primary key autoincrement, id " +
			"text not null, uuid text not null, major integer not null, minor integer not null, " +
			"identifier text not null, title text not null, description text not null, " +
			"image_url text not null, point integer not null, expiration_date text not null, " +
			"expiration_date_display text not null);";

	private static final String CREATE_TABLE_IBEACON_GEOFENCE = "create table " +
			TABLE_IBEACON_GEOFENCE + " ( _id integer primary key autoincrement, id " +
			"text not null, uuid text not null, major integer not null, minor integer not null, " +
			"identifier text not null);";

	/**
	 * beacon_group holds St_iBeaconCoupon.minor. A non-null expiration_date must match 'YYYY-MM-DD
	 * HH:MM:SS', the text shape datetime('now') produces, so the plain string comparison in the
	 * coupon queries orders dates correctly.
	 */
	private static final String CREATE_TABLE_IBEACON_COUPON = "create table " +
			TABLE_IBEACON_COUPON + " ( _id integer primary key autoincrement, beacon_group " +
			"integer not null, identifier text not null, remain integer not null, " +
			"expiration_date datetime check( expiration_date like \'____-__-__ __:__:__\'), " +
			"visit_number integer not null, found integer not null," +
			" proximity integer not null," +
			" last_scan_date text not null);";

	/**
	 * datetime is filled from getDateTime on insert, so it records the day only.
	 */
	private static final String CREATE_TABLE_IBEACON_DISPLAYED = "create table " +
			TABLE_IBEACON_DISPLAYED + " ( _id integer primary key autoincrement, id " +
			"text not null, uuid text not null, major integer not null, minor integer not null, " +
			"datetime text not null);";

	private static final String DROP_TABLE_IBEACON_COUPON = "drop table " + TABLE_IBEACON_COUPON
			+ ";";

	private static final String DROP_TABLE_IBEACON_DISPLAYED = "drop table " + 
			TABLE_IBEACON_DISPLAYED + ";";

	private static final String DROP_TABLE_IBEACON_MESSAGE = "drop table " + 
			TABLE_IEBACON_GEOFENCE_MESSAGE + ";";
    
	private static final String DROP_TABLE_IBEACON_POINT = "drop table " + TABLE_IBEACON_POINT + ";";
	private static final String DROP_TABLE_IBEACON_GEOFENCE = "drop table " + TABLE_IBEACON_GEOFENCE + ";";
	private static final String DROP_TABLE_IBEACON_NOTIFICATION = "drop table " + TABLE_NOTIFICAITON + ";";

	private static final String DROP_TABLE_IBEACON_USED_POINT_TICKET = "drop table " + 
											TABLE_IBEACON_USED_POINT_TICKET + ";";

	
	private static final String CREATE_TABLE_IBEACON_NOTIFICATION = "create table " +
			TABLE_NOTIFICAITON + " ( _id integer primary key autoincrement, description " +
			"text not null, timestamp text not null);";

	/**
	 * expiration_date and expiration_date_display have no type or not-null constraint, unlike the
	 * other columns.
	 */
	private static final String CREATE_TABLE_IBEACON_USED_POINT_TICKET = "create table " +
			TABLE_IBEACON_USED_POINT_TICKET + " ( _id integer primary key autoincrement, ticket_id " +
			"text not null, title text not null, image_url text not null, necessary_point " +
			"text not null, description text not null, expiration_date, expiration_date_display);";

    public BeaconDataBaseOpenHelper (Context context){
    	super(context, DB, null, DB_VERSION);
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_IBEACON_POINT);
		db.execSQL(CREATE_TABLE_IBEACON_GEOFENCE);
		db.execSQL(CREATE_TABLE_IBEACON_GEO_MESSAGE);
		db.execSQL(CREATE_TABLE_IBEACON_COUPON);
		db.execSQL(CREATE_TABLE_IBEACON_DISPLAYED);
		db.execSQL(CREATE_TABLE_IBEACON_NOTIFICATION);
		db.execSQL(CREATE_TABLE_IBEACON_USED_POINT_TICKET);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every table is dropped whatever oldVersion is, so all beacons, coupons, notifications
		// and ticket history are lost; onCreate then rebuilds the current schema.
		db.execSQL(DROP_TABLE_IBEACON_POINT);
		db.execSQL(DROP_TABLE_IBEACON_GEOFENCE);
		db.execSQL(DROP_TABLE_IBEACON_MESSAGE);
		db.execSQL(DROP_TABLE_IBEACON_COUPON);
		db.execSQL(DROP_TABLE_IBEACON_DISPLAYED);
		db.execSQL(DROP_TABLE_IBEACON_NOTIFICATION);
		db.execSQL(DROP_TABLE_IBEACON_USED_POINT_TICKET);
		onCreate(db);
	}
	/**
	 * Reads every point row in table order and copies all eleven data columns onto a new
	 * St_iBeaconPoint; an empty table gives an empty list.
	 */
	public List<St_iBeaconPoint> selectAll_point(SQLiteDatabase db) {
		Cursor cursor = db.rawQuery(SELECT_ALL_IBEACON_POINT, null);
		List<St_iBeaconPoint> list = new ArrayList<St_iBeaconPoint>();
		try {
			while (cursor.moveToNext()) {
				St_iBeaconPoint st_point = new St_iBeaconPoint();
				String id = cursor.getString(cursor.getColumnIndex("id"));
				String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
				int major = cursor.getInt(cursor.getColumnIndex("major"));
				int minor = cursor.getInt(cursor.getColumnIndex("minor"));
				String identifier = cursor.getString(cursor.getColumnIndex("identifier"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String description = cursor.getString(cursor.getColumnIndex("description"));
				String image_url = cursor.getString(cursor.getColumnIndex("image_url"));
				int point = cursor.getInt(cursor.getColumnIndex("point"));
				String expiration_date = cursor.getString(cursor.getColumnIndex("expiration_date"));
				String expiration_date_display = cursor.getString(cursor.getColumnIndex("expiration_date_display"));
				st_point.id = id;
				st_point.uuid = uuid;
				st_point.major = major;
				st_point.minor = minor;
				st_point.identifier = identifier;
				st_point.title = title;
				st_point.description = description;
				st_point.image_url = image_url;
				st_point.point = point;
				st_point.expiration_date = expiration_date;
				st_point.expiration_date_display = expiration_date_display;
				
				list.add(st_point);
			}
		} finally {
			// Closing in finally releases the cursor even if a column lookup throws midway.
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Builds each geofence from its row, then attaches the messages whose id equals the geofence
	 * id.
	 */
	public List<St_iBeaconGeoFence> selectAll_geofence(SQLiteDatabase db) {
        List<St_iBeaconGeoFence> list = new ArrayList<St_iBeaconGeoFence>();
        Cursor cursor = db.rawQuery(SELECT_ALL_IBEACON_GEOFENCE, null);
        try {
            while (cursor.moveToNext()) {
                St_iBeaconGeoFence geo = new St_iBeaconGeoFence();
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
				int major = cursor.getInt(cursor.getColumnIndex("major"));
                int minor = cursor.getInt(cursor.getColumnIndex("minor"));
                String identifier = cursor.getString(cursor.getColumnIndex("identifier"));
                geo.id = id;
                geo.uuid = uuid;
                geo.major = major;
                geo.minor = minor;
                geo.identifier = identifier;
                
                // Runs a nested query on the same database while the outer cursor is still open; a
                // geofence with no matching messages gets an empty list.
                geo.list = selectById_message(db, id);

                list.add(geo);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
	
	/**
	 * Copies only title, description, image_url and visit_count, so id and is_displayed stay unset
	 * on the returned messages.
	 */
	public List<St_GeoFenceMessage> selectById_message(SQLiteDatabase db, String id) {

		Cursor cursor = db.rawQuery(SELECT_BY_ID_MESSAGE, new String[] {id});
		List<St_GeoFenceMessage> list = new ArrayList<St_GeoFenceMessage>();
		try {
			while (cursor.moveToNext()) {
				St_GeoFenceMessage message = new St_GeoFenceMessage();
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String description = cursor.getString(cursor.getColumnIndex("description"));
				String image_url = cursor.getString(cursor.getColumnIndex("image_url"));
				int visit_count = cursor.getInt(cursor.getColumnIndex("visit_count"));
				message.title = title;
				message.description = description;
				message.image_url = image_url;
				message.visit_count = visit_count;
				list.add(message);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * Opens its own readable handle and returns coupons that have been found, still have stock,
	 * are unexpired and have visit_number 0.
	 */
	public List<St_iBeaconCoupon> selectAll_coupon(){
		// expiration_date is compared as text against datetime('now'), which gives the current
		// time in UTC; for example a row holding '2030-01-01 00:00:00' sorts after any current
		// timestamp and is kept.
		String sql = "select * from " + TABLE_IBEACON_COUPON + " where remain > 0 " +
				"and expiration_date > datetime('now') " +
				"and (visit_number == 0) " +
				"and found > 0 " +
				"order by beacon_group asc, visit_number desc";

		SQLiteDatabase db = getReadableDatabase();
		List<St_iBeaconCoupon> list = new ArrayList<St_iBeaconCoupon>();
		Cursor cursor = db.rawQuery(sql, null);
	  try {
		  while(cursor.moveToNext()) {
			  St_iBeaconCoupon coupon = new St_iBeaconCoupon();

			  coupon.minor = cursor.getInt(cursor.getColumnIndex("beacon_group"));
			  // id and identifier both receive the identifier column, because coupon rows store no
			  // separate id.
			  coupon.id = coupon.identifier = cursor.getString(cursor.getColumnIndex("identifier"));
			  coupon.remain = cursor.getInt(cursor.getColumnIndex("remain"));
			  coupon.expiration_date = cursor.getString(cursor.getColumnIndex("expiration_date"));
			  coupon.last_scan_date = cursor.getString(cursor.getColumnIndex("last_scan_date"));
			  coupon.visit_number = cursor.getInt(cursor.getColumnIndex("visit_number"));
			  coupon.proximity = cursor.getInt(cursor.getColumnIndex("proximity"));
			  list.add(coupon);
		  }
	  } finally {
		  cursor.close();
	  }
	  // The handle opened above is closed here; the returned objects do not depend on it.
	  db.close();

	  return list;
	}

	/**
	 * Returns the matching coupon with the highest visit_number, or null when none qualifies.
	 */
	public St_iBeaconCoupon findValidCoupon( int minor, int visitNum, int proximity){

		St_iBeaconCoupon coupon = null;

		// The ints are concatenated straight into the SQL. Example: visitNum 3, proximity 2, minor
		// 7, with three rows for group 7 having visit_number 0, 2 and 5 and proximity 1: the row
		// with 5 fails the filter, and the descending order puts the row with 2 first.
		String sql = "select * from " + TABLE_IBEACON_COUPON
				+ " where remain > 0 "
				+ "and expiration_date > datetime('now') "
				+ "and visit_number <= " + visitNum + " "
				+ "and beacon_group = " + minor + " "
				+ "and proximity <= " + proximity + " "
				+ "order by visit_number desc";

		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);

		try {
			// With no row the method returns null early, and the finally block still closes both
			// cursor and database.
			if(!cursor.moveToFirst()){
				return coupon;
			}
			coupon = new St_iBeaconCoupon();
			// Only the first row is mapped; ties on visit_number resolve in whatever order SQLite
			// returns them.
			coupon.minor = cursor.getInt(cursor.getColumnIndex("beacon_group"));
			coupon.id = coupon.identifier = cursor.getString(cursor.getColumnIndex("identifier"));
			coupon.remain = cursor.getInt(cursor.getColumnIndex("remain"));
			coupon.expiration_date = cursor.getString(cursor.getColumnIndex("expiration_date"));
			coupon.last_scan_date = cursor.getString(cursor.getColumnIndex("last_scan_date"));
			coupon.visit_number = cursor.getInt(cursor.getColumnIndex("visit_number"));
			coupon.proximity = cursor.getInt(cursor.getColumnIndex("proximity"));
		} finally {
			cursor.close();
			db.close();
		}
		return coupon;
	}

    /**
     * Maps only description and timestamp onto each message; the other message fields stay unset.
     */
    public List<St_GeoFenceMessage> select_100_notificaiton(SQLiteDatabase db) {
		Cursor cursor = db.rawQuery(SELECT_100_NOTIFICATION, null);
		List<St_GeoFenceMessage> list = new ArrayList<St_GeoFenceMessage>();
		try {
			while (cursor.moveToNext()) {
				St_GeoFenceMessage message = new St_GeoFenceMessage();

				String description = cursor.getString(cursor.getColumnIndex("description"));
				String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
				message.description = description;
				message.timestamp = timestamp;
				
				list.add(message);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

    /**
     * Reads every displayed row, including the day-only datetime written by insert_displayed.
     */
    public List<St_iBeacon> select_all_displayed(SQLiteDatabase db) {
        List<St_iBeacon> list = new ArrayList<St_iBeacon>();
        Cursor cursor = db.rawQuery(SELECT_ALL_DISPLAYED, null);
        try {
            while (cursor.moveToNext()) {
                St_iBeacon beacon = new St_iBeacon();
				String id = cursor.getString(cursor.getColumnIndex("id"));
                String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                int major = cursor.getInt(cursor.getColumnIndex("major"));
                int minor = cursor.getInt(cursor.getColumnIndex("minor"));
				String datetime = cursor.getString(cursor.getColumnIndex("datetime"));
				beacon.id = id;
                beacon.uuid = uuid;
                beacon.major = major;
                beacon.minor = minor;
				beacon.datetime = datetime;
                list.add(beacon);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

	/**
	 * Returns at most the 100 most recently inserted used tickets, newest first; necessary_point
	 * stays text, as it is stored.
	 */
	public List<St_PointTicket> select_used_point_ticket(SQLiteDatabase db) {

		List<St_PointTicket> list = new ArrayList<>();
		Cursor cursor = db.rawQuery(SELECT_100_USED_POINT_TICKET, null);
		try {
			while (cursor.moveToNext()) {
				St_PointTicket ticket = new St_PointTicket();
				String ticketId = cursor.getString(cursor.getColumnIndex("ticket_id"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
				String necessaryPoint = cursor.getString(cursor.getColumnIndex("necessary_point"));
				String description = cursor.getString(cursor.getColumnIndex("description"));
				String expiration_date = cursor.getString(cursor.getColumnIndex("expiration_date"));
				String expiration_date_display = cursor.getString(cursor.getColumnIndex("expiration_date_display"));
				ticket.ticket_id = ticketId;
				ticket.title = title;
				ticket.image_url = imageUrl;
				ticket.necessary_point = necessaryPoint;
				ticket.description = description;
				ticket.expiration_date = expiration_date;
				ticket.expiration_date_display = expiration_date_display;
				list.add(ticket);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails, for example on a null in a
	 * not-null column.
	 */
	public long insert(SQLiteDatabase db, St_iBeaconPoint st_point) {
		ContentValues values = new ContentValues();
		values.put("id", st_point.id);
		values.put("uuid", st_point.uuid);
		values.put("major", st_point.major);
		values.put("minor", st_point.minor);
		values.put("identifier", st_point.identifier);
		values.put("title", st_point.title);
		values.put("description", st_point.description);
		values.put("image_url", st_point.image_url);
		values.put("point", st_point.point);
		values.put("expiration_date", st_point.expiration_date);
		values.put("expiration_date_display", st_point.expiration_date_display);
		return db.insert(TABLE_IBEACON_POINT, null, values);
	}

	/**
	 * The message's own id links it to a geofence; is_displayed is always stored as 0.
	 */
	public long insert(SQLiteDatabase db, St_GeoFenceMessage st_message) {
		ContentValues values = new ContentValues();
		values.put("id", st_message.id);
		values.put("title", st_message.title);
		values.put("description", st_message.description);
		values.put("image_url", st_message.image_url);
		values.put("visit_count", st_message.visit_count);
		values.put("is_displayed", 0);
		
		return db.insert(TABLE_IEBACON_GEOFENCE_MESSAGE, null, values);
	}

	/**
	 * iBeacon.list must not be null, because the loop iterates it directly; messages are inserted
	 * before the geofence row.
	 */
	public long insert(SQLiteDatabase db, St_iBeaconGeoFence iBeacon) {
		ContentValues values = new ContentValues();
		values.put("id", iBeacon.id);
		values.put("uuid", iBeacon.uuid);
		values.put("major", iBeacon.major);
		values.put("minor", iBeacon.minor);
		values.put("identifier", iBeacon.identifier);

		//Insert values into geofence_message list
		for(St_GeoFenceMessage message : iBeacon.list){
			// Each message keeps its own id, so it is found by selectAll_geofence only if that id
			// equals iBeacon.id.
			insert(db, message);
		}
		
		// Only the geofence row id is returned; message insert results are ignored.
		return db.insert(TABLE_IBEACON_GEOFENCE, null, values);
	}

	/**
	 * New coupons always start with found 0, so selectAll_coupon leaves them out until
	 * setCouponFound marks them.
	 */
	public long insert(SQLiteDatabase db, St_iBeaconCoupon coupon){
		ContentValues values = new ContentValues();
		values.put("beacon_group", coupon.minor);
		values.put("identifier", coupon.identifier); // same as beacon id
		values.put("remain", coupon.remain);
		values.put("expiration_date", coupon.expiration_date);
		values.put("last_scan_date", coupon.last_scan_date);
		values.put("visit_number", coupon.visit_number);
		values.put("found", 0);
		values.put("proximity", coupon.proximity);
		return db.insert(TABLE_IBEACON_COUPON, null, values);
	}

	/**
	 * Updates group, expiration, visit_number and proximity by identifier, leaving remain, found
	 * and last_scan_date untouched; true when at least one row matched. The caller's handle stays
	 * open.
	 */
	public boolean update(SQLiteDatabase db, St_iBeaconCoupon coupon){
		boolean result = false;
		db.beginTransaction();
		try{
			ContentValues values = new ContentValues();
			values.put("beacon_group", coupon.minor);
			values.put("expiration_date", coupon.expiration_date);
			values.put("visit_number", coupon.visit_number);
			values.put("proximity", coupon.proximity);
			String where = "identifier = ?";
			String[] where_arg = {String.valueOf(coupon.identifier)};
			int ret = db.update(TABLE_IBEACON_COUPON, values, where, where_arg);
			if(ret > 0){
				result = true;
			} else {
				result = false;
			}
			// Marked successful even when no row matched. An exception skips this line, so
			// endTransaction rolls the update back and the method returns false.
			db.setTransactionSuccessful();
			Timber.d(where);
		} catch(Exception e){
			Timber.e(e.getMessage());
		} finally{
			db.endTransaction();
		}
		return result;
	}

	/**
	 * Reads found for the first row with this identifier; returns false when no row exists or the
	 * query throws. The readable handle is left open.
	 */
	public boolean alreadyFound(St_iBeaconCoupon coupon){

		boolean result = false;

		SQLiteDatabase db = getReadableDatabase();
		Cursor c = null;
		try{
			c = db.rawQuery("select found from " + TABLE_IBEACON_COUPON +
					" where identifier = ?", new String[] {String.valueOf(coupon.identifier)});
			if(c.moveToFirst()){
				int found_int = c.getInt(c.getColumnIndex("found"));
				if(found_int > 0) {
					result = true;
				}
				else {
					result = false;
				}
			}

		} catch(Exception e){
			Timber.e(e.getMessage());

		} finally{
			if(c != null){
				c.close();
			}
		}
		return result;
	}

	/**
	 * Sets found to 1 and records last_scan_date for rows with this identifier, inside a
	 * transaction; the writable handle is not closed here.
	 */
	public boolean setCouponFound(St_iBeaconCoupon coupon) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			values.put("found", 1);
			values.put("last_scan_date", coupon.last_scan_date);
			String where = "identifier = ?";
			String[] where_arg = {String.valueOf(coupon.identifier)};
			int ret = db.update(TABLE_IBEACON_COUPON, values, where, where_arg);
			if (ret > 0) {
				result = true;
			} else {
				result = false;
			}
			db.setTransactionSuccessful();
			Timber.d(where);
		} catch (Exception e) {
			Timber.e(e.getMessage());
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * Calls upsert once per coupon, so each one opens and closes the database separately.
	 */
	public void upsertList(List<St_iBeaconCoupon> coupons){
		for(St_iBeaconCoupon coupon: coupons){
			upsert(coupon);
		}
	}

	/**
	 * Inserts the coupon when no row has its identifier and updates it otherwise, which keeps an
	 * existing found flag and remain count. The handle is closed afterwards.
	 */
	public boolean upsert(St_iBeaconCoupon coupon){
		boolean result = false;
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = null;
		try{
			c = db.rawQuery("select _id from " + TABLE_IBEACON_COUPON +
					" where identifier = ?", new String[] {String.valueOf(coupon.identifier)});
			// Any existing row, even more than one, sends the coupon to update, which then changes
			// all rows with that identifier.
			if(c.getCount() != 0) {
				result = update(db, coupon);
			} else {
				long ret = insert(db, coupon);
				// insert returns -1 on failure; autoincrement ids start at 1, so only a real new
				// row makes this true.
				if(ret > 0){
					result = true;
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		db.close();
		return result;
	}

	/**
	 * Keeps only coupons whose identifier appears in the given list and deletes every other coupon
	 * row.
	 */
	public void deleteCouponIfNotExists(List<St_iBeaconCoupon> coupons){

		int len = coupons.size();
		// An empty list returns at once and leaves the table unchanged rather than clearing it.
		if(len > 0) {
			SQLiteDatabase db = getWritableDatabase();

			try{
				List<String> beacon_ids = transformCouponToBeaconId(coupons);
				if(beacon_ids.size() > 0) {
					String ids = createPlaceHolders(beacon_ids.size());
					String sql = "delete from " + TABLE_IBEACON_COUPON + " where identifier not in (" + ids + ")";
					// The identifiers are bound to the ? marks in order; for three coupons the
					// statement ends "not in (?,?,?)".
					db.execSQL(sql, beacon_ids.toArray(new String[0]));
				}
			} finally {
				db.close();
			}
		}
	}

	/**
	 * Copies each coupon's identifier in list order; an empty input gives an empty list.
	 */
	private List<String> transformCouponToBeaconId(List<St_iBeaconCoupon> coupons){

		List<String> beacon_ids = null;
		if(coupons.size() <= 0){
			beacon_ids = new ArrayList<>();
		} else {
			beacon_ids = new ArrayList<>(coupons.size());
			for(St_iBeaconCoupon c: coupons){
				beacon_ids.add(c.identifier);
			}
		}

		return beacon_ids;
	}

	/**
	 * Builds a comma-separated list of ? marks: size 1 gives "?", size 3 gives "?,?,?", and 0
	 * gives an empty string.
	 */
	private String createPlaceHolders(int size){
		String ret = "";
		if(size == 0){
			ret = "";
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("?");
			for(int i = 1; i < size; ++i){
				sb.append(",?");
			}
			ret = sb.toString();
		}
		return ret;
	}

	/**
	 * Stores only the description, stamped with today's date from getDateTime.
	 */
	public long insert_notification(SQLiteDatabase db, St_GeoFenceMessage st_message) {
		ContentValues values = new ContentValues();
		values.put("description", st_message.description);
		values.put("timestamp", getDateTime());
		return db.insert(TABLE_NOTIFICAITON, null, values);
	}

	/**
	 * Stamps the row with today's date, so two inserts on the same day get the same datetime.
	 */
	public long insert_displayed(SQLiteDatabase db, St_iBeacon beacon) {
		ContentValues values = new ContentValues();
		values.put("id", beacon.id);
		values.put("uuid", beacon.uuid);
		values.put("major", beacon.major);
		values.put("minor", beacon.minor);
		values.put("datetime", getDateTime());
		return db.insert(TABLE_IBEACON_DISPLAYED, null, values);
	}

	/**
	 * Nulls become empty strings so that the five not-null columns accept tickets with missing
	 * fields.
	 */
	public long insert_used_point_ticket(SQLiteDatabase db, St_PointTicket ticket) {
		ContentValues values = new ContentValues();
		values.put("ticket_id", convertNull2Empty(ticket.ticket_id));
		values.put("title", convertNull2Empty(ticket.title));
		values.put("image_url", convertNull2Empty(ticket.image_url));
		values.put("necessary_point", convertNull2Empty(ticket.necessary_point));
		values.put("description", convertNull2Empty(ticket.description));
		values.put("expiration_date", convertNull2Empty(ticket.expiration_date));
		values.put("expiration_date_display", convertNull2Empty(ticket.expiration_date_display));
		return db.insert(TABLE_IBEACON_USED_POINT_TICKET, null, values);
	}

	/**
	 * Returns the number of coupon rows removed; every row with this identifier is deleted.
	 */
	public int delete_used_coupon(SQLiteDatabase db, St_iBeaconCoupon coupon) {
		String where = "identifier=?";
		String[] where_arg = {coupon.identifier};
		return db.delete(TABLE_IBEACON_COUPON, where, where_arg);
	}

	// Delete ALL
	public long removeAll_point(SQLiteDatabase db){
		// A null where clause deletes every row; the return value is the count removed.
		return db.delete(TABLE_IBEACON_POINT, null, null);
	}
	
	
	// Put try-catch at where the function is called
	public long removeAll_geofence(SQLiteDatabase db){
		// Messages are cleared first. Neither delete runs in a transaction here, so if the second
		// throws, the messages are already gone while geofences remain, unless the caller wraps
		// both.
		removeAll_geo_message(db);
		return db.delete(TABLE_IBEACON_GEOFENCE, null, null);
	}
	
	
	// Put try-catch at where the function is called
	public long removeAll_geo_message(SQLiteDatabase db){
		return db.delete(TABLE_IEBACON_GEOFENCE_MESSAGE, null, null);
	}

	// Put try-catch at where the function is called
	public long removeAll_displayed_ibeacon(SQLiteDatabase db){
		return db.delete(TABLE_IBEACON_DISPLAYED, null, null);
	}

	/**
	 * Writes beacon.datetime into the displayed table, not the point table, for rows with this
	 * major and minor; a null db or beacon does nothing.
	 */
	public void updateBeaconPoint(SQLiteDatabase db, St_iBeaconPoint beacon){
		if(db == null || beacon == null){
			return;
		}
		db.beginTransaction();
		try{
			ContentValues values = new ContentValues();
			values.put("datetime", beacon.datetime);
			// The numbers are concatenated into the clause, so where_arg is empty; every matching
			// row is updated whatever its uuid.
			String where = "major = " + beacon.major + " and minor = " + beacon.minor;
			String[] where_arg = {};
			db.update(TABLE_IBEACON_DISPLAYED, values, where, where_arg);
			db.setTransactionSuccessful();
			Timber.d(where);
		} catch(Exception e){
			Timber.e(e.getMessage());
		} finally{
			db.endTransaction();
		}
	}

	/**
	 * Sets the datetime of every displayed row with this beacon's major and minor; errors are
	 * logged and the transaction is rolled back.
	 */
	public void updateDisplayed(SQLiteDatabase db, St_iBeacon beacon){
		if(db == null || beacon == null){
			return;
		}
		db.beginTransaction();
		try{
			ContentValues values = new ContentValues();
			values.put("datetime", beacon.datetime);
			String where = "major = " + beacon.major + " and minor = " + beacon.minor;
			String[] where_arg = {};
			db.update(TABLE_IBEACON_DISPLAYED, values, where, where_arg);
			db.setTransactionSuccessful();
			Timber.d(where);
		} catch(Exception e){
			Timber.e(e.getMessage());
		} finally{
			db.endTransaction();
		}
	}

	/**
	 * Updates remain, expiration_date and last_scan_date by identifier, then closes the database;
	 * returns false for a null coupon, no match or an exception.
	 */
	public boolean updateCoupon(St_iBeaconCoupon coupon){
		if(coupon == null){
			return false;
		}
		boolean result = false;
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try{
			ContentValues values = new ContentValues();
			values.put("remain", coupon.remain);
			values.put("expiration_date", coupon.expiration_date);
			values.put("last_scan_date", coupon.last_scan_date);
			String where = "identifier = ?";
			String[] where_arg = {String.valueOf(coupon.identifier)};
			int ret = db.update(TABLE_IBEACON_COUPON, values, where, where_arg);
			if(ret > 0){
				result = true;
			}
			db.setTransactionSuccessful();
			Timber.d(where);
		} catch(Exception e){
			Timber.e(e.getMessage());
		} finally{
			db.endTransaction();
			db.close();
		}
		return result;
	}
	
	/**
	 * Formats the current date as year/month/day with slashes and no time, in the device's default
	 * time zone.
	 */
	public String getDateTime() {
	    SimpleDateFormat dateFormat = new SimpleDateFormat(
	            "yyyy/MM/dd", Locale.getDefault());
	    Date date = new Date();
	    return dateFormat.format(date);
	}

	/**
	 * Returns src unchanged, or an empty string when src is null.
	 */
	public String convertNull2Empty(String src){
		String ret;
		if(src == null){
			ret = "";
		} else {
			ret = src;
		}
		return ret;
	}
}
