package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 class Media of the pjsip SIP stack, a native library that is not served
 * (see README, "Stand-ins"). A media port of the conference bridge.
 */
public class Media {
}
