/*
 * Gates each debug line on a flag that the caller passes. A line that passes goes to Timber at
 * debug level and, once the dependency component exists, also into a database insert with the same
 * tag and message. The flags are public mutable statics read on every call, so switching one on
 * affects the next call from anywhere in the process.
 */
package com.obvora.internal.debug;

import com.obvora.internal.Pulsate;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * The SDK's debug log. Each area has its own switch, all off by default; a line whose switch is
 * on goes to the log (Timber) and into the pulsate_logs table.
 */
public class PulsateDebugLogs {
    public static boolean LOG_PULSATE_MANAGER = false;
    public static boolean LOG_PULSATE_MANAGER_LOW = false;
    public static boolean LOG_SESSION_MANAGER = false;
    public static boolean LOG_IN_APP_MANAGER = false;
    public static boolean LOG_NETWORK = false;
    public static boolean LOG_ROOM = false;
    public static boolean LOG_ROOM_MIGRATION = false;
    public static boolean LOG_BEACON_MANAGER = false;
    public static boolean LOG_GEOFENCE_MANAGER = false;

    /**
     * Callers pass one of the LOG_ flags with a PulsateLogTag. A false flag returns before
     * anything is logged or stored.
     */
    public static void showLog(boolean enabled, String tag, String message) {
        if (!enabled) {
            return;
        }

        Timber.tag(tag).d(message);

        // Lines are logged from inside the SDK's constructors too, so the data manager is reached
        // later on the main thread, once the component has finished building it.
        if (Pulsate.mPulsateDaggerComponent != null) {
            // The insert is scheduled on the main thread, so showLog returns without waiting for
            // it. Its errors are only printed and never reach the caller.
            Completable.fromAction(() -> Pulsate.mPulsateDaggerComponent.dataManager().insertPulsateLog(tag, message))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> {
                    }, Throwable::printStackTrace);
        }
    }
}
