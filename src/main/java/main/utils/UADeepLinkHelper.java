/*
 * Holds path constants for deep links: twelve plain screen paths and twelve matching paths for
 * feed items, one pair per destination such as invite, contacts, top-up and rates. The class
 * declares only these strings and holds no state or logic.
 */
package main.utils;

public class UADeepLinkHelper {

    /**
     * Each plain path is a slash and a lower-case name, some with underscores such as
     * "/promo_code" and "/rate_app".
     */
    public static final String UA_DEEPLINK_INVITE = "/invite";
    public static final String UA_DEEPLINK_CONTACTS = "/contacts";
    public static final String UA_DEEPLINK_ACCOUNT = "/account";
    public static final String UA_DEEPLINK_RECENTS = "/recents";
    public static final String UA_DEEPLINK_KEYPAD = "/keypad";
    public static final String UA_DEEPLINK_SETTINGS = "/settings";
    public static final String UA_DEEPLINK_OFFERS = "/offers";
    public static final String UA_DEEPLINK_PROMO = "/promo_code";
    public static final String UA_DEEPLINK_TOPUP = "/topup";
    public static final String UA_DEEPLINK_RATES = "/rates";
    public static final String UA_DEEPLINK_HELP_AND_SUPPORT = "/helpandsupport";
    public static final String UA_DEEPLINK_RATE_APP = "/rate_app";

    /**
     * Each path here is its plain counterpart with the leading "/" replaced by "/tofeeditem_",
     * e.g. "/rates" becomes "/tofeeditem_rates". They are listed in the same order as the plain
     * set.
     */
    public static final String UA_DEEPLINK_INVITE_TOFEED = "/tofeeditem_invite";
    public static final String UA_DEEPLINK_CONTACTS_TOFEED = "/tofeeditem_contacts";
    public static final String UA_DEEPLINK_ACCOUNT_TOFEED = "/tofeeditem_account";
    public static final String UA_DEEPLINK_RECENTS_TOFEED = "/tofeeditem_recents";
    public static final String UA_DEEPLINK_KEYPAD_TOFEED = "/tofeeditem_keypad";
    public static final String UA_DEEPLINK_SETTINGS_TOFEED = "/tofeeditem_settings";
    public static final String UA_DEEPLINK_OFFERS_TOFEED = "/tofeeditem_offers";
    public static final String UA_DEEPLINK_PROMO_TOFEED = "/tofeeditem_promo_code";
    public static final String UA_DEEPLINK_TOPUP_TOFEED = "/tofeeditem_topup";
    public static final String UA_DEEPLINK_RATES_TOFEED = "/tofeeditem_rates";
    public static final String UA_DEEPLINK_HELP_AND_SUPPORT_TOFEED = "/tofeeditem_helpandsupport";
    public static final String UA_DEEPLINK_RATE_APP_TOFEED = "/tofeeditem_rate_app";

}
