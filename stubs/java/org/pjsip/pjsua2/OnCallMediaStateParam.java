package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 class OnCallMediaStateParam of the pjsip SIP stack, a native library that
 * is not served (see README, "Stand-ins"). A change of a call's media; the media are in
 * Call.getInfo().
 */
public class OnCallMediaStateParam {
}
