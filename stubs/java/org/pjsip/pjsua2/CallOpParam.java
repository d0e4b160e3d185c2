package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 class CallOpParam of the pjsip SIP stack, a native library that is not
 * served (see README, "Stand-ins"). Parameters of a call operation (make, hang up, hold, re-
 * invite).
 */
public class CallOpParam {
    /**
     * Both constructors give one audio stream here, unlike pjsua2, whose settings without defaults
     * start with none.
     */
    private final CallSetting opt = new CallSetting();

    public CallOpParam() {
    }

    /**
     * useDefaultCallSetting: with true the call settings start from the account's defaults,
     * which the stand-in's already are.
     */
    public CallOpParam(boolean useDefaultCallSetting) {
    }

    public CallSetting getOpt() {
        return opt;
    }
}
