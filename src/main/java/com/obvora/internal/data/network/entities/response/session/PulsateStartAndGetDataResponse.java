/*
 * Gson model of the startSessionGetData reply: the user's push opt-out, location tracking flag and
 * avatar URL, the same location lists as PulsateGetDataResponse, and an optional in-app
 * notification.
 */
package com.obvora.internal.data.network.entities.response.session;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.data.entities.location.PulsateBeacon;
import com.obvora.internal.data.entities.location.PulsateGeofence;
import com.obvora.internal.data.entities.location.PulsatePolygonalGeofence;
import com.obvora.internal.data.network.entities.response.session.inappnotification.PulsateInAppNotification;

import java.util.List;

public class PulsateStartAndGetDataResponse {

    /**
     * All fields start as null and stay null when the server omits the key, so a null Boolean must
     * not be unboxed to boolean.
     */
    @SerializedName("opted_out_of_push")
    @Expose
    public Boolean optedOutOfPush = null;

    @SerializedName("location_tracking_enabled")
    @Expose
    public Boolean locationTrackingEnabled = null;

    @SerializedName("user_avatar_url")
    @Expose
    public String userAvatarUrl = null;

    @SerializedName("geofences")
    @Expose
    public List<PulsateGeofence> geofences = null;

    @SerializedName("polygonal_geofences")
    @Expose
    public List<PulsatePolygonalGeofence> polygonalGeofences = null;

    @SerializedName("beacons")
    @Expose
    public List<PulsateBeacon> beacons = null;

    /**
     * Null unless the reply carries a notification.
     */
    @SerializedName("in_app_notification")
    @Expose
    public PulsateInAppNotification inAppNotification = null;

}
