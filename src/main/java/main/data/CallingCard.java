/*
 * Declares the contract for a content provider: one AUTHORITY string and, for each table, a nested
 * interface holding column-name keys, content URIs, MIME types and a default sort order. Callers
 * pass these constants to ContentResolver queries, inserts and updates, and the provider must use
 * the same strings when it matches URIs and builds its tables. Changing any value here therefore
 * changes the stored schema or the URI space that both sides rely on. Each nested interface
 * extends BaseColumns, which adds the _ID and _COUNT keys.
 */
package main.data;

import android.net.Uri;
import android.provider.BaseColumns;

public interface CallingCard {
	public static final String AUTHORITY = "com.tesco.callingcard.data.CallingCard";

	/**
	 * Column keys for the destinations table; these are bare names, so queries and ContentValues
	 * must use them exactly as written.
	 */
	public interface Destinations extends BaseColumns {
		public static final String DESTINATION = "destination";
		public static final String DIALLING_CODE = "dialling_code";
		public static final String TRUNK_CODE = "trunk_code";
		public static final String EXIT_CODE = "exit_code";
		public static final String COUNTRY_CODE = "country_code";
		public static final String ROOT = "root";
		public static final String RATE = "rate";
		public static final String FLAGS = "flags";
		public static final String ROUTING_CODES = "routing_codes";
		public static final String CHANNELS = "channels";
		/**
		 * Unlike the other keys these two are mixed case. SQLite column names are
		 * case-insensitive, but any code comparing them as Java strings must use this exact
		 * spelling.
		 */
		public static final String SPECIAL_TYPE = "SpecialType";
		public static final String SPECIAL_DESCRIPTION = "SpecialDescription";
		public static final String CODE_LOOKUP = "code_lookup";
		/**
		 * These four strings contain spaces and capitals, unlike the column keys above, so using
		 * one as a SQL column name would need quoting.
		 */
		public static final String RATE_TYPE_FREE_MINUTES = "Free Minutes";
		public static final String RATE_TYPE_RATE_CUT = "Rate Cut";
		public static final String RATE_TYPE_TESCO_ZONE = "Tesco Zone";
		public static final String RATE_TYPE_SPECIAL_OFFER = "Special Offer";

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/destinations");

		/**
		 * Sorts by the BaseColumns _ID key descending, so the row with the highest _ID is returned
		 * first.
		 */
		public static final String DEFAULT_SORT_ORDER = _ID + " DESC";
	}

	public interface LandlineCodes extends BaseColumns {

		/**
		 * Follows the Android convention: the dir type describes a cursor of many rows and the
		 * item type describes a single row.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.wavecrest.tesco.landlinecode";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.wavecrest.tesco.landlinecode";

		public static final String COUNTRY_CODE = "country_code";
		public static final String DIALING_CODE = "dialing_code";
		public static final String CODE = "code";
		/**
		 * The key is landline_row_id here and also in MobileCodes and SmsCodes, so all three code
		 * tables use the same column name for their destination link.
		 */
		public static final String DESTINATION_ROW_ID = "landline_row_id";

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/landline_codes");

		public static final String DEFAULT_SORT_ORDER = _ID + " DESC";
	}

	public interface MobileCodes extends BaseColumns{

		/**
		 * Only a dir MIME type is declared for this table, with no item type.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.wavecrest.tesco.mobilecode";

		public static final String COUNTRY_CODE = "country_code";
		public static final String CODE = "code";
		public static final String DESTINATION_ROW_ID = "landline_row_id";
		public static final String DIALING_CODE = "dialing_code";

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/mobile_codes");
		/**
		 * These two paths sit directly under the authority, next to /mobile_codes rather than
		 * nested inside it.
		 */
		public static final Uri CONTENT_RATE_CHECK = Uri.parse("content://"
				+ AUTHORITY + "/rate_check");
		public static final Uri CONTENT_MAX_MOBILE_AND_LANDLINE_CODE_LENGTH = Uri.parse("content://"
				+ AUTHORITY + "/max_code_length");
		
