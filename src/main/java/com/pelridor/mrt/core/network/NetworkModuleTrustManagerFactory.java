/*
 * Gives Dagger the X509TrustManager from NetworkModule.provideTrustManager, calling the module
 * anew on each get and turning a null result into a NullPointerException.
 */
package com.pelridor.mrt.core.network;

import javax.net.ssl.X509TrustManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModuleTrustManagerFactory implements Factory<X509TrustManager> {
  private final NetworkModule module;

  /**
   * The assert checks module only when assertions are enabled.
   */
  public NetworkModuleTrustManagerFactory(NetworkModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public X509TrustManager get() {  
    return Preconditions.checkNotNull(
        module.provideTrustManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<X509TrustManager> create(NetworkModule module) {  
    return new NetworkModuleTrustManagerFactory(module);
  }
}
