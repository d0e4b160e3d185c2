/*
 * Reads fields of JSON API responses, returning null for absent or JSON-null string fields and
 * throwing an Error when a required int or boolean field is missing or malformed. Callers pass the
 * whole response, a data object, or one element of a destination rate list. Each public accessor
 * is a one-key lookup routed through one of three private helpers, which turn the checked
 * JSONException into an unchecked Error. destinationRates wraps the "Rates" array so a for-each
 * loop can walk it one JSONObject per rate, and the per-rate accessors then read each element.
 */
package main;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIResult {
	
	/**
	 * Unlike the string accessors, a missing or non-numeric RespCode does not fall back to a
	 * default; it ends in an Error from getInt.
	 */
	public static int respCode(JSONObject response) {
		return getInt(response, "RespCode");
	}
	
	public static String rateTableVersion(JSONObject data) {
		return getString(data, "UpdatedRateTableVersion");
	}
	
	public static String configFileVersion(JSONObject data) {
		return getString(data, "UpdatedConfigFileVersion");
	}
	
	public static String pan(JSONObject response) {
		return getString(response, "PAN");
	}
	
	public static String registrationId(JSONObject response) {
		return getString(response, "RegistrationID");
	}
	
	public static String creditAmount(JSONObject response) {
		return getString(response, "CreditAmount");
	}
	
	public static String balance(JSONObject response) {
		return getString(response, "Balance");
	}
	
	public static String cardExpiry(JSONObject response) {
		return getString(response, "CardExpiryDate");
	}
	
	public static String tescoClubCard(JSONObject response) {
		return getString(response, "TescoClubCard");
	}
	
	public static String DDI(JSONObject response) {
		return getString(response, "DDI");
	}
	
	public static String respMessage(JSONObject response) {
		return getString(response, "RespMsg");
	}
	
	public static String errorMessage(JSONObject response) {
		return getString(response, "RespErrMsg");
	}
	
	public static String loginMessage(JSONObject response) {
		return getString(response, "LoginMessage");
	}
	
	public static String messageID(JSONObject response) {
		return getString(response, "MessageID");
	}
	
	/**
	 * A missing "Rates" key, or a value that is not an array, throws an Error; an empty array
	 * gives an iterable with no elements.
	 */
	public static Iterable<JSONObject> destinationRates(JSONObject destinations) {
		try {
			JSONArray rates = destinations.getJSONArray("Rates");
			return new JSONArrayIterable(rates);
		} catch (JSONException e) {
			throw new Error(e);
		}
	}
	
	public static String destinationName(JSONObject rate) {
		return getString(rate, "Destination");
	}
	
	public static String destinationRate(JSONObject rate) {
		return getString(rate, "Rate");
	}
	
	public static String destinationSpecialType(JSONObject rate) {
		return getString(rate, "SpecialType");
	}
	
	public static String destinationSpecialDescription(JSONObject rate) {
		return getString(rate, "SpecialDescription");
	}
	
	public static String destinationCountryCode(JSONObject rate) {
		return getString(rate, "CountryCode");
	}
	
	public static String destinationDiallingCode(JSONObject rate) {
		return getString(rate, "DiallingCode");
	}
	
	/**
	 * The only boolean field: a rate without CountryCodeLookup throws an Error rather than
	 * returning false.
	 */
	public static boolean destinationCodeLookup(JSONObject rate) {
		return getBoolean(rate, "CountryCodeLookup");
	}
	
	public static String destinationExitCode(JSONObject rate) {
		return getString(rate, "ExitCode");
	}
	
	public static String destinationTrunkCode(JSONObject rate) {
		return getString(rate, "TrunkCode");
	}
	
	public static String destinationMobileCodes(JSONObject rate) {
		return getString(rate, "MobileCodes");
	}
	
	public static String destinationLandlineCodes(JSONObject rate) {
		return getString(rate, "LandlineCodes");
	}
	
	public static String destinationRoot(JSONObject rate) {
		return getString(rate, "Root");
	}
	
	public static String destinationRoutingCodes(JSONObject rate) {
		return getString(rate, "RoutingCodes");
	}
	
	public static String destinationChannels(JSONObject rate) {
		return getString(rate, "Channels");
	}
	
	public static String destinationFlags(JSONObject rate) {
		return getString(rate, "Flags");
	}
	
	public static String debugging(JSONObject response) {
		return getString(response, "DebuggingEnabled");
	}
	
	private static int getInt(JSONObject jsonObject, String key) {
		try {
			return jsonObject.getInt(key);
		} catch (JSONException e) {
			throw new Error(e);
		}
	}
	
	/**
	 * Optional-field lookup: returns null when the key is absent or holds JSONObject.NULL, and
	 * otherwise the value's toString. A numeric Balance of 12.5 comes back as the string "12.5",
	 * and a nested object comes back as its JSON text.
	 */
	private static String getString(JSONObject jsonObject, String key) {
		try {
			// has() is checked first because get() throws on a missing key; the NULL check is
			// needed because JSON null is a sentinel object, not Java null.
			return jsonObject.has(key) && jsonObject.get(key) != null && jsonObject.get(key) != JSONObject.NULL ? jsonObject.get(key).toString() : null;
		} catch (JSONException e) {
			throw new Error(e);
		}
	}
	
	private static boolean getBoolean(JSONObject jsonObject, String key) {
		try {
			return jsonObject.getBoolean(key);
		} catch (JSONException e) {
			throw new Error(e);
		}
	}


	/**
	 * Read-only view over the array. Each iterator() call starts a new pass at index 0, and length
	 * is read on every hasNext, so the view follows the array's current size.
	 */
	private static class JSONArrayIterable implements Iterable<JSONObject> {

		private final JSONArray array;
		
		public JSONArrayIterable(JSONArray array) {
			this.array = array;
		}

		@Override
		public Iterator<JSONObject> iterator() {
			return new JSONArrayIterator();
		}
		
		private class JSONArrayIterator implements Iterator<JSONObject> {
			
			private int index = 0;

			@Override
			public boolean hasNext() {
				return index < array.length();
			}

			@Override
			public JSONObject next() {
				try {
					// Past the end, or at an element that is not an object, the library's
					// JSONException is rethrown as an Error.
					return array.getJSONObject(index++);
				} catch (JSONException e) {
					throw new Error(e);
				}
			}

			@Override
			public void remove() {
				// Removal is not supported, so the array is never changed through this view.
				throw new UnsupportedOperationException();
			}
		}
	}
}
