/*
 * Plain mutable holders whose public fields are named as the service's JSON fields; SDKUtil and
 * SDKPublicMethods create and fill them, and nothing here checks or copies values. Fields that are
 * never set stay null, false or 0, so a call that failed before its reply was read leaves only the
 * Response, or the code, filled.
 */
package com.galsalio.galsalio;

import java.security.PublicKey;
import java.util.Date;

/**
 * The data classes that SDKPublicMethods fills from the service's replies. Every reply carries a
 * Response; its ResponseCode is "0" on success.
 */
public class SDKUtilities {

	public enum PurchaseItemTypes {
		TOPUP
	}

	public static class Response {
		public String ResponseCode;
		public String ErrorFields;
	}

	public static class GenericResponseData {
		public Response Response;
	}

	public static class AuthenticationTokenResponseData {
		public Response Response;
		public String AuthenticationToken;
	}

	/** The service's RSA key, which wraps the AES key of each call. */
	public static class PublicKeyAsRSAObject {
		/**
		 * A bare code rather than a Response; GetPublicKey makes "0" always come with a non-null
		 * publicKey.
		 */
		public String ResponseCode;
		public PublicKey publicKey;
	}

	/** TopupAmount is in minor units, as the amounts sent. */
	public static class TopupResponseData {
		public Response Response;
		/**
		 * Kept as the reply's string, never parsed; GetPromoCodeFields gives its amount in major
		 * units instead.
		 */
		public String TopupAmount;
		public String TransactionNumber;
	}

	public static class TransactionResponseData {
		public Response Response;
		public TransactionDetails[] Transactions;
	}

	public static class TransactionDetails {
		public String PaymentAmount;
		public String Reference;
		public String Status;
		public String TopupAmount;
		public Date Date;
	}

	public static class GetCustomerResponseData {
		public Response Response;
		public CustomerDetails Customer;
	}

	public static class CustomerDetails {
		public PaymentMethodDetails[] Cards;
		public LowBalanceDetails[] LowBalance;
	}

	/** A stored card: MethodOfPaymentIdentifier is its card token. */
	public static class PaymentMethodDetails {
		public String MethodOfPaymentIdentifier;
		public String MaskedCardNumber;
		public String ExpiryMonth;
		public String ExpiryYear;
	}

	public static class LowBalanceDetails {
		public String MethodOfPaymentIdentifier;
		public String TopupAmount;
		public String ThresholdAmount;
		public String DestMsisdn;
	}

	/** TopupAmount is in major units, the amount that a promo code makes of the payment. */
	public static class PromoCodeInfo {
		/**
		 * GetPromoCodeFields leaves this null, so only TopupAmount carries a value.
		 */
		public Response Response;
		public String TopupAmount;
	}

	public static class PromoCodeResponseData {
		public Response Response;
		/**
		 * False both for an invalid code and for a failed call; Response tells the two apart.
		 */
		public boolean PromoCodeIsValid;
	}

	/**
	 * What a promo code gives: ClubCardPoint loyalty points, PercentageChange per cent of the
	 * payment and FixedAmountChange (minor units) added to the top-up.
	 */
	public static class PromoCodeDetailsResponseData {
		public Response Response;
		public int ClubCardPoint;
		public double PercentageChange;
		/**
		 * An int, so a fixed change is always a whole number of minor units, while
		 * PercentageChange may be fractional.
		 */
		public int FixedAmountChange;
	}
}
