/*
 * Dagger factory that builds PulsateInboxDataManager from providers of the Application and the
 * PulsateAppDatabase, fetching both only when a manager is requested.
 */
package com.obvora.internal.data.room.inbox;

import android.app.Application;

import com.obvora.internal.data.room.PulsateAppDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PulsateInboxDataManager_Factory implements Factory<PulsateInboxDataManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<PulsateAppDatabase> appDatabaseProvider;

  public PulsateInboxDataManager_Factory(Provider<Application> applicationProvider,
      Provider<PulsateAppDatabase> appDatabaseProvider) {
    this.applicationProvider = applicationProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public PulsateInboxDataManager get() {
    // Calls both providers and constructs a new manager on every call; this method itself keeps no
    // instance.
    return new PulsateInboxDataManager(applicationProvider.get(), appDatabaseProvider.get());
  }

  /**
   * Static entry point that wraps the two providers in a new factory.
   */
  public static PulsateInboxDataManager_Factory create(
      Provider<Application> applicationProvider, Provider<PulsateAppDatabase> appDatabaseProvider) {
    return new PulsateInboxDataManager_Factory(applicationProvider, appDatabaseProvider);
  }

  /**
   * Builds a manager directly from instances already in hand, without going through providers.
   */
  public static PulsateInboxDataManager newInstance(Application application,
      PulsateAppDatabase appDatabase) {
    return new PulsateInboxDataManager(application, appDatabase);
  }
}
