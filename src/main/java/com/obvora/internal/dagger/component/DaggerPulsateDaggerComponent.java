/*
 * Wires the SDK's object graph: the Builder collects the two modules, the private constructor
 * calls initialize, and initialize creates one provider per managed type, each fed the providers
 * of the types it needs. Every provider is wrapped in DoubleCheck, so a type is built on its first
 * get() and the same instance is returned afterwards, which makes each manager a single instance
 * within this component. The accessor methods expose seven of these instances; the rest are
 * reached only as dependencies of them.
 */
package com.obvora.internal.dagger.component;

import android.app.Application;

import com.obvora.internal.dagger.module.PulsateAppContextModule;
import com.obvora.internal.dagger.module.PulsateAppContextModule_ApplicationFactory;
import com.obvora.internal.dagger.module.PulsateRoomManagerModule;
import com.obvora.internal.dagger.module.PulsateRoomManagerModule_ProvideAppDatabaseFactory;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.PulsateDataManager_Factory;
import com.obvora.internal.data.network.PulsateRequestManager;
import com.obvora.internal.data.network.PulsateRequestManager_Factory;
import com.obvora.internal.data.room.PulsateAppDatabase;
import com.obvora.internal.data.room.PulsateRoomManager;
import com.obvora.internal.data.room.PulsateRoomManager_Factory;
import com.obvora.internal.data.room.beacon.PulsateBeaconDataManager;
import com.obvora.internal.data.room.beacon.PulsateBeaconDataManager_Factory;
import com.obvora.internal.data.room.geofence.PulsateGeofenceDataManager;
import com.obvora.internal.data.room.geofence.PulsateGeofenceDataManager_Factory;
import com.obvora.internal.data.room.inbox.PulsateInboxDataManager;
import com.obvora.internal.data.room.inbox.PulsateInboxDataManager_Factory;
import com.obvora.internal.data.room.logs.PulsateLogsDataManager;
import com.obvora.internal.data.room.logs.PulsateLogsDataManager_Factory;
import com.obvora.internal.data.room.settings.PulsateSettingsDataManager;
import com.obvora.internal.data.room.settings.PulsateSettingsDataManager_Factory;
import com.obvora.internal.data.room.user.PulsateUserDataManager;
import com.obvora.internal.data.room.user.PulsateUserDataManager_Factory;
import com.obvora.internal.location.PulsateLocationManager;
import com.obvora.internal.location.PulsateLocationManager_Factory;
import com.obvora.internal.location.beacon.PulsateBeaconManager;
import com.obvora.internal.location.beacon.PulsateBeaconManager_Factory;
import com.obvora.internal.location.geofence.PulsateGeofenceManager;
import com.obvora.internal.location.geofence.PulsateGeofenceManager_Factory;
import com.obvora.internal.messaging.inapp.PulsateInAppManager;
import com.obvora.internal.messaging.inapp.PulsateInAppManager_Factory;
import com.obvora.internal.messaging.inbox.PulsateInboxManager;
import com.obvora.internal.messaging.inbox.PulsateInboxManager_Factory;
import com.obvora.internal.pulsate.managers.PulsateManager;
import com.obvora.internal.pulsate.managers.PulsateManager_Factory;
import com.obvora.internal.pulsate.managers.PulsateSessionManager;
import com.obvora.internal.pulsate.managers.PulsateSessionManager_Factory;
import com.obvora.internal.util.PulsateUtils;
import com.obvora.internal.util.PulsateUtils_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerPulsateDaggerComponent implements PulsateDaggerComponent {
  /**
   * Root of the graph: every factory below receives it, so all managers share the one Application
   * passed in through the context module.
   */
  private Provider<Application> applicationProvider;

  /**
   * One database instance, fed to all six data managers.
   */
  private Provider<PulsateAppDatabase> provideAppDatabaseProvider;

  private Provider<PulsateBeaconDataManager> pulsateBeaconDataManagerProvider;

  private Provider<PulsateGeofenceDataManager> pulsateGeofenceDataManagerProvider;

  private Provider<PulsateInboxDataManager> pulsateInboxDataManagerProvider;

  private Provider<PulsateSettingsDataManager> pulsateSettingsDataManagerProvider;

  private Provider<PulsateUserDataManager> pulsateUserDataManagerProvider;

  private Provider<PulsateLogsDataManager> pulsateLogsDataManagerProvider;

  /**
   * Combines the six data managers above; utils and the request manager are built on top of it.
   */
  private Provider<PulsateRoomManager> pulsateRoomManagerProvider;

  private Provider<PulsateUtils> pulsateUtilsProvider;

  private Provider<PulsateRequestManager> pulsateRequestManagerProvider;

  private Provider<PulsateDataManager> pulsateDataManagerProvider;

  private Provider<PulsateBeaconManager> pulsateBeaconManagerProvider;

  private Provider<PulsateGeofenceManager> pulsateGeofenceManagerProvider;

  private Provider<PulsateLocationManager> pulsateLocationManagerProvider;

  private Provider<PulsateInboxManager> pulsateInboxManagerProvider;

  private Provider<PulsateSessionManager> pulsateSessionManagerProvider;

  private Provider<PulsateInAppManager> pulsateInAppManagerProvider;

  /**
   * Top of the graph with eight direct dependencies; resolving it builds every other type in this
   * component.
   */
  private Provider<PulsateManager> pulsateManagerProvider;

  /**
   * Private, so instances only come from Builder.build, which ensures both modules are non-null.
   */
  private DaggerPulsateDaggerComponent(PulsateAppContextModule pulsateAppContextModuleParam, PulsateRoomManagerModule pulsateRoomManagerModuleParam) {
    initialize(pulsateAppContextModuleParam, pulsateRoomManagerModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final PulsateAppContextModule pulsateAppContextModuleParam, final PulsateRoomManagerModule pulsateRoomManagerModuleParam) {
    // DoubleCheck caches the first result and uses double-checked locking, so concurrent first
    // calls still build only one object.
    this.applicationProvider = DoubleCheck.provider(PulsateAppContextModule_ApplicationFactory.create(pulsateAppContextModuleParam));
    this.provideAppDatabaseProvider = DoubleCheck.provider(PulsateRoomManagerModule_ProvideAppDatabaseFactory.create(pulsateRoomManagerModuleParam, applicationProvider));
    this.pulsateBeaconDataManagerProvider = DoubleCheck.provider(PulsateBeaconDataManager_Factory.create(applicationProvider, provideAppDatabaseProvider));
    this.pulsateGeofenceDataManagerProvider = DoubleCheck.provider(PulsateGeofenceDataManager_Factory.create(applicationProvider, provideAppDatabaseProvider));
    this.pulsateInboxDataManagerProvider = DoubleCheck.provider(PulsateInboxDataManager_Factory.create(applicationProvider, provideAppDatabaseProvider));
    this.pulsateSettingsDataManagerProvider = DoubleCheck.provider(PulsateSettingsDataManager_Factory.create(applicationProvider, provideAppDatabaseProvider));
    this.pulsateUserDataManagerProvider = DoubleCheck.provider(PulsateUserDataManager_Factory.create(applicationProvider, provideAppDatabaseProvider));
    this.pulsateLogsDataManagerProvider = DoubleCheck.provider(PulsateLogsDataManager_Factory.create(applicationProvider, provideAppDatabaseProvider));
    // Needs all six data-manager providers, so it must come after them.
    this.pulsateRoomManagerProvider = DoubleCheck.provider(PulsateRoomManager_Factory.create(applicationProvider, pulsateBeaconDataManagerProvider, pulsateGeofenceDataManagerProvider, pulsateInboxDataManagerProvider, pulsateSettingsDataManagerProvider, pulsateUserDataManagerProvider, pulsateLogsDataManagerProvider));
    this.pulsateUtilsProvider = DoubleCheck.provider(PulsateUtils_Factory.create(applicationProvider, pulsateRoomManagerProvider));
    this.pulsateRequestManagerProvider = DoubleCheck.provider(PulsateRequestManager_Factory.create(applicationProvider, pulsateRoomManagerProvider, pulsateUtilsProvider));
    this.pulsateDataManagerProvider = DoubleCheck.provider(PulsateDataManager_Factory.create(applicationProvider, pulsateRoomManagerProvider, pulsateRequestManagerProvider));
    this.pulsateBeaconManagerProvider = DoubleCheck.provider(PulsateBeaconManager_Factory.create(applicationProvider, pulsateDataManagerProvider, pulsateRequestManagerProvider));
    this.pulsateGeofenceManagerProvider = DoubleCheck.provider(PulsateGeofenceManager_Factory.create(applicationProvider, pulsateDataManagerProvider, pulsateRequestManagerProvider));
    this.pulsateLocationManagerProvider = DoubleCheck.provider(PulsateLocationManager_Factory.create(applicationProvider, pulsateBeaconManagerProvider, pulsateGeofenceManagerProvider, pulsateDataManagerProvider));
    this.pulsateInboxManagerProvider = DoubleCheck.provider(PulsateInboxManager_Factory.create(applicationProvider, pulsateDataManagerProvider, pulsateRequestManagerProvider));
    this.pulsateSessionManagerProvider = DoubleCheck.provider(PulsateSessionManager_Factory.create(applicationProvider, pulsateDataManagerProvider, pulsateRequestManagerProvider));
    this.pulsateInAppManagerProvider = DoubleCheck.provider(PulsateInAppManager_Factory.create(applicationProvider, pulsateDataManagerProvider, pulsateUtilsProvider));
    // For example, the first pulsateManager() call resolves the application, the database, six
    // data managers, the room manager, utils, the request and data managers, the beacon and
    // geofence managers, location, inbox, session and in-app managers, and then builds
    // PulsateManager; later calls return the cached object.
    this.pulsateManagerProvider = DoubleCheck.provider(PulsateManager_Factory.create(applicationProvider, pulsateDataManagerProvider, pulsateRequestManagerProvider, pulsateLocationManagerProvider, pulsateSessionManagerProvider, pulsateInboxManagerProvider, pulsateInAppManagerProvider, pulsateUtilsProvider));
  }

  @Override
  public Application application() {
    // Each accessor returns the cached instance, so requestManager() gives the same object that
    // was injected into PulsateManager and the other managers.
    return applicationProvider.get();
  }

  @Override
  public PulsateRequestManager requestManager() {
    return pulsateRequestManagerProvider.get();
  }

  @Override
  public PulsateDataManager dataManager() {
    return pulsateDataManagerProvider.get();
  }

  @Override
  public PulsateLocationManager locationManager() {
    return pulsateLocationManagerProvider.get();
  }

  @Override
  public PulsateInboxManager inboxManager() {
    return pulsateInboxManagerProvider.get();
  }

  @Override
  public PulsateManager pulsateManager() {
    return pulsateManagerProvider.get();
  }

  @Override
  public PulsateUtils utils() {
    return pulsateUtilsProvider.get();
  }

  public static final class Builder {
    private PulsateAppContextModule pulsateAppContextModule;

    private PulsateRoomManagerModule pulsateRoomManagerModule;

    private Builder() {
    }

    public Builder pulsateAppContextModule(PulsateAppContextModule pulsateAppContextModule) {
      // Rejects null immediately, because checkNotNull throws a NullPointerException.
      this.pulsateAppContextModule = Preconditions.checkNotNull(pulsateAppContextModule);
      return this;
    }

    public Builder pulsateRoomManagerModule(PulsateRoomManagerModule pulsateRoomManagerModule) {
      this.pulsateRoomManagerModule = Preconditions.checkNotNull(pulsateRoomManagerModule);
      return this;
    }

    public PulsateDaggerComponent build() {
      // The context module has no default, so build throws if it was never set.
      Preconditions.checkBuilderRequirement(pulsateAppContextModule, PulsateAppContextModule.class);
      // The room module is optional and gets a default instance from its no-argument constructor.
      if (pulsateRoomManagerModule == null) {
        this.pulsateRoomManagerModule = new PulsateRoomManagerModule();
      }
      return new DaggerPulsateDaggerComponent(pulsateAppContextModule, pulsateRoomManagerModule);
    }
  }
}
