/*
 * Builds the Picasso instance by passing a Context and an OkHttpDownloader, both pulled from
 * providers at get() time, into DateFormatModule.providePicasso.
 */
package com.pelridor.mrt.ui;

import android.content.Context;

import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PicassoFactory implements Factory<Picasso> {
  private final DateFormatModule module;
  private final Provider<Context> context;
  private final Provider<OkHttpDownloader> requestQueueProvider;

  public PicassoFactory(DateFormatModule module, Provider<Context> context, Provider<OkHttpDownloader> requestQueueProvider) {  
    assert module != null;
    this.module = module;
    assert context != null;
    this.context = context;
    assert requestQueueProvider != null;
    this.requestQueueProvider = requestQueueProvider;
  }

  @Override
  public Picasso get() {  
    // Nothing is kept between calls: each one obtains a downloader and creates a new Picasso with
    // its own cached thread pool, so callers get a separate instance each time.
    return Preconditions.checkNotNull(module.providePicasso(context.get(), requestQueueProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Picasso> create(DateFormatModule module, Provider<Context> context, Provider<OkHttpDownloader> requestQueueProvider) {  
    return new PicassoFactory(module, context, requestQueueProvider);
  }
}
