package com.galsalio.galsalio;

import com.galsalio.galsalio.Cryptography.AES;
import com.galsalio.galsalio.Cryptography.AESComponents;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry points for the GalsaLio web services. Each method builds the service URL, encodes
 * its parameters and parses the JSON reply. Failures come back as response codes in the returned
 * object, not as exceptions.
 */
public class SDKPublicMethods {

	private static Configurations configs = Configurations.getInstance();

	/**
	 * Generates an authentication token for the GalsaLio system which is
	 * used in subsequent calls to access protected area of the system
	 * 
	 * @param merchantServiceUrl
	 *            The merchant's service provider's url endpoint, if provided
	 * @param accountIdentifier
	 *            The customer's account identifier
	 * @param PIN
	 *            The customer's PIN
	 * @param merchantId
	 *            The merchant's identifier
	 * @param msisdn
	 *            The msisdn
	 * @param ipAddress
	 *            The customer IP address
	 * @return The response data
	 */
	public static SDKUtilities.AuthenticationTokenResponseData GetAuthenticationToken(
			String merchantServiceUrl, String accountIdentifier, String PIN,
			String merchantId, String msisdn, String ipAddress) {
		// Initial declarations
		SDKUtilities.AuthenticationTokenResponseData response = new SDKUtilities.AuthenticationTokenResponseData();
		response.Response = new SDKUtilities.Response();

		// Call the service
		String serviceName = "GetAuthenticationToken";
		String webServiceURL = merchantServiceUrl + serviceName;

		// Setup the parameters
		HashMap<String, String> parameters = new HashMap<String, String>();

		// URLEncoder only throws UnsupportedEncodingException for an unknown charset, and UTF-8 is
		// always available in Java, so the 800002 branch is a fallback that should not normally be
		// reached.
		try {
			// These parameters are sent as a plain map. Unlike the other calls, this one fetches
			// no public key and does no AES wrapping.
			parameters.put("accountIdentifier",
					URLEncoder.encode(accountIdentifier, "UTF-8"));
			parameters.put("PIN", URLEncoder.encode(PIN, "UTF-8"));
			parameters
					.put("merchantId", URLEncoder.encode(merchantId, "UTF-8"));
			parameters.put("msisdn", URLEncoder.encode(msisdn, "UTF-8"));

			// Call the service
			String jsonResponse = SDKUtil.CallWebServiceAsync(webServiceURL,
					parameters);

			// Any missing key or malformed body throws JSONException, which maps to code 800001.
			// The token is read before the nested Response, so a reply without AuthenticationToken
			// loses its server ResponseCode as well.
			JSONObject resultJSON = new JSONObject(jsonResponse);
			response.AuthenticationToken = resultJSON
					.getString("AuthenticationToken");

			// "Response" is read as a string and parsed a second time. The server may send it
			// either as a nested object or as a JSON-encoded string, and both are read this way.
			JSONObject responseJSON = new JSONObject(
					resultJSON.getString("Response"));
			response.Response.ResponseCode = responseJSON
					.getString("ResponseCode");
			response.Response.ErrorFields = responseJSON
					.getString("ErrorFields");
		} catch (JSONException exception1) {
			// Simulate a generic error message due to the logic
			response.Response.ResponseCode = "800001";
			response.Response.ErrorFields = "Internal server error";
		} catch (UnsupportedEncodingException exception) {
			// If this happens something has gone seriously wrong
			response.Response.ResponseCode = "800002";
			response.Response.ErrorFields = "Internal server error";
		}

		// The response object is always returned. Callers must check Response.ResponseCode rather
		// than test for null.
		return response;
	}

	/**
	 * Determines whether the customer account is already registered.
	 * 
	 * @param merchantServiceUrl
	 *            The merchant's service provider's url endpoint, if provided
	 * @param accountIdentifier
	 *            The customer account identifier.
	 * @param merchantId
	 *            The merchant's identifier
	 * @param ipAddress
	 *            The customer IP address
	 * @return Generic response data
	 */
	public static SDKUtilities.GenericResponseData IsCustomerRegistered(
			String merchantServiceUrl, String accountIdentifier,
			String merchantId, String ipAddress) {
		// Initial declarations
		SDKUtilities.GenericResponseData response = new SDKUtilities.GenericResponseData();
		response.Response = new SDKUtilities.Response();

		// Get the public key for encrypting
		SDKUtilities.PublicKeyAsRSAObject pkData = SDKUtil.GetPublicKey(
				merchantServiceUrl, merchantId);

		// If cannot get public key then exit
		if (!pkData.ResponseCode.equals(ErrorCodes.Success)) {
			response.Response.ResponseCode = pkData.ResponseCode;
			return response;
		}

		try {
			// Call the service
			String serviceName = "IsCustomerRegistered";
			String webServiceURL = merchantServiceUrl + serviceName;

			// Setup the parameters
			String parameters = "accountIdentifier="
					+ URLEncoder.encode(accountIdentifier, "UTF-8")
					+ "&merchantId="
					+ URLEncoder.encode(merchantId, "UTF-8") + "&ipAddress="
					+ URLEncoder.encode(ipAddress, "UTF-8");

			// Setup the parameters
			AESComponents aesComps = AES.GenerateAES();
			// The encoded query string becomes the body that GetMessageBody encrypts. The
			// "name=value&..." format and the parameter names must match what the service expects.
			ParameterData data = SDKUtil.GetMessageBody(pkData.publicKey,
					aesComps, parameters);

			// Call the service
			String jsonResponse = SDKUtil
					.CallWebServiceAsync(webServiceURL, data);
			// The reply carries only the nested Response here. No other fields are read for this
			// call.
			JSONObject resultJSON = new JSONObject(jsonResponse);

			JSONObject responseJSON = new JSONObject(
					resultJSON.getString("Response"));
			response.Response.ResponseCode = responseJSON
					.getString("ResponseCode");
			response.Response.ErrorFields = responseJSON
					.getString("ErrorFields");
		} catch (JSONException exception1) {
			// Simulate a generic error message due to the logic
			response.Response.ResponseCode = "800001";
			response.Response.ErrorFields = "Internal server error";
		} catch (UnsupportedEncodingException exception) {
			// If this happens something has gone seriously wrong
			response.Response.ResponseCode = "800002";
			response.Response.ErrorFields = "Internal server error";
		}

		return response;
	}

