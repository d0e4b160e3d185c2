package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 class MediaConfig of the pjsip SIP stack, a native library that is not
 * served (see README, "Stand-ins"). Media settings.
 */
public class MediaConfig {
    private long ilbcMode;

    public void setIlbcMode(long ilbcMode) {
        this.ilbcMode = ilbcMode;
    }
}
