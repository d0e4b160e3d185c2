/*
 * Builds PulsateInAppManager for Dagger. The three providers are captured once at creation. Each
 * get() asks every provider for its value and passes the three values to the manager's
 * constructor.
 */
package com.obvora.internal.messaging.inapp;

import android.app.Application;

import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.util.PulsateUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PulsateInAppManager_Factory implements Factory<PulsateInAppManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<PulsateDataManager> pulsateDataManagerProvider;

  private final Provider<PulsateUtils> pulsateUtilsProvider;

  public PulsateInAppManager_Factory(Provider<Application> applicationProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider,
      Provider<PulsateUtils> pulsateUtilsProvider) {
    this.applicationProvider = applicationProvider;
    this.pulsateDataManagerProvider = pulsateDataManagerProvider;
    this.pulsateUtilsProvider = pulsateUtilsProvider;
  }

  @Override
  public PulsateInAppManager get() {
    // Nothing is cached here, so every call constructs a new manager from whatever the providers
    // return at that moment.
    return newInstance(applicationProvider.get(), pulsateDataManagerProvider.get(), pulsateUtilsProvider.get());
  }

  /**
   * Static entry point that wraps the three providers in a factory without creating a manager yet.
   */
  public static PulsateInAppManager_Factory create(Provider<Application> applicationProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider,
      Provider<PulsateUtils> pulsateUtilsProvider) {
    return new PulsateInAppManager_Factory(applicationProvider, pulsateDataManagerProvider, pulsateUtilsProvider);
  }

  /**
   * Builds the manager directly from dependencies the caller already holds, bypassing the
   * providers.
   */
  public static PulsateInAppManager newInstance(Application application,
      PulsateDataManager pulsateDataManager, PulsateUtils pulsateUtils) {
    return new PulsateInAppManager(application, pulsateDataManager, pulsateUtils);
  }
}
