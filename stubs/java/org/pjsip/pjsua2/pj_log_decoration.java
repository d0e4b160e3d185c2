package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 constants pj_log_decoration of the pjsip SIP stack, a native library that
 * is not served (see README, "Stand-ins"). Bits of the decoration of log lines.
 */
public enum pj_log_decoration {
    /**
     * These bits are 128 and 256 in pjsip, not 1 and 2.
     */
    PJ_LOG_HAS_NEWLINE(1),
    PJ_LOG_HAS_CR(2);

    private final int value;

    pj_log_decoration(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }
}
