package com.pelridor.mrt.ui;

import android.content.Context;

import com.a.b.a_2;
import com.pelridor.mrt.core.network.cache.CacheSpec;

import javax.a.c_2;

import a.a.b_2;
import a.a.d_2;

/**
 * Each get() asks both providers again and builds a new queue. Two results from this factory are
 * two separate queue instances.
 */
public final class RequestQueueFactory implements b_2<a_2> {
  private final DateFormatModule module;
  private final c_2<Context> context;
  private final c_2<CacheSpec> networkCacheProvider;

  public RequestQueueFactory(DateFormatModule module, c_2<Context> context, c_2<CacheSpec> networkCacheProvider) {  
    assert module != null;
    this.module = module;
    assert context != null;
    this.context = context;
    assert networkCacheProvider != null;
    this.networkCacheProvider = networkCacheProvider;
  }

  @Override
  public a_2 get() {  
    // By Java's left-to-right argument order, context.get() runs before
    // networkCacheProvider.get().
    return d_2.a(module.provideRequestQueue(context.get(), networkCacheProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<a_2> create(DateFormatModule module, c_2<Context> context, c_2<CacheSpec> networkCacheProvider) {  
    return new RequestQueueFactory(module, context, networkCacheProvider);
  }
}
