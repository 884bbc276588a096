/*
 * Supplies RefreshAuthenticator objects for Dagger from NetworkModule.provideInterceptor, given
 * the Context that contextProvider returns. Preconditions.checkNotNull turns a null result from
 * the module into a NullPointerException carrying the shown message, and create only wraps the
 * constructor.
 */
package com.pelridor.mrt.core.network;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory for RefreshAuthenticator. It keeps no instance, so each get() calls the module again with a
 * fresh Context.
 */
public final class NetworkModuleApiClientFactory implements Factory<RefreshAuthenticator> {
  private final NetworkModule module;
  private final Provider<Context> contextProvider;

  /**
   * The asserts guard the arguments only when assertions are enabled.
   */
  public NetworkModuleApiClientFactory(NetworkModule module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public RefreshAuthenticator get() {  
    return Preconditions.checkNotNull(
        module.provideInterceptor(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RefreshAuthenticator> create(NetworkModule module, Provider<Context> contextProvider) {  
    return new NetworkModuleApiClientFactory(module, contextProvider);
  }
}
