package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 class CallSetting of the pjsip SIP stack, a native library that is not
 * served (see README, "Stand-ins"). Settings of a call operation.
 */
public class CallSetting {
    /**
     * Starts at 1 here, unlike pjsua2's CallSetting without defaults, which starts at 0.
     */
    private long audioCount = 1;
    private long videoCount;
    private long flag;

    public void setAudioCount(long audioCount) {
        this.audioCount = audioCount;
    }

    public void setVideoCount(long videoCount) {
        this.videoCount = videoCount;
    }

    public void setFlag(long flag) {
        this.flag = flag;
    }

    public long getFlag() {
        return flag;
    }
}
