/*
 * Builds the JSON body of a beacon enter or exit event from an AltBeacon Beacon. The constructor
 * reads the beacon's three identifiers, turns each into text and stores the event type as passed.
 */
package com.obvora.internal.data.network.entities.request.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.altbeacon.beacon.Beacon;

/**
 * A class that represents a beacon event body for Pulsate SDK.
 * It contains the beacon's uuid, major and minor and the event (enter or exit).
 * <p>
 * It is important to note that this class is intended for internal use only.
 *
 */
public class PulsateBeaconEventBody {
    @SerializedName("uuid")
    @Expose
    public String uuid;
    @SerializedName("major")
    @Expose
    public String major;
    @SerializedName("minor")
    @Expose
    public String minor;
    @SerializedName("event")
    @Expose
    public String event;

    public PulsateBeaconEventBody(Beacon beacon, String type) {
        // Concatenating with an empty string gives the identifier's toString text. A null
        // identifier becomes the text "null" instead of being left out.
        this.uuid = beacon.getId1() + "";
        this.major = beacon.getId2() + "";
        this.minor = beacon.getId3() + "";
        this.event = type;
    }
}
