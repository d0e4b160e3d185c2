package com.obvora.internal.dagger.component;

import android.app.Application;

import com.obvora.internal.dagger.module.PulsateAppContextModule;
import com.obvora.internal.dagger.module.PulsateRoomManagerModule;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestManager;
import com.obvora.internal.location.PulsateLocationManager;
import com.obvora.internal.messaging.inbox.PulsateInboxManager;
import com.obvora.internal.pulsate.managers.PulsateManager;
import com.obvora.internal.util.PulsateUtils;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Singleton scope ties each exposed object's lifetime to the component, so replacing the component
 * through a new install creates fresh instances of all of them.
 */
@Singleton
@Component(modules = {
        PulsateAppContextModule.class,
        PulsateRoomManagerModule.class
})
public interface PulsateDaggerComponent {

    /**
     * The application, required for any Android framework related interactions
     */
    Application application();

    /**
     * Network related queries get created here
     */
    PulsateRequestManager requestManager();

    /**
     * Database/Network related queries get managed here
     */
    PulsateDataManager dataManager();

    /**
     * Device location related schedules are managed here
     */
    PulsateLocationManager locationManager();

    /**
     * Message/Notifications/Inbox Items get managed here
     */
    PulsateInboxManager inboxManager();

    /**
     * User actions related queries are all handled here
     */
    PulsateManager pulsateManager();

    /**
     * Helper utilities for the application
     */
    PulsateUtils utils();
}
