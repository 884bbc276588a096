/*
 * Sets the auth and cache fields of an existing ManageProfileRoomPreferencesFragment from two
 * providers kept since construction. Each injectMembers call asks both providers again, so
 * injecting the same fragment twice overwrites its fields with whatever the providers return then.
 */
package com.pelridor.mrt.features.rewards_account.settings.manage_profile.view;

import dagger.MembersInjector;
import javax.inject.Provider;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.network.cache.CacheManager;

public final class ManageProfileRoomPreferencesFragmentMembersInjector
    implements MembersInjector<ManageProfileRoomPreferencesFragment> {
  private final Provider<AuthTokenStore> authManagerProvider;
  private final Provider<CacheManager> cacheManagerProvider;

  public ManageProfileRoomPreferencesFragmentMembersInjector(
      Provider<AuthTokenStore> authManagerProvider,
      Provider<CacheManager> cacheManagerProvider) {
    // These checks apply only when assertions are enabled, so without them a null provider is
    // accepted here.
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
  }

  public static MembersInjector<ManageProfileRoomPreferencesFragment> create(
      Provider<AuthTokenStore> authManagerProvider,
      Provider<CacheManager> cacheManagerProvider) {
    return new ManageProfileRoomPreferencesFragmentMembersInjector(
        authManagerProvider, cacheManagerProvider);
  }

  @Override
  public void injectMembers(ManageProfileRoomPreferencesFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Auth is read before cache, so a failing auth provider leaves the cache field untouched.
    instance.mAuthManager = authManagerProvider.get();
    instance.mCacheManager = cacheManagerProvider.get();
  }
}
