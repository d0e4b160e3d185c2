/*
 * Payment service response codes, held as strings and grouped by the request they answer. The same
 * string often appears under several names, so a received code matches every constant that holds
 * it; which name applies depends on the request that produced it.
 */
package main.enums;

public class MiPayResponse {

    /* Registration responses */
    public static String AUTH_TOKEN_NOT_VALID = "108192";
    public static String AUTH_ERROR_CANT_FETCH = "200001";
    public static String CUSTOMER_SUSPENDED = "300002";
    /**
     * "300001" is also PROMO_CODE_NOT_FOUND, so only the request type tells these two apart.
     */
    public static String CUSTOMER_NOT_REGISTERED = "300001";
    /**
     * Shares the string "0" with SUCCESS.
     */
    public static String CUSTOMER_REGISTERED = "0";

    /**
     * Same string as UPDATE_CARD_USER_REGISTERED_OTHER, and it begins with REG_ERROR_PREFIX.
     */
    public static String AUTH_ERROR_REG_DIFFERENT_ERROR = "105000";
    
    /* Promo Code responses */
    public static String PROMO_CODE_NOT_FOUND = "300001";

    public static String PROMO_INTERNAL_ERROR = "11000";
    public static String PROMO_SQL_ERROR = "100000";
    public static String PROMO_LOYALTY_CARD_MISSING = "100081";
    public static String PROMO_INVALID_PROMO_CODE = "100082";
    public static String PROMO_MISSING_CODE = "100083";

    /**
     * "116384" recurs as the invalid-merchant code for payment, low-balance and card-update
     * replies.
     */
    public static String PROMO_INVALID_MERCHANT = "116384";
    /**
     * Same code as AUTH_TOKEN_NOT_VALID.
     */
    public static String PROMO_INVALID_AUTH_TOKEN = "108192";


    /* Make Card Payment Responses */
    public static String PAYMENT_PROCESS_ERROR_MERCHANT = "116384";

    /* Add Low Balance Responses */
    public static String LOW_BALANCE_INVALID_CALLING_CARD_NUMBER = "128";
    public static String LOW_BALANCE_INVALID_CARD_TOKEN = "1024";
    public static String LOW_BALANCE_TIMEOUT = "500000";
    public static String LOW_BALANCE_SQL_ERROR = "120000";
    public static String LOW_BALANCE_INVALID_DESTINATION_MSISDN = "1";
    public static String LOW_BALANCE_INVALID_AMOUNT = "540000";
    /**
     * Same string as CUSTOMER_SUSPENDED and UPDATE_CARD_INVALID_CUSTOMER_STATUS.
     */
    public static String LOW_BALANCE_INVALID_CUSTOMER_STATUS = "300002";
    public static String LOW_BALANCE_UNEXPECTED_ERROR = "560000";
    public static String LOW_BALANCE_INVALID_MERCHANT = "116384";

    /* Delete Low Balance Responses */
    public static String LOW_BALANCE_INVALID_MSISDN = "510000";
    public static String LOW_BALANCE_INTERNAL_ERROR = "570000";
    public static String LOW_BALANCE_DOESNT_EXIST = "400000";
    /**
     * "256" also names REG_ERROR_INVALID_MERCHANT and PAYMENT_DATA_ERROR_TRANS_DESC_PROMO_CODE.
     */
    public static String LOW_BALANCE_INVALID_METHOD_NAME = "256";
    public static String LOW_BALANCE_SYSTEM_ERROR = "550000";
    /**
     * "800001" is shared with UNEXPECTED_ERROR, UPDATE_CARD_MIPAY_ERROR and
     * PAYMENT_PROCESS_ERROR_UNEXPECTED.
     */
    public static String LOW_BALANCE_MIPAY_UNEXPECTED_ERROR = "800001";
    public static String LOW_BALANCE_SQL_CONNECT_ERROR = "910000";

    public static String LOW_BALANCE_UNKNOWN_MSISDN = "520000";
    public static String LOW_BALANCE_INVALID_ACCOUNT_TYPE = "530000";

    /* General responses */
    public static String SUCCESS = "0";
    public static String UNEXPECTED_ERROR = "800001";
    public static String INVALID_PIN = "800002";

    /* Registration error responses */
    public static String REG_ERROR_PREFIX = "105";
    /**
     * The short registration codes, such as "128" and "2", reuse strings found in other groups,
     * for example LOW_BALANCE_INVALID_CALLING_CARD_NUMBER.
     */
    public static String REG_ERROR_CALLING_CARD_NUMBER = "128";
    public static String REG_ERROR_INVALID_MERCHANT = "256";
    public static String REG_ERROR_CHANNEL = "2";

    /* Payment responses */
    public static String PAYMENT_DATA_VALIDATION_PREFIX = "10";
    /**
     * PAYMENT_DATA_VALIDATION_PREFIX is "10", which is also the leading text of longer codes here,
     * such as "100082" and "105000".
     */
    public static String PAYMENT_DATA_ERROR_TRANS_DESC_PROMO_CODE = "256";
    public static String PAYMENT_DATA_ERROR_INVALID_AUTH_TOKEN = "8192";
    public static String PAYMENT_DATA_ERROR_CARD_DETAILS = "16";
    public static String PAYMENT_DATA_ERROR_INVALID_POST_CODE = "128";
    public static String PAYMENT_DATA_ERROR_INVALID_PAN = "4";
    public static String PAYMENT_DATA_ERROR_INVALID_CHANNEL = "2";
    public static String PAYMENT_DATA_ERROR_INVALID_AMOUNT_TOWN = "8";
    
    /**
     * The card-update codes reuse the payment-data strings "2", "4", "8" and "16", but "8" and
     * "16" carry different names in each group.
     */
    public static String UPDATE_CARD_USER_REGISTERED_OTHER = "105000";
    public static String UPDATE_CARD_MISSING_TOKEN = "100084";
    public static String UPDATE_CARD_INVALID_CHANNEL = "2";
    public static String UPDATE_CARD_INVALID_PAN = "4";
    public static String UPDATE_CARD_INVALID_CUSTOMER_STATUS = "300002";
    public static String UPDATE_CARD_INVALID_EXPIRATION_MONTH = "8";
    public static String UPDATE_CARD_INVALID_EXPIRATION_YEAR = "16";
    public static String UPDATE_CARD_INVALID_CVV = "32";
    public static String UPDATE_CARD_INVALID_MERCHANT = "116384";
    public static String UPDATE_CARD_MIPAY_ERROR = "800001";
    
    /**
     * Apart from "800001", these process-error codes appear nowhere else in the class.
     */
    public static String PAYMENT_PROCESS_ERROR_ALREADY_REGISTERED = "900001";
    public static String PAYMENT_PROCESS_ERROR_FRAUD = "500034";
    public static String PAYMENT_PROCESS_ERROR_FORMAT = "500030";
    public static String PAYMENT_PROCESS_ERROR_TIMEOUT = "500091";
    public static String PAYMENT_PROCESS_ERROR_INTERNAL = "500096";
    public static String PAYMENT_PROCESS_ERROR_UNEXPECTED = "800001";
}
