/*
 * Works out per-minute call and SMS rates for a dialled number. It matches ever-shorter leading
 * digits of the number against routing codes in the CallingCard content provider, then reads the
 * rate and country code from the Destinations row that the matched code points to. It also decides
 * whether a number is a mobile, lists mobile codes and formats rates for display. The longest
 * routing code length bounds every prefix search; it is cached in Settings and read from the
 * database only when the cache holds 0.
 */
package main.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.text.DecimalFormat;
import java.util.ArrayList;

import main.Settings;
import main.TescoApplication;
import main.data.CallingCard;
import main.enums.RateType;
import main.objects.RateInformationBundle;
import main.objects.SupportedVarient;

public class RateUtils {
	
	/**
	 * Fallback used by getMaxRoutingCodeLength when neither Settings nor the database gives a
	 * non-zero longest code length.
	 */
	static final int RATE_CHECK_MAX_CLI_CHECK_LENGTH = 9;
	/**
	 * getPerMinuteRateForCli returns null for a raw number of this length or shorter, so three
	 * digits or fewer never reach a query.
	 */
	static final int MINIMUM_CLI_CHECK_LENGTH = 3;
	
	/**
	 * Result of one prefix search. lengthMatch and rateType are filled only by the mobile/landline
	 * search; the SMS search leaves them at 0 and null.
	 */
	public static class RateMatchForCli{
		
		int lengthMatch;
		RateType rateType;
		String rate;
		String countryCode;
		
	}
	
	/**
	 * Returns the Destinations row with the given _id as an open, unpositioned cursor that may be
	 * empty; the caller must move and close it.
	 */
	public static Cursor fetchRateRow(Activity activity,
			long rowId){
		
		Cursor cursor = null;
		
		ContentResolver cr = activity.getContentResolver();
		
		cursor = cr.query(CallingCard.Destinations.CONTENT_URI,
				new String[] {"destination",
					"SpecialDescription", 
					"rate",
					"SpecialType",
					"country_code",
					"dialling_code"
					}, "_id=?", new String[] {Long.toString(rowId)}, null);
		
		return cursor;
		
	}
	
	
	//child destinations of a root destination with the given country code
	public static Cursor fetchChildDestinationsForRoot(Activity activity,
			String rootCountryCode){
		
		Cursor cursor = null;
		
		ContentResolver cr = activity.getContentResolver();
		
		cursor = cr.query(CallingCard.Destinations.CONTENT_URI,
				new String[] {"destination",
					"SpecialDescription", 
					"rate",
					"SpecialType",
					"country_code",
					"dialling_code",
					"trunk_code",
					"exit_code",
					"flags"
					}, 
					"root='0' AND country_code=?", new String[] {rootCountryCode}, null);
		
		return cursor;
	}
	
	
	
	
	/**
	 * Does the same _id lookup as fetchRateRow, with the trunk, exit and _id columns added, and
	 * accepts any Context. Both prefix searches use it to turn a matched code's landline_row_id
	 * into a rate and country code; the caller closes the cursor.
	 */
	public static Cursor fetchRateRowForId(Context context,
			long countryCodeId){

		Cursor cursor = null;
		ContentResolver cr = context.getContentResolver();

		//should be the landline rate id
		cursor = cr.query(CallingCard.Destinations.CONTENT_URI,
				new String[] {"destination",
				"SpecialDescription", 
				"rate",
				"SpecialType",
				"country_code",
				"dialling_code",
				"trunk_code",
				"exit_code",
				"_id"
				}, "_id=?", new String[]{"" + countryCodeId}, null );
		
		return cursor;
		
	}
	

	
	/**
	 * Reads one "length" value from the provider's max-length URI and stores it in Settings even
	 * when it is 0 (null cursor, no row or no column), so a later getMaxRoutingCodeLength call
	 * queries again in that case.
	 */
	public static int calculatetMaxMobileAndLandlineCodeLength(Context context)
	{
		
		int maxLength = 0;
		
		
		Cursor cursor = context.getContentResolver().query(
				CallingCard.MobileCodes.CONTENT_MAX_MOBILE_AND_LANDLINE_CODE_LENGTH, 
				null, null, null, null);
		

		if (cursor != null && cursor.moveToFirst())
		{
			if (cursor.getColumnIndex("length") != -1) 
			{
				maxLength = cursor.getInt(cursor.getColumnIndex("length"));
			}
			cursor.close();
		}
		
		Settings.setMaxRoutingCodeLength(maxLength);
		
		return maxLength;
		
	}

	
	public static boolean isMobileNumber(Activity activity, String contactNumber)
	{
		boolean isMobile = false;
	    
		String simCountryCode = null;
		
		final TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		simCountryCode = tm.getSimCountryIso();
		
		// Some devices return an empty string when the sim card has been removed or is not recognised
		if (simCountryCode != null && simCountryCode.equals("")) {
			simCountryCode = null;
		}
		
		// Region order for parsing is: the Settings country code, then the varient country code
		// from Settings, then the SIM's ISO code upper-cased. An empty string counts as null at
		// each step.
		String settingsCountryCode = Settings.getCountryCode();
		if (settingsCountryCode != null && settingsCountryCode.equals("")) {
			settingsCountryCode = null;
		}
		
		String correctVarientCountryCode = Settings.getVarientCountryCode();
		if (correctVarientCountryCode != null && correctVarientCountryCode.equals("")) {
			correctVarientCountryCode = null;
		}
		
		PhoneNumberUtil pnutil = PhoneNumberUtil.getInstance();
		
		// Now use the correct rules
		if (settingsCountryCode == null) {
			 
			if (correctVarientCountryCode != null) {

				settingsCountryCode = correctVarientCountryCode; // Use our current country code to do the lookup (could well be wrong)
			}
			else {
				 
				// Reached only when both Settings values are empty; if the SIM also returns null
				// there is no region, and only a number in international form can be parsed.
				settingsCountryCode = simCountryCode != null ? simCountryCode.toUpperCase() : null;
			}
		}

		isMobile = ContactUtils.isMobileNumber(contactNumber, settingsCountryCode, pnutil);
		
		return isMobile;
	}
	
