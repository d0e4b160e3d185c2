package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 constants pjsua_stun_use of the pjsip SIP stack, a native library that is
 * not served (see README, "Stand-ins"). Whether an account uses STUN.
 */
public enum pjsua_stun_use {
    PJSUA_STUN_USE_DISABLED(1);

    private final int value;

    pjsua_stun_use(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }
}
