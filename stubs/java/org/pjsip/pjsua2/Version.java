package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 class Version of the pjsip SIP stack, a native library that is not served
 * (see README, "Stand-ins"). The library's version.
 */
public class Version {
    public String getFull() {
        // A fixed text here, unlike pjsua2, which reports the linked library's version.
        return "2.10-stand-in";
    }
}
