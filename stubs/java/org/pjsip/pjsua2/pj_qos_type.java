package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 constants pj_qos_type of the pjsip SIP stack, a native library that is
 * not served (see README, "Stand-ins"). Kinds of network traffic.
 */
public enum pj_qos_type {
    PJ_QOS_TYPE_VOICE(1);

    private final int value;

    pj_qos_type(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }
}
