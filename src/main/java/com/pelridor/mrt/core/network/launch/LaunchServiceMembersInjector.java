/*
 * Dagger members injector that fills a LaunchService's auth token store, cache manager and Picasso
 * fields from three providers. The providers are captured once, through create or the constructor.
 * Each injectMembers call then asks every provider for a value, so the service gets whatever
 * scoping each provider applies.
 */
package com.pelridor.mrt.core.network.launch;

import com.squareup.picasso.Picasso;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.util.AuthTokenStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LaunchServiceMembersInjector implements MembersInjector<LaunchService> {
  private final Provider<AuthTokenStore> authManagerProvider;
  private final Provider<CacheManager> cacheManagerProvider;
  private final Provider<Picasso> picassoProvider;

  public LaunchServiceMembersInjector(Provider<AuthTokenStore> authManagerProvider,
      Provider<CacheManager> cacheManagerProvider, Provider<Picasso> picassoProvider) {  
    // These checks run only when Java assertions are enabled; otherwise a null provider is
    // accepted here and fails later, inside injectMembers.
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
  }

  public static MembersInjector<LaunchService> create(Provider<AuthTokenStore> authManagerProvider, Provider<CacheManager> cacheManagerProvider, Provider<Picasso> picassoProvider) {  
      return new LaunchServiceMembersInjector(authManagerProvider, cacheManagerProvider, picassoProvider);
  }

  @Override
  public void injectMembers(LaunchService instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAuthManager = authManagerProvider.get();
    instance.mCacheManager = cacheManagerProvider.get();
    instance.mPicasso = picassoProvider.get();
  }
}
