/*
 * Sets the okHttpClient and cacheManager fields of a NetworkRequestProcessor from two providers.
 * injectMembers throws NullPointerException for a null target before touching any field, then
 * calls get on each provider, so a repeated injection overwrites the objects set earlier.
 */
package com.pelridor.mrt.core.network;

import com.pelridor.mrt.core.network.cache.CacheManager;

import dagger.MembersInjector;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class NetworkServiceMembersInjector implements MembersInjector<NetworkRequestProcessor> {
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<CacheManager> cacheManagerProvider;

  public NetworkServiceMembersInjector(Provider<OkHttpClient> okHttpClientProvider, Provider<CacheManager> cacheManagerProvider) {  
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
  }

  public static MembersInjector<NetworkRequestProcessor> create(Provider<OkHttpClient> okHttpClientProvider, Provider<CacheManager> cacheManagerProvider) {  
    return new NetworkServiceMembersInjector(okHttpClientProvider, cacheManagerProvider);
  }

  @Override
  public void injectMembers(NetworkRequestProcessor instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned directly, so they must stay visible to this package.
    instance.okHttpClient = okHttpClientProvider.get();
    instance.cacheManager = cacheManagerProvider.get();
  }
}
