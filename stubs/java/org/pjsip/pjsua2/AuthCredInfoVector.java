package org.pjsip.pjsua2;

import java.util.ArrayList;

/**
 * Stand-in for the pjsua2 class AuthCredInfoVector of the pjsip SIP stack, a native library that is
 * not served (see README, "Stand-ins"). A list of credentials.
 */
public class AuthCredInfoVector extends ArrayList<AuthCredInfo> {
}
