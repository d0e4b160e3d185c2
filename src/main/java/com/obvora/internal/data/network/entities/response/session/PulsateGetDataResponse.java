/*
 * Gson model of the getData reply, carrying the geofences, polygonal geofences and beacons from
 * the server.
 */
package com.obvora.internal.data.network.entities.response.session;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.data.entities.location.PulsateBeacon;
import com.obvora.internal.data.entities.location.PulsateGeofence;
import com.obvora.internal.data.entities.location.PulsatePolygonalGeofence;

import java.util.List;

public class PulsateGetDataResponse {

    /**
     * Defaults to null, and each list stays null when its key is missing, so callers must
     * null-check before iterating.
     */
    @SerializedName("geofences")
    @Expose
    public List<PulsateGeofence> geofences = null;

    @SerializedName("polygonal_geofences")
    @Expose
    public List<PulsatePolygonalGeofence> polygonalGeofences = null;

    @SerializedName("beacons")
    @Expose
    public List<PulsateBeacon> beacons = null;

}
