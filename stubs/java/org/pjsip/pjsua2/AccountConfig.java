package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 class AccountConfig of the pjsip SIP stack, a native library that is not
 * served (see README, "Stand-ins"). The settings of an account.
 */
public class AccountConfig {
    /**
     * Set but never read here; pjsua2's AccountConfig also has getters and more setting groups.
     */
    private String idUri = "";
    private final AccountRegConfig regConfig = new AccountRegConfig();
    private final AccountSipConfig sipConfig = new AccountSipConfig();
    private final AccountNatConfig natConfig = new AccountNatConfig();
    private final AccountVideoConfig videoConfig = new AccountVideoConfig();
    private final AccountCallConfig callConfig = new AccountCallConfig();

    public void setIdUri(String idUri) {
        this.idUri = idUri;
    }

    public AccountRegConfig getRegConfig() {
        return regConfig;
    }

    public AccountSipConfig getSipConfig() {
        return sipConfig;
    }

    public AccountNatConfig getNatConfig() {
        return natConfig;
    }

    public AccountVideoConfig getVideoConfig() {
        return videoConfig;
    }

    public AccountCallConfig getCallConfig() {
        return callConfig;
    }
}
