package com.obvora.internal.data.network.interfaces;

import com.obvora.internal.data.network.entities.request.PulsateLogoutBody;
import com.obvora.internal.data.network.entities.request.PulsateSetAliasBody;
import com.obvora.internal.data.network.entities.request.PulsateSetLocationTrackingBody;
import com.obvora.internal.data.network.entities.request.PulsateSetPrivacyBody;
import com.obvora.internal.data.network.entities.request.PulsateSetPushPreferencesBody;
import com.obvora.internal.data.network.entities.request.event.PulsateSendBeaconEventsBody;
import com.obvora.internal.data.network.entities.request.event.PulsateSendCustomEventsBody;
import com.obvora.internal.data.network.entities.request.event.PulsateSendGeofenceEventsBody;
import com.obvora.internal.data.network.entities.request.session.PulsateStartAndGetDataBody;
import com.obvora.internal.data.network.entities.request.updateuser.PulsateUpdateDataBody;
import com.obvora.internal.data.network.entities.response.session.PulsateGetDataResponse;
import com.obvora.internal.data.network.entities.response.session.PulsateStartAndGetDataResponse;
import com.obvora.internal.data.network.entities.response.session.inappnotification.PulsateInAppNotification;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;

/**
 * User, session and event endpoints. Most return Observable<Object> because callers only need
 * success or failure, not the body.
 */
@SuppressWarnings("JavadocBlankLines")
public interface PulsateUserApiInterface {

    /**
     * @param startSessionAndGetDataBody Pulsate Start Session Get Data Body
     * @return Pulsate Start Session And Get Data Response
     */
    @POST(PulsateUrl.START_SESSION_GET_DATA)
    Observable<PulsateStartAndGetDataResponse> startSessionGetData(
            @Body PulsateStartAndGetDataBody startSessionAndGetDataBody
    );

    /**
     * @param sessionTokenMap query params of the request
     * @return geofences, polygonal geofences and beacons from the server
     */
    @GET(PulsateUrl.GET_DATA)
    Observable<PulsateGetDataResponse> getData(
            @QueryMap Map<String, String> sessionTokenMap
    );

    /**
     * @param sessionToken user data to send when ending the session
     * @return server response
     */
    @POST(PulsateUrl.END_SESSION_UPDATE_DATA)
    Observable<Object> endSessionAndUpdateData(
            @Body PulsateUpdateDataBody sessionToken
    );

    /**
     * @param pulsateSetPrivacyBody privacy settings to send
     * @return server response
     */
    @PUT(PulsateUrl.PRIVACY)
    Observable<Object> setPrivacy(@Body PulsateSetPrivacyBody pulsateSetPrivacyBody);

    /**
     * @param pulsateSetLocationTrackingBody location tracking settings to send
     * @return server response
     */
    @PUT(PulsateUrl.LOCATION_SETTINGS)
    Observable<Object> setLocationSettings(@Body PulsateSetLocationTrackingBody pulsateSetLocationTrackingBody);

    /**
     * @param setPushPreferencesBody push preferences to send
     * @return server response
     */
    @PUT(PulsateUrl.PUSH_PREFERENCES)
    Observable<Object> setPushPreferences(@Body PulsateSetPushPreferencesBody setPushPreferencesBody);

    /**
     * @param updateUserBody UpdateUserBody
     * @return server response
     */
    @POST(PulsateUrl.UPDATE_USER)
    Observable<Object> updateUser(@Body PulsateUpdateDataBody updateUserBody);

    /**
     * @param setAliasBody SetAliasBody
     * @return server response
     */
    @PUT(PulsateUrl.SET_ALIAS)
    Observable<Object> setAlias(@Body PulsateSetAliasBody setAliasBody);

    /**
     * @param logoutBody LogoutBody
     * @return server response
     */
    @POST(PulsateUrl.LOGOUT)
    Observable<Object> logoutCurrentUser(@Body PulsateLogoutBody logoutBody);


    /**
     * Sends beacon events to the server.
     */
    @POST(PulsateUrl.SEND_BEACON_ACTION)
    Observable<Object> sendBeaconEvents(@Body PulsateSendBeaconEventsBody beaconEventsBody);

    /**
     * Unlike the other event calls, this one returns an in-app notification, so sending custom
     * events can trigger a notification to show.
     */
    @POST(PulsateUrl.SEND_CUSTOM_EVENT)
    Observable<PulsateInAppNotification> sendCustomEvents(@Body PulsateSendCustomEventsBody customEventsBody);

    /**
     * Sends geofence events to the server.
     */
    @POST(PulsateUrl.SEND_GEOFENCE_EVENT)
    Observable<Object> sendGeofenceEvent(@Body PulsateSendGeofenceEventsBody geofenceBody);

}
