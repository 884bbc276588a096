/*
 * Gives Dagger an okhttp3.Cache by calling NetworkModule.provideCache on each get, and turns a
 * null result into a NullPointerException.
 */
package com.pelridor.mrt.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModuleCacheFactory implements Factory<okhttp3.Cache> {
  private final NetworkModule module;

  /**
   * The assert checks module only when assertions are enabled; otherwise a null module fails at
   * the first get.
   */
  public NetworkModuleCacheFactory(NetworkModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public okhttp3.Cache get() {  
    return Preconditions.checkNotNull(
        module.provideCache(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<okhttp3.Cache> create(NetworkModule module) {  
    return new NetworkModuleCacheFactory(module);
  }
}
