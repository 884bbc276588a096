/*
 * Supplies the SimpleDateFormat from DateFormatModule.provideDayOfTheWeekDateFormat, fetching a
 * Context from its provider whenever get() runs.
 */
package com.pelridor.mrt.ui;

import android.content.Context;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DayOfTheWeekDateFormatFactory implements Factory<SimpleDateFormat> {
  private final DateFormatModule module;
  private final Provider<Context> context;

  public DayOfTheWeekDateFormatFactory(DateFormatModule module, Provider<Context> context) {  
    assert module != null;
    this.module = module;
    assert context != null;
    this.context = context;
  }

  @Override
  public SimpleDateFormat get() {  
    // The module builds this format with Locale.getDefault(), so each get() picks up the default
    // locale in force at that call; a null result raises NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideDayOfTheWeekDateFormat(context.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SimpleDateFormat> create(DateFormatModule module, Provider<Context> context) {  
    return new DayOfTheWeekDateFormatFactory(module, context);
  }
}
