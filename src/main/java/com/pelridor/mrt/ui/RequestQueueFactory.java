/*
 * Builds the OkHttpDownloader through DateFormatModule.provideRequestQueue, passing a Context and
 * the network CacheSpec, each fetched from its provider when get() is called.
 */
package com.pelridor.mrt.ui;

import android.content.Context;

import com.squareup.picasso.OkHttpDownloader;
import com.pelridor.mrt.core.network.cache.CacheSpec;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RequestQueueFactory implements Factory<OkHttpDownloader> {
  private final DateFormatModule module;
  private final Provider<Context> context;
  private final Provider<CacheSpec> networkCacheProvider;

  public RequestQueueFactory(DateFormatModule module, Provider<Context> context, Provider<CacheSpec> networkCacheProvider) {  
    assert module != null;
    this.module = module;
    assert context != null;
    this.context = context;
    assert networkCacheProvider != null;
    this.networkCacheProvider = networkCacheProvider;
  }

  @Override
  public OkHttpDownloader get() {  
    // The spec is read for its name and bounds inside provideRequestQueue, so a null from
    // networkCacheProvider fails there with NullPointerException before this null check is
    // reached.
    return Preconditions.checkNotNull(module.provideRequestQueue(context.get(), networkCacheProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpDownloader> create(DateFormatModule module, Provider<Context> context, Provider<CacheSpec> networkCacheProvider) {  
    return new RequestQueueFactory(module, context, networkCacheProvider);
  }
}
