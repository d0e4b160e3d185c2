package com.obvora.internal.data.network.entities.request.updateuser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A class that represents a source body for Pulsate SDK.
 * It contains a guid, action and list of occurred_at times.
 * <p>
 * It is important to note that this class is intended for internal use only.
 *
 */
public class PulsateUserActionBody {
    @SerializedName("guid")
    @Expose
    public String guid;
    @SerializedName("action")
    @Expose
    public String action;
    /**
     * Starts empty, so the key is always sent even when the caller adds no times. Times are held
     * as strings.
     */
    @SerializedName("occurred_at_array")
    @Expose
    public List<String> occurred_at_array = new ArrayList<>();
}
