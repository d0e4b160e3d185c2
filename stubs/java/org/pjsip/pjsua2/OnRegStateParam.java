package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 class OnRegStateParam of the pjsip SIP stack, a native library that is
 * not served (see README, "Stand-ins"). What a registration request was answered.
 */
public class OnRegStateParam {
    private final pjsip_status_code code;

    OnRegStateParam(pjsip_status_code code) {
        this.code = code;
    }

    public pjsip_status_code getCode() {
        return code;
    }
}
