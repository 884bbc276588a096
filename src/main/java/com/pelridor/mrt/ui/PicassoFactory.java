package com.pelridor.mrt.ui;

import android.content.Context;

import com.a.b.a_2;
import com.c.a.v;

import javax.a.c_2;

import a.a.b_2;
import a.a.d_2;

/**
 * Each get() builds a new image loader with its own cached thread pool. If requestQueueProvider is
 * a RequestQueueFactory, a new request queue is built as well.
 */
public final class PicassoFactory implements b_2<v> {
  private final DateFormatModule module;
  private final c_2<Context> context;
  private final c_2<a_2> requestQueueProvider;

  public PicassoFactory(DateFormatModule module, c_2<Context> context, c_2<a_2> requestQueueProvider) {  
    assert module != null;
    this.module = module;
    assert context != null;
    this.context = context;
    assert requestQueueProvider != null;
    this.requestQueueProvider = requestQueueProvider;
  }

  @Override
  public v get() {  
    return d_2.a(module.providePicasso(context.get(), requestQueueProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<v> create(DateFormatModule module, c_2<Context> context, c_2<a_2> requestQueueProvider) {  
    return new PicassoFactory(module, context, requestQueueProvider);
  }
}
