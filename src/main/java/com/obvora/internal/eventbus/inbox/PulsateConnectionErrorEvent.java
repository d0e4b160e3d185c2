/*
 * Carries a connectivity result and a string resource id from the code that checks the network to
 * subscribers on the event bus. Both fields are public and mutable after posting.
 */
package com.obvora.internal.eventbus.inbox;

import androidx.annotation.StringRes;

/**
 * Posted on the EventBus with the result of an internet check or a failed inbox request; the
 * screens show messageResource when isConnectedToTheInternet is false.
 */
public class PulsateConnectionErrorEvent {
    public boolean isConnectedToTheInternet;
    public int messageResource;

    public PulsateConnectionErrorEvent(boolean isConnectedToTheInternet, @StringRes int messageResource) {
        this.isConnectedToTheInternet = isConnectedToTheInternet;
        this.messageResource = messageResource;
    }
}
