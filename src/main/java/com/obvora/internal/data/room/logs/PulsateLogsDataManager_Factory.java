/*
 * Builds PulsateLogsDataManager instances for Dagger from a provider of the Application and a
 * provider of PulsateAppDatabase. create wraps the two providers, and get resolves both and passes
 * them to newInstance, which calls the constructor directly.
 */
package com.obvora.internal.data.room.logs;

import android.app.Application;

import com.obvora.internal.data.room.PulsateAppDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PulsateLogsDataManager_Factory implements Factory<PulsateLogsDataManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<PulsateAppDatabase> appDatabaseProvider;

  public PulsateLogsDataManager_Factory(Provider<Application> applicationProvider,
      Provider<PulsateAppDatabase> appDatabaseProvider) {
    this.applicationProvider = applicationProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public PulsateLogsDataManager get() {
    // Both providers are asked again on every get, so whether the same Application and database
    // come back depends on how those providers are scoped.
    return newInstance(applicationProvider.get(), appDatabaseProvider.get());
  }

  public static PulsateLogsDataManager_Factory create(
      Provider<Application> applicationProvider,
      Provider<PulsateAppDatabase> appDatabaseProvider) {
    return new PulsateLogsDataManager_Factory(applicationProvider, appDatabaseProvider);
  }

  public static PulsateLogsDataManager newInstance(Application application,
      PulsateAppDatabase appDatabase) {
    return new PulsateLogsDataManager(application, appDatabase);
  }
}
