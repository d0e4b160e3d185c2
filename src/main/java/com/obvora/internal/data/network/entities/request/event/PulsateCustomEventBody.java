package com.obvora.internal.data.network.entities.request.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.data.entities.PulsateCustomEvent;

/**
 * A class that represents a custom event body for Pulsate SDK.
 * It contains the name of the event and the time it occurred.
 * <p>
 * It is important to note that this class is intended for internal use only.
 *
 */
public class PulsateCustomEventBody {
    @SerializedName("name")
    @Expose
    public String name;
    /**
     * Sent under the key "occurred_at"; the JSON names come from the annotations, so the Java
     * field names can change freely.
     */
    @SerializedName("occurred_at")
    @Expose
    public String occurred_at;

    /**
     * Copies the event's name and time as they stand, with no formatting, so occurred_at goes out
     * in whatever form the stored event holds it.
     */
    public PulsateCustomEventBody(PulsateCustomEvent pulsateCustomEvent) {
        this.name = pulsateCustomEvent.eventName;
        this.occurred_at = pulsateCustomEvent.occurredAt;
    }
}
