/*
 * Supplies the SimpleDateFormat from DateFormatModule.provideTrackingDateTimeDateFormat, fetching
 * the Context from its provider whenever get() is called.
 */
package com.pelridor.mrt.ui;

import android.content.Context;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TrackingDateTimeDateFormatFactory implements Factory<SimpleDateFormat> {
  private final DateFormatModule module;
  private final Provider<Context> context;

  public TrackingDateTimeDateFormatFactory(DateFormatModule module, Provider<Context> context) {  
    assert module != null;
    this.module = module;
    assert context != null;
    this.context = context;
  }

  @Override
  public SimpleDateFormat get() {  
    // Every call builds a new format with the default locale of that moment; checkNotNull rejects
    // a null return by throwing NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideTrackingDateTimeDateFormat(context.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SimpleDateFormat> create(DateFormatModule module, Provider<Context> context) {  
    return new TrackingDateTimeDateFormatFactory(module, context);
  }
}
