/*
 * Supplies a RefreshAuthenticator by passing the Context from contextProvider to
 * NetworkModule.provideInterceptor, the same module method that NetworkModuleApiClientFactory
 * calls. Each get fetches the Context and calls the module again, and a null result from the
 * module throws NullPointerException with the shown message.
 */
package com.pelridor.mrt.core.network;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NetworkModuleInterceptorFactory implements Factory<RefreshAuthenticator> {
  private final NetworkModule module;
  private final Provider<Context> contextProvider;

  public NetworkModuleInterceptorFactory(NetworkModule module, Provider<Context> contextProvider) {  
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
    return new NetworkModuleInterceptorFactory(module, contextProvider);
  }
}
