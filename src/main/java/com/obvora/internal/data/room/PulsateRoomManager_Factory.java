/*
 * Implements Dagger's Factory for PulsateRoomManager by holding seven providers, one per
 * constructor argument. Each get() call pulls a value from every provider and builds a new manager
 * through newInstance, so any singleton behavior has to come from whatever caches this factory's
 * output. create() is a static shortcut to the constructor.
 */
package com.obvora.internal.data.room;

import android.app.Application;

import com.obvora.internal.data.room.beacon.PulsateBeaconDataManager;
import com.obvora.internal.data.room.geofence.PulsateGeofenceDataManager;
import com.obvora.internal.data.room.inbox.PulsateInboxDataManager;
import com.obvora.internal.data.room.logs.PulsateLogsDataManager;
import com.obvora.internal.data.room.settings.PulsateSettingsDataManager;
import com.obvora.internal.data.room.user.PulsateUserDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Silences unchecked and raw-type warnings for the generic provider types used below.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PulsateRoomManager_Factory implements Factory<PulsateRoomManager> {
  // Providers are stored rather than values, so no dependency is resolved until get() runs.
  private final Provider<Application> applicationProvider;

  private final Provider<PulsateBeaconDataManager> beaconDataManagerProvider;

  private final Provider<PulsateGeofenceDataManager> geofenceDataManagerProvider;

  private final Provider<PulsateInboxDataManager> inboxDataManagerProvider;

  private final Provider<PulsateSettingsDataManager> settingsDataManagerProvider;

  private final Provider<PulsateUserDataManager> userDataManagerProvider;

  private final Provider<PulsateLogsDataManager> logsDataManagerProvider;

  // Only stores the providers; because it calls none of them, construction has no side effects.
  public PulsateRoomManager_Factory(Provider<Application> applicationProvider,
      Provider<PulsateBeaconDataManager> beaconDataManagerProvider,
      Provider<PulsateGeofenceDataManager> geofenceDataManagerProvider,
      Provider<PulsateInboxDataManager> inboxDataManagerProvider,
      Provider<PulsateSettingsDataManager> settingsDataManagerProvider,
      Provider<PulsateUserDataManager> userDataManagerProvider,
      Provider<PulsateLogsDataManager> logsDataManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.beaconDataManagerProvider = beaconDataManagerProvider;
    this.geofenceDataManagerProvider = geofenceDataManagerProvider;
    this.inboxDataManagerProvider = inboxDataManagerProvider;
    this.settingsDataManagerProvider = settingsDataManagerProvider;
    this.userDataManagerProvider = userDataManagerProvider;
    this.logsDataManagerProvider = logsDataManagerProvider;
  }

  // Calls each provider once, in constructor order, and returns a fresh manager; every fresh
  // manager also registers lifecycle callbacks again in its own constructor.
  @Override
  public PulsateRoomManager get() {
    return newInstance(applicationProvider.get(), beaconDataManagerProvider.get(), geofenceDataManagerProvider.get(), inboxDataManagerProvider.get(), settingsDataManagerProvider.get(), userDataManagerProvider.get(), logsDataManagerProvider.get());
  }

  // Equivalent to the constructor, offered as a static method.
  public static PulsateRoomManager_Factory create(Provider<Application> applicationProvider,
      Provider<PulsateBeaconDataManager> beaconDataManagerProvider,
      Provider<PulsateGeofenceDataManager> geofenceDataManagerProvider,
      Provider<PulsateInboxDataManager> inboxDataManagerProvider,
      Provider<PulsateSettingsDataManager> settingsDataManagerProvider,
      Provider<PulsateUserDataManager> userDataManagerProvider,
      Provider<PulsateLogsDataManager> logsDataManagerProvider) {
    return new PulsateRoomManager_Factory(applicationProvider, beaconDataManagerProvider, geofenceDataManagerProvider, inboxDataManagerProvider, settingsDataManagerProvider, userDataManagerProvider, logsDataManagerProvider);
  }

  // Builds directly from ready instances, without providers; all seven parameter types differ, so
  // passing arguments in the wrong order fails to compile.
  public static PulsateRoomManager newInstance(Application application,
      PulsateBeaconDataManager beaconDataManager, PulsateGeofenceDataManager geofenceDataManager,
      PulsateInboxDataManager inboxDataManager, PulsateSettingsDataManager settingsDataManager,
      PulsateUserDataManager userDataManager, PulsateLogsDataManager logsDataManager) {
    return new PulsateRoomManager(application, beaconDataManager, geofenceDataManager, inboxDataManager, settingsDataManager, userDataManager, logsDataManager);
  }
}
