/*
 * Creates PulsateSettingsDataManager instances for Dagger from providers of the Application and
 * the app database. get resolves both providers on each call and passes them to newInstance, so
 * every call builds a new manager. create only wraps the providers, and newInstance constructs a
 * manager directly from plain values.
 */
package com.obvora.internal.data.room.settings;

import android.app.Application;

import com.obvora.internal.data.room.PulsateAppDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PulsateSettingsDataManager_Factory implements Factory<PulsateSettingsDataManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<PulsateAppDatabase> appDatabaseProvider;

  public PulsateSettingsDataManager_Factory(Provider<Application> applicationProvider,
      Provider<PulsateAppDatabase> appDatabaseProvider) {
    this.applicationProvider = applicationProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public PulsateSettingsDataManager get() {
    return newInstance(applicationProvider.get(), appDatabaseProvider.get());
  }

  public static PulsateSettingsDataManager_Factory create(
      Provider<Application> applicationProvider, Provider<PulsateAppDatabase> appDatabaseProvider) {
    return new PulsateSettingsDataManager_Factory(applicationProvider, appDatabaseProvider);
  }

  public static PulsateSettingsDataManager newInstance(Application application,
      PulsateAppDatabase appDatabase) {
    return new PulsateSettingsDataManager(application, appDatabase);
  }
}
