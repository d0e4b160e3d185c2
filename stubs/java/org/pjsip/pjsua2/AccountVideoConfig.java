package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 class AccountVideoConfig of the pjsip SIP stack, a native library that is
 * not served (see README, "Stand-ins"). Video settings of an account; delete drops them.
 */
public class AccountVideoConfig {
    /**
     * Empty in this stub.
     */
    public void delete() {
    }
}
