package com.pelridor.mrt.ui;

import android.content.Context;

import java.text.SimpleDateFormat;

import javax.a.c_2;

import a.a.b_2;
import a.a.d_2;

/**
 * Supplies provideDayNumberDateFormat. Each get() builds a new SimpleDateFormat, and the pattern
 * resource is read at call time, not when the factory is created.
 */
public final class DayNumberDateFormatFactory implements b_2<SimpleDateFormat> {
  private final DateFormatModule module;
  private final c_2<Context> context;

  public DayNumberDateFormatFactory(DateFormatModule module, c_2<Context> context) {  
    assert module != null;
    this.module = module;
    assert context != null;
    this.context = context;
  }

  @Override
  public SimpleDateFormat get() {  
    return d_2.a(module.provideDayNumberDateFormat(context.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<SimpleDateFormat> create(DateFormatModule module, c_2<Context> context) {  
    return new DayNumberDateFormatFactory(module, context);
  }
}
