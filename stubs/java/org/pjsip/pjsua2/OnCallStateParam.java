package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 class OnCallStateParam of the pjsip SIP stack, a native library that is
 * not served (see README, "Stand-ins"). A change of a call's state; the new state is in
 * Call.getInfo().
 */
public class OnCallStateParam {
}