	/**
	 * Adds the specified payment details as a low balance topup method.
	 * 
	 * @param merchantServiceUrl
	 *            The merchant's service provider's url endpoint, if provided.
	 * @param accountIdentifier
	 *            The customer account identifier.
	 * @param authenticationToken
	 *            The authentication token for this session obtained from a call
	 *            to GetAuthenticationToken.
	 * @param merchantId
	 *            The merchant's identifier.
	 * @param thresholdAmount
	 *            The amount of the balance when the low balance topup will
	 *            take place.
	 * @param paymentAmount
	 *            The transaction amount of the topup.
	 * @param cardToken
	 *            The card token.
	 * @param ipAddress
	 *            The customer IP address
	 * @param msisdn
	 *            The msisdn
	 * @param destinationMSISDN
	 *            The destination msisdn
	 * @return Generic response data
	 */
	public static SDKUtilities.GenericResponseData AddLowBalance(
			String merchantServiceUrl, String accountIdentifier,
			String authenticationToken, String merchantId,
			String thresholdAmount, String paymentAmount, String cardToken,
			String ipAddress, String msisdn, String destinationMSISDN) {
		// Initial declarations
		SDKUtilities.GenericResponseData response = new SDKUtilities.GenericResponseData();
		response.Response = new SDKUtilities.Response();

		// Get the public key for encrypting
		SDKUtilities.PublicKeyAsRSAObject pkData = SDKUtil.GetPublicKey(
				merchantServiceUrl, merchantId);

		// If cannot get public key then exit
		if (!pkData.ResponseCode.equals(ErrorCodes.Success)) {
			response.Response.ResponseCode = pkData.ResponseCode;
			return response;
		}

		try {
			// Call the service
			String serviceName = "AddLowBalance";
			// Parameter order in the string follows the service contract. The key is "MSISDN" in
			// upper case, unlike the lower case "msisdn" used by GetAuthenticationToken.
			String webServiceURL = merchantServiceUrl + serviceName;

			// Setup the parameters
			String parameters = "accountIdentifier="
					+ URLEncoder.encode(accountIdentifier, "UTF-8")
					+ "&thresholdAmount="
					+ URLEncoder.encode(thresholdAmount, "UTF-8")
					+ "&paymentAmount="
					+ URLEncoder.encode(paymentAmount, "UTF-8") + "&cardToken="
					+ URLEncoder.encode(cardToken, "UTF-8")
					+ "&authenticationToken="
					+ URLEncoder.encode(authenticationToken, "UTF-8")
					+ "&ipAddress="
					+ URLEncoder.encode(ipAddress, "UTF-8") + "&MSISDN="
					+ URLEncoder.encode(msisdn, "UTF-8") + "&merchantId="
					+ URLEncoder.encode(merchantId, "UTF-8");

			// Setup the parameters
			AESComponents aesComps = AES.GenerateAES();
			ParameterData data = SDKUtil.GetMessageBody(pkData.publicKey,
					aesComps, parameters);

			// Call the service
			String jsonResponse = SDKUtil
					.CallWebServiceAsync(webServiceURL, data);
			JSONObject resultJSON = new JSONObject(jsonResponse);

			JSONObject responseJSON = new JSONObject(
					resultJSON.getString("Response"));
			response.Response.ResponseCode = responseJSON
					.getString("ResponseCode");
			response.Response.ErrorFields = responseJSON
					.getString("ErrorFields");
		} catch (JSONException exception1) {
			// Simulate a generic error message due to the logic
			response.Response.ResponseCode = "800001";
			response.Response.ErrorFields = "Internal server error";
		} catch (UnsupportedEncodingException exception) {
			// If this happens something has gone seriously wrong
			response.Response.ResponseCode = "800002";
			response.Response.ErrorFields = "Internal server error";
		}

		return response;
	}

