/*
 * Holds the endpoint paths used as annotation values by PulsateUserApiInterface and
 * PulsateInboxApiInterface; they must stay compile-time constants for the annotations to accept
 * them.
 */
package com.obvora.internal.data.network.interfaces;

public class PulsateUrl {

    /**
     * Each path begins with a slash, so Retrofit resolves it against the host root, and a base URL
     * that has a path of its own loses that path.
     */
    public static final String START_SESSION_GET_DATA = "/api/mobile/v2/general/start_session_and_get_data";
    public static final String START_SESSION = "/api/mobile/v2/general/start_session";
    public static final String END_SESSION_UPDATE_DATA = "/api/mobile/v2/general/end_session_and_update_data";
    /**
     * The messages paths all back methods of PulsateInboxApiInterface.
     */
    public static final String GET_INBOX = "/api/mobile/v2/messages/get_inbox";
    public static final String GET_INBOX_ITEM = "/api/mobile/v2/messages/get_inbox_item";
    public static final String GET_MESSAGES = "/api/mobile/v2/messages/get_messages";
    public static final String GET_DATA = "/api/mobile/v2/general/get_data";
    public static final String CREATE_MESSAGE = "/api/mobile/v2/messages/create_message";
    public static final String CREATE_TALK = "/api/mobile/v2/messages/create_talk";
    /**
     * Lives under general, yet archiveInboxItem in the inbox interface calls it with PUT.
     */
    public static final String ARCHIVE = "/api/mobile/v2/general/archive";
    public static final String SEND_BEACON_ACTION = "/api/mobile/v2/general/send_beacon_event";
    public static final String SEND_GEOFENCE_EVENT = "/api/mobile/v2/general/send_geofence_event";
    public static final String SEND_CUSTOM_EVENT = "/api/mobile/v2/general/send_in_app_events";
    public static final String PRIVACY = "/api/mobile/v2/general/privacy";
    public static final String LOCATION_SETTINGS = "/api/mobile/v2/general/update_location_tracking";
    public static final String PUSH_PREFERENCES = "/api/mobile/v2/general/update_push_preferences";
    public static final String UPDATE_USER = "/api/mobile/v2/general/update_user";
    public static final String SET_ALIAS = "/api/mobile/v2/general/set_alias";
    public static final String LOGOUT = "/api/mobile/v2/general/logout";

}
