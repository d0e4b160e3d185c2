package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 class OnIncomingCallParam of the pjsip SIP stack, a native library that
 * is not served (see README, "Stand-ins"). An incoming call; the stand-in's server places none.
 */
public class OnIncomingCallParam {
    private int callId = -1;

    public int getCallId() {
        return callId;
    }
}