	/**
	 * Updates the specified low balance details.
	 * 
	 * @param merchantServiceUrl
	 *            The merchant's service provider's url endpoint, if provided.
	 * @param accountIdentifier
	 *            The customer account identifier.
	 * @param authenticationToken
	 *            The authentication token for this session obtained from a call
	 *            to GetAuthenticationToken.
	 * @param merchantId
	 *            The merchant's identifier.
	 * @param thresholdAmount
	 *            The amount of the balance when the low balance topup will
	 *            take place.
	 * @param paymentAmount
	 *            The transaction amount of the topup.
	 * @param cardToken
	 *            The card token.
	 * @param ipAddress
	 *            The customer IP address
	 * @param msisdn
	 *            The msisdn
	 * @param destinationMSISDN
	 *            the destination msisdn
	 * @return Generic response data
	 */
	public static SDKUtilities.GenericResponseData UpdateLowBalance(
			String merchantServiceUrl, String accountIdentifier,
			String authenticationToken, String merchantId,
			String thresholdAmount, String paymentAmount, String cardToken,
			String ipAddress, String msisdn, String destinationMSISDN) {
		// Initial declarations
		SDKUtilities.GenericResponseData response = new SDKUtilities.GenericResponseData();
		response.Response = new SDKUtilities.Response();

		// Get the public key for encrypting
		SDKUtilities.PublicKeyAsRSAObject pkData = SDKUtil.GetPublicKey(
				merchantServiceUrl, merchantId);

		// If cannot get public key then exit
		if (!pkData.ResponseCode.equals(ErrorCodes.Success)) {
			response.Response.ResponseCode = pkData.ResponseCode;
			return response;
		}

		try {
			// Call the service
			String serviceName = "UpdateLowBalance";
			// This uses the same parameter set as AddLowBalance. Only the service name differs.
			String webServiceURL = merchantServiceUrl + serviceName;

			// Setup the parameters
			String parameters = "accountIdentifier="
					+ URLEncoder.encode(accountIdentifier, "UTF-8")
					+ "&thresholdAmount="
					+ URLEncoder.encode(thresholdAmount, "UTF-8")
					+ "&paymentAmount="
					+ URLEncoder.encode(paymentAmount, "UTF-8") + "&cardToken="
					+ URLEncoder.encode(cardToken, "UTF-8")
					+ "&authenticationToken="
					+ URLEncoder.encode(authenticationToken, "UTF-8")
					+ "&ipAddress="
					+ URLEncoder.encode(ipAddress, "UTF-8") + "&MSISDN="
					+ URLEncoder.encode(msisdn, "UTF-8") + "&merchantId="
					+ URLEncoder.encode(merchantId, "UTF-8");

			// Setup the parameters
			AESComponents aesComps = AES.GenerateAES();
			ParameterData data = SDKUtil.GetMessageBody(pkData.publicKey,
					aesComps, parameters);

			// Call the service
			String jsonResponse = SDKUtil
					.CallWebServiceAsync(webServiceURL, data);
			JSONObject resultJSON = new JSONObject(jsonResponse);

			JSONObject responseJSON = new JSONObject(
					resultJSON.getString("Response"));
			response.Response.ResponseCode = responseJSON
					.getString("ResponseCode");
			response.Response.ErrorFields = responseJSON
					.getString("ErrorFields");
		} catch (JSONException exception1) {
			// Simulate a generic error message due to the logic
			response.Response.ResponseCode = "800001";
			response.Response.ErrorFields = "Internal server error";
		} catch (UnsupportedEncodingException exception) {
			// If this happens something has gone seriously wrong
			response.Response.ResponseCode = "800002";
			response.Response.ErrorFields = "Internal server error";
		}

		return response;
	}

	/**
	 * Deletes the low balance details.
	 * 
	 * @param merchantServiceUrl
	 *            The merchant's service provider's url endpoint, if provided.
	 * @param accountIdentifier
	 *            The customer account identifier.
	 * @param authenticationToken
	 *            The authentication token for this session obtained from a call
	 *            to GetAuthenticationToken.
	 * @param merchantId
	 *            The merchant's identifier.
	 * @param ipAddress
	 *            The customer IP address
	 * @param msisdn
	 *            The msisdn
	 * @param destinationMSISDN
	 *            the destination msisdn
	 * @return Generic response data
	 */
	public static SDKUtilities.GenericResponseData DeleteLowBalance(
			String merchantServiceUrl, String accountIdentifier,
			String authenticationToken, String merchantId, String ipAddress,
			String msisdn, String destinationMSISDN) {
		// Initial declarations
		SDKUtilities.GenericResponseData response = new SDKUtilities.GenericResponseData();
		response.Response = new SDKUtilities.Response();

		// Get the public key for encrypting
		SDKUtilities.PublicKeyAsRSAObject pkData = SDKUtil.GetPublicKey(
				merchantServiceUrl, merchantId);

		// If cannot get public key then exit
		if (!pkData.ResponseCode.equals(ErrorCodes.Success)) {
			response.Response.ResponseCode = pkData.ResponseCode;
			return response;
		}

		try {
			// Call the service
			String serviceName = "DeleteLowBalance";
			// Deletion sends no amounts or card token. The account, token, IP, MSISDN and merchant
			// identify the record.
			String webServiceURL = merchantServiceUrl + serviceName;

			// Setup the parameters
			String parameters = "accountIdentifier="
					+ URLEncoder.encode(accountIdentifier, "UTF-8")
					+ "&authenticationToken="
					+ URLEncoder.encode(authenticationToken, "UTF-8")
					+ "&ipAddress="
					+ URLEncoder.encode(ipAddress, "UTF-8") + "&MSISDN="
					+ URLEncoder.encode(msisdn, "UTF-8") + "&merchantId="
					+ URLEncoder.encode(merchantId, "UTF-8");

			// Setup the parameters
			AESComponents aesComps = AES.GenerateAES();
			ParameterData data = SDKUtil.GetMessageBody(pkData.publicKey,
					aesComps, parameters);

			// Call the service
			String jsonResponse = SDKUtil
					.CallWebServiceAsync(webServiceURL, data);
			JSONObject resultJSON = new JSONObject(jsonResponse);

			JSONObject responseJSON = new JSONObject(
					resultJSON.getString("Response"));
			response.Response.ResponseCode = responseJSON
					.getString("ResponseCode");
			response.Response.ErrorFields = responseJSON
					.getString("ErrorFields");
		} catch (JSONException exception1) {
			// Simulate a generic error message due to the logic
			response.Response.ResponseCode = "800001";
			response.Response.ErrorFields = "Internal server error";
		} catch (UnsupportedEncodingException exception) {
			// If this happens something has gone seriously wrong
			response.Response.ResponseCode = "800002";
			response.Response.ErrorFields = "Internal server error";
		}

		return response;
	}

