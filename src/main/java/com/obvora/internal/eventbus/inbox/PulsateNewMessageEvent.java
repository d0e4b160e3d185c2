/*
 * Wraps one inbox item so it can be posted on the event bus. The item is stored as passed, with no
 * copy or null check.
 */
package com.obvora.internal.eventbus.inbox;

import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;

/**
 * Posted on the EventBus with the inbox item of a thread whose messages were loaded anew.
 */
public class PulsateNewMessageEvent {
    public PulsateInboxItem pulsateInboxItem;

    public PulsateNewMessageEvent(PulsateInboxItem pulsateInboxItem) {
        this.pulsateInboxItem = pulsateInboxItem;
    }
}
