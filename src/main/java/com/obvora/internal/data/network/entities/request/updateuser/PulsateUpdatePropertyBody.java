package com.obvora.internal.data.network.entities.request.updateuser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A class that represents an update property body for Pulsate SDK.
 * It contains key, action, type and value.
 * <p>
 * It is important to note that this class is intended for internal use only.
 *
 */
public class PulsateUpdatePropertyBody {
    /**
     * Fields are set directly by the caller, and any field left null is not written to the JSON.
     */
    @SerializedName("key")
    @Expose
    public String key;
    @SerializedName("action")
    @Expose
    public String action;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("value")
    @Expose
    public String value;
}
