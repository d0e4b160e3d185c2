package com.obvora.internal.data.network.entities.request.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.data.entities.PulsateCustomEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A class that represents a source body for Pulsate SDK.
 * It contains a guid, alias and list of custom events.
 * <p>
 * It is important to note that this class is intended for internal use only.
 *
 */
public class PulsateSendCustomEventsBody {
    @SerializedName("guid")
    @Expose
    public String guid;
    @SerializedName("alias")
    @Expose
    public String alias;
    @SerializedName("in_app_events")
    @Expose
    public List<PulsateCustomEventBody> in_app_events = new ArrayList<>();

    public PulsateSendCustomEventsBody(String guid, String alias, List<PulsateCustomEvent> eventList) {
        this.guid = guid;
        this.alias = alias;

        // Each stored event becomes one entry, kept in the same order as the input list. An empty
        // list sends an empty array, and a null list throws.
        for (PulsateCustomEvent pulsateCustomEvent : eventList) {
            in_app_events.add(new PulsateCustomEventBody(pulsateCustomEvent));
        }
    }

}
