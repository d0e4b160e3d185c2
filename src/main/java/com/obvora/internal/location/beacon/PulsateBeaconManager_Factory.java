/*
 * Builds PulsateBeaconManager instances for Dagger from three providers: one for the Application,
 * one for PulsateDataManager and one for PulsateRequestManager. create() wraps the providers in a
 * factory, and get() resolves each provider at call time and passes the three values to
 * newInstance().
 */
package com.obvora.internal.location.beacon;

import android.app.Application;

import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PulsateBeaconManager_Factory implements Factory<PulsateBeaconManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<PulsateDataManager> pulsateDataManagerProvider;

  private final Provider<PulsateRequestManager> pulsateRequestManagerProvider;

  public PulsateBeaconManager_Factory(Provider<Application> applicationProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider,
      Provider<PulsateRequestManager> pulsateRequestManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.pulsateDataManagerProvider = pulsateDataManagerProvider;
    this.pulsateRequestManagerProvider = pulsateRequestManagerProvider;
  }

  @Override
  public PulsateBeaconManager get() {
    // Each call asks every provider again, so whether two calls share dependencies depends on how
    // those providers are scoped.
    return newInstance(applicationProvider.get(), pulsateDataManagerProvider.get(), pulsateRequestManagerProvider.get());
  }

  public static PulsateBeaconManager_Factory create(Provider<Application> applicationProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider,
      Provider<PulsateRequestManager> pulsateRequestManagerProvider) {
    return new PulsateBeaconManager_Factory(applicationProvider, pulsateDataManagerProvider, pulsateRequestManagerProvider);
  }

  /**
   * Static path that builds the manager directly from dependencies already resolved, with no
   * providers involved.
   */
  public static PulsateBeaconManager newInstance(Application application,
      PulsateDataManager pulsateDataManager, PulsateRequestManager pulsateRequestManager) {
    return new PulsateBeaconManager(application, pulsateDataManager, pulsateRequestManager);
  }
}
