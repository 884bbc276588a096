/*
 * Supplies the FeatureManagerSharedPrefs preferences through AppModule.provideFeatureManagerPrefs,
 * using a Context fetched from the injected provider at each get().
 */
package com.pelridor.mrt.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FeatureManagerPrefsFactory implements Factory<SharedPreferences> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public FeatureManagerPrefsFactory(AppModule module, Provider<Context> contextProvider) {
    // Assertions are off by default in Java, so these checks may not run; a null passed in then
    // shows up as a NullPointerException inside get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return Preconditions.checkNotNull(
        module.provideFeatureManagerPrefs(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(
      AppModule module, Provider<Context> contextProvider) {
    return new FeatureManagerPrefsFactory(module, contextProvider);
  }
}
