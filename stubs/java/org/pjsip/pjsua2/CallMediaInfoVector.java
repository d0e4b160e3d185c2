package org.pjsip.pjsua2;

import java.util.ArrayList;

/**
 * Stand-in for the pjsua2 class CallMediaInfoVector of the pjsip SIP stack, a native library that
 * is not served (see README, "Stand-ins"). The media streams of a call.
 */
public class CallMediaInfoVector extends ArrayList<CallMediaInfo> {
}
