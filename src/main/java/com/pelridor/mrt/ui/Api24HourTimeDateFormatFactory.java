package com.pelridor.mrt.ui;

import android.content.Context;

import java.text.SimpleDateFormat;

import javax.a.c_2;

import a.a.b_2;
import a.a.d_2;

/**
 * Supplies provideApi24HourTimeDateFormat. Each get() builds a new SimpleDateFormat, and the
 * pattern resource and default locale are read at call time rather than at factory creation.
 */
public final class Api24HourTimeDateFormatFactory implements b_2<SimpleDateFormat> {
  private final DateFormatModule module;
  private final c_2<Context> context;

  public Api24HourTimeDateFormatFactory(DateFormatModule module, c_2<Context> context) {  
    assert module != null;
    this.module = module;
    assert context != null;
    this.context = context;
  }

  @Override
  public SimpleDateFormat get() {  
    return d_2.a(module.provideApi24HourTimeDateFormat(context.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<SimpleDateFormat> create(DateFormatModule module, c_2<Context> context) {  
    return new Api24HourTimeDateFormatFactory(module, context);
  }
}