	/**
	 * This method updates the credit card details for the specified payment
	 * method.
	 * 
	 * @param merchantServiceUrl
	 *            The merchant's service provider's url endpoint, if provided.
	 * @param accountIdentifier
	 *            The customer account identifier.
	 * @param authenticationToken
	 *            The authentication token for this session obtained from a call
	 *            to GetAuthenticationToken.
	 * @param merchantId
	 *            The merchant's identifier.
	 * @param creditCardNumber
	 *            The credit card number.
	 * @param expiryYear
	 *            The credit card expiry year.
	 * @param expiryMonth
	 *            The credit card expiry month.
	 * @param cvv
	 *            The cvv.
	 * @param paymentAmount
	 *            The transaction amount of the topup.
	 * @param cardToken
	 *            The card token of the card to be amended.
	 * @param promoCode
	 *            The promo code.
	 * @param ipAddress
	 *            The customer IP address
	 * @param msisdn
	 *            The msisdn
	 * @param postCode
	 *            The customer's postcode
	 * @param cardHolderFirstName
	 *            The card holder's first name.
	 * @param cardHolderLastName
	 *            The card holder's last name.
	 * @param destinationMSISDN
	 *            The destination msisdn
	 * @return Topup response data
	 */
	public static SDKUtilities.TopupResponseData UpdateCreditCard(
			String merchantServiceUrl, String accountIdentifier,
			String authenticationToken, String merchantId,
			String creditCardNumber, String expiryYear, String expiryMonth,
			String cvv, String paymentAmount, String cardToken,
			String promoCode, String ipAddress, String msisdn,
			String postCode, String cardHolderFirstName,
			String cardHolderLastName, String destinationMSISDN) {
		// Initial declarations
		SDKUtilities.TopupResponseData response = new SDKUtilities.TopupResponseData();
		response.Response = new SDKUtilities.Response();

		// Get the public key for encrypting
		SDKUtilities.PublicKeyAsRSAObject pkData = SDKUtil.GetPublicKey(
				merchantServiceUrl, merchantId);

		// If cannot get public key then exit
		if (!pkData.ResponseCode.equals(ErrorCodes.Success)) {
			response.Response.ResponseCode = pkData.ResponseCode;
			return response;
		}

		try {
			// Call the service
			String serviceName = "SpecialReplaceCard";
			String webServiceURL = merchantServiceUrl + serviceName;

			// Setup the parameters
			String parameters = "accountIdentifier="
					+ URLEncoder.encode(accountIdentifier, "UTF-8")
					+ "&cardNumber="
					+ URLEncoder.encode(creditCardNumber, "UTF-8")
					+ "&expiryYear="
					+ URLEncoder.encode(expiryYear, "UTF-8") + "&expiryMonth="
					+ URLEncoder.encode(expiryMonth, "UTF-8") + "&cvv="
					+ URLEncoder.encode(cvv, "UTF-8")
					+ "&authenticationToken="
					+ URLEncoder.encode(authenticationToken, "UTF-8")
					+ "&ipAddress="
					+ URLEncoder.encode(ipAddress, "UTF-8") + "&merchantId="
					+ URLEncoder.encode(merchantId, "UTF-8")
					+ "&originalMethodOfPaymentIdentifier="
					+ URLEncoder.encode(cardToken, "UTF-8") + "&itemType="
					+ URLEncoder.encode(String.valueOf(SDKUtilities.PurchaseItemTypes.TOPUP), "UTF-8")
					+ "&itemDescription="
					+ URLEncoder.encode("Example Mobile Topup", "UTF-8") + "&paymentAmount="
					+ URLEncoder.encode(paymentAmount, "UTF-8") + "&promoCode="
					+ URLEncoder.encode(promoCode, "UTF-8") + "&MSISDN="
					+ URLEncoder.encode(msisdn, "UTF-8") + "&postCode="
					+ URLEncoder.encode(postCode, "UTF-8");

			// Setup the parameters
			AESComponents aesComps = AES.GenerateAES();
			ParameterData data = SDKUtil.GetMessageBody(pkData.publicKey,
					aesComps, parameters);

			// Call the service
			String jsonResponse = SDKUtil
					.CallWebServiceAsync(webServiceURL, data);
			JSONObject resultJSON = new JSONObject(jsonResponse);

			JSONObject responseJSON = new JSONObject(
					resultJSON.getString("Response"));
			response.Response.ResponseCode = responseJSON
					.getString("ResponseCode");
			response.Response.ErrorFields = responseJSON
					.getString("ErrorFields");
			// TopupAmount and TransactionNumber are read from the top level, not from inside
			// Response. If either is missing, JSONException sets 800001 even though ResponseCode
			// was already filled in.
			response.TopupAmount = resultJSON.getString("TopupAmount");
			response.TransactionNumber = resultJSON
					.getString("TransactionNumber");
		} catch (JSONException exception1) {
			// Simulate a generic error message due to the logic
			response.Response.ResponseCode = "800001";
			response.Response.ErrorFields = "Internal server error";
		} catch (UnsupportedEncodingException exception) {
			// If this happens something has gone seriously wrong
			response.Response.ResponseCode = "800002";
			response.Response.ErrorFields = "Internal server error";
		}

		return response;
	}

