/*
 * The SDK's own result codes, held as strings and compared with equals against ResponseCode.
 * Success matches the service's "0"; the others are suffixes that callers append to a prefix.
 */
package com.galsalio.galsalio;

/**
 * Response codes that the SDK makes itself. The promo codes are appended to "1000", which gives the
 * codes of main.enums.MiPayResponse: 100000 could not get the promo code (PROMO_SQL_ERROR), 100081
 * loyalty card missing, 100082 invalid promo code, 100083 missing promo code.
 */
public class ErrorCodes {
	public static final String Success = "0";
	public static final String CouldNotGetPromoCode = "00";
	public static final String NoClubCardNumber = "81";
	public static final String InvalidPromoCode = "82";
	public static final String MissingPromoCode = "83";
}
