/*
 * Supplies the SimpleDateFormat from DateFormatModule.provideTimes24DateFormat, with the Context
 * taken from its provider on each get().
 */
package com.pelridor.mrt.ui;

import android.content.Context;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class Times24DateFormatFactory implements Factory<SimpleDateFormat> {
  private final DateFormatModule module;
  private final Provider<Context> context;

  public Times24DateFormatFactory(DateFormatModule module, Provider<Context> context) {  
    assert module != null;
    this.module = module;
    assert context != null;
    this.context = context;
  }

  @Override
  public SimpleDateFormat get() {  
    // The format's locale is the default at the time of this call, and a null from the module
    // raises NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideTimes24DateFormat(context.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SimpleDateFormat> create(DateFormatModule module, Provider<Context> context) {  
    return new Times24DateFormatFactory(module, context);
  }
}