	/**
	 * Gets the most recent transactions for the specified customer.
	 * 
	 * @param merchantServiceUrl
	 *            The merchant's service provider's url endpoint, if provided.
	 * @param accountIdentifier
	 *            The customer account identifier.
	 * @param authenticationToken
	 *            The authentication token for this session obtained from a call
	 *            to GetAuthenticationToken.
	 * @param merchantId
	 *            The merchant's identifier.
	 * @param transactionsPerPage
	 *            The number of transactions per page results
	 * @param ipAddress
	 *            The customer IP address
	 * @param statuses
	 *            The statuses
	 * @return Transaction response data
	 */
	public static SDKUtilities.TransactionResponseData GetRecentTransactions(
			String merchantServiceUrl, String accountIdentifier,
			String authenticationToken, String merchantId,
			int transactionsPerPage, String ipAddress, String statuses) {
		// Initial declarations
		SDKUtilities.TransactionResponseData response = new SDKUtilities.TransactionResponseData();
		response.Response = new SDKUtilities.Response();

		// Get the public key for encrypting
		SDKUtilities.PublicKeyAsRSAObject pkData = SDKUtil.GetPublicKey(
				merchantServiceUrl, merchantId);

		// If cannot get public key then exit
		if (!pkData.ResponseCode.equals(ErrorCodes.Success)) {
			response.Response.ResponseCode = pkData.ResponseCode;
			return response;
		}

		try {
			// Call the service
			String serviceName = "GetTransactions";
			String webServiceURL = merchantServiceUrl + serviceName;

			// Setup the parameters
			String parameters = "accountIdentifier="
					+ URLEncoder.encode(accountIdentifier, "UTF-8")
					+ "&authenticationToken="
					+ URLEncoder.encode(authenticationToken, "UTF-8")
					+ "&ipAddress="
					+ URLEncoder.encode(ipAddress, "UTF-8")
					+ "&numberOfTransactionsPerPage="
					+ URLEncoder.encode(transactionsPerPage + "", "UTF-8")
					+ "&pageNumber="
					+ URLEncoder.encode(1 + "", "UTF-8") + "&merchantId="
					+ URLEncoder.encode(merchantId, "UTF-8")
					+ "&transactionId="
					+ URLEncoder.encode("", "UTF-8");

			// Setup the parameters
			AESComponents aesComps = AES.GenerateAES();
			ParameterData data = SDKUtil.GetMessageBody(pkData.publicKey,
					aesComps, parameters);

			// Call the service
			String jsonResponse = SDKUtil
					.CallWebServiceAsync(webServiceURL, data);

			// Parsing starts only after the service call succeeds. An unreadable body leaves
			// Transactions unassigned and sets 800001.
			List<SDKUtilities.TransactionDetails> transactionList = new ArrayList<SDKUtilities.TransactionDetails>();
			JSONObject resultJSON = new JSONObject(jsonResponse);

			JSONObject responseJSON = new JSONObject(
					resultJSON.getString("Response"));
			response.Response.ResponseCode = responseJSON
					.getString("ResponseCode");
			response.Response.ErrorFields = responseJSON
					.getString("ErrorFields");

			// If there are transactions then add them to the list
			if (resultJSON.has("Transactions")) {
				// The check compares the string form of the value with "null". A JSON null
				// therefore skips parsing instead of failing in getJSONArray.
				if (!resultJSON.getString("Transactions").equals("null")) {
					JSONArray transactionsJSON = resultJSON
							.getJSONArray("Transactions");

					for (int i = 0; i < transactionsJSON.length(); i++) {
						JSONObject transactionJSON = transactionsJSON
								.getJSONObject(i);
						SDKUtilities.TransactionDetails transaction = new SDKUtilities.TransactionDetails();

						// Amounts are in minor units and are converted to major units, keeping
						// the cents. For example, 1250 becomes "12.5", 99 becomes "0.99" and
						// 1000 becomes "10".
						int amount = transactionJSON.getInt("Amount");
						// An empty or "null" PaymentAmount falls back to Amount. Any other
						// non-numeric text makes parseInt throw NumberFormatException, which is
						// not caught here.
						transaction.PaymentAmount = BigDecimal
								.valueOf((transactionJSON.getString(
										"PaymentAmount").equals("null") || transactionJSON
										.getString("PaymentAmount").equals("")) ? amount
										: Integer.parseInt(transactionJSON
												.getString("PaymentAmount")), 2).stripTrailingZeros().toPlainString();
						transaction.Reference = transactionJSON
								.getString("Reference");
						// Only the exact status "Approved" maps to "Successful". Every other
						// status, including pending ones, is reported as "Declined".
						transaction.Status = transactionJSON.getString(
								"Status").equals("Approved") ? "Successful"
								: "Declined";
						// TopupAmount uses the same fallback to Amount and the same conversion
						// as PaymentAmount.
						transaction.TopupAmount = BigDecimal
								.valueOf((transactionJSON.getString(
										"TopupAmount").equals("null") || transactionJSON
										.getString("TopupAmount").equals("")) ? amount
										: Integer.parseInt(transactionJSON
												.getString("TopupAmount")), 2).stripTrailingZeros().toPlainString();
						transaction.Date = SDKUtil
								.ConvertToDate(transactionJSON
										.getString("Date"));
						transactionList.add(transaction);
						// The array is rebuilt after every item, so it holds the whole list once
						// the loop ends. An empty JSON array leaves Transactions unassigned.
						response.Transactions = transactionList
								.toArray(new SDKUtilities.TransactionDetails[transactionList
										.size()]);
					}
				}
			}
		} catch (JSONException exception1) {
			// Simulate a generic error message due to the logic
			response.Response.ResponseCode = "800001";
			response.Response.ErrorFields = "Internal server error";
		} catch (UnsupportedEncodingException exception) {
			// If this happens something has gone seriously wrong
			response.Response.ResponseCode = "800002";
			response.Response.ErrorFields = "Internal server error";
		}

		return response;
	}

