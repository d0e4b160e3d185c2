/*
 * Dagger factory that builds PulsateUtils from providers of an Application and a
 * PulsateRoomManager. get() resolves both providers at call time and builds a new instance on each
 * call.
 */
package com.obvora.internal.util;

import android.app.Application;

import com.obvora.internal.data.room.PulsateRoomManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PulsateUtils_Factory implements Factory<PulsateUtils> {
  private final Provider<Application> applicationProvider;

  private final Provider<PulsateRoomManager> pulsateRoomManagerProvider;

  public PulsateUtils_Factory(Provider<Application> applicationProvider,
      Provider<PulsateRoomManager> pulsateRoomManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.pulsateRoomManagerProvider = pulsateRoomManagerProvider;
  }

  @Override
  public PulsateUtils get() {
    return newInstance(applicationProvider.get(), pulsateRoomManagerProvider.get());
  }

  public static PulsateUtils_Factory create(Provider<Application> applicationProvider,
      Provider<PulsateRoomManager> pulsateRoomManagerProvider) {
    return new PulsateUtils_Factory(applicationProvider, pulsateRoomManagerProvider);
  }

  /**
   * Lets other generated code build the object directly from instances it already holds, bypassing
   * the providers.
   */
  public static PulsateUtils newInstance(Application application,
      PulsateRoomManager pulsateRoomManager) {
    return new PulsateUtils(application, pulsateRoomManager);
  }
}
