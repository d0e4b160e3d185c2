package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 class CallSendDtmfParam of the pjsip SIP stack, a native library that is
 * not served (see README, "Stand-ins"). DTMF digits to send in a call.
 */
public class CallSendDtmfParam {
    private String digits = "";
    /**
     * Duration and method are never read in this stub, unlike pjsua2, which sends each digit with
     * them.
     */
    private long duration;
    private pjsua_dtmf_method method;

    public void setDigits(String digits) {
        this.digits = digits;
    }

    public String getDigits() {
        return digits;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMethod(pjsua_dtmf_method method) {
        this.method = method;
    }
}
