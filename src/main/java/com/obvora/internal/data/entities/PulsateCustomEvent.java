/*
 * Pairs a custom event name with the time it occurred; the constructor replaces both empty-string
 * defaults.
 */
package com.obvora.internal.data.entities;

public class PulsateCustomEvent {
    public String eventName = "";
    public String occurredAt = "";

    public PulsateCustomEvent(String eventName, String occurredAt) {
        this.eventName = eventName;
        this.occurredAt = occurredAt;
    }
}
