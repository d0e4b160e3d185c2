package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 constants pjmedia_type of the pjsip SIP stack, a native library that is
 * not served (see README, "Stand-ins"). Kinds of media stream.
 */
public enum pjmedia_type {
    PJMEDIA_TYPE_AUDIO(1);

    private final int value;

    pjmedia_type(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }
}
