/*
 * Dagger factory that builds PulsateLocationManager from four injected providers. get() pulls one
 * value from each provider and constructs a new manager on every call, so the singleton scope is
 * not applied in this class. create() wraps the providers in a factory, and newInstance() builds a
 * manager from values that are already resolved.
 */
package com.obvora.internal.location;

import android.app.Application;

import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.location.beacon.PulsateBeaconManager;
import com.obvora.internal.location.geofence.PulsateGeofenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PulsateLocationManager_Factory implements Factory<PulsateLocationManager> {
  /**
   * One provider per constructor argument, held until get() is called.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<PulsateBeaconManager> pulsateBeaconManagerProvider;

  private final Provider<PulsateGeofenceManager> pulsateGeofenceManagerProvider;

  private final Provider<PulsateDataManager> pulsateDataManagerProvider;

  public PulsateLocationManager_Factory(
      Provider<Application> applicationProvider,
      Provider<PulsateBeaconManager> pulsateBeaconManagerProvider,
      Provider<PulsateGeofenceManager> pulsateGeofenceManagerProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.pulsateBeaconManagerProvider = pulsateBeaconManagerProvider;
    this.pulsateGeofenceManagerProvider = pulsateGeofenceManagerProvider;
    this.pulsateDataManagerProvider = pulsateDataManagerProvider;
  }

  /**
   * Arguments are resolved in the constructor's order: application, beacon manager, geofence
   * manager, data manager.
   */
  @Override
  public PulsateLocationManager get() {
    return new PulsateLocationManager(
        applicationProvider.get(),
        pulsateBeaconManagerProvider.get(),
        pulsateGeofenceManagerProvider.get(),
        pulsateDataManagerProvider.get());
  }

  public static PulsateLocationManager_Factory create(
      Provider<Application> applicationProvider,
      Provider<PulsateBeaconManager> pulsateBeaconManagerProvider,
      Provider<PulsateGeofenceManager> pulsateGeofenceManagerProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider) {
    return new PulsateLocationManager_Factory(
        applicationProvider,
        pulsateBeaconManagerProvider,
        pulsateGeofenceManagerProvider,
        pulsateDataManagerProvider);
  }

  /**
   * Skips the providers entirely and passes the given values straight to the constructor.
   */
  public static PulsateLocationManager newInstance(
      Application application,
      PulsateBeaconManager pulsateBeaconManager,
      PulsateGeofenceManager pulsateGeofenceManager,
      PulsateDataManager pulsateDataManager) {
    return new PulsateLocationManager(
        application, pulsateBeaconManager, pulsateGeofenceManager, pulsateDataManager);
  }
}
