/*
 * Builds PulsateGeofenceManager objects for the Dagger graph. The three providers are kept from
 * construction, and each get() asks every provider for a value and passes them to newInstance,
 * which calls the manager's constructor. The order is application, data manager, then request
 * manager. create is the static way to build the factory itself, and newInstance lets a manager be
 * made from values already in hand.
 */
package com.obvora.internal.location.geofence;

import android.app.Application;

import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PulsateGeofenceManager_Factory implements Factory<PulsateGeofenceManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<PulsateDataManager> pulsateDataManagerProvider;

  private final Provider<PulsateRequestManager> pulsateRequestManagerProvider;

  public PulsateGeofenceManager_Factory(Provider<Application> applicationProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider,
      Provider<PulsateRequestManager> pulsateRequestManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.pulsateDataManagerProvider = pulsateDataManagerProvider;
    this.pulsateRequestManagerProvider = pulsateRequestManagerProvider;
  }

  @Override
  public PulsateGeofenceManager get() {
    // Nothing is cached here, so whether two calls share a manager or its dependencies depends
    // only on how each provider is scoped.
    return newInstance(applicationProvider.get(), pulsateDataManagerProvider.get(), pulsateRequestManagerProvider.get());
  }

  public static PulsateGeofenceManager_Factory create(
      Provider<Application> applicationProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider,
      Provider<PulsateRequestManager> pulsateRequestManagerProvider) {
    return new PulsateGeofenceManager_Factory(applicationProvider, pulsateDataManagerProvider, pulsateRequestManagerProvider);
  }

  public static PulsateGeofenceManager newInstance(Application application,
      PulsateDataManager pulsateDataManager, PulsateRequestManager pulsateRequestManager) {
    return new PulsateGeofenceManager(application, pulsateDataManager, pulsateRequestManager);
  }
}
