package org.pjsip.pjsua2;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the pjsua2 class Endpoint of the pjsip SIP stack, a native library that is not
 * served (see README, "Stand-ins"); behind it are a SIP server and the sound device, which can't be
 * had here either. It keeps the library's life cycle (one library per process, created, then
 * initialised and started, until destroyed) and its settings. The events of the SIP server that the
 * stand-in plays (registration answers, call states) reach the accounts and calls through the main
 * looper, as the real library's worker thread delivers them.
 */
public class Endpoint {
    private static Endpoint library;
    private static final Handler events = new Handler(Looper.getMainLooper());

    private EpConfig config;
    private boolean started;
    private int transports;
    private final Map<String, Short> codecPriorities = new HashMap<String, Short>();
    private final AudDevManager audDevManager = new AudDevManager();

    public void libCreate() {
        synchronized (Endpoint.class) {
            if (library != null) {
                throw new IllegalStateException("The SIP library is already created");
            }
            library = this;
        }
    }

    public void libInit(EpConfig config) {
        requireCreated();
        this.config = config;
    }

    public void libStart() {
        requireCreated();
        if (config == null) {
            throw new IllegalStateException("The SIP library is not initialised");
        }
        started = true;
    }

    public void libDestroy() {
        synchronized (Endpoint.class) {
            if (library == this) {
                library = null;
            }
        }
        started = false;
    }

    public void delete() {
        libDestroy();
    }

    public Version libVersion() {
        return new Version();
    }

    /**
     * Priority 0 disables the codec.
     */
    public void codecSetPriority(String codecId, short priority) {
        // The priority is only recorded here, unlike pjsua2, which uses it to choose a call's
        // codecs.
        codecPriorities.put(codecId, priority);
    }

    /**
     * Returns the new transport's id.
     */
    public int transportCreate(pjsip_transport_type_e type, TransportConfig config) {
        requireCreated();
        // The type and config are ignored and no socket is opened, unlike pjsua2, which binds a
        // transport as configured.
        return transports++;
    }

    public void handleIpChange(IpChangeParam param) {
        // Nothing else happens here, unlike pjsua2, which restarts its transports and updates
        // registrations.
        requireCreated();
    }

    public AudDevManager audDevManager() {
        return audDevManager;
    }

    private void requireCreated() {
        if (library != this) {
            throw new IllegalStateException("The SIP library is not created");
        }
    }

    static boolean isRunning() {
        Endpoint current = library;
        return current != null && current.started;
    }

    /**
     * Delivers an event of the SIP server after the current work, on the event thread.
     */
    static void post(Runnable event) {
        events.post(event);
    }
}
