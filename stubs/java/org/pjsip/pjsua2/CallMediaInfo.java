package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 class CallMediaInfo of the pjsip SIP stack, a native library that is not
 * served (see README, "Stand-ins"). One media stream of a call.
 */
public class CallMediaInfo {
    private final pjmedia_type type;
    private final pjsua_call_media_status status;

    CallMediaInfo(pjmedia_type type, pjsua_call_media_status status) {
        this.type = type;
        this.status = status;
    }

    public pjmedia_type getType() {
        return type;
    }

    public pjsua_call_media_status getStatus() {
        return status;
    }
}
