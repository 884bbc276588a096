/*
 * Copies one value from each of four providers into SettingsFragment's fields. The providers are
 * checked only by assert, so with assertions off a null provider is accepted here and fails with a
 * NullPointerException at injectMembers. Each injection asks the providers again, so whether
 * fragments share instances depends on how each provider was bound.
 */
package com.pelridor.mrt.features.rewards_account.settings.view;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.pushnotifications.PushNotificationProvider;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the token store, cache, push notification and feature flag fields of a SettingsFragment.
 */
public final class SettingsFragmentMembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<AuthTokenStore> authManagerProvider;
  private final Provider<CacheManager> cacheManagerProvider;
  private final Provider<PushNotificationProvider> pushNotificationManagerProvider;
  private final Provider<TargetFeatureFlags> featureFlagManagerProvider;

  public SettingsFragmentMembersInjector(Provider<AuthTokenStore> authManagerProvider, Provider<CacheManager> cacheManagerProvider, Provider<PushNotificationProvider> pushNotificationManagerProvider, Provider<TargetFeatureFlags> featureFlagManagerProvider) {
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert pushNotificationManagerProvider != null;
    this.pushNotificationManagerProvider = pushNotificationManagerProvider;
    assert featureFlagManagerProvider != null;
    this.featureFlagManagerProvider = featureFlagManagerProvider;
  }

  public static MembersInjector<SettingsFragment> create(Provider<AuthTokenStore> authManagerProvider, Provider<CacheManager> cacheManagerProvider, Provider<PushNotificationProvider> pushNotificationManagerProvider, Provider<TargetFeatureFlags> featureFlagManagerProvider) {
    return new SettingsFragmentMembersInjector(authManagerProvider, cacheManagerProvider, pushNotificationManagerProvider, featureFlagManagerProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    // A null fragment is rejected with an explicit message before any provider is queried, so no
    // field is left half-filled.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Direct assignment needs these fields visible to this class, so they cannot be made private.
    instance.mAuthManager = authManagerProvider.get();
    instance.mCacheManager = cacheManagerProvider.get();
    instance.mPushNotificationManager = pushNotificationManagerProvider.get();
    instance.mFeatureFlagManager = featureFlagManagerProvider.get();
  }
}
