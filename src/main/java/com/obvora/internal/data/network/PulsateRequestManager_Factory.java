/*
 * Dagger factory that builds a PulsateRequestManager from an Application, a PulsateRoomManager and
 * a PulsateUtils. The three providers are stored once. Each get() asks every provider for its
 * current instance and passes them to newInstance, which calls the constructor, so the factory
 * itself caches nothing. create wraps the providers for use by a component, while newInstance lets
 * code that already holds the three dependencies build the manager directly.
 */
package com.obvora.internal.data.network;

import android.app.Application;

import com.obvora.internal.data.room.PulsateRoomManager;
import com.obvora.internal.util.PulsateUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PulsateRequestManager_Factory implements Factory<PulsateRequestManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<PulsateRoomManager> pulsateRoomManagerProvider;

  private final Provider<PulsateUtils> pulsateUtilsProvider;

  public PulsateRequestManager_Factory(Provider<Application> applicationProvider,
      Provider<PulsateRoomManager> pulsateRoomManagerProvider,
      Provider<PulsateUtils> pulsateUtilsProvider) {
    this.applicationProvider = applicationProvider;
    this.pulsateRoomManagerProvider = pulsateRoomManagerProvider;
    this.pulsateUtilsProvider = pulsateUtilsProvider;
  }

  @Override
  public PulsateRequestManager get() {
    // Resolves the providers in constructor-argument order on every call.
    return newInstance(applicationProvider.get(), pulsateRoomManagerProvider.get(), pulsateUtilsProvider.get());
  }

  public static PulsateRequestManager_Factory create(
      Provider<Application> applicationProvider,
      Provider<PulsateRoomManager> pulsateRoomManagerProvider,
      Provider<PulsateUtils> pulsateUtilsProvider) {
    return new PulsateRequestManager_Factory(applicationProvider, pulsateRoomManagerProvider, pulsateUtilsProvider);
  }

  public static PulsateRequestManager newInstance(Application application,
      PulsateRoomManager pulsateRoomManager, PulsateUtils pulsateUtils) {
    return new PulsateRequestManager(application, pulsateRoomManager, pulsateUtils);
  }
}
