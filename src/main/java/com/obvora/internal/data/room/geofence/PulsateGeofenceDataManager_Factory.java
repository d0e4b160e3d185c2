/*
 * Builds PulsateGeofenceDataManager for dependency injection from an application provider and a
 * database provider.
 */
package com.obvora.internal.data.room.geofence;

import android.app.Application;

import com.obvora.internal.data.room.PulsateAppDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PulsateGeofenceDataManager_Factory implements Factory<PulsateGeofenceDataManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<PulsateAppDatabase> appDatabaseProvider;

  public PulsateGeofenceDataManager_Factory(Provider<Application> applicationProvider,
      Provider<PulsateAppDatabase> appDatabaseProvider) {
    this.applicationProvider = applicationProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public PulsateGeofenceDataManager get() {
    // Each get asks both providers for a value and constructs a new manager; the factory itself
    // does not cache the manager.
    return newInstance(applicationProvider.get(), appDatabaseProvider.get());
  }

  public static PulsateGeofenceDataManager_Factory create(
      Provider<Application> applicationProvider, Provider<PulsateAppDatabase> appDatabaseProvider) {
    return new PulsateGeofenceDataManager_Factory(applicationProvider, appDatabaseProvider);
  }

  /**
   * Gives the same construction without providers, passing both values directly to the
   * constructor.
   */
  public static PulsateGeofenceDataManager newInstance(Application application,
      PulsateAppDatabase pulsateAppDatabase) {
    return new PulsateGeofenceDataManager(application, pulsateAppDatabase);
  }
}