	/**
	 * Use an existing payment method to perform a payment.
	 * 
	 * @param merchantServiceUrl
	 *            The merchant's service provider's url endpoint, if provided.
	 * @param accountIdentifier
	 *            The customer account identifier.
	 * @param authenticationToken
	 *            The authentication token for this session obtained from a call
	 *            to GetAuthenticationToken.
	 * @param merchantId
	 *            The merchant's identifier.
	 * @param cardToken
	 *            The card token of the card to be used
	 * @param expiryYear
	 *            The credit card expiry year.
	 * @param expiryMonth
	 *            The credit card expiry month.
	 * @param cvv
	 *            The cvv.
	 * @param paymentAmount
	 *            The transaction amount of the topup.
	 * @param promoCode
	 *            The promo code.
	 * @param postCode
	 *            The customer's postcode
	 * @param msisdn
	 *            The msisdn
	 * @param ipAddress
	 *            The customer's IP address
	 * @return Topup response data
	 */
	public static SDKUtilities.TopupResponseData PaymentExisting(
			String merchantServiceUrl, String accountIdentifier,
			String authenticationToken, String merchantId, String cardToken,
			String expiryYear, String expiryMonth, String cvv,
			String paymentAmount, String promoCode, String postCode,
			String msisdn, String ipAddress) {
		// Call the generic web method
		return SDKUtil.GenericTranReq(merchantServiceUrl, accountIdentifier,
				authenticationToken, merchantId, "", expiryYear, expiryMonth,
				cvv, paymentAmount, cardToken, "Topup",
				String.valueOf(SDKUtilities.PurchaseItemTypes.TOPUP),
				"Example Mobile Topup", ipAddress, "", postCode, msisdn,
				"", promoCode);
	}

	/**
	 * Carry out a payment based on a credit or debit card.
	 * 
	 * @param merchantServiceUrl
	 *            The merchant's service provider's url endpoint
	 * @param accountIdentifier
	 *            The customer account identifier.
	 * @param authenticationToken
	 *            The authentication token for this session obtained from a call
	 *            to GetAuthenticationToken.
	 * @param merchantId
	 *            The merchant's identifier.
	 * @param creditCardNumber
	 *            The credit card number.
	 * @param expiryYear
	 *            The expiry year.
	 * @param expiryMonth
	 *            The expiry month.
	 * @param cvv
	 *            The cvv.
	 * @param paymentAmount
	 *            The transaction amount of the topup.
	 * @param bankIdentificationNumber
	 *            The bank identification number.
	 * @param promoCode
	 *            The promo code.
	 * @param msisdn
	 *            The msisdn
	 * @param postCode
	 *            The client post code
	 * @param ipAddress
	 *            The client IP Address
	 * @param registerCardForTopupMethod
	 *            Whether to register card for topup method
	 * @param firstName
	 *            The card holders first name.
	 * @param lastName
	 *            The card holders last name.
	 * @param destinationMSISDN
	 *            The destination msisdn
	 * @param thirdPartyDeviceIdentifier
	 *            The third party device identifier
	 * @return Topup response data
	 */
	public static SDKUtilities.TopupResponseData Payment(
			String merchantServiceUrl, String accountIdentifier,
			String authenticationToken, String merchantId,
			String creditCardNumber, String expiryYear, String expiryMonth,
			String cvv, String paymentAmount, String bankIdentificationNumber,
			String promoCode, String msisdn, String postCode, String ipAddress,
			boolean registerCardForTopupMethod, String firstName,
			String lastName, String destinationMSISDN,
			String thirdPartyDeviceIdentifier) {
		// variable for returned data
		SDKUtilities.TopupResponseData response = new SDKUtilities.TopupResponseData();
		// The customer lookup runs before the register flag is checked, so every payment makes a
		// GetCustomer call first.
		response.Response = new SDKUtilities.Response();

		// Check if the customer exists
		SDKUtilities.GetCustomerResponseData result = SDKPublicMethods
				.GetCustomer(merchantServiceUrl, accountIdentifier,
						authenticationToken, merchantId, ipAddress);

		try {
			// if we are registering the details
			if (registerCardForTopupMethod) {
				// if the customer does not exist register and topup
				if (result != null
						&& result.Response.ResponseCode
								.equals("300001")) {
					// register and topup
					response = SDKUtil.RegisterWithTopup(merchantServiceUrl,
							accountIdentifier, authenticationToken, merchantId,
							creditCardNumber, expiryYear, expiryMonth, cvv,
							paymentAmount, bankIdentificationNumber, promoCode,
							msisdn, postCode, lastName, ipAddress, firstName);
				}
				// if the customer exists
				else if (result != null
						&& result.Response.ResponseCode
								.equals("0")) {
					// customer already exists
					response.Response.ResponseCode = "900001";
					// An existing customer (code "0") cannot register again. Code 900001 is
					// returned and no payment is attempted.
					response.Response.ErrorFields = "Customer already exists";
				}
				// customer service could not determine whether the customer
				// exists
				else {
					// Any other lookup result, including a failed public key fetch, is copied
					// through as the payment's own Response.
					response.Response = result.Response;
				}
			} else {
				// If we are not registering details this is a simple transaction
				if (!registerCardForTopupMethod) {
					// Call generic transaction request method
					response = SDKUtil.GenericTranReq(merchantServiceUrl,
							accountIdentifier, authenticationToken, merchantId,
							creditCardNumber, expiryYear, expiryMonth, cvv,
							paymentAmount, "", "UnregTopup",
							String.valueOf(SDKUtilities.PurchaseItemTypes.TOPUP),
							"Example Mobile UnregTopup", ipAddress, firstName,
							postCode, msisdn, bankIdentificationNumber, promoCode);
				}
			}
		} catch (Exception e) {
			// Simulate a generic error message due to the logic
			response.Response.ResponseCode = "800001";
			response.Response.ErrorFields = "Internal server error";
		}
		return response;
	}

