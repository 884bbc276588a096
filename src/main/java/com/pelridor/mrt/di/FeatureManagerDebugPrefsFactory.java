/*
 * Provides the FeatureManagerDebugOptionSharedPrefs preferences, kept apart from the
 * FeatureManagerSharedPrefs file, by passing a provided Context to
 * AppModule.provideFeatureManagerDebugOptionPrefs.
 */
package com.pelridor.mrt.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FeatureManagerDebugPrefsFactory implements Factory<SharedPreferences> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public FeatureManagerDebugPrefsFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // The Context lookup and module call run on every get(). Android returns the same
    // SharedPreferences object per file name, so repeated calls still share one in-memory copy.
    return Preconditions.checkNotNull(
        module.provideFeatureManagerDebugOptionPrefs(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(
      AppModule module, Provider<Context> contextProvider) {
    return new FeatureManagerDebugPrefsFactory(module, contextProvider);
  }
}
