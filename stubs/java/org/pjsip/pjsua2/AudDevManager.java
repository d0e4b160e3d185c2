package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 class AudDevManager of the pjsip SIP stack, a native library that is not
 * served (see README, "Stand-ins"). The sound device: its capture (microphone) and playback
 * (speaker) ports.
 */
public class AudDevManager {
    /**
     * Separate here; pjsua2 gives both as one port.
     */
    private final AudioMedia capture = new AudioMedia();
    private final AudioMedia playback = new AudioMedia();

    public AudioMedia getCaptureDevMedia() {
        return capture;
    }

    public AudioMedia getPlaybackDevMedia() {
        return playback;
    }
}
