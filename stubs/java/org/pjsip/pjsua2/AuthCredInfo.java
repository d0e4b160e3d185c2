package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 class AuthCredInfo of the pjsip SIP stack, a native library that is not
 * served (see README, "Stand-ins"). A credential of an account.
 */
public class AuthCredInfo {
    private final String scheme;
    private final String realm;
    private final String username;
    private final int dataType;
    private final String data;

    /**
     * Only kept here; pjsua2 also has getters and setters.
     */
    public AuthCredInfo(String scheme, String realm, String username, int dataType, String data) {
        this.scheme = scheme;
        this.realm = realm;
        this.username = username;
        this.dataType = dataType;
        this.data = data;
    }
}
