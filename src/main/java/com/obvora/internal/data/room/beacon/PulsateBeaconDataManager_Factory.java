/*
 * Builds PulsateBeaconDataManager instances for Dagger from two providers, one for the Application
 * and one for PulsateAppDatabase. get() queries both providers at the moment of each call, so the
 * dependencies are resolved then and not when the factory is built. newInstance skips the
 * providers and takes the values directly.
 */
package com.obvora.internal.data.room.beacon;

import android.app.Application;

import com.obvora.internal.data.room.PulsateAppDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PulsateBeaconDataManager_Factory implements Factory<PulsateBeaconDataManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<PulsateAppDatabase> appDatabaseProvider;

  public PulsateBeaconDataManager_Factory(Provider<Application> applicationProvider,
      Provider<PulsateAppDatabase> appDatabaseProvider) {
    this.applicationProvider = applicationProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public PulsateBeaconDataManager get() {
    // Each call constructs a new manager, and each construction registers the application
    // lifecycle callbacks again.
    return new PulsateBeaconDataManager(applicationProvider.get(), appDatabaseProvider.get());
  }

  public static PulsateBeaconDataManager_Factory create(
      Provider<Application> applicationProvider, Provider<PulsateAppDatabase> appDatabaseProvider) {
    return new PulsateBeaconDataManager_Factory(applicationProvider, appDatabaseProvider);
  }

  public static PulsateBeaconDataManager newInstance(Application application,
      PulsateAppDatabase appDatabase) {
    return new PulsateBeaconDataManager(application, appDatabase);
  }
}
