/*
 * Creates an AuthTokenStore through AppModule.provideAuthManager, feeding it a Context and a
 * SharedPreferences taken from two injected providers. Which preferences file arrives depends on
 * the provider passed to create, since this class itself names no qualifier.
 */
package com.pelridor.mrt.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelridor.mrt.core.util.AuthTokenStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthUtilFactory implements Factory<AuthTokenStore> {
  private final AppModule module;
  private final Provider<Context> contextProvider;
  private final Provider<SharedPreferences> preferencesProvider;

  public AuthUtilFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public AuthTokenStore get() {
    // Arguments evaluate left to right, so the Context is fetched before the preferences; a null
    // store from the module throws with this message.
    return Preconditions.checkNotNull(
        module.provideAuthManager(contextProvider.get(), preferencesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AuthTokenStore> create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider) {
    return new AuthUtilFactory(module, contextProvider, preferencesProvider);
  }
}
