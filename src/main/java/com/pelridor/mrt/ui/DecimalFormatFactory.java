package com.pelridor.mrt.ui;

import android.content.Context;

import java.text.DecimalFormat;

import javax.a.c_2;

import a.a.b_2;
import a.a.d_2;

/**
 * Each get() returns a new DecimalFormat parsed from the resource pattern. A malformed pattern
 * throws on get(), not when the factory is created.
 */
public final class DecimalFormatFactory implements b_2<DecimalFormat> {
  private final DateFormatModule module;
  private final c_2<Context> context;

  public DecimalFormatFactory(DateFormatModule module, c_2<Context> context) {  
    assert module != null;
    this.module = module;
    assert context != null;
    this.context = context;
  }

  @Override
  public DecimalFormat get() {  
    return d_2.a(module.provideDecimalFormat(context.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<DecimalFormat> create(DateFormatModule module, c_2<Context> context) {  
    return new DecimalFormatFactory(module, context);
  }
}
