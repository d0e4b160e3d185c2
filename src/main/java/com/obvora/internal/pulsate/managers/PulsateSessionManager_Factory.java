/*
 * Creates PulsateSessionManager instances from three providers. get() resolves the Application,
 * data manager and request manager once per call and passes them to the constructor. That
 * constructor registers the lifecycle callbacks, so every object built here starts observing
 * process events as soon as it is created.
 */
package com.obvora.internal.pulsate.managers;

import android.app.Application;

import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PulsateSessionManager_Factory implements Factory<PulsateSessionManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<PulsateDataManager> pulsateDataManagerProvider;

  private final Provider<PulsateRequestManager> pulsateRequestManagerProvider;

  public PulsateSessionManager_Factory(Provider<Application> applicationProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider,
      Provider<PulsateRequestManager> pulsateRequestManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.pulsateDataManagerProvider = pulsateDataManagerProvider;
    this.pulsateRequestManagerProvider = pulsateRequestManagerProvider;
  }

  @Override
  public PulsateSessionManager get() {
    // Each call builds a new manager from freshly requested dependencies, so calling it twice
    // registers a second set of lifecycle callbacks.
    return newInstance(applicationProvider.get(), pulsateDataManagerProvider.get(), pulsateRequestManagerProvider.get());
  }

  public static PulsateSessionManager_Factory create(Provider<Application> applicationProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider,
      Provider<PulsateRequestManager> pulsateRequestManagerProvider) {
    return new PulsateSessionManager_Factory(applicationProvider, pulsateDataManagerProvider, pulsateRequestManagerProvider);
  }

  /**
   * Uses ready instances instead of providers; the order must match the PulsateSessionManager
   * constructor.
   */
  public static PulsateSessionManager newInstance(Application application,
      PulsateDataManager pulsateDataManager, PulsateRequestManager pulsateRequestManager) {
    return new PulsateSessionManager(application, pulsateDataManager, pulsateRequestManager);
  }
}
