package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 class AccountInfo of the pjsip SIP stack, a native library that is not
 * served (see README, "Stand-ins"). The state of an account.
 */
public class AccountInfo {
    /**
     * Only this flag; pjsua2 reports more.
     */
    private final boolean regIsActive;

    AccountInfo(boolean regIsActive) {
        this.regIsActive = regIsActive;
    }

    public boolean getRegIsActive() {
        return regIsActive;
    }
}
