/*
 * Fills the auth, cache and feature-flag fields of an existing ManageProfileFragment from three
 * providers held since construction. create is a static shortcut for the constructor. Each
 * injectMembers call asks every provider for a fresh get(), so whether fragments share objects
 * depends on how the providers were bound.
 */
package com.pelridor.mrt.features.rewards_account.settings.manage_profile.view;

import dagger.MembersInjector;
import javax.inject.Provider;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;

public final class ManageProfileFragmentMembersInjector implements MembersInjector<ManageProfileFragment> {
  private final Provider<AuthTokenStore> authManagerProvider;
  private final Provider<CacheManager> cacheManagerProvider;
  private final Provider<TargetFeatureFlags> featureFlagManagerProvider;

  public ManageProfileFragmentMembersInjector(
      Provider<AuthTokenStore> authManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<TargetFeatureFlags> featureFlagManagerProvider) {
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert featureFlagManagerProvider != null;
    this.featureFlagManagerProvider = featureFlagManagerProvider;
  }

  public static MembersInjector<ManageProfileFragment> create(
      Provider<AuthTokenStore> authManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<TargetFeatureFlags> featureFlagManagerProvider) {
    return new ManageProfileFragmentMembersInjector(
        authManagerProvider, cacheManagerProvider, featureFlagManagerProvider);
  }

  @Override
  public void injectMembers(ManageProfileFragment instance) {
    // A null fragment stops here with NullPointerException before any provider is asked, so no
    // get() is ever called for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAuthManager = authManagerProvider.get();
    instance.mCacheManager = cacheManagerProvider.get();
    // Fields are written in the declared order, so if a provider throws, the fields set before it
    // stay assigned.
    instance.mFeatureFlagManager = featureFlagManagerProvider.get();
  }
}
