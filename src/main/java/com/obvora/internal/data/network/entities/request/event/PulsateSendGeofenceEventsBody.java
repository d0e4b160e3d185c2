package com.obvora.internal.data.network.entities.request.event;

import android.location.Location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A class that represents a source body for Pulsate SDK.
 * It contains a guid, alias, location and geofence event.
 * <p>
 * It is important to note that this class is intended for internal use only.
 *
 */
public class PulsateSendGeofenceEventsBody {

    @SerializedName("guid")
    @Expose
    public String guid;
    @SerializedName("alias")
    @Expose
    public String alias;
    @SerializedName("current_location")
    @Expose
    public List<Double> currentLocation = null;
    @SerializedName("geofence_guid")
    @Expose
    public String geofence_guid;
    @SerializedName("event")
    @Expose
    public String event;

    /**
     * The event arrives as an int code and is sent as a string.
     */
    public PulsateSendGeofenceEventsBody(String guid, String alias, String geofence_guid, int event, Location location) {
        this.guid = guid;
        this.alias = alias;
        this.geofence_guid = geofence_guid;

        // Only codes 1 and 2 are mapped. Any other code leaves event null, and the request then
        // goes out without an "event" value.
        if (event == 1) {
            this.event = "enter";
        } else if (event == 2) {
            this.event = "exit";
        }

        // Unlike the beacon body, location is sent here whenever a usable fix exists, with no user
        // setting involved.
        if (location != null && !location.getProvider().equals("null")) {
            List<Double> locationList = new ArrayList<>();
            locationList.add(location.getLatitude());
            locationList.add(location.getLongitude());
            currentLocation = locationList;
        }
    }

}
