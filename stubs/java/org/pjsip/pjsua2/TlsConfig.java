package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 class TlsConfig of the pjsip SIP stack, a native library that is not
 * served (see README, "Stand-ins"). TLS settings of a transport.
 */
public class TlsConfig {
    private pj_qos_type qosType;

    public void setQosType(pj_qos_type qosType) {
        this.qosType = qosType;
    }
}
