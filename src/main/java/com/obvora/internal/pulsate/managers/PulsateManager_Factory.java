/*
 * Builds PulsateManager instances from eight dependency providers. The constructor only stores the
 * providers. Each get() call asks every provider for an instance and passes them in a fixed order
 * to newInstance, which calls the PulsateManager constructor directly. Whether the dependencies
 * are shared between calls depends on how each provider is scoped, not on this class. The static
 * create method is an alternative to the constructor, and newInstance serves callers that already
 * hold the dependencies.
 */
package com.obvora.internal.pulsate.managers;

import android.app.Application;

import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestManager;
import com.obvora.internal.location.PulsateLocationManager;
import com.obvora.internal.messaging.inapp.PulsateInAppManager;
import com.obvora.internal.messaging.inbox.PulsateInboxManager;
import com.obvora.internal.util.PulsateUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PulsateManager_Factory implements Factory<PulsateManager> {
  /**
   * Providers are kept instead of resolved values, so no dependency is created until get() runs.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<PulsateDataManager> pulsateDataManagerProvider;

  private final Provider<PulsateRequestManager> pulsateRequestManagerProvider;

  private final Provider<PulsateLocationManager> pulsateLocationManagerProvider;

  private final Provider<PulsateSessionManager> pulsateSessionManagerProvider;

  private final Provider<PulsateInboxManager> pulsateInboxManagerProvider;

  private final Provider<PulsateInAppManager> pulsateInAppManagerProvider;

  private final Provider<PulsateUtils> pulsateUtilsProvider;

  public PulsateManager_Factory(Provider<Application> applicationProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider,
      Provider<PulsateRequestManager> pulsateRequestManagerProvider,
      Provider<PulsateLocationManager> pulsateLocationManagerProvider,
      Provider<PulsateSessionManager> pulsateSessionManagerProvider,
      Provider<PulsateInboxManager> pulsateInboxManagerProvider,
      Provider<PulsateInAppManager> pulsateInAppManagerProvider,
      Provider<PulsateUtils> pulsateUtilsProvider) {
    // The providers are stored as given and are not called here; a null provider only fails later,
    // when get() dereferences it.
    this.applicationProvider = applicationProvider;
    this.pulsateDataManagerProvider = pulsateDataManagerProvider;
    this.pulsateRequestManagerProvider = pulsateRequestManagerProvider;
    this.pulsateLocationManagerProvider = pulsateLocationManagerProvider;
    this.pulsateSessionManagerProvider = pulsateSessionManagerProvider;
    this.pulsateInboxManagerProvider = pulsateInboxManagerProvider;
    this.pulsateInAppManagerProvider = pulsateInAppManagerProvider;
    this.pulsateUtilsProvider = pulsateUtilsProvider;
  }

  @Override
  public PulsateManager get() {
    // Providers are called left to right in argument order. If one throws, the providers after it
    // are not called and no PulsateManager is built. The argument order must match both
    // newInstance and the PulsateManager constructor, because the Application and the seven
    // managers are passed by position.
    return newInstance(applicationProvider.get(), pulsateDataManagerProvider.get(), pulsateRequestManagerProvider.get(), pulsateLocationManagerProvider.get(), pulsateSessionManagerProvider.get(), pulsateInboxManagerProvider.get(), pulsateInAppManagerProvider.get(), pulsateUtilsProvider.get());
  }

  /**
   * Static entry point that builds the same factory as the constructor, with the same provider
   * order.
   */
  public static PulsateManager_Factory create(Provider<Application> applicationProvider,
      Provider<PulsateDataManager> pulsateDataManagerProvider,
      Provider<PulsateRequestManager> pulsateRequestManagerProvider,
      Provider<PulsateLocationManager> pulsateLocationManagerProvider,
      Provider<PulsateSessionManager> pulsateSessionManagerProvider,
      Provider<PulsateInboxManager> pulsateInboxManagerProvider,
      Provider<PulsateInAppManager> pulsateInAppManagerProvider,
      Provider<PulsateUtils> pulsateUtilsProvider) {
    return new PulsateManager_Factory(applicationProvider, pulsateDataManagerProvider, pulsateRequestManagerProvider, pulsateLocationManagerProvider, pulsateSessionManagerProvider, pulsateInboxManagerProvider, pulsateInAppManagerProvider, pulsateUtilsProvider);
  }

  /**
   * Skips the providers completely: the instances passed in go straight into the PulsateManager
   * constructor, in the same order that get() uses.
   */
  public static PulsateManager newInstance(Application application,
      PulsateDataManager pulsateDataManager, PulsateRequestManager pulsateRequestManager,
      PulsateLocationManager pulsateLocationManager, PulsateSessionManager pulsateSessionManager,
      PulsateInboxManager pulsateInboxManager, PulsateInAppManager pulsateInAppManager,
      PulsateUtils pulsateUtils) {
    return new PulsateManager(application, pulsateDataManager, pulsateRequestManager, pulsateLocationManager, pulsateSessionManager, pulsateInboxManager, pulsateInAppManager, pulsateUtils);
  }
}
