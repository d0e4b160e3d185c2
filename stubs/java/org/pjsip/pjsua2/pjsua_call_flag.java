package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 constants pjsua_call_flag of the pjsip SIP stack, a native library that
 * is not served (see README, "Stand-ins"). Flags of a call operation.
 */
public enum pjsua_call_flag {
    PJSUA_CALL_UNHOLD(1);

    private final int value;

    pjsua_call_flag(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }
}
