package com.obvora.internal.data.network.entities.request.event;

import android.location.Location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;

import java.util.ArrayList;
import java.util.List;

import org.altbeacon.beacon.Beacon;

/**
 * A class that represents a source body for Pulsate SDK.
 * It contains a guid, alias, location and beacon event.
 * <p>
 * It is important to note that this class is intended for internal use only.
 *
 */
public class PulsateSendBeaconEventsBody {
    @SerializedName("guid")
    @Expose
    public String guid;
    @SerializedName("alias")
    @Expose
    public String alias;
    @SerializedName("current_location")
    @Expose
    public List<Double> currentLocation = null;
    @SerializedName("beacon")
    @Expose
    public PulsateBeaconEventBody beacon_event;

    /**
     * Neither pulsateUserDataDBO nor beacon is checked for null, and both are read right away.
     */
    public PulsateSendBeaconEventsBody(String guid, PulsateUserDataDBO pulsateUserDataDBO, Beacon beacon, String type, Location location) {
        this.guid = guid;
        this.alias = pulsateUserDataDBO.alias;
        this.beacon_event = new PulsateBeaconEventBody(beacon, type);

        // Coordinates are added only when the stored user data allows location to go with beacon
        // events; otherwise current_location stays null.
        if (pulsateUserDataDBO.sendLocationWithBeacons) {
            // A provider string of "null" is taken to mean no real fix, and the request is then
            // sent with no coordinates at all.
            if (location != null && !location.getProvider().equals("null")) {
                // The list always has exactly two entries, latitude first and then longitude, for
                // example [53.34, -6.26].
                List<Double> locationList = new ArrayList<>();
                locationList.add(location.getLatitude());
                locationList.add(location.getLongitude());
                currentLocation = locationList;
            }
        }
    }
}
