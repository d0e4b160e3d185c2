/*
 * Performs the SDK's calls to the merchant service. WrappedCall fetches the RSA key with
 * GetPublicKey, builds and encodes the query string, wraps it through GetMessageBody with fresh
 * AES components, posts it through CallWebServiceAsync and Post, and copies the reply's Response
 * object into the caller's Response. TopupRequest, IsPromoCodeValid and GetPromoCodeDetails sit on
 * WrappedCall and map its JSON into SDKUtilities objects. Post never throws; every failure comes
 * back as an empty body, and parsing that body raises JSONException. No state is shared between
 * calls, and every wrapped call fetches the key anew.
 */
package com.galsalio.galsalio;

import android.util.Base64;

import com.galsalio.galsalio.Cryptography.AES;
import com.galsalio.galsalio.Cryptography.AESComponents;
import com.galsalio.galsalio.Cryptography.XmlFields;
import com.galsalio.galsalio.Cryptography.XmlParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Transport and crypto helpers for SDKPublicMethods. Every call is a blocking HTTP POST of a form
 * body to the merchant's service URL followed by the service name, and its reply is JSON. All calls
 * but GetPublicKey and GetAuthenticationToken are wrapped: see ParameterData. The calls block, so
 * they must run off the main thread (the app runs them inside an AsyncTask).
 */
public class SDKUtil {

	/** The RSA transformation that wraps the AES key and IV of a call. */
	static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	/** The format of a transaction's Date in the service's replies. */
	static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

