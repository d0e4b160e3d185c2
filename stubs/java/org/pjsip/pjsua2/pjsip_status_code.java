package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 constants pjsip_status_code of the pjsip SIP stack, a native library that
 * is not served (see README, "Stand-ins"). SIP status codes, valued as in SIP.
 */
public enum pjsip_status_code {
    PJSIP_SC_OK(200);

    private final int value;

    pjsip_status_code(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }
}
