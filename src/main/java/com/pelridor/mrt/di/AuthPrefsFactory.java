/*
 * Builds the AuthPrefs SharedPreferences by passing the provided Context to
 * AppModule.provideAuthPrefs each time get() runs.
 */
package com.pelridor.mrt.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthPrefsFactory implements Factory<SharedPreferences> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public AuthPrefsFactory(AppModule module, Provider<Context> contextProvider) {
    // These asserts only run with Java assertions enabled. When they are off, a null module or
    // provider is accepted here and fails with a NullPointerException at the first get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return Preconditions.checkNotNull(
        module.provideAuthPrefs(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(
      AppModule module, Provider<Context> contextProvider) {
    return new AuthPrefsFactory(module, contextProvider);
  }
}
