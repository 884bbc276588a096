/*
 * Gives Dagger an okhttp3.ConnectionPool by calling NetworkModule.provideConnectionPool on every
 * get, with nothing kept here; a null result throws NullPointerException via
 * Preconditions.checkNotNull.
 */
package com.pelridor.mrt.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModuleConnectionPoolFactory implements Factory<okhttp3.ConnectionPool> {
  private final NetworkModule module;

  public NetworkModuleConnectionPoolFactory(NetworkModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public okhttp3.ConnectionPool get() {  
    return Preconditions.checkNotNull(
        module.provideConnectionPool(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<okhttp3.ConnectionPool> create(NetworkModule module) {  
    return new NetworkModuleConnectionPoolFactory(module);
  }
}
