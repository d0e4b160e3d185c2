/*
 * Exposes the app's SQLite tables through a content provider: URI_MATCHER maps each path under one
 * authority to an integer code, and each of delete, update, getType, insert and query switches on
 * that code to pick a table or, for some query codes, a hand-written UNION query. The
 * DatabaseHelper is built in onCreate, which also stores this provider in a static field so other
 * code can reach the database directly through getInstance and getDatabase. getInstance returns
 * null until onCreate has run. Inserts notify observers of the new row's URI, and query cursors
 * watch the URI they were asked for.
 */
package main.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import main.enums.RecentCallType;

/**
 * This class acts as a wrapper for our data.  It is the content provider for the SQLite 
 * data which backs the system.
 */
public class CallingCardProvider extends ContentProvider {

    /**
     * Match codes: each is registered against one path in the static block and is compared with
     * the result of URI_MATCHER.match in the switch statements, so they must stay distinct from
     * each other and from UriMatcher.NO_MATCH (-1).
     */
    public static final int RECENT_CALLS = 1;

    /**
     * Same table as RECENT_CALLS, but queried without the group_identifier grouping, so each
     * stored call comes back as its own row.
     */
    public static final int RECENT_CALLS_NO_GROUPING = 2;

    /**
     * Only query handles this code; it merges grouped calls and grouped messages into one raw
     * UNION result, and the other methods treat it as unmatched.
     */
    public static final int RECENT_CALLS_WITH_MESSAGES = 3;

    public static final int DESTINATIONS = 4;

    public static final int CONTACTS = 5;

    public static final int MOBILE_CODES = 6;

    public static final int LANDLINE_CODES = 7;
    
    public static final int INSTANT_MESSAGES = 8;
    
    /**
     * Handled only by query, as a raw query over mobile_codes and landline_codes filtered by
     * country_code.
     */
    public static final int MOBILE_AND_LANDLINE_CODES = 9;
    
    /**
     * Same table as INSTANT_MESSAGES, reached by falling through in query with grouping turned
     * off.
     */
    public static final int INSTANT_MESSAGES_NO_GROUPING = 10;
    
    public static final int CONTACT_FAVORITES = 11;
    
    public static final int SMS_CODES = 12;
    
    /**
     * Like MOBILE_AND_LANDLINE_CODES, but filtered by dialing_code and also returning
     * landline_row_id.
     */
    public static final int MOBILE_AND_LANDLINE_CODES_BY_DIALING_CODE = 13;
    
    /**
     * Handled only by query; returns at most one code row whose code equals the argument.
     */
    public static final int RATE_CHECK = 14;
    
    /**
     * Handled only by query; returns the length of the longest code in the mobile and landline
     * tables.
     */
    public static final int MAX_CODE_LENGTH = 15;
    
    /**
     * Set in onCreate and read by static callers such as ContactData.addContacts, which check it
     * for null before writing to the database.
     */
    private static CallingCardProvider instance;

    /**
     * Created in onCreate. deleteAll, delete, update, insert and query all dereference it without
     * a check, so they cannot be called before onCreate.
     */
    private DatabaseHelper dbHelper;

    /**
     * Built once when the class loads. For any unregistered path, match returns NO_MATCH; delete
     * and update then report zero rows, while getType, insert and query throw
     * IllegalArgumentException.
     */
    public static final UriMatcher URI_MATCHER;

    public static CallingCardProvider getInstance() {
        return instance;
    }

