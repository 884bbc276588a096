package com.pelridor.mrt.ui;

import android.content.Context;

import java.text.SimpleDateFormat;

import javax.a.c_2;

import a.a.b_2;
import a.a.d_2;

/**
 * Supplies provideTimes24DateFormat. get() calls the module every time, so each call yields a new
 * SimpleDateFormat built with the current default locale.
 */
public final class Times24DateFormatFactory implements b_2<SimpleDateFormat> {
  private final DateFormatModule module;
  private final c_2<Context> context;

  public Times24DateFormatFactory(DateFormatModule module, c_2<Context> context) {  
    // assert runs only with assertions enabled. Otherwise a null argument is stored and fails only
    // later, at get().
    assert module != null;
    this.module = module;
    assert context != null;
    this.context = context;
  }

  @Override
  public SimpleDateFormat get() {  
    return d_2.a(module.provideTimes24DateFormat(context.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<SimpleDateFormat> create(DateFormatModule module, c_2<Context> context) {  
    return new Times24DateFormatFactory(module, context);
  }
}
