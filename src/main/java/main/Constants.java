/*
 * Holds shared limits, API response codes, call status labels and broadcast action strings used
 * across the app.
 */
package main;

public class Constants {
	
	// max and min club card lengths for users
	public static final int MIN_CLUB_CARD_LENGTH = 16;
	public static final int MAX_CLUB_CARD_LENGTH = 20;
	
	/**
	 * Character limit for instant message snippets.
	 */
	public static final int INSTANT_MESSAGE_SNIPPET_CHAR_LENGTH = 120;
	/**
	 * 30 * 1000 = 30000 milliseconds, a 30 second wait before the registration code can be resent.
	 */
	public static final int RESEND_REGISTRATION_CODE_DELAY_MILLISECONDS = 30 * 1000;
	
	// API
	public static final int API_RESPONSE_CODE_SUCCESS = 0;
	/**
	 * Named integer API response codes, with 0 as the success value.
	 */
	public static final int API_RESPONSE_CODE_CLI_NOT_FOUND = 2;
	public static final int API_RESPONSE_CODE_INVALID_REGISTRATION_DETAILS = 6;
	
	//DB
	public static final String CALL_STATUS_REJECTED = "Rejected";
	public static final String CALL_STATUS_NEW = "New";
	
	//Intents
	public static final String SIP_SERVICE_STARTED = "com.tesco.utils.sip_started";
	public static final int REG_DELAY = 5000;
	/**
	 * These action strings are not final, so unlike the ones above they are not compile-time
	 * constants and can be reassigned at runtime.
	 */
	public static String NEW_MSG_INTENT = "com.moc.android.tesco.new_message";
	public static String TRAVEL_MODE_INTENT = "com.moc.android.tesco.travel_mode";
	public static String ANSWER_TAPPED = "com.moc.android.tesco.answer_tapped";
	public static String CONNECTION_METHOD_INTENT = "com.moc.android.tesco.connection_method";
	public static String API_NUM_RECEIVED = "com.moc.android.tesco.number_received";
	public static String BALANCE_CHANGED_INTENT = "com.moc.android.tesco.balance_changed";
	public static String MISSED_CALL_INTENT = "com.moc.android.tesco.missed_call";	
	public static String CALL_DETAILS_UPDATED_INTENT = "com.tesco.android.call_details_updated";
}