		public static final String DEFAULT_SORT_ORDER = _ID + " DESC";

	}


	public interface SmsCodes extends BaseColumns {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.wavecrest.tesco.smscode";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.wavecrest.tesco.smscode";

		public static final String COUNTRY_CODE = "country_code";
		public static final String DIALING_CODE = "dialing_code";
		public static final String CODE = "code";
		public static final String DESTINATION_ROW_ID = "landline_row_id";

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/sms_codes");

		public static final String DEFAULT_SORT_ORDER = _ID + " DESC";
	}

	public interface ContactFavorites extends BaseColumns {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.wavecrest.tesco.contact_favorite";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.wavecrest.tesco.contact_favorite";

		public static final String CONTACT_ID = "contact_id";
		public static final String LOOKUP_KEY = "lookup_key";

		public static final Uri CONTENT_URI = Uri
				.parse("content://" + AUTHORITY + "/contact_favorites");

		public static final String DEFAULT_SORT_ORDER = _ID + " DESC";
	}

	public interface ContactInfo extends BaseColumns {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.wavecrest.tesco.contact_info";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.wavecrest.tesco.contact_info";

		public static final String LOOKUP_KEY = "lookup_key";
		public static final String PHONE_NUMBER = "phone_number";
		/**
		 * The constant is named IS_ONLINE, but the stored column key is online_status.
		 */
		public static final String IS_ONLINE = "online_status";
		public static final String IS_TESCO_USER = "is_tesco_user";

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/contacts_info");

		public static final String DEFAULT_SORT_ORDER = _ID + " DESC";
	}

	public interface RecentCalls extends BaseColumns {

		public static final String CONTENT_TYPE = "vnd.andorid.cursor.dir/vnd.wavecrest.tesco.recentcalls";

		public static final String IDENTIFIER = "identifier";
		/**
		 * RecentCalls has both IDENTIFIER and GROUP_IDENTIFIER, whereas InstantMessages carries a
		 * single MESSAGE_ID.
		 */
		public static final String GROUP_IDENTIFIER = "group_identifier";
		public static final String TYPE = "type";
		public static final String READABLE_NAME = "readable_name";
		public static final String DATA = "data";
		public static final String TIME = "time";
		public static final String STATUS = "status";
		public static final String COST = "cost";
		public static final String DIRECTION = "direction";
		public static final String CLI = "cli";

		/**
		 * Three URIs address the same path root: the base path, /with_messages and /no_grouping.
		 * The provider tells them apart by the trailing path segment.
		 */
		public static final Uri CONTENT_URI_WITH_MESSAGES = Uri
				.parse("content://" + AUTHORITY + "/recent_calls/with_messages");

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/recent_calls");

		public static final Uri CONTENT_URI_NO_GROUPING = Uri
				.parse("content://" + AUTHORITY + "/recent_calls/no_grouping");

		/**
		 * Sorts by TIME descending, so larger time values come first; this gives newest first only
		 * if TIME is stored as a number or as a lexically sortable string.
		 */
		public static final String DEFAULT_SORT_ORDER = TIME + " DESC";
	}

	public interface InstantMessages extends BaseColumns {

		public static final String CONTENT_TYPE = "vnd.andorid.cursor.dir/vnd.wavecrest.tesco.instantmessages";

		public static final String TYPE = "type";
		public static final String MESSAGE_ID = "message_id";
		public static final String READABLE_NAME = "readable_name";
		public static final String DATA = "data";
		public static final String TIME = "time";
		public static final String STATUS = "status";
		public static final String COST = "cost";
		public static final String DIRECTION = "direction";
		public static final String CLI = "cli";

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/instant_messages");

		/**
		 * A /no_grouping variant, parallel to RecentCalls.CONTENT_URI_NO_GROUPING.
		 */
		public static final Uri CONTENT_URI_NO_GROUPING = Uri
				.parse("content://" + AUTHORITY
						+ "/instant_messages/no_grouping");

		public static final String DEFAULT_SORT_ORDER = TIME + " DESC";
	}
}