	/**
	 * Looks first in Settings, then in the database, then falls back to
	 * RATE_CHECK_MAX_CLI_CHECK_LENGTH, so the result is never 0.
	 */
	public static int getMaxRoutingCodeLength(Activity activity)
	{
		
		int maxRoutingCodeLength = 0;
		
		maxRoutingCodeLength = Settings.getMaxRoutingCodeLength();
		
		//not stored yet, work it out from the db
		if (maxRoutingCodeLength == 0)
		{
			maxRoutingCodeLength = calculatetMaxMobileAndLandlineCodeLength(activity);
		}
		
		//if its still zero then set a constant
		if (maxRoutingCodeLength == 0)
		{
			maxRoutingCodeLength = RATE_CHECK_MAX_CLI_CHECK_LENGTH;
		}
		
		return maxRoutingCodeLength;
		
	}
	
	/**
	 * Same lookup order as the Activity overload, for callers that only hold a Context.
	 */
	public static int getMaxRoutingCodeLength(Context context)
	{
		
		int maxRoutingCodeLength = 0;
		
		maxRoutingCodeLength = Settings.getMaxRoutingCodeLength();
		
		//not stored yet, work it out from the db
		if (maxRoutingCodeLength == 0)
		{
			maxRoutingCodeLength = calculatetMaxMobileAndLandlineCodeLength(context);
		}
		
		//if its still zero then set a constant
		if (maxRoutingCodeLength == 0)
		{
			maxRoutingCodeLength = RATE_CHECK_MAX_CLI_CHECK_LENGTH;
		}
		
		return maxRoutingCodeLength;
		
	}
	
