package com.pelridor.mrt.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory backed by provideCallAdapterFactory. It keeps no instance, so every get() calls
 * the module again.
 */
public final class NetworkModuleCallAdapterFactory implements Factory<d.a.b.a_2> {
  private final NetworkModule module;

  public NetworkModuleCallAdapterFactory(NetworkModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public d.a.b.a_2 get() {  
    // A null result throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideCallAdapterFactory(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<d.a.b.a_2> create(NetworkModule module) {  
    return new NetworkModuleCallAdapterFactory(module);
  }
}
