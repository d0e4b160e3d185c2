package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 constants pjsua_call_media_status of the pjsip SIP stack, a native
 * library that is not served (see README, "Stand-ins"). States of a call's media stream.
 */
public enum pjsua_call_media_status {
    PJSUA_CALL_MEDIA_ACTIVE(1),
    PJSUA_CALL_MEDIA_LOCAL_HOLD(2);

    private final int value;

    pjsua_call_media_status(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }
}
