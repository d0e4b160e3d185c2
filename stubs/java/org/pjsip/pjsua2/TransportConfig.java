package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 class TransportConfig of the pjsip SIP stack, a native library that is
 * not served (see README, "Stand-ins"). Settings of a SIP transport.
 */
public class TransportConfig {
    /**
     * The port is never read here, so nothing listens on it, unlike a pjsua2 transport.
     */
    private long port;
    private pj_qos_type qosType;
    private final TlsConfig tlsConfig = new TlsConfig();

    public void setPort(long port) {
        this.port = port;
    }

    public void setQosType(pj_qos_type qosType) {
        this.qosType = qosType;
    }

    public TlsConfig getTlsConfig() {
        return tlsConfig;
    }
}
