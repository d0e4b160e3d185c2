/*
 * Builds PulsateUserDataManager for dependency injection, asking the application and database
 * providers for their values on each get call.
 */
package com.obvora.internal.data.room.user;

import android.app.Application;

import com.obvora.internal.data.room.PulsateAppDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PulsateUserDataManager_Factory implements Factory<PulsateUserDataManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<PulsateAppDatabase> appDatabaseProvider;

  public PulsateUserDataManager_Factory(
      Provider<Application> applicationProvider,
      Provider<PulsateAppDatabase> appDatabaseProvider) {
    this.applicationProvider = applicationProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  /**
   * Creates a new manager on every call; this class keeps no instance of its own.
   */
  @Override
  public PulsateUserDataManager get() {
    return new PulsateUserDataManager(applicationProvider.get(), appDatabaseProvider.get());
  }

  public static PulsateUserDataManager_Factory create(
      Provider<Application> applicationProvider,
      Provider<PulsateAppDatabase> appDatabaseProvider) {
    return new PulsateUserDataManager_Factory(applicationProvider, appDatabaseProvider);
  }

  /**
   * Passes dependencies that are already resolved straight to the constructor, with no providers
   * involved.
   */
  public static PulsateUserDataManager newInstance(
      Application application, PulsateAppDatabase pulsateAppDatabase) {
    return new PulsateUserDataManager(application, pulsateAppDatabase);
  }
}
