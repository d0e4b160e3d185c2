/*
 * A contacts content provider for tests, backed by an in-memory SQLite database. give() installs a
 * fresh provider under the contacts authority and fills one table with a row per contact. A view
 * over that table exposes the PhoneLookup column names plus a number with spaces and dashes
 * removed. query() answers number lookups from that view and every other URI from the table.
 */
package main;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

/**
 * The phone's contacts: Android's contacts provider, which Robolectric has not. It keeps each
 * contact's number in one table and answers the app's queries of ContactsContract: the phone rows
 * (CommonDataKinds.Phone, with their selections and order) and the look-up of a number
 * (PhoneLookup), which matches a number written with or without spaces and dashes.
 */
public final class PhoneContacts extends ContentProvider {

	/**
	 * Created in onCreate, which runs when Robolectric sets the provider up.
	 */
	private SQLiteDatabase contacts;

	/** Gives the phone contacts, each a name and a mobile number. */
	public static void give(String... namesAndNumbers) {
		// Each call sets up a new provider with its own empty database, so contacts given earlier
		// are not added to.
		SQLiteDatabase contacts = Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY).contacts;
		// The arguments come in name and number pairs. Contact ids start at 1, so the pair at
		// index 2 becomes contact 2 with lookup key contact-2.
		for (int i = 0; i < namesAndNumbers.length; i += 2) {
			ContentValues row = new ContentValues();
			row.put(Phone.CONTACT_ID, i / 2 + 1);
			row.put(Phone.LOOKUP_KEY, "contact-" + (i / 2 + 1));
			row.put(Phone.DISPLAY_NAME, namesAndNumbers[i]);
			row.put(Phone.NUMBER, namesAndNumbers[i + 1]);
			row.put(Phone.TYPE, Phone.TYPE_MOBILE);
			contacts.insert("data", null, row);
		}
	}

	@Override
	public boolean onCreate() {
		// A null path gives an in-memory database, which lives only as long as this provider.
		contacts = SQLiteDatabase.create(null);
		// data1, data2 and data3 are the raw columns behind the Phone NUMBER, TYPE and LABEL
		// constants, so the app's projections map onto them directly.
		contacts.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, lookup TEXT, display_name TEXT, data1 TEXT, data2 INTEGER, data3 TEXT)");
		// The same rows under PhoneLookup's column names.
		contacts.execSQL("CREATE VIEW phone_lookup AS SELECT contact_id AS _id, lookup, display_name, data1 AS number, data2 AS type, data3 AS label,"
				+ " replace(replace(data1, ' ', ''), '-', '') AS plain FROM data");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// For a lookup, the number is the URI's last segment, with spaces and dashes stripped to
		// match plain, so "01 23-45" finds "012345". The caller's selection and order are ignored
		// here.
		if (uri.getPathSegments().get(0).equals("phone_lookup")) {
			return contacts.query("phone_lookup", projection, "plain = ?", new String[] {uri.getLastPathSegment().replaceAll("[ -]", "")}, null, null, null);
		}
		// Every other URI reads the data table with the caller's projection, selection and order.
		return contacts.query("data", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Writes are not supported; contacts come only through give().
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
