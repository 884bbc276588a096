/*
 * Supplies the ConfigPrefs preferences, the file that AppModule.provideConfigUtil hands to
 * ConfigManager, by calling AppModule.provideConfigPrefs with a fresh Context lookup on each
 * get().
 */
package com.pelridor.mrt.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigPrefsFactory implements Factory<SharedPreferences> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public ConfigPrefsFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return Preconditions.checkNotNull(
        module.provideConfigPrefs(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shortcut for the constructor, typed as the Factory interface so callers depend only on
   * Factory<SharedPreferences>.
   */
  public static Factory<SharedPreferences> create(
      AppModule module, Provider<Context> contextProvider) {
    return new ConfigPrefsFactory(module, contextProvider);
  }
}
