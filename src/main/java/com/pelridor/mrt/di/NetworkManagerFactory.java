/*
 * Supplies the CacheManager by calling AppModule.provideNetworkManager with a Context from the
 * provider; that method obtains it from CacheManager.getInstance rather than constructing it.
 */
package com.pelridor.mrt.di;

import android.content.Context;

import com.pelridor.mrt.core.network.cache.CacheManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkManagerFactory implements Factory<CacheManager> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public NetworkManagerFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public CacheManager get() {
    // Whether repeated get() calls return one shared CacheManager is decided inside getInstance;
    // this factory adds no caching of its own.
    return Preconditions.checkNotNull(
        module.provideNetworkManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CacheManager> create(
      AppModule module, Provider<Context> contextProvider) {
    return new NetworkManagerFactory(module, contextProvider);
  }
}
