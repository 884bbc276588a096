/*
 * Fills the feature-flag field of a PushNotificationRegistrationService after construction, using
 * a Provider that is queried on every injectMembers call.
 */
package com.pelridor.mrt.core.pushnotifications;

import com.pelridor.mrt.core.target.TargetFeatureFlags;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PushNotificationRegistrationServiceMembersInjector
    implements MembersInjector<PushNotificationRegistrationService> {
  public PushNotificationRegistrationServiceMembersInjector(
      Provider<TargetFeatureFlags> tagetFeatureServiceProvider) {
    assert tagetFeatureServiceProvider != null;
    this.tagetFeatureServiceProvider = tagetFeatureServiceProvider;
  }

  @Override
  public void injectMembers(PushNotificationRegistrationService instance) {
    // A null target is rejected before the provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // If this value is null, checkConsumersFeatureFlag skips the subscription request unless the
    // override extra is set.
    instance.mFeatureFlagManager = tagetFeatureServiceProvider.get();
  }

  /**
   * This factory only wraps the constructor.
   */
  public static MembersInjector<PushNotificationRegistrationService> create(
      Provider<TargetFeatureFlags> tagetFeatureServiceProvider) {
    return new PushNotificationRegistrationServiceMembersInjector(tagetFeatureServiceProvider);
  }

  private final Provider<TargetFeatureFlags> tagetFeatureServiceProvider;
}
