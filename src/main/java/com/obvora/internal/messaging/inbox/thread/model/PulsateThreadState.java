/*
 * Holds one snapshot of a message thread for its observers: the loaded messages response and a
 * connection error event.
 */
package com.obvora.internal.messaging.inbox.thread.model;

import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateGetMessageResponse;
import com.obvora.internal.eventbus.inbox.PulsateConnectionErrorEvent;

public class PulsateThreadState {
    public PulsateGetMessageResponse mGetMessageResponse;
    /**
     * Every construction in PulsateThreadViewModel passes null here, so observers there only ever
     * receive the response.
     */
    public PulsateConnectionErrorEvent mPulsateConnectionErrorEvent;

    /**
     * Default constructor for the POJO model class
     *
     * @param getMessageResponse         messages response
     * @param connectionErrorEvent error
     */
    public PulsateThreadState(PulsateGetMessageResponse getMessageResponse, PulsateConnectionErrorEvent connectionErrorEvent) {
        mGetMessageResponse = getMessageResponse;
        mPulsateConnectionErrorEvent = connectionErrorEvent;
    }
}
