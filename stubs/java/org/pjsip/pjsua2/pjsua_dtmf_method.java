package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 constants pjsua_dtmf_method of the pjsip SIP stack, a native library that
 * is not served (see README, "Stand-ins"). Ways of sending DTMF digits.
 */
public enum pjsua_dtmf_method {
    PJSUA_DTMF_METHOD_RFC2833(0);

    private final int value;

    pjsua_dtmf_method(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }
}
