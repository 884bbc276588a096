/*
 * Returns the SimpleDateFormat built by DateFormatModule.provideTimesDateFormat, resolving the
 * Context lazily through its provider.
 */
package com.pelridor.mrt.ui;

import android.content.Context;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TimesDateFormatFactory implements Factory<SimpleDateFormat> {
  private final DateFormatModule module;
  private final Provider<Context> context;

  public TimesDateFormatFactory(DateFormatModule module, Provider<Context> context) {  
    assert module != null;
    this.module = module;
    assert context != null;
    this.context = context;
  }

  @Override
  public SimpleDateFormat get() {  
    // Each get() calls the module again, so the pattern is reread from the resources of whatever
    // Context the provider gives at that moment.
    return Preconditions.checkNotNull(module.provideTimesDateFormat(context.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SimpleDateFormat> create(DateFormatModule module, Provider<Context> context) {  
    return new TimesDateFormatFactory(module, context);
  }
}
