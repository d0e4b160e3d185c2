package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 constants pjsip_transport_type_e of the pjsip SIP stack, a native library
 * that is not served (see README, "Stand-ins"). SIP transports.
 */
public enum pjsip_transport_type_e {
    PJSIP_TRANSPORT_UDP(1),
    PJSIP_TRANSPORT_TLS(3);

    private final int value;

    pjsip_transport_type_e(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }
}
