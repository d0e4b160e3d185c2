package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 class CallInfo of the pjsip SIP stack, a native library that is not
 * served (see README, "Stand-ins"). A snapshot of a call: its state and its media.
 */
public class CallInfo {
    private final pjsip_inv_state state;
    private final CallMediaInfoVector media;

    CallInfo(pjsip_inv_state state, CallMediaInfoVector media) {
        this.state = state;
        this.media = media;
    }

    public pjsip_inv_state getState() {
        return state;
    }

    public CallMediaInfoVector getMedia() {
        return media;
    }
}