	/**
	 * Gets the details of the specified customer identified by their account
	 * identifier.
	 * 
	 * @param merchantServiceUrl
	 *            The merchant's service provider's url endpoint.
	 * @param accountIdentifier
	 *            The customer account identifier.
	 * @param authenticationToken
	 *            The authentication token for this session obtained from a call
	 *            to GetAuthenticationToken.
	 * @param merchantId
	 *            The merchant's identifier.
	 * @param ipAddress
	 *            The ip address
	 * @return Get customer response data
	 */
	public static SDKUtilities.GetCustomerResponseData GetCustomer(
			String merchantServiceUrl, String accountIdentifier,
			String authenticationToken, String merchantId, String ipAddress) {
		// Initial declarations
		SDKUtilities.GetCustomerResponseData response = new SDKUtilities.GetCustomerResponseData();
		response.Response = new SDKUtilities.Response();

		// Get the public key for encrypting
		SDKUtilities.PublicKeyAsRSAObject pkData = SDKUtil.GetPublicKey(
				merchantServiceUrl, merchantId);

		// If cannot get public key then exit
		if (!pkData.ResponseCode.equals(ErrorCodes.Success)) {
			response.Response.ResponseCode = pkData.ResponseCode;
			return response;
		}

		try {
			// Call the service
			String serviceName = "GetCustomer";
			String webServiceURL = merchantServiceUrl + serviceName;

			// Setup the parameters
			String parameters = "accountIdentifier="
					+ URLEncoder.encode(accountIdentifier, "UTF-8")
					+ "&authenticationToken="
					+ URLEncoder.encode(authenticationToken, "UTF-8")
					+ "&merchantId="
					+ URLEncoder.encode(merchantId, "UTF-8")
					+ "&ipAddress="
					+ URLEncoder.encode(ipAddress, "UTF-8");

			// Setup the parameters
			AESComponents aesComps = AES.GenerateAES();
			ParameterData data = SDKUtil.GetMessageBody(pkData.publicKey,
					aesComps, parameters);

			// Call the service
			String jsonResponse = SDKUtil
					.CallWebServiceAsync(webServiceURL, data);
			// Customer is assigned only when the reply holds a non-null Customer object. Otherwise
			// it stays unassigned while ResponseCode still shows the server's code.
			SDKUtilities.CustomerDetails customer = new SDKUtilities.CustomerDetails();

			List<SDKUtilities.PaymentMethodDetails> paymentMethodList = new ArrayList<SDKUtilities.PaymentMethodDetails>();
			List<SDKUtilities.LowBalanceDetails> lowBalanceList = new ArrayList<SDKUtilities.LowBalanceDetails>();

			JSONObject resultJSON = new JSONObject(jsonResponse);

			JSONObject responseJSON = new JSONObject(
					resultJSON.getString("Response"));
			response.Response.ResponseCode = responseJSON
					.getString("ResponseCode");
			response.Response.ErrorFields = responseJSON
					.getString("ErrorFields");

			// A missing "Customer" key and a JSON null are both treated as "no customer data".
			if (resultJSON.has("Customer")) {
				if (!resultJSON.getString("Customer").equals("null")) {
					// Get the customer data
					JSONObject customerJSON = new JSONObject(
							resultJSON.getString("Customer"));

					// Get the card details
					JSONArray cardDetailsJSON = customerJSON
							.getJSONArray("Cards");

					// Loop through and parse the card data
					for (int i = 0; i < cardDetailsJSON.length(); i++) {
						JSONObject cardDetailJSON = cardDetailsJSON
								.getJSONObject(i);
						SDKUtilities.PaymentMethodDetails paymentMethod = new SDKUtilities.PaymentMethodDetails();
						paymentMethod.MethodOfPaymentIdentifier = cardDetailJSON
								.getString("MethodOfPaymentIdentifier");
						paymentMethod.MaskedCardNumber = cardDetailJSON
								.getString("MaskedCardNumber");
						paymentMethod.ExpiryMonth = cardDetailJSON
								.getString("ExpiryMonth");
						paymentMethod.ExpiryYear = cardDetailJSON
								.getString("ExpiryYear");
						paymentMethodList.add(paymentMethod);
						// The array is sized from the JSON length, so after the last iteration it
						// holds every card. With no cards, Cards is never assigned.
						customer.Cards = paymentMethodList
								.toArray(new SDKUtilities.PaymentMethodDetails[cardDetailsJSON
										.length()]);
					}

					// Get the low balance details
					JSONArray lowBalanceDetailsJSON = customerJSON
							.getJSONArray("LowBalance");

					// Loop through and parse the low balance data
					for (int i = 0; i < lowBalanceDetailsJSON.length(); i++) {
						JSONObject lowBalanceDetailJSON = lowBalanceDetailsJSON
								.getJSONObject(i);
						SDKUtilities.LowBalanceDetails lowBalance = new SDKUtilities.LowBalanceDetails();
						// Low balance fields that are missing default to "", unlike the card
						// fields, where a missing key throws JSONException.
						lowBalance.MethodOfPaymentIdentifier = lowBalanceDetailJSON
								.has("MethodOfPaymentIdentifier") ? lowBalanceDetailJSON
								.getString("MethodOfPaymentIdentifier") : "";
						lowBalance.TopupAmount = lowBalanceDetailJSON
								.has("TopupAmount") ? lowBalanceDetailJSON
								.getString("TopupAmount") : "";
						lowBalance.ThresholdAmount = lowBalanceDetailJSON
								.has("ThresholdAmount") ? lowBalanceDetailJSON
								.getString("ThresholdAmount") : "";
						lowBalance.DestMsisdn = lowBalanceDetailJSON
								.has("DestMsisdn") ? lowBalanceDetailJSON
								.getString("DestMsisdn") : "";
						lowBalanceList.add(lowBalance);
						// The array is rebuilt on each pass, as with Cards. An empty LowBalance
						// array leaves the field unassigned.
						customer.LowBalance = lowBalanceList
								.toArray(new SDKUtilities.LowBalanceDetails[lowBalanceDetailsJSON
										.length()]);
					}

					response.Customer = customer;
				}
			}
		} catch (JSONException exception1) {
			// Simulate a generic error message due to the logic
			response.Response.ResponseCode = "800001";
			response.Response.ErrorFields = "Internal server error";
		} catch (UnsupportedEncodingException exception) {
			// If this happens something has gone seriously wrong
			response.Response.ResponseCode = "800002";
			response.Response.ErrorFields = "Internal server error";
		}

		return response;
	}

