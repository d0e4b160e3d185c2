/*
 * Gson-mapped beacon identified only by its uuid, which is set through the constructor.
 */
package com.obvora.internal.data.entities.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PulsateBeacon {

    @SerializedName("uuid")
    @Expose
    public String uuid;

    public PulsateBeacon(String uuid) {
        this.uuid = uuid;
    }

}
