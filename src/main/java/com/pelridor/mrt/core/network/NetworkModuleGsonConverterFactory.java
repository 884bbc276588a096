/*
 * Builds the GsonConverterFactory for Dagger from the Gson that gsonProvider returns, via
 * NetworkModule.provideGsonConverterFactory. The Gson is fetched on every get before the module
 * runs, and a null factory from the module throws NullPointerException.
 */
package com.pelridor.mrt.core.network;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.converter.gson.GsonConverterFactory;
import javax.inject.Provider;

public final class NetworkModuleGsonConverterFactory implements Factory<GsonConverterFactory> {
  private final NetworkModule module;
  private final Provider<Gson> gsonProvider;

  /**
   * The asserts check the arguments only when assertions are enabled.
   */
  public NetworkModuleGsonConverterFactory(NetworkModule module, Provider<Gson> gsonProvider) {  
    assert module != null;
    this.module = module;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public GsonConverterFactory get() {  
    return Preconditions.checkNotNull(
        module.provideGsonConverterFactory(gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GsonConverterFactory> create(NetworkModule module, Provider<Gson> gsonProvider) {  
    return new NetworkModuleGsonConverterFactory(module, gsonProvider);
  }
}