	/**
	 * Get the promo code details.
	 * 
	 * @param merchantServiceUrl
	 *            The merchant's service provider's url endpoint
	 * @param accountIdentifier
	 *            The customer account identifier
	 * @param authenticationToken
	 *            The authentication token for this session obtained from a call
	 *            to GetAuthenticationToken.
	 * @param merchantId
	 *            The merchant's identifier
	 * @param promoCode
	 *            The promo code
	 * @param paymentAmount
	 *            The payment amount (could have been updated)
	 * @param promoToken
	 *            The promo token.
	 * @param ipAddress
	 *            The customer IP address
	 * @return Promo code info
	 */
	public static SDKUtilities.PromoCodeInfo GetPromoCodeInformation(
			String merchantServiceUrl, String accountIdentifier,
			String authenticationToken, String merchantId, String promoCode,
			String paymentAmount, String promoToken, String ipAddress) {
		// WORK OUT THE FINAL AMOUNT TO SEND IF DISCOUNTS HAVE BEEN APPLIED
		SDKUtilities.PromoCodeInfo codeInfo = new SDKUtilities.PromoCodeInfo();
		codeInfo.Response = new SDKUtilities.Response();
		// The code starts at "0" and is overwritten on every failure path below.
		codeInfo.Response.ResponseCode = "0";

		// If a promo code has not been given don't bother getting any details
		// on the promo code
		if (!promoCode.equals("null") && !promoCode.equals("")) {
			// Determine whether the promo code is valid
			SDKUtilities.PromoCodeResponseData promoCodeResponseData = SDKUtil
					.IsPromoCodeValid(merchantServiceUrl, accountIdentifier,
							authenticationToken, merchantId, promoCode,
							paymentAmount, ipAddress);

			// if the promo code was valid then
			if (promoCodeResponseData.Response.ResponseCode
					.equals("0")
					&& promoCodeResponseData.PromoCodeIsValid) {
				SDKUtilities.PromoCodeDetailsResponseData promoCodeDetailsResponseData = null;
				// Check if promo code has run out
				try {
					promoCodeDetailsResponseData = SDKUtil.GetPromoCodeDetails(
							merchantServiceUrl, accountIdentifier,
							authenticationToken, ipAddress, merchantId,
							promoCode, paymentAmount);

					// An unusable promo code returns the details call's own code and error fields.
					if (!SDKUtil.IsPromoCodeUsable(promoCodeDetailsResponseData)) {
						codeInfo.Response.ResponseCode = promoCodeDetailsResponseData.Response.ResponseCode;
						codeInfo.Response.ErrorFields = promoCodeDetailsResponseData.Response.ErrorFields;
						return codeInfo;
					}
				} catch (Exception e1) {
					// Failure codes built here are "1000" followed by the ErrorCodes value.
					codeInfo.Response.ResponseCode = "1000"
							+ ErrorCodes.CouldNotGetPromoCode;
					return codeInfo;
				}

				// Now we have to determine whether the user has supplied the
				// promo token and if not, whether they should have
				if (promoCodeDetailsResponseData != null
						&& promoCodeDetailsResponseData.Response.ResponseCode
								.equals("0")) {
					// A promo that only awards club card points, with no percentage or fixed
					// change, requires a promo token. Without one, NoClubCardNumber is returned.
					if (promoCodeDetailsResponseData.ClubCardPoint > 0)
						if (promoCodeDetailsResponseData.PercentageChange == 0)
							if (promoCodeDetailsResponseData.FixedAmountChange == 0)
								if (promoToken.equals("null")
										|| promoToken.equals("")) {
									codeInfo.Response.ResponseCode = "1000"
											+ ErrorCodes.NoClubCardNumber;
									return codeInfo;
								}

					if (promoCodeDetailsResponseData != null
							&& promoCodeDetailsResponseData.Response.ResponseCode
									.equals("0")) {

						// GetPromoCodeFields returns a new object, so Response is created again
						// and set to ErrorCodes.Success.
						codeInfo = SDKUtil.GetPromoCodeFields(
								promoCodeDetailsResponseData, paymentAmount);
						codeInfo.Response = new SDKUtilities.Response();
						codeInfo.Response.ResponseCode = ErrorCodes.Success;
					}
				} else {
					// This is reached when the details call returned null or a non-zero code. It
					// is reported as InvalidPromoCode.
					codeInfo.Response.ResponseCode = "1000"
							+ ErrorCodes.InvalidPromoCode;
					return codeInfo;
				}
			} else {
				// A validity check that failed, or a code found to be invalid, returns the
				// validity call's own code and error fields.
				codeInfo.Response.ResponseCode = promoCodeResponseData.Response.ResponseCode;
				codeInfo.Response.ErrorFields = promoCodeResponseData.Response.ErrorFields;
				return codeInfo;
			}
		} else {
			codeInfo.Response.ResponseCode = "1000"
					+ ErrorCodes.MissingPromoCode;
			return codeInfo;
		}

		return codeInfo;
	}
}