    static {
        // Using NO_MATCH as the root code leaves the bare authority URI unmatched; paths such as
        // recent_calls/no_grouping are separate exact entries, not children of recent_calls.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("com.tesco.callingcard.data.CallingCard", "recent_calls",
                RECENT_CALLS);
        URI_MATCHER.addURI("com.tesco.callingcard.data.CallingCard", "recent_calls/no_grouping",
                RECENT_CALLS_NO_GROUPING);
        URI_MATCHER.addURI("com.tesco.callingcard.data.CallingCard", "recent_calls/with_messages",
                RECENT_CALLS_WITH_MESSAGES);
        URI_MATCHER.addURI("com.tesco.callingcard.data.CallingCard", "instant_messages",
                INSTANT_MESSAGES);
        URI_MATCHER.addURI("com.tesco.callingcard.data.CallingCard", "instant_messages/no_grouping",
                INSTANT_MESSAGES_NO_GROUPING);
        URI_MATCHER.addURI("com.tesco.callingcard.data.CallingCard", "destinations",
                DESTINATIONS);
        URI_MATCHER.addURI("com.tesco.callingcard.data.CallingCard", "contacts_info",
                CONTACTS);
        URI_MATCHER.addURI("com.tesco.callingcard.data.CallingCard", "mobile_codes",
                MOBILE_CODES);
        URI_MATCHER.addURI("com.tesco.callingcard.data.CallingCard", "landline_codes",
                LANDLINE_CODES);
        URI_MATCHER.addURI("com.tesco.callingcard.data.CallingCard", "sms_codes",
        		SMS_CODES);
        URI_MATCHER.addURI("com.tesco.callingcard.data.CallingCard", "mobile_and_landline_codes",
                MOBILE_AND_LANDLINE_CODES);
        URI_MATCHER.addURI("com.tesco.callingcard.data.CallingCard", "mobile_and_landline_codes/by_code",
                MOBILE_AND_LANDLINE_CODES_BY_DIALING_CODE);
        URI_MATCHER.addURI("com.tesco.callingcard.data.CallingCard", "contact_favorites",
                CONTACT_FAVORITES);
        URI_MATCHER.addURI("com.tesco.callingcard.data.CallingCard", "rate_check",
                RATE_CHECK);
        URI_MATCHER.addURI("com.tesco.callingcard.data.CallingCard", "max_code_length",
                MAX_CODE_LENGTH);
    }

    /**
     * Drops all of the local tables and recreates them empty.
     */
    public void deleteAll() {
        // Unlike onUpgrade, this drops the call and message logs too, then onCreate rebuilds all
        // eight tables empty; nothing here calls notifyChange.
        SQLiteDatabase myDB = dbHelper.getWritableDatabase();
        myDB.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper.RECENT_CALLS_TABLE_NAME);
        myDB.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper.INSTANT_MESSAGES_TABLE_NAME);
        myDB.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper.DESTINATIONS_TABLE_NAME);
        myDB.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper.CONTACT_INFO_TABLE_NAME);
        myDB.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper.MOBILE_CODES_TABLE_NAME);
        myDB.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper.LANDLINE_CODES_TABLE_NAME);
        myDB.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper.SMS_CODES_TABLE_NAME);
        myDB.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper.CONTACT_FAVORITES_TABLE_NAME);
        // Reuses the helper's CREATE TABLE IF NOT EXISTS statements, so the rebuilt schema matches
        // the one a fresh database gets.
        dbHelper.onCreate(myDB);
    }

    /**
     * Deletes rows from the table matched by the URI. Destination rows are
     * deleted with the given selection arguments. Unmatched URIs delete nothing.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {

        SQLiteDatabase myDB = dbHelper.getWritableDatabase();
        // Stays 0 when the URI matches no table handled here, including the query-only codes.
        int count = 0;

        switch (URI_MATCHER.match(uri)) {
        case RECENT_CALLS:
            count = myDB.delete(DatabaseHelper.RECENT_CALLS_TABLE_NAME, where, whereArgs);
            break;
        case INSTANT_MESSAGES:
            count = myDB.delete(DatabaseHelper.INSTANT_MESSAGES_TABLE_NAME, where, whereArgs);
            break;
        case DESTINATIONS:
            // whereArgs supply the values for any "?" placeholders in the where clause for
            // destinations.
            count = myDB.delete(DatabaseHelper.DESTINATIONS_TABLE_NAME, where, whereArgs);
            break;
        case CONTACTS:
            count = myDB.delete(DatabaseHelper.CONTACT_INFO_TABLE_NAME, where, whereArgs);
            break;
        case MOBILE_CODES:
            count = myDB.delete(DatabaseHelper.MOBILE_CODES_TABLE_NAME, where, whereArgs);
            break;
        case LANDLINE_CODES:
            count = myDB.delete(DatabaseHelper.LANDLINE_CODES_TABLE_NAME, where, whereArgs);
            break;
        case SMS_CODES:
            count = myDB.delete(DatabaseHelper.SMS_CODES_TABLE_NAME, where, whereArgs);
            break;
        case CONTACT_FAVORITES:
            count = myDB.delete(DatabaseHelper.CONTACT_FAVORITES_TABLE_NAME, where, whereArgs);
            break;
        // Query-only codes such as RATE_CHECK or RECENT_CALLS_WITH_MESSAGES land here and delete
        // nothing.
        default:
            break;
        }

        // Neither delete nor update calls notifyChange, so cursors registered on these URIs are
        // not told about the change.
        return count;
    }

    /**
    * Updates rows in the table matched by the URI. Unmatched URIs update nothing.
    */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {

        SQLiteDatabase myDB = dbHelper.getWritableDatabase();
        int count = 0;

        // Maps codes to tables exactly as delete does; with no default branch, an unmatched URI
        // leaves count at 0.
        switch (URI_MATCHER.match(uri)) {
        case RECENT_CALLS:
            count = myDB.update(DatabaseHelper.RECENT_CALLS_TABLE_NAME, values, where,
                    whereArgs);
            break;
        case INSTANT_MESSAGES:
            count = myDB.update(DatabaseHelper.INSTANT_MESSAGES_TABLE_NAME, values, where,
                    whereArgs);
            break;
        case DESTINATIONS:
            count = myDB.update(DatabaseHelper.DESTINATIONS_TABLE_NAME, values, where,
                    whereArgs);
            break;
        case CONTACTS:
            count = myDB.update(DatabaseHelper.CONTACT_INFO_TABLE_NAME, values, where,
                    whereArgs);
            break;
        case MOBILE_CODES:
            count = myDB.update(DatabaseHelper.MOBILE_CODES_TABLE_NAME, values, where,
                    whereArgs);
            break;
        case LANDLINE_CODES:
            count = myDB.update(DatabaseHelper.LANDLINE_CODES_TABLE_NAME, values, where,
                    whereArgs);
            break;
        case SMS_CODES:
            count = myDB.update(DatabaseHelper.SMS_CODES_TABLE_NAME, values, where,
                    whereArgs);
            break;
        case CONTACT_FAVORITES:
            count = myDB.update(DatabaseHelper.CONTACT_FAVORITES_TABLE_NAME, values, where, whereArgs);
            break;
        }

        return count;
    }

    /**
     * Returns a directory MIME type for the single-table codes listed. Every other code, including
     * DESTINATIONS and the query-only codes, throws IllegalArgumentException.
     */
    @Override
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
        case RECENT_CALLS:
            return "vnd.andorid.cursor.dir/vnd.wavecrest.tesco.recentcalls";
        case INSTANT_MESSAGES:
            return "vnd.andorid.cursor.dir/vnd.wavecrest.tesco.instantmessages";
        case CONTACTS:
            return "vnd.android.cursor.dir/vnd.wavecrest.tesco.contact_info";
        case MOBILE_CODES:
            return "vnd.android.cursor.dir/vnd.wavecrest.tesco.mobilecode";
        case LANDLINE_CODES:
            return "vnd.android.cursor.dir/vnd.wavecrest.tesco.landlinecode";
        case CONTACT_FAVORITES:
            return "vnd.android.cursor.dir/vnd.wavecrest.tesco.contact_favorite";
        case SMS_CODES:
        	return "vnd.android.cursor.dir/vnd.wavecrest.tesco.smscode";
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Copies the values so the caller's object is not altered, inserts into the matched table, and
     * on success notifies observers and returns the table's content URI with the new row id
     * appended; for example, a call stored as row 7 yields the RecentCalls content URI ending in
     * /7. SQLiteDatabase.insert returns -1 on failure, so any id of 0 or less falls through to the
     * SQLException at the end.
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {

        ContentValues values;
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            // With a null nullColumnHack, inserting an empty set of values fails, so a null
            // argument ends in the SQLException below.
            values = new ContentValues();
        }

        SQLiteDatabase myDB = dbHelper.getWritableDatabase();
        switch (URI_MATCHER.match(uri)) {
        case RECENT_CALLS:
            long row_id = myDB.insert(DatabaseHelper.RECENT_CALLS_TABLE_NAME, null, values);
            if (row_id > 0) {
                Uri recentCallUri = ContentUris.withAppendedId(
                        CallingCard.RecentCalls.CONTENT_URI, row_id);
                getContext().getContentResolver().notifyChange(recentCallUri,
                        null);
                return recentCallUri;
            }
            break;
        case INSTANT_MESSAGES:
            long row_id_messages = myDB.insert(DatabaseHelper.INSTANT_MESSAGES_TABLE_NAME, null, values);
            if (row_id_messages > 0) {
                Uri instantMessageUri = ContentUris.withAppendedId(
                        CallingCard.InstantMessages.CONTENT_URI, row_id_messages);
                getContext().getContentResolver().notifyChange(instantMessageUri,
                        null);
                return instantMessageUri;
            }
            break;
        case DESTINATIONS:
            long row_id2 = myDB.insert(DatabaseHelper.DESTINATIONS_TABLE_NAME, null, values);
            if (row_id2 > 0) {
                Uri destinationsUri = ContentUris.withAppendedId(
                        CallingCard.Destinations.CONTENT_URI, row_id2);
                getContext().getContentResolver().notifyChange(destinationsUri,
                        null);
                return destinationsUri;
            }
            break;
        case CONTACTS:
            long row_id3 = myDB.insert(DatabaseHelper.CONTACT_INFO_TABLE_NAME, null, values);
            if (row_id3 > 0) {
                Uri contactUri = ContentUris.withAppendedId(CallingCard.ContactInfo.CONTENT_URI,
                        row_id3);
                getContext().getContentResolver()
                        .notifyChange(contactUri, null);
                return contactUri;
            }
            break;
        case MOBILE_CODES:
            long row_id4 = myDB.insert(DatabaseHelper.MOBILE_CODES_TABLE_NAME, null, values);
            if (row_id4 > 0) {
                Uri mobileCodesUri = ContentUris.withAppendedId(
                        CallingCard.MobileCodes.CONTENT_URI, row_id4);
                getContext().getContentResolver().notifyChange(mobileCodesUri,
                        null);
                return mobileCodesUri;
            }
            break;
        case LANDLINE_CODES:
            long row_id5 = myDB.insert(DatabaseHelper.LANDLINE_CODES_TABLE_NAME, null, values);
            if (row_id5 > 0) {
                Uri landlineCodesUri = ContentUris.withAppendedId(
                        CallingCard.LandlineCodes.CONTENT_URI, row_id5);
                getContext().getContentResolver().notifyChange(
                        landlineCodesUri, null);
                return landlineCodesUri;
            }
            break;
        case CONTACT_FAVORITES:
            long row_id6 = myDB.insert(DatabaseHelper.CONTACT_FAVORITES_TABLE_NAME, null, values);
            if (row_id6 > 0) {
                Uri favoritesUri = ContentUris.withAppendedId(CallingCard.ContactFavorites.CONTENT_URI, row_id6);
                getContext().getContentResolver().notifyChange(favoritesUri, null);
                return favoritesUri;
            }
            break;
        case SMS_CODES:
            long row_id7 = myDB.insert(DatabaseHelper.SMS_CODES_TABLE_NAME, null, values);
            if (row_id7 > 0) {
                Uri smsUri = ContentUris.withAppendedId(CallingCard.SmsCodes.CONTENT_URI, row_id7);
                getContext().getContentResolver().notifyChange(smsUri, null);
                return smsUri;
            }
            break;
        // Query-only codes such as RATE_CHECK cannot be inserted into and are rejected here along
        // with unknown paths.
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Reached only when a matched table's insert produced no positive row id.
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public boolean onCreate() {
        // The database file is not opened here; it is opened on the first getWritableDatabase or
        // getReadableDatabase call, which is when the helper's onCreate or onUpgrade runs.
        dbHelper = new DatabaseHelper(getContext());
        // Published only after dbHelper exists, so a non-null instance always has a helper for
        // getDatabase.
        instance = this;
        return true;
    }

    /**
     * Chooses either a SQLiteQueryBuilder over one table or a raw SQL string, runs it on the
     * readable database, and registers the cursor for notifications on the requested URI. On the
     * raw path, projection, selection and sortOrder are not used. selectionArgs only fill the ?
     * placeholders, so it must hold two values for MOBILE_AND_LANDLINE_CODES,
     * MOBILE_AND_LANDLINE_CODES_BY_DIALING_CODE and RATE_CHECK, and none for
     * RECENT_CALLS_WITH_MESSAGES and MAX_CODE_LENGTH.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // Default order, newest row first, used by tables with no default of their own when
        // sortOrder is empty.
        String orderBy = "_id DESC";
        String groupBy = null;
        boolean isRawQuery = false;
        String rawQuery = "";
        // Cleared only by INSTANT_MESSAGES_NO_GROUPING before it falls through.
        boolean grouping = true;

        switch (URI_MATCHER.match(uri)) {

        case RECENT_CALLS:
            qb.setTables(DatabaseHelper.RECENT_CALLS_TABLE_NAME);

            orderBy = (TextUtils.isEmpty(sortOrder)) ? "time DESC"
                    : sortOrder;
            // Returns one row per group_identifier; columns that are not aggregated come from one
            // row of each group, chosen by SQLite.
            groupBy = "group_identifier";
            break;

        case RECENT_CALLS_NO_GROUPING:
            qb.setTables(DatabaseHelper.RECENT_CALLS_TABLE_NAME);

            orderBy = (TextUtils.isEmpty(sortOrder)) ? "time DESC"
                    : sortOrder;
            break;
            
        case RECENT_CALLS_WITH_MESSAGES:
            // Each half of the UNION returns one row per group, with MAX(time) as its latest time
            // and COUNT(_id) as its size. The message half groups by cli through its alias
            // group_identifier, because instant_messages has no such column, and fills the
            // call-only columns with constants: the numeric type of RecentCallType.UNKNOWN, cost 0
            // and a NULL identifier. rowType tells the caller which table a row came from, and the
            // SQL's own ORDER BY sorts both halves together.
            isRawQuery = true;
            orderBy = sortOrder;
            RecentCallType type = RecentCallType.UNKNOWN;
            // Calls grouped per group identifier, followed by messages grouped per sender
            rawQuery = 
                "SELECT _id,cli,MAX(time) as time,_id as message_id,readable_name,type, COUNT(_id) as count,data,group_identifier,direction,status,cost,identifier,type, 'call' as rowType" +
                " FROM recent_calls GROUP BY group_identifier" +
                " UNION ALL " + 
                "SELECT _id,cli,MAX(time) as time, MAX(message_id) as message_id,readable_name," +
                type.getNumericType() + " as type, COUNT(_id) as count,data,cli as group_identifier,direction,status ,0 as cost, NULL as identifier,type, 'message' as rowType" +
                " FROM instant_messages GROUP BY group_identifier" +
                " ORDER BY time DESC";
            break;

        case DESTINATIONS:
            qb.setTables(DatabaseHelper.DESTINATIONS_TABLE_NAME);

            // Destinations default to alphabetical order by name.
            orderBy = (TextUtils.isEmpty(sortOrder)) ? "destination"
                    : sortOrder;
            break;

        case CONTACTS:
            qb.setTables(DatabaseHelper.CONTACT_INFO_TABLE_NAME);
            // Keeps the _id DESC default when no sortOrder is given.
            orderBy = (TextUtils.isEmpty(sortOrder)) ? orderBy : sortOrder;
            break;

        case MOBILE_CODES:
            qb.setTables(DatabaseHelper.MOBILE_CODES_TABLE_NAME);
            orderBy = (TextUtils.isEmpty(sortOrder)) ? orderBy : sortOrder;
            break;

        case LANDLINE_CODES:
            qb.setTables(DatabaseHelper.LANDLINE_CODES_TABLE_NAME);
            orderBy = (TextUtils.isEmpty(sortOrder)) ? orderBy : sortOrder;
            break;
            
        case INSTANT_MESSAGES_NO_GROUPING:
            // No break, so execution continues into INSTANT_MESSAGES: same table and order, but
            // groupBy stays null.
            grouping = false;
        case INSTANT_MESSAGES:
            qb.setTables(DatabaseHelper.INSTANT_MESSAGES_TABLE_NAME);
            orderBy = (TextUtils.isEmpty(sortOrder)) ? "time DESC"
                    : sortOrder;
            // In grouped form, one row is returned per distinct (type, cli) pair.
            groupBy = (grouping) ? "type,cli" : null;
            break;

        case MOBILE_AND_LANDLINE_CODES:
        	 // Rows from both code tables are ordered longest code first, and the literal type
        	 // column records which table each row came from. Both placeholders take the country
        	 // code, so selectionArgs repeats it, as in {c, c}.
        	 isRawQuery = true;
        	 orderBy = sortOrder;
             rawQuery = "SELECT code, length(code) as length, 'mobile' as type FROM mobile_codes" + 
        			 " WHERE country_code = ? UNION ALL SELECT code, "+
            		 "length(code) as length, 'landline' as type FROM landline_codes" + 
        			 " WHERE country_code = ? ORDER BY length DESC";
            break;

        case CONTACT_FAVORITES:
            qb.setTables(DatabaseHelper.CONTACT_FAVORITES_TABLE_NAME);
            orderBy = (TextUtils.isEmpty(sortOrder)) ? orderBy : sortOrder;
            break;

        case SMS_CODES:
            qb.setTables(DatabaseHelper.SMS_CODES_TABLE_NAME);
            orderBy = (TextUtils.isEmpty(sortOrder)) ? orderBy : sortOrder;
            break;

        case MOBILE_AND_LANDLINE_CODES_BY_DIALING_CODE:
       	 	// Same shape as the country-code query, but both placeholders take the dialing code
       	 	// and each row also carries landline_row_id.
       	 	isRawQuery = true;
       	 	orderBy = sortOrder;
            rawQuery = "SELECT code, length(code) as length, 'mobile' as type, landline_row_id FROM mobile_codes" + 
       			 " WHERE dialing_code = ? " + " UNION ALL SELECT code, "+
           		 "length(code) as length, 'landline' as type, landline_row_id FROM landline_codes" + 
       			 " WHERE dialing_code = ? " + " ORDER BY length DESC";
        	break;
            
        case RATE_CHECK:
       	 	// Only codes equal to the argument match, so every candidate has the same length.
       	 	// LIMIT 1 therefore returns a single row, and when both tables hold the code, SQLite
       	 	// decides which table's row that is; with no match, the cursor is empty.
       	 	isRawQuery = true;
       	 	orderBy = sortOrder;
            rawQuery = "SELECT code, length(code) as length, 'mobile' as type, landline_row_id" + 
            		   " FROM mobile_codes WHERE code =?" + " UNION ALL SELECT " 
                       + "code, length(code) as length, 'landline' as type, landline_row_id" + 
       			       " FROM landline_codes WHERE code =?" + " ORDER BY length DESC LIMIT 1";
            break;
       case MAX_CODE_LENGTH:
      	 	// Gives one row with the greatest code length across both tables, or no rows when both
      	 	// are empty; needs no selectionArgs.
      	 	isRawQuery = true;
      	 	orderBy = sortOrder;
           rawQuery = "SELECT length(code) as length FROM mobile_codes" + " UNION ALL SELECT " +
                      "length(code) as length FROM landline_codes" 
      			       + " ORDER BY length DESC LIMIT 1";
           break;

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Opened only after the switch, so unknown URIs throw before the database is touched.
        SQLiteDatabase myDB = dbHelper.getReadableDatabase();
        Cursor c;
        if (isRawQuery) {
        	c = myDB.rawQuery(rawQuery,selectionArgs);
        }
        else c = qb.query(myDB, projection, selection, selectionArgs,
                groupBy, null, orderBy);
        // The cursor is notified when this URI or a descendant changes; insert is the only method
        // here that sends such notifications.
        c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    /**
     * Gets the database
     * 
     * @return the writable database, or null if the provider has not been created
     */
    public SQLiteDatabase getDatabase() {
        // The first call creates or upgrades the database through the helper.
        if (dbHelper != null)
            return dbHelper.getWritableDatabase();
        else
            return null;
    }
}
