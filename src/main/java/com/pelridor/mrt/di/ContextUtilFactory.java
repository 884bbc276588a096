/*
 * Hands out ShortcutHelper objects by calling AppModule.provideContextUtil with a Context from the
 * provider. Since that method constructs a new ShortcutHelper, each get() here yields a distinct
 * object.
 */
package com.pelridor.mrt.di;

import android.content.Context;

import com.pelridor.mrt.core.util.ShortcutHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextUtilFactory implements Factory<ShortcutHelper> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public ContextUtilFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ShortcutHelper get() {
    // Guards against a null from the module by throwing a NullPointerException with the message
    // below.
    return Preconditions.checkNotNull(
        module.provideContextUtil(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShortcutHelper> create(
      AppModule module, Provider<Context> contextProvider) {
    return new ContextUtilFactory(module, contextProvider);
  }
}
