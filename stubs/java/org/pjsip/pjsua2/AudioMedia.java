package org.pjsip.pjsua2;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the pjsua2 class AudioMedia of the pjsip SIP stack, a native library that is not
 * served (see README, "Stand-ins"). An audio port of the conference bridge: it keeps the ports it
 * transmits to and its levels; no sound flows.
 */
public class AudioMedia extends Media {
    private final Set<AudioMedia> sinks = new HashSet<AudioMedia>();
    private float rxLevel = 1;
    private float txLevel = 1;

    public static AudioMedia typecastFromMedia(Media media) {
        return (AudioMedia) media;
    }

    public synchronized void startTransmit(AudioMedia sink) {
        sinks.add(sink);
    }

    public synchronized void stopTransmit(AudioMedia sink) {
        sinks.remove(sink);
    }

    /**
     * Only stored here; pjsua2 scales the port's signal by the level.
     */
    public void adjustRxLevel(float level) {
        rxLevel = level;
    }

    public void adjustTxLevel(float level) {
        txLevel = level;
    }
}
