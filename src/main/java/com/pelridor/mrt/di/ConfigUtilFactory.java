/*
 * Builds ConfigManager objects: get() pulls a Context and a SharedPreferences from its providers
 * and passes both to AppModule.provideConfigUtil. That method runs new ConfigManager, and this
 * factory stores only the module and providers, so each get() yields a new object. Having one
 * shared instance depends on whatever holds and reuses the result.
 */
package com.pelridor.mrt.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelridor.mrt.core.util.ConfigManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigUtilFactory implements Factory<ConfigManager> {
  private final AppModule module;
  private final Provider<Context> contextProvider;
  private final Provider<SharedPreferences> preferencesProvider;

  public ConfigUtilFactory(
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
  public ConfigManager get() {
    // If the module returns null, checkNotNull throws a NullPointerException carrying this message
    // instead of passing null on.
    return Preconditions.checkNotNull(
        module.provideConfigUtil(contextProvider.get(), preferencesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ConfigManager> create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider) {
    return new ConfigUtilFactory(module, contextProvider, preferencesProvider);
  }
}