	/**
	 * @param activity activity to use
	 * @param cli contact number to work out the per minute rate for
	 * @return RateInformationBundle
	 */
	public static RateInformationBundle getPerMinuteRateForCli(Activity activity, String cli)
	{
		// Null here means "too short to check", while a returned bundle with no fields set means
		// "checked, no code matched".
		if (cli.length() <= MINIMUM_CLI_CHECK_LENGTH)
		{
			return null;
		}
		
		
		cli = ContactUtils.prepareNumber(activity, cli).getPhoneNumber();
		
		cli = cli.replace("+", "");
		
		//drop the 00 international prefix
		if (cli.startsWith("00"))
		{
			// For "0044771234" the leading 00 is dropped, leaving "44771234". replaceFirst takes a
			// regex, but "00" matches literally, and the startsWith check makes the first match
			// the leading one.
			cli = cli.replaceFirst("00", "");
		}
		
		RateInformationBundle bundle = new RateInformationBundle();
		
		// The call and SMS lookups are independent and run on the same normalised digits; either
		// may find nothing.
		RateMatchForCli callRateMatch = findMobileOrLandlineCodeMatchForCli(activity, cli);

		if (callRateMatch != null)
		{
			
			//user is calling
			bundle.setCountryCode(callRateMatch.countryCode);
			bundle.setCallRate(callRateMatch.rate, callRateMatch.rateType);
		}
		
		RateMatchForCli smsRateMatch = findSmsCodeMatchForCli(activity, cli);
		
		
		if (smsRateMatch != null)
		{
			bundle.setSmsRate(smsRateMatch.rate);
		}
		
		return bundle;

	}
	
	public static ArrayList<String> getMobileCodesForCountry(Activity activity, String countryCode)
	{
		
		ArrayList<String> codes = new ArrayList<String>();

		// Codes come back shortest first because of the length(code) sort order.
		Cursor cursor = activity.getContentResolver().query(CallingCard.MobileCodes.CONTENT_URI, 
				new String[] {"code"}, 
				"country_code=?",
				new String[] {countryCode}, 
				"length(code)");
		
		if (cursor != null)
		{
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++)
			{
				String code = cursor.getString(0);
				codes.add(code);
				cursor.moveToNext();
			}
			
			cursor.close();
		}
		
