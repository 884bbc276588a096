/*
 * Gives Dagger a Gson by calling NetworkModule.provideGson on each get; a null result throws
 * NullPointerException via Preconditions.checkNotNull, and create only wraps the constructor.
 */
package com.pelridor.mrt.core.network;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModuleGsonFactory implements Factory<Gson> {
  private final NetworkModule module;

  public NetworkModuleGsonFactory(NetworkModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Gson get() {  
    return Preconditions.checkNotNull(
        module.provideGson(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(NetworkModule module) {  
    return new NetworkModuleGsonFactory(module);
  }
}
