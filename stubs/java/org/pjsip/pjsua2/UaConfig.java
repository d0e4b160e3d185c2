package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 class UaConfig of the pjsip SIP stack, a native library that is not
 * served (see README, "Stand-ins"). User agent settings.
 */
public class UaConfig {
    /**
     * Never read here, unlike pjsua2, which sends it as the User-Agent header.
     */
    private String userAgent;

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
