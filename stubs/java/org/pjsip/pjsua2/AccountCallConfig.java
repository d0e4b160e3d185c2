package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 class AccountCallConfig of the pjsip SIP stack, a native library that is
 * not served (see README, "Stand-ins"). Call settings of an account: the session timer.
 */
public class AccountCallConfig {
    /**
     * Stored only; the session timer has no effect.
     */
    private long timerMinSESec;
    private long timerSessExpiresSec;

    public void setTimerMinSESec(long timerMinSESec) {
        this.timerMinSESec = timerMinSESec;
    }

    public void setTimerSessExpiresSec(long timerSessExpiresSec) {
        this.timerSessExpiresSec = timerSessExpiresSec;
    }
}
