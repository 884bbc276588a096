/*
 * Copies an AuthTokenStore and a CacheManager from their providers into the fields of an
 * EarnPreferencesFragment that already exists. The providers are stored at construction, and each
 * injectMembers call asks them for a value again.
 */
package com.pelridor.mrt.features.rewards_account.settings.manage_profile.view;

import dagger.MembersInjector;
import javax.inject.Provider;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.network.cache.CacheManager;

public final class EarnPreferencesFragmentMembersInjector
    implements MembersInjector<EarnPreferencesFragment> {
  private final Provider<AuthTokenStore> authManagerProvider;
  private final Provider<CacheManager> cacheManagerProvider;

  public EarnPreferencesFragmentMembersInjector(
      Provider<AuthTokenStore> authManagerProvider,
      Provider<CacheManager> cacheManagerProvider) {
    // These null checks run only when assertions are enabled. Otherwise a null provider is kept
    // and fails at the first injectMembers call.
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
  }

  public static MembersInjector<EarnPreferencesFragment> create(
      Provider<AuthTokenStore> authManagerProvider,
      Provider<CacheManager> cacheManagerProvider) {
    return new EarnPreferencesFragmentMembersInjector(
        authManagerProvider, cacheManagerProvider);
  }

  @Override
  public void injectMembers(EarnPreferencesFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAuthManager = authManagerProvider.get();
    instance.mCacheManager = cacheManagerProvider.get();
  }
}
