package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 class EpConfig of the pjsip SIP stack, a native library that is not
 * served (see README, "Stand-ins"). The endpoint's settings.
 */
public class EpConfig {
    private final LogConfig logConfig = new LogConfig();
    private final UaConfig uaConfig = new UaConfig();
    private MediaConfig medConfig = new MediaConfig();

    public LogConfig getLogConfig() {
        return logConfig;
    }

    public UaConfig getUaConfig() {
        return uaConfig;
    }

    public MediaConfig getMedConfig() {
        return medConfig;
    }

    public void setMedConfig(MediaConfig medConfig) {
        this.medConfig = medConfig;
    }
}
