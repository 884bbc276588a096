package com.pelridor.mrt.ui;

import com.pelridor.mrt.core.network.cache.CacheSpec;

import a.a.b_2;
import a.a.d_2;

/**
 * Needs no context. Each get() returns a new CacheSpec with the same fixed name and sizes.
 */
public final class NetworkCacheFactory implements b_2<CacheSpec> {
  private final DateFormatModule module;

  public NetworkCacheFactory(DateFormatModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public CacheSpec get() {  
    return d_2.a(module.provideNetworkCache(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<CacheSpec> create(DateFormatModule module) {  
    return new NetworkCacheFactory(module);
  }
}
