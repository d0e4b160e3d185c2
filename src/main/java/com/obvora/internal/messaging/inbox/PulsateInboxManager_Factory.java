/*
 * A Dagger factory that builds PulsateInboxManager from three providers. get() asks each provider
 * for a value and passes the three to the manager's constructor, so every call creates a new
 * manager. The static create and newInstance give the same construction with or without provider
 * wrappers.
 */
package com.obvora.internal.messaging.inbox;

import android.app.Application;

import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PulsateInboxManager_Factory implements Factory<PulsateInboxManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<PulsateDataManager> pulsateDataManagerProvider;

  private final Provider<PulsateRequestManager> pulsateRequestManagerProvider;

  public PulsateInboxManager_Factory(Provider<Application> applicationProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider,
      Provider<PulsateRequestManager> pulsateRequestManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.pulsateDataManagerProvider = pulsateDataManagerProvider;
    this.pulsateRequestManagerProvider = pulsateRequestManagerProvider;
  }

  @Override
  public PulsateInboxManager get() {
    // Each provider is resolved at call time, in constructor order: application, then data
    // manager, then request manager.
    return newInstance(applicationProvider.get(), pulsateDataManagerProvider.get(), pulsateRequestManagerProvider.get());
  }

  public static PulsateInboxManager_Factory create(Provider<Application> applicationProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider,
      Provider<PulsateRequestManager> pulsateRequestManagerProvider) {
    return new PulsateInboxManager_Factory(applicationProvider, pulsateDataManagerProvider, pulsateRequestManagerProvider);
  }

  /**
   * This builds a manager directly from ready instances, without going through providers.
   */
  public static PulsateInboxManager newInstance(Application application,
      PulsateDataManager pulsateDataManager, PulsateRequestManager pulsateRequestManager) {
    return new PulsateInboxManager(application, pulsateDataManager, pulsateRequestManager);
  }
}