	/**
	 * Posts a plain parameter map whose values are already URL encoded, and returns the reply's
	 * body; "" if the service can't be reached.
	 */
	public static String CallWebServiceAsync(String webServiceURL,
			HashMap<String, String> parameters) {
		// Values are joined as given, with no encoding; the HashMap's iteration order decides the
		// order of the fields, and an empty map posts an empty body.
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> parameter : parameters.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(parameter.getKey()).append('=').append(parameter.getValue());
		}
		return Post(webServiceURL, body.toString());
	}

	/**
	 * Posts a wrapped call and returns the reply's body; "" if the call could not be wrapped or the
	 * service can't be reached.
	 */
	public static String CallWebServiceAsync(String webServiceURL, ParameterData data) {
		// A null ParameterData means wrapping failed in GetMessageBody, so no request is sent.
		if (data == null) {
			return "";
		}
		try {
			// Base64 text can contain +, / and =, so each field is percent-encoded to survive form
			// decoding.
			return Post(webServiceURL, "Key=" + URLEncoder.encode(data.Key, "UTF-8")
					+ "&IV=" + URLEncoder.encode(data.IV, "UTF-8")
					+ "&Data=" + URLEncoder.encode(data.Data, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not reached
			// in practice.
			return "";
		}
	}

	private static String Post(String webServiceURL, String body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(webServiceURL).openConnection();
			connection.setRequestMethod("POST");
			// setDoOutput turns on the request body; the request itself goes out when the output
			// stream is written and closed.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			// Closing the stream completes the body before the response code is asked for.
			out.close();

			// For a status of 400 or above the error stream is read instead, so the service's
			// error body still reaches the caller, who tells success from failure only by its
			// ResponseCode; getErrorStream can return null, which gives "".
			InputStream in = connection.getResponseCode() < 400 ? connection
					.getInputStream() : connection.getErrorStream();
			if (in == null) {
				return "";
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads to the end of the stream in 4 KB chunks; the bytes are decoded as UTF-8 only
			// once, at the end, so a multi-byte character split across two chunks stays whole.
			for (int read; (read = in.read(buffer)) != -1;) {
				reply.write(buffer, 0, read);
			}
			in.close();
			return reply.toString("UTF-8");
		} catch (IOException e) {
			// Any I/O failure yields an empty body, including a refused connection or a malformed
			// URL, since MalformedURLException is an IOException.
			return "";
		} finally {
			if (connection != null) {
				// Runs on every path, including the early return for a missing error stream.
				connection.disconnect();
			}
		}
	}

	/**
	 * Fetches the service's RSA public key (service GetPublicKey, reply {Response, PublicKey}, the
	 * key as RSAKeyValue XML). ResponseCode is the service's, or 800001 for an unreadable reply.
	 */
	public static SDKUtilities.PublicKeyAsRSAObject GetPublicKey(
			String merchantServiceUrl, String merchantId) {
		// After return, ResponseCode is always set: either from the reply or, on any failure, to
		// 800001 by the catch below.
		SDKUtilities.PublicKeyAsRSAObject response = new SDKUtilities.PublicKeyAsRSAObject();
		try {
			// An unreachable service returns "", which the JSONObject constructor rejects, so that
			// case ends in the catch with 800001.
			String jsonResponse = Post(merchantServiceUrl + "GetPublicKey",
					"merchantId=" + URLEncoder.encode(merchantId, "UTF-8"));
			JSONObject resultJSON = new JSONObject(jsonResponse);
			// Response arrives as a JSON string that itself holds an object, so it is parsed a
			// second time.
			response.ResponseCode = new JSONObject(resultJSON.getString("Response"))
					.getString("ResponseCode");
			// The key is parsed only on success; XML that can't be read or turned into a key
			// downgrades the success to 800001, so "0" always comes with a non-null publicKey.
			if (response.ResponseCode.equals(ErrorCodes.Success)) {
				XmlFields xmlData = XmlParser.GetXmlData(resultJSON.getString("PublicKey"));
				response.publicKey = xmlData == null ? null : XmlParser.GetPublicKey(xmlData,
						KeyFactory.getInstance("RSA"));
				if (response.publicKey == null) {
					response.ResponseCode = "800001";
				}
			}
		} catch (Exception e) {
			// Catches every exception, including a missing RSA KeyFactory and JSON errors, and
			// reports them all the same way.
			response.ResponseCode = "800001";
		}
		return response;
	}

	/**
	 * Wraps the parameters of a call: see ParameterData. Returns null when there are no AES
	 * components or the encryption fails, which CallWebServiceAsync answers with "".
	 */
	public static ParameterData GetMessageBody(PublicKey publicKey,
			AESComponents aesComps, String parameters) {
		// With no AES components there is nothing to wrap, and no request will be sent.
		if (aesComps == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
			ParameterData data = new ParameterData();
			// The raw AES key bytes are first turned into Base64 text, and it is that text that
			// RSA encrypts; the IV follows the same path.
			data.Key = XmlParser.GetEncryptedText(
					Base64.encodeToString(aesComps.Key, Base64.NO_WRAP), publicKey, cipher);
			data.IV = XmlParser.GetEncryptedText(
					Base64.encodeToString(aesComps.IV, Base64.NO_WRAP), publicKey, cipher);
			data.Data = AES.EncryptWithAES(parameters, aesComps.Key, aesComps.IV);
			// A null Key or IV, or empty Data, counts as a failed encryption, and the whole body
			// is dropped.
			return data.Key == null || data.IV == null || data.Data.length() == 0 ? null : data;
		} catch (GeneralSecurityException e) {
			return null;
		}
	}

	/** Reads a transaction's Date; null if it is not in DATE_FORMAT. */
	public static Date ConvertToDate(String date) {
		try {
			// A new SimpleDateFormat on every call, since instances are not thread-safe; Locale.US
			// keeps parsing independent of the device locale, and text after a matching prefix is
			// ignored.
			return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * A card payment: with a stored card's token (transaction type "Topup") or with a card
	 * number (type "UnregTopup"). The transaction type names the service.
	 */
	public static SDKUtilities.TopupResponseData GenericTranReq(
			String merchantServiceUrl, String accountIdentifier,
			String authenticationToken, String merchantId,
			String creditCardNumber, String expiryYear, String expiryMonth,
			String cvv, String paymentAmount, String cardToken,
			String transactionType, String itemType, String itemDescription,
			String ipAddress, String firstName, String postCode, String msisdn,
			String bankIdentificationNumber, String promoCode) {
		// transactionType only picks the service name appended to the URL and is not sent as a
		// field; WrappedCall pairs each even-indexed name with the value after it.
		return TopupRequest(merchantServiceUrl, transactionType, merchantId,
				"accountIdentifier", accountIdentifier,
				"authenticationToken", authenticationToken,
				"merchantId", merchantId, "cardNumber", creditCardNumber,
				"expiryYear", expiryYear, "expiryMonth", expiryMonth, "cvv", cvv,
				"paymentAmount", paymentAmount, "cardToken", cardToken,
				"itemType", itemType, "itemDescription", itemDescription,
				"ipAddress", ipAddress, "firstName", firstName,
				"postCode", postCode, "MSISDN", msisdn,
				"bankIdentificationNumber", bankIdentificationNumber,
				"promoCode", promoCode);
	}

	/** A card payment that registers the customer and stores the card (service RegisterWithTopup). */
	public static SDKUtilities.TopupResponseData RegisterWithTopup(
			String merchantServiceUrl, String accountIdentifier,
			String authenticationToken, String merchantId, String cardNumber,
			String expiryYear, String expiryMonth, String cvv,
			String paymentAmount, String bankIdentificationNumber,
			String promoCode, String msisdn, String postCode, String lastName,
			String ipAddress, String firstName) {
		// The same shape as GenericTranReq with the service fixed to RegisterWithTopup; this call
		// sends lastName and no cardToken.
		return TopupRequest(merchantServiceUrl, "RegisterWithTopup", merchantId,
				"accountIdentifier", accountIdentifier,
				"authenticationToken", authenticationToken,
				"merchantId", merchantId, "cardNumber", cardNumber,
				"expiryYear", expiryYear, "expiryMonth", expiryMonth, "cvv", cvv,
				"paymentAmount", paymentAmount,
				"bankIdentificationNumber", bankIdentificationNumber,
				"promoCode", promoCode, "MSISDN", msisdn, "postCode", postCode,
				"firstName", firstName, "lastName", lastName,
				"ipAddress", ipAddress);
	}

	/** Whether the service knows the promo code (service IsPromoCodeValid). */
	public static SDKUtilities.PromoCodeResponseData IsPromoCodeValid(
			String merchantServiceUrl, String accountIdentifier,
			String authenticationToken, String merchantId, String promoCode,
			String paymentAmount, String ipAddress) {
		// Response is created up front so that every path, failures included, returns a non-null
		// Response to check.
		SDKUtilities.PromoCodeResponseData response = new SDKUtilities.PromoCodeResponseData();
		response.Response = new SDKUtilities.Response();
		try {
			JSONObject resultJSON = WrappedCall(merchantServiceUrl, "IsPromoCodeValid",
					merchantId, response.Response, "accountIdentifier", accountIdentifier,
					"authenticationToken", authenticationToken, "merchantId", merchantId,
					"promoCode", promoCode, "paymentAmount", paymentAmount,
					"ipAddress", ipAddress);
			if (resultJSON != null) {
				// PromoCodeIsValid stays false when the key could not be fetched, and Response
				// then holds the key's code, so false alone does not mean the code is invalid.
				response.PromoCodeIsValid = resultJSON.getBoolean("PromoCodeIsValid");
			}
		} catch (JSONException | UnsupportedEncodingException exception) {
			// Overwrites any code that WrappedCall had already copied from the reply.
			Failed(response.Response, exception);
		}
		return response;
	}

	/**
	 * What the promo code gives (service GetPromoCodeDetails). An unreadable reply throws, which
	 * SDKPublicMethods reports as ErrorCodes.CouldNotGetPromoCode.
	 */
	public static SDKUtilities.PromoCodeDetailsResponseData GetPromoCodeDetails(
			String merchantServiceUrl, String accountIdentifier,
			String authenticationToken, String ipAddress, String merchantId,
			String promoCode, String paymentAmount) throws JSONException,
			UnsupportedEncodingException {
		SDKUtilities.PromoCodeDetailsResponseData response = new SDKUtilities.PromoCodeDetailsResponseData();
		response.Response = new SDKUtilities.Response();
		// Unlike the other calls, exceptions here go to the caller, so Failed never sets a code
		// for this service.
		JSONObject resultJSON = WrappedCall(merchantServiceUrl, "GetPromoCodeDetails",
				merchantId, response.Response, "accountIdentifier", accountIdentifier,
				"authenticationToken", authenticationToken, "ipAddress", ipAddress,
				"merchantId", merchantId, "promoCode", promoCode,
				"paymentAmount", paymentAmount);
		if (resultJSON != null) {
			// getInt and getDouble throw JSONException for a missing or non-numeric field, even
			// when the service's code was not success.
			response.ClubCardPoint = resultJSON.getInt("ClubCardPoint");
			response.PercentageChange = resultJSON.getDouble("PercentageChange");
			response.FixedAmountChange = resultJSON.getInt("FixedAmountChange");
		}
		return response;
	}

	/** A promo code can be used while the service answers its details with success. */
	public static boolean IsPromoCodeUsable(
			SDKUtilities.PromoCodeDetailsResponseData promoCodeDetails) {
		// Needs a set ResponseCode, which GetPromoCodeDetails always leaves whenever it returns
		// normally, from either the key or the reply.
		return promoCodeDetails.Response.ResponseCode.equals(ErrorCodes.Success);
	}

	/**
	 * The top-up that the promo code makes of the payment (minor units): the payment, plus
	 * PercentageChange per cent of it, plus FixedAmountChange; TopupAmount is given in major units.
	 */
	public static SDKUtilities.PromoCodeInfo GetPromoCodeFields(
			SDKUtilities.PromoCodeDetailsResponseData promoCodeDetails,
			String paymentAmount) {
		SDKUtilities.PromoCodeInfo codeInfo = new SDKUtilities.PromoCodeInfo();
		// The amount is parsed as a long, so a decimal amount such as "1.50" throws
		// NumberFormatException. Worked example: payment 500, PercentageChange 10 and
		// FixedAmountChange 50 give 500 + 50 + 50 = 600.
		double amount = Long.parseLong(paymentAmount);
		double topup = amount + amount * promoCodeDetails.PercentageChange / 100
				+ promoCodeDetails.FixedAmountChange;
		// Dividing by 100 gives major units, and String.valueOf prints a double with at least one
		// decimal, so 600 becomes "6.0" rather than "6.00".
		codeInfo.TopupAmount = String.valueOf(topup / 100);
		// codeInfo.Response is never set here and stays null.
		return codeInfo;
	}

	/** Sends a payment and reads its reply, which holds TopupAmount and TransactionNumber. */
	private static SDKUtilities.TopupResponseData TopupRequest(String merchantServiceUrl,
			String serviceName, String merchantId, String... namesAndValues) {
		SDKUtilities.TopupResponseData response = new SDKUtilities.TopupResponseData();
		response.Response = new SDKUtilities.Response();
		try {
			JSONObject resultJSON = WrappedCall(merchantServiceUrl, serviceName, merchantId,
					response.Response, namesAndValues);
			if (resultJSON != null) {
				// Both fields must be present: a reply without them becomes 800001 through Failed,
				// replacing the service's own code even on a failure reply.
				response.TopupAmount = resultJSON.getString("TopupAmount");
				response.TransactionNumber = resultJSON.getString("TransactionNumber");
			}
		} catch (JSONException | UnsupportedEncodingException exception) {
			Failed(response.Response, exception);
		}
		return response;
	}

	/** As SDKPublicMethods: 800001 for an unreadable reply, 800002 for an encoding failure. */
	private static void Failed(SDKUtilities.Response response, Exception exception) {
		// Any exception other than JSONException gets 800002; the callers here pass only
		// JSONException or UnsupportedEncodingException.
		response.ResponseCode = exception instanceof JSONException ? "800001" : "800002";
		response.ErrorFields = "Internal server error";
	}

	/**
	 * Fetches the key, wraps the parameters (names and values in turn) and posts them; fills
	 * response from the reply's Response and returns the whole reply, or null when the key could
	 * not be had (response then holds the key's code).
	 */
	private static JSONObject WrappedCall(String merchantServiceUrl, String serviceName,
			String merchantId, SDKUtilities.Response response, String... namesAndValues)
			throws JSONException, UnsupportedEncodingException {
		// A fresh key is fetched for every call, so each wrapped call costs two HTTP requests.
		SDKUtilities.PublicKeyAsRSAObject pkData = GetPublicKey(merchantServiceUrl, merchantId);
		if (!pkData.ResponseCode.equals(ErrorCodes.Success)) {
			// The key's code, for example 800001, replaces the Response so that the caller sees
			// why nothing was sent.
			response.ResponseCode = pkData.ResponseCode;
			return null;
		}

		StringBuilder parameters = new StringBuilder();
		// namesAndValues must have even length, since an odd count makes namesAndValues[i + 1]
		// throw; only the values are URL-encoded, so ("promoCode", "A B") gives promoCode=A+B.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			parameters.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=')
					.append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
		}
		// If wrapping fails, data is null, CallWebServiceAsync returns "", and the parse below
		// throws JSONException.
		ParameterData data = GetMessageBody(pkData.publicKey, AES.GenerateAES(),
				parameters.toString());

		JSONObject resultJSON = new JSONObject(CallWebServiceAsync(
				merchantServiceUrl + serviceName, data));
		// ResponseCode is read before ErrorFields, so a Response missing ErrorFields throws only
		// after the code has been copied.
		JSONObject responseJSON = new JSONObject(resultJSON.getString("Response"));
		response.ResponseCode = responseJSON.getString("ResponseCode");
		response.ErrorFields = responseJSON.getString("ErrorFields");
		return resultJSON;
	}
}
