/*
 * Injects the same two NetworkRequestProcessor fields as NetworkServiceMembersInjector,
 * okHttpClient and cacheManager, from an OkHttpClient provider and a CacheManager provider. The
 * constructor asserts run only when assertions are enabled, and a null target in injectMembers
 * throws NullPointerException before any field changes.
 */
package com.pelridor.mrt.core.network;

import com.pelridor.mrt.core.network.cache.CacheManager;

import dagger.MembersInjector;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class RequestMembersInjector implements MembersInjector<NetworkRequestProcessor> {
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<CacheManager> cacheManagerProvider;

  public RequestMembersInjector(Provider<OkHttpClient> okHttpClientProvider, Provider<CacheManager> cacheManagerProvider) {  
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
  }

  public static MembersInjector<NetworkRequestProcessor> create(Provider<OkHttpClient> okHttpClientProvider, Provider<CacheManager> cacheManagerProvider) {  
    return new RequestMembersInjector(okHttpClientProvider, cacheManagerProvider);
  }

  @Override
  public void injectMembers(NetworkRequestProcessor instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // okHttpClient is set before cacheManager, so if the cache manager provider throws, the client
    // has already been replaced.
    instance.okHttpClient = okHttpClientProvider.get();
    instance.cacheManager = cacheManagerProvider.get();
  }
}
