/*
 * Produces the AdobeSharedPrefs SharedPreferences for the dependency graph: get() fetches a
 * Context from its provider and hands it to AppModule.provideAdobePrefs.
 */
package com.pelridor.mrt.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AdobePrefsFactory implements Factory<SharedPreferences> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public AdobePrefsFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // A null return from the module becomes a NullPointerException with this message; nothing is
    // cached, so every get() repeats the module call.
    return Preconditions.checkNotNull(
        module.provideAdobePrefs(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(
      AppModule module, Provider<Context> contextProvider) {
    return new AdobePrefsFactory(module, contextProvider);
  }
}
