package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 class IpChangeParam of the pjsip SIP stack, a native library that is not
 * served (see README, "Stand-ins"). Parameters of a change of the device's IP address.
 */
public class IpChangeParam {
}
