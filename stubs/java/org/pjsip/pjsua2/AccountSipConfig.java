package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 class AccountSipConfig of the pjsip SIP stack, a native library that is
 * not served (see README, "Stand-ins"). SIP settings of an account: its credentials and proxies.
 */
public class AccountSipConfig {
    private final AuthCredInfoVector authCreds = new AuthCredInfoVector();
    private final StringVector proxies = new StringVector();

    public AuthCredInfoVector getAuthCreds() {
        return authCreds;
    }

    public StringVector getProxies() {
        return proxies;
    }
}
