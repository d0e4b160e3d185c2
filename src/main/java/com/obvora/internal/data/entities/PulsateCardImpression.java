/*
 * Value record of one card impression: the card's guid, the action taken and when it occurred.
 */
package com.obvora.internal.data.entities;

public class PulsateCardImpression {
    public String guid;
    public String action;
    public String occurred_at;

    public PulsateCardImpression(String guid, String action, String occurredAt) {
        this.guid = guid;
        this.action = action;
        this.occurred_at = occurredAt;
    }
}