		return codes;
	}
	
	public static RateMatchForCli findSmsCodeMatchForCli(Activity activity, String cli)
	{
		
		ContentResolver cr = activity.getContentResolver();
		int maxRoutingCodeLength = getMaxRoutingCodeLength(activity);
		
		RateMatchForCli callRateMatch = null;
		
		Cursor cursor = null;
		
		
		//if call is less than max length length then reduce length down to amount of the call number.
		int rateCheckLengthStart = (cli.length() <= maxRoutingCodeLength) ? (cli.length()) : (maxRoutingCodeLength);
		
		// Tries the prefixes longest first and stops at the first hit. With "447700" it checks
		// "447700", "44770", "4477", "447" and "44"; a single digit is never tried.
		for (int len = rateCheckLengthStart; len > 1; len--) 
		{
			
			String check = cli.substring(0, len);
			
			cursor = cr.query(CallingCard.SmsCodes.CONTENT_URI, new String[] {
					"*",
					"length(code) as length"},
					"code =?",
					new String[] {check}, "length DESC LIMIT 1");

			if (cursor != null) {
				
				// Any code hit ends the search, even if its rate row is then missing, so shorter
				// prefixes are not tried after that.
				if (cursor.moveToFirst())
				{
                    callRateMatch = new RateMatchForCli();
		            
					long rateId = cursor.getLong(cursor.getColumnIndex("landline_row_id"));
					
					cursor.close();
					
					cursor = fetchRateRowForId(activity, rateId);
					
					if (cursor != null)
					{
						cursor.moveToFirst();
						
						try
						{
	                        //call rate
							callRateMatch.rate 	= cursor.getString(cursor.getColumnIndex("rate"));
							callRateMatch.countryCode = cursor.getString(cursor.getColumnIndex("country_code"));
						}
						
						catch(CursorIndexOutOfBoundsException e)
						{
							//no rate row, so no match
							callRateMatch = null;
						}
						cursor.close();
					}
	
				break;
				
				}
				
				cursor.close();
			}
			
	
		}

		
		return callRateMatch;

		
	}
	
	public static RateMatchForCli findMobileOrLandlineCodeMatchForCli(
			Activity activity, String cli) {

		ContentResolver cr = activity.getContentResolver();
		int maxRoutingCodeLength = getMaxRoutingCodeLength(activity);

		RateMatchForCli callRateMatch = null;

		Cursor cursor = null;

		String type = null;

		// if call is less than max length length then reduce length down to amount of the call number.
		int rateCheckLengthStart = (cli.length() <= maxRoutingCodeLength) ? (cli
				.length()) : (maxRoutingCodeLength);

		for (int len = rateCheckLengthStart; len > 1; len--) {

			String check = cli.substring(0, len);

			// The provider's rate-check URI takes the prefix as two selection arguments and no
			// selection string, so the SQL that matches codes is defined behind that URI.
			cursor = cr.query(CallingCard.MobileCodes.CONTENT_RATE_CHECK, null,
					null, new String[] { check, check }, null);

			if (cursor != null) {

				if (cursor.moveToFirst()) {
					callRateMatch = new RateMatchForCli();

					// Records how many leading digits matched, e.g. 4 for "4477".
					callRateMatch.lengthMatch = check.length();
					type = cursor.getString(cursor
							.getColumnIndex("type"));

					long rowId = cursor.getLong(cursor
							.getColumnIndex("landline_row_id"));

					cursor.close();

					cursor = fetchRateRowForId(activity, rowId);

					if (cursor != null) {

						cursor.moveToFirst();

						// call rate
						callRateMatch.rate = cursor.getString(cursor
								.getColumnIndex("rate"));

						callRateMatch.countryCode = cursor.getString(cursor
								.getColumnIndex("country_code"));
						cursor.close();
					}

					break;
				}

				cursor.close();
			}
			
		}

		// type is set whenever callRateMatch is. "mobile" in any letter case gives MOBILE; any
		// other value gives LANDLINE.
		if (callRateMatch != null) {
			if (type.equalsIgnoreCase("mobile"))
				callRateMatch.rateType = RateType.MOBILE;
			else
				callRateMatch.rateType = RateType.LANDLINE;

		}

		return callRateMatch;

	}
	
	/**
	 * Context overload of the same prefix search, for callers without an Activity.
	 */
	public static RateMatchForCli findMobileOrLandlineCodeMatchForCli(Context context, String cli)
	{
		
		ContentResolver cr = context.getContentResolver();
		int maxRoutingCodeLength = getMaxRoutingCodeLength(context);
		
		RateMatchForCli callRateMatch = null;
		
		Cursor cursor = null;
		
		String type = null;
		
		
		//if call is less than max length length then reduce length down to amount of the call number.
		int rateCheckLengthStart = (cli.length() <= maxRoutingCodeLength) ? (cli.length()) : (maxRoutingCodeLength);
		
		String check;
		
		for (int len = rateCheckLengthStart; len > 1; len--) 
		{
			
			check = cli.substring(0, len);
			
			cursor = cr.query(CallingCard.MobileCodes.CONTENT_RATE_CHECK, null, null, new String[] {check, check}, null);

			if (cursor != null) {
				
				if (cursor.moveToFirst())
				{
                    callRateMatch = new RateMatchForCli();
		            
		            callRateMatch.lengthMatch = check.length();
					type = cursor.getString(cursor.getColumnIndex("type"));

					long rowId = cursor.getLong(cursor.getColumnIndex("landline_row_id"));
					
					cursor.close();
					
					cursor = fetchRateRowForId(context, rowId);
					
					if (cursor != null)
					{
						cursor.moveToFirst();
						
	                    //call rate
				        callRateMatch.rate 	= cursor.getString(cursor.getColumnIndex("rate"));
				        
				        callRateMatch.countryCode = cursor.getString(cursor.getColumnIndex("country_code"));
					
						cursor.close();
					}
	
				break;
				
				}
				
				cursor.close();
			}
			

		}

		if (callRateMatch != null)
		{
			if (type.equalsIgnoreCase("mobile"))
				callRateMatch.rateType = RateType.MOBILE;
			else
				callRateMatch.rateType = RateType.LANDLINE;
			
		}
		
		return callRateMatch;

		
	}
	

	
	//Checks whether the number is a mobile number of one of the supported varients
	public static boolean isMobileNumberForSupportedVarient(Activity activity, String inputNumber) 
	{
		
		String cleanedNumber = ContactUtils.prepareNumber(activity, inputNumber).getPhoneNumber();

		String matchingDialingCode = null;
		String nationalNumber = null;
		
		if (cleanedNumber.length() == 0)
		{
			return false;
		}
		
		// For "+447700900123" the parse yields country code 44 and national number 7700900123,
		// giving "+44" and "7700900123".
		if (cleanedNumber.startsWith("+"))//user has used an international dialling code
		{ 
			
			Phonenumber.PhoneNumber number = null;
			
        	try 
        	{
				// With region "" only a number with a leading "+" can be parsed. A parse failure
				// is swallowed, leaves number null and makes the method return false.
				number = PhoneNumberUtil.getInstance().parse(cleanedNumber, "");
			} 
        	
        	catch (Exception e) {}
        	
        	if (number == null)
        	{
        		return false;
        	}
        	
        	matchingDialingCode = "+" + number.getCountryCode();
        	
        	nationalNumber = "" + number.getNationalNumber();
        	
		}
		
		else//user has used local dialling code
		{
			//the user is using the device's default dialling code
			matchingDialingCode = ContactUtils.getDialingCodeForDevice(activity);
			
			//if starts with their local dialling code then get national number
			if (cleanedNumber.startsWith(matchingDialingCode))
			{
				nationalNumber = cleanedNumber.substring(matchingDialingCode.length());
			}
			else
			{
				nationalNumber = cleanedNumber;
			}
			
		}
		
		
		//check that the dialling code belongs to a supported varient
		boolean isSupported = false;
		
		ArrayList<SupportedVarient> supportedVarients = TescoApplication.getSupportedVarients();
		
		// Stops at the first varient whose dialing code equals the chosen one exactly, including
		// its "+".
		for (int i = 0; i < supportedVarients.size() && !isSupported; i++)
		{
			if (supportedVarients.get(i).getDialingCode().equals(matchingDialingCode))
			{
				isSupported = true;
			}
		}
		
		if (isSupported)
		{
			ArrayList<String> mobileCodes = getMobileCodesForDialingCode(activity, matchingDialingCode);
			
			// Builds the digits without a "+", e.g. "+44" and "7700900123" give "447700900123",
			// and these are compared with the stored mobile codes.
			String fullInternationalNumber = matchingDialingCode.replace("+", "") + nationalNumber;
			
            //if it returns no mobile numbers we will let the user go ahead.
			if (mobileCodes.size() == 0)
			{
				// An empty code list accepts the number as mobile; a supported varient with codes
				// but no matching prefix falls through to false.
				return true;
			}
			
			for (String mobileCode : mobileCodes)
			{
				if (fullInternationalNumber.startsWith(mobileCode))
				{
					return true;
				}
			}
			
		}
		
		return false;
		
	}
	
	/**
	 * Works like getMobileCodesForCountry but filters on dialing_code, which the caller above
	 * passes with its leading "+".
	 */
	public static ArrayList<String> getMobileCodesForDialingCode(Activity activity, String dialingCode)
	{
		
		ArrayList<String> codes = new ArrayList<String>();

		Cursor cursor = activity.getContentResolver().query(CallingCard.MobileCodes.CONTENT_URI, 
				new String[] {"code"}, 
				"dialing_code=?",
				new String[] {dialingCode}, 
				"length(code)");
		
		if (cursor != null)
		{
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++)
			{
				String code = cursor.getString(0);
				codes.add(code);
				cursor.moveToNext();
			}
			
			cursor.close();
		}
		
		return codes;
	}
	
	
	public static String formatCurrencyForCallInfo(String rate)
	{
		// Rounds to two decimals, e.g. "0.1" gives "0.10" and "1.234" gives "1.23". A non-numeric
		// string throws NumberFormatException, and null throws NullPointerException.
		double rateDouble = Double.parseDouble(rate);
		
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		
		return decimalFormat.format(rateDouble);
		
	}
	


}
