/*
 * Fills the feature-flag field of a CommunicationPushNotificationRegistrationService after the
 * object already exists. A Provider is stored at construction and asked for a value each time
 * injectMembers runs.
 */
package com.pelridor.mrt.core.pushnotifications;

import com.pelridor.mrt.core.target.TargetFeatureFlags;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class CommunicationServiceMembersInjector
    implements MembersInjector<CommunicationPushNotificationRegistrationService> {
  public CommunicationServiceMembersInjector(
      Provider<TargetFeatureFlags> tagetFeatureServiceProvider) {
    assert tagetFeatureServiceProvider != null;
    this.tagetFeatureServiceProvider = tagetFeatureServiceProvider;
  }

  @Override
  public void injectMembers(CommunicationPushNotificationRegistrationService instance) {
    // A null target is rejected before the provider is queried, so a bad call never triggers
    // provider work.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is queried on every injection rather than once, so each instance gets whatever
    // the provider returns at that moment.
    instance.mFeatureFlagManager = tagetFeatureServiceProvider.get();
  }

  /**
   * This factory only wraps the constructor.
   */
  public static MembersInjector<CommunicationPushNotificationRegistrationService> create(
      Provider<TargetFeatureFlags> tagetFeatureServiceProvider) {
    return new CommunicationServiceMembersInjector(tagetFeatureServiceProvider);
  }

  private final Provider<TargetFeatureFlags> tagetFeatureServiceProvider;
}
