/*
 * The bound type is SimpleXmlConverterFactory, the Retrofit converter for XML bodies, obtained
 * from NetworkModule.provideCallAdapterFactory on each get; a null result becomes a
 * NullPointerException with the shown message.
 */
package com.pelridor.mrt.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public final class NetworkModuleCallAdapterFactory implements Factory<SimpleXmlConverterFactory> {
  private final NetworkModule module;

  public NetworkModuleCallAdapterFactory(NetworkModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public SimpleXmlConverterFactory get() {  
    return Preconditions.checkNotNull(
        module.provideCallAdapterFactory(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SimpleXmlConverterFactory> create(NetworkModule module) {  
    return new NetworkModuleCallAdapterFactory(module);
  }
}
