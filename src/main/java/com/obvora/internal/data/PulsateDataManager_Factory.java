/*
 * Builds PulsateDataManager for Dagger. It keeps one Provider for each constructor argument, and
 * on every get() pulls the Application, room manager and request manager from them and calls the
 * constructor. newInstance does the same construction from plain values, and create only wraps the
 * three providers. The factory caches nothing itself, so sharing one instance depends on how the
 * component scopes this binding.
 */
package com.obvora.internal.data;

import android.app.Application;

import com.obvora.internal.data.network.PulsateRequestManager;
import com.obvora.internal.data.room.PulsateRoomManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PulsateDataManager_Factory implements Factory<PulsateDataManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<PulsateRoomManager> roomManagerProvider;

  private final Provider<PulsateRequestManager> requestManagerProvider;

  public PulsateDataManager_Factory(Provider<Application> applicationProvider,
      Provider<PulsateRoomManager> roomManagerProvider,
      Provider<PulsateRequestManager> requestManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.roomManagerProvider = roomManagerProvider;
    this.requestManagerProvider = requestManagerProvider;
  }

  @Override
  public PulsateDataManager get() {
    // Each call asks all three providers again, so the scoping of those bindings decides whether
    // the same managers are reused.
    return newInstance(applicationProvider.get(), roomManagerProvider.get(), requestManagerProvider.get());
  }

  public static PulsateDataManager_Factory create(Provider<Application> applicationProvider,
      Provider<PulsateRoomManager> roomManagerProvider,
      Provider<PulsateRequestManager> requestManagerProvider) {
    return new PulsateDataManager_Factory(applicationProvider, roomManagerProvider, requestManagerProvider);
  }

  public static PulsateDataManager newInstance(Application application,
      PulsateRoomManager pulsateRoomManager, PulsateRequestManager pulsateRequestManager) {
    return new PulsateDataManager(application, pulsateRoomManager, pulsateRequestManager);
  }
}
