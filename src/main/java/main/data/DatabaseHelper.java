/*
 * Defines the app's eight-table SQLite schema and how it is rebuilt when the version changes.
 * onCreate uses CREATE TABLE IF NOT EXISTS for each table, so calling it on an existing database
 * only adds the tables that are missing; deleteAll and onUpgrade rely on this after dropping
 * tables. Every upgrade discards contacts, destinations and the three code tables. It keeps the
 * call and message logs unless the old version is below 21, and then starts a task to reload the
 * rate data.
 */
package main.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import main.Settings;
import main.tasks.UpdateRateTableTaskForDbUpdate;

/**
 * This class acts as a helper for our database. It is responsible for creating
 * the database if it doesn't already exist and managing any database schema
 * migrations if needed.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "calling_card_database";

	/**
	 * Raising this makes onUpgrade run on the next open, which empties the lookup tables and
	 * starts a rate-table reload.
	 */
	private static final int DATABASE_VERSION = 22; //be careful about changing the DATABASE_VERSION REVISION

	/** Recent Calls Table */
	public static final String RECENT_CALLS_TABLE_NAME = "recent_calls";

	/** Instant Messages Table */
	public static final String INSTANT_MESSAGES_TABLE_NAME = "instant_messages";

	/** Destinations Table */
	public static final String DESTINATIONS_TABLE_NAME = "destinations";

	/** Known Contacts Table */
	public static final String CONTACT_INFO_TABLE_NAME = "contact_info";
	
	/** Contact Favorites Table */
	public static final String CONTACT_FAVORITES_TABLE_NAME = "contact_favorites";
	
	/** Mobile Codes Table */
	public static final String MOBILE_CODES_TABLE_NAME = "mobile_codes";

	/** Landline Codes Table */
	public static final String LANDLINE_CODES_TABLE_NAME = "landline_codes";
	
	/** SMS Codes Table */
	public static final String SMS_CODES_TABLE_NAME = "sms_codes";

	/**
	 * Kept so onUpgrade has a Context for starting the rate-table task.
	 */
	Context context;

	DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String recent_calls_sql = "CREATE TABLE IF NOT EXISTS "
				+ RECENT_CALLS_TABLE_NAME + " (_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,identifier TEXT,"
				+ "type INTEGER,status"
				+ " INTEGER,direction INTEGER,"
				+ "cli TEXT,readable_name"
				+ " TEXT,data TEXT,cost TEXT,"
				 + "time LONG,group_identifier"
				+ " STRING);";
		
		// There is no group_identifier column here; the provider's combined query groups messages
		// by cli instead.
		String instant_messages_sql = "CREATE TABLE IF NOT EXISTS "
				+ INSTANT_MESSAGES_TABLE_NAME + " (_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,message_id LONG,"
				+ "status INTEGER,direction"
				+ " INTEGER,cli TEXT,readable_name"
				+ " TEXT,data TEXT,type INTEGER,"
				+ "cost TEXT,"
				 + "time LONG);";
		
		String destinations_sql = "CREATE TABLE IF NOT EXISTS "
				+ DESTINATIONS_TABLE_NAME + " (_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,destination TEXT,"
				+ "rate TEXT,SpecialType"
				+ " TEXT,SpecialDescription TEXT,"
				+ "country_code TEXT,dialling_code"
				+ " TEXT,code_lookup INTEGER,"
				+ "exit_code TEXT,root"
				+ " TEXT,routing_codes TEXT,"
				+ "channels TEXT,flags"
				+ " TEXT,trunk_code TEXT);";
		
		// The mobile, landline and SMS code tables share one column layout, which lets the
		// provider's UNION queries line up mobile and landline rows column for column.
		String mobile_log_sql = "CREATE TABLE IF NOT EXISTS "
				+ MOBILE_CODES_TABLE_NAME + " (_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,dialing_code STRING,"
				+ " landline_row_id INTEGER, country_code TEXT,"
				+ "code TEXT);";

		String landline_log_sql = "CREATE TABLE IF NOT EXISTS "
				+ LANDLINE_CODES_TABLE_NAME + " (_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,dialing_code STRING,"
				+ " landline_row_id INTEGER, country_code TEXT,"
				+ "code TEXT);";

		String sms_log_sql = "CREATE TABLE IF NOT EXISTS "
				+ SMS_CODES_TABLE_NAME + " (_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,dialing_code STRING,"
				+ " landline_row_id INTEGER, country_code TEXT,"
				+ "code TEXT);";

		String contact_info_sql = "CREATE TABLE IF NOT EXISTS "
				+ CONTACT_INFO_TABLE_NAME + " (_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,lookup_key"
				+ " TEXT,phone_number TEXT,"
				+ "online_status INTEGER,"
				+ "is_tesco_user INTEGER);";
		
		String contact_favorite_sql = "CREATE TABLE IF NOT EXISTS "
				+ CONTACT_FAVORITES_TABLE_NAME + " (_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,lookup_key"
				+ " TEXT,contact_id INTEGER);";

		db.execSQL(recent_calls_sql);
		db.execSQL(instant_messages_sql);
		db.execSQL(destinations_sql);
		db.execSQL(mobile_log_sql);
		db.execSQL(landline_log_sql);
		db.execSQL(sms_log_sql);
		db.execSQL(contact_info_sql);
		db.execSQL(contact_favorite_sql);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs for every version step: contact_info, and below it the destination and code tables,
		// are always dropped and recreated empty.
		db.execSQL("DROP TABLE IF EXISTS " + CONTACT_INFO_TABLE_NAME);
		//The call and message logs are only wiped when upgrading from before version 21
		if (oldVersion < 21) {
			db.execSQL("DROP TABLE IF EXISTS " + RECENT_CALLS_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + INSTANT_MESSAGES_TABLE_NAME);
			// Resets the stored latest-message timestamp together with the emptied message table.
			Settings.setLatestMessageTimestamp(0L);
		}
		db.execSQL("DROP TABLE IF EXISTS " + DESTINATIONS_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + MOBILE_CODES_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + LANDLINE_CODES_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + SMS_CODES_TABLE_NAME);
		// Recreates the dropped tables, while IF NOT EXISTS leaves kept logs untouched; upgrading
		// from 21 to 22 keeps calls and messages, and upgrading from 20 starts them empty.
		onCreate(db);
		//On upgrade, reload the rate table
		new UpdateRateTableTaskForDbUpdate (context, Settings.getRateTableVersion()).execute();
	}
}
