/*
 * Dagger members injector for AllReservationsHomeFragment, the same shape as the other injectors:
 * it keeps a cache-manager provider and a token-store provider and, on each injectMembers call,
 * assigns one value from each to the fragment's package-visible fields. create only wraps the
 * constructor.
 */
package com.pelridor.mrt.features.all_reservations;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.util.AuthTokenStore;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AllReservationsHomeFragmentMembersInjector implements MembersInjector<AllReservationsHomeFragment> {
  private final Provider<CacheManager> cacheManagerProvider;
  private final Provider<AuthTokenStore> authManagerProvider;

  public AllReservationsHomeFragmentMembersInjector(Provider<CacheManager> cacheManagerProvider, Provider<AuthTokenStore> authManagerProvider) {
    // Checked only with assertions enabled; a null provider otherwise fails at get time in
    // injectMembers.
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;
  }

  public static MembersInjector<AllReservationsHomeFragment> create(Provider<CacheManager> cacheManagerProvider, Provider<AuthTokenStore> authManagerProvider) {
    return new AllReservationsHomeFragmentMembersInjector(cacheManagerProvider, authManagerProvider);
  }

  @Override
  public void injectMembers(AllReservationsHomeFragment instance) {
    // Null targets throw before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mCacheManager = cacheManagerProvider.get();
    instance.mAuthManager = authManagerProvider.get();
  }
}
