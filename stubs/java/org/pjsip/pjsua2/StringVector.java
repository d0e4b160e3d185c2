package org.pjsip.pjsua2;

import java.util.ArrayList;

/**
 * Stand-in for the pjsua2 class StringVector of the pjsip SIP stack, a native library that is not
 * served (see README, "Stand-ins"). A list of strings.
 */
public class StringVector extends ArrayList<String> {
}
