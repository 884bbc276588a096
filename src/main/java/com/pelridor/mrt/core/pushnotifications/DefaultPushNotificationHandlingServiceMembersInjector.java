/*
 * Fills the ConfigManager field of a DefaultPushNotificationHandlingService after construction,
 * using a Provider that is stored once and queried for every injectMembers call.
 */
package com.pelridor.mrt.core.pushnotifications;

import com.pelridor.mrt.core.util.ConfigManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DefaultPushNotificationHandlingServiceMembersInjector
    implements MembersInjector<DefaultPushNotificationHandlingService> {
  public DefaultPushNotificationHandlingServiceMembersInjector(
      Provider<ConfigManager> mConfigManagerProvider) {
    assert mConfigManagerProvider != null;
    this.mConfigManagerProvider = mConfigManagerProvider;
  }

  @Override
  public void injectMembers(DefaultPushNotificationHandlingService instance) {
    // A null target fails fast with a NullPointerException before the provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call fetches a fresh value from the provider instead of caching one in this injector.
    instance.mConfigManager = mConfigManagerProvider.get();
  }

  /**
   * This factory only wraps the constructor.
   */
  public static MembersInjector<DefaultPushNotificationHandlingService> create(
      Provider<ConfigManager> mConfigManagerProvider) {
    return new DefaultPushNotificationHandlingServiceMembersInjector(mConfigManagerProvider);
  }

  private final Provider<ConfigManager> mConfigManagerProvider;
}
