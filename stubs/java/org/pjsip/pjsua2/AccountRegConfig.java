package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 class AccountRegConfig of the pjsip SIP stack, a native library that is
 * not served (see README, "Stand-ins"). Registration settings of an account.
 */
public class AccountRegConfig {
    private String registrarUri = "";

    public void setRegistrarUri(String registrarUri) {
        this.registrarUri = registrarUri;
    }

    public String getRegistrarUri() {
        return registrarUri;
    }
}
