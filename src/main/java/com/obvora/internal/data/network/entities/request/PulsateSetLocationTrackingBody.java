/*
 * Gson-mapped request body that pairs a guid and an alias with a location tracking flag. Because
 * the flag is a primitive boolean, it is always serialized as true or false and is never left out
 * as null.
 */
package com.obvora.internal.data.network.entities.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PulsateSetLocationTrackingBody {
    @SerializedName("guid")
    @Expose
    public String guid;
    @SerializedName("alias")
    @Expose
    public String alias;
    @SerializedName("location_tracking_enabled")
    @Expose
    public boolean location_tracking_enabled;

    public PulsateSetLocationTrackingBody(String guid, String alias, boolean location_tracking_enabled) {

        this.guid = guid;
        this.alias = alias;
        this.location_tracking_enabled = location_tracking_enabled;

    }

}
