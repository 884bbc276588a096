/*
 * Supplies a ConnectivityMonitor by fetching a Context from contextProvider and passing it to
 * NetworkModule.provideConnectivityMonitor. Nothing is kept between calls, so each get repeats
 * both steps, and a null monitor from the module becomes a NullPointerException with the shown
 * message.
 */
package com.pelridor.mrt.core.network;

import android.content.Context;

import com.pelridor.mrt.core.connectivity.ConnectivityMonitor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NetworkModuleConnectivityFactory implements Factory<ConnectivityMonitor> {
  private final NetworkModule module;
  private final Provider<Context> contextProvider;

  public NetworkModuleConnectivityFactory(NetworkModule module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectivityMonitor get() {  
    return Preconditions.checkNotNull(
        module.provideConnectivityMonitor(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ConnectivityMonitor> create(NetworkModule module, Provider<Context> contextProvider) {  
    return new NetworkModuleConnectivityFactory(module, contextProvider);
  }
}
