/*
 * Returns the DecimalFormat that DateFormatModule.provideDecimalFormat builds from a resource
 * pattern, getting the Context from its provider at each get().
 */
package com.pelridor.mrt.ui;

import android.content.Context;

import java.text.DecimalFormat;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DecimalFormatFactory implements Factory<DecimalFormat> {
  private final DateFormatModule module;
  private final Provider<Context> context;

  public DecimalFormatFactory(DateFormatModule module, Provider<Context> context) {  
    assert module != null;
    this.module = module;
    assert context != null;
    this.context = context;
  }

  @Override
  public DecimalFormat get() {  
    // A fresh DecimalFormat is built per call, so changing grouping or rounding on one returned
    // object does not affect later ones.
    return Preconditions.checkNotNull(module.provideDecimalFormat(context.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DecimalFormat> create(DateFormatModule module, Provider<Context> context) {  
    return new DecimalFormatFactory(module, context);
  }
}
