/*
 * Returns the shared manager from the Dagger component that Pulsate.install builds; the overload
 * that takes credentials checks them, stores them on that manager and returns it, or logs why and
 * returns null.
 */
package com.obvora.external.pulsate.factory;

import com.obvora.external.pulsate.manager.IPulsateManager;
import com.obvora.internal.Pulsate;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.util.AuthorizationData;

/**
 * Gets the pulsate instance
 */

public class PulsateFactory {

    private static final String TAG = "PULSATE_MANAGER";

    /**
     * To get the manager instance for usage
     *
     * @return {@link IPulsateManager} instance {@link IPulsateManager}
     */
    public static IPulsateManager getInstance() {
        // Throws a NullPointerException if install has not yet assigned the component.
        return Pulsate.mPulsateDaggerComponent.pulsateManager();
    }

    public static IPulsateManager getInstance(AuthorizationData authData) {

        if (authData == null) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER,
                    PulsateLogTag.PULSATE_MANAGER,
                    "authData is null");
            return null;
        }

        // An ID that is empty or contains a space fails, so "my app" yields null, and the rejected
        // value is logged.
        if (authData.APP_ID.isEmpty() || authData.APP_ID.contains(" ")) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER,
                    PulsateLogTag.PULSATE_MANAGER,
                    "APP_ID is invalid - " + authData.APP_ID);
            return null;
        }

        // Same rule as the ID, but the key itself is kept out of the log message.
        if (authData.APP_KEY.isEmpty() || authData.APP_KEY.contains(" ")) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER,
                    PulsateLogTag.PULSATE_MANAGER,
                    "APP_KEY is invalid");
            return null;
        }

        // The manager provider caches its instance, so these credentials sit on the same object
        // that both overloads return.
        Pulsate.mPulsateDaggerComponent.pulsateManager().setAuthorizationData(authData);
        return Pulsate.mPulsateDaggerComponent.pulsateManager();
    }
}
