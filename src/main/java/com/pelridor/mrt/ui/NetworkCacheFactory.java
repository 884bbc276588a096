/*
 * Returns the CacheSpec from DateFormatModule.provideNetworkCache; that method takes no Context,
 * so the module is the only dependency.
 */
package com.pelridor.mrt.ui;

import com.pelridor.mrt.core.network.cache.CacheSpec;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkCacheFactory implements Factory<CacheSpec> {
  private final DateFormatModule module;

  public NetworkCacheFactory(DateFormatModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public CacheSpec get() {  
    // Each call yields a new CacheSpec with the same fixed name and size bounds.
    return Preconditions.checkNotNull(module.provideNetworkCache(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CacheSpec> create(DateFormatModule module) {  
    return new NetworkCacheFactory(module);
  }
}
