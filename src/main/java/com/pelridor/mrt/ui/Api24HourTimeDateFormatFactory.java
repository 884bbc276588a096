/*
 * Supplies the SimpleDateFormat built by DateFormatModule.provideApi24HourTimeDateFormat, fetching
 * a Context from its provider each time get() is called.
 */
package com.pelridor.mrt.ui;

import android.content.Context;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class Api24HourTimeDateFormatFactory implements Factory<SimpleDateFormat> {
  private final DateFormatModule module;
  private final Provider<Context> context;

  public Api24HourTimeDateFormatFactory(DateFormatModule module, Provider<Context> context) {  
    // assert checks run only when assertions are enabled; otherwise a null here is stored and
    // surfaces later as a NullPointerException inside get().
    assert module != null;
    this.module = module;
    assert context != null;
    this.context = context;
  }

  @Override
  public SimpleDateFormat get() {  
    return Preconditions.checkNotNull(module.provideApi24HourTimeDateFormat(context.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SimpleDateFormat> create(DateFormatModule module, Provider<Context> context) {  
    return new Api24HourTimeDateFormatFactory(module, context);
  }
}
