package com.pelridor.mrt.ui;

import android.content.Context;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies provideMonthDayDateFormat. Each get() builds a new SimpleDateFormat, and the pattern
 * resource is read at call time, not when the factory is created.
 */
public final class MonthDayDateFormatFactory implements Factory<SimpleDateFormat> {
  private final DateFormatModule module;
  private final Provider<Context> context;

  public MonthDayDateFormatFactory(DateFormatModule module, Provider<Context> context) {  
    assert module != null;
    this.module = module;
    assert context != null;
    this.context = context;
  }

  @Override
  public SimpleDateFormat get() {  
    return Preconditions.checkNotNull(module.provideMonthDayDateFormat(context.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SimpleDateFormat> create(DateFormatModule module, Provider<Context> context) {  
    return new MonthDayDateFormatFactory(module, context);
  }
}
