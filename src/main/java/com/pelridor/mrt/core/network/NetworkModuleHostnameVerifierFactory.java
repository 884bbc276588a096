/*
 * Gives Dagger the HostnameVerifier that NetworkModule.provideHostnameVerifier returns, calling
 * the module anew on each get and turning a null result into a NullPointerException.
 */
package com.pelridor.mrt.core.network;

import javax.net.ssl.HostnameVerifier;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModuleHostnameVerifierFactory implements Factory<HostnameVerifier> {
  private final NetworkModule module;

  public NetworkModuleHostnameVerifierFactory(NetworkModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public HostnameVerifier get() {  
    return Preconditions.checkNotNull(
        module.provideHostnameVerifier(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HostnameVerifier> create(NetworkModule module) {  
    return new NetworkModuleHostnameVerifierFactory(module);
  }
}
