/*
 * Supplies an SSLSocketFactory made by NetworkModule.provideSslSocketFactory from the
 * X509TrustManager that trustManagerProvider returns. Each get fetches the trust manager first and
 * then calls the module; a null socket factory becomes a NullPointerException with the shown
 * message.
 */
package com.pelridor.mrt.core.network;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NetworkModuleSslSocketFactory implements Factory<SSLSocketFactory> {
  private final NetworkModule module;
  private final Provider<X509TrustManager> trustManagerProvider;

  /**
   * The asserts check the arguments only when assertions are enabled.
   */
  public NetworkModuleSslSocketFactory(NetworkModule module, Provider<X509TrustManager> trustManagerProvider) {  
    assert module != null;
    this.module = module;
    assert trustManagerProvider != null;
    this.trustManagerProvider = trustManagerProvider;
  }

  @Override
  public SSLSocketFactory get() {  
    return Preconditions.checkNotNull(
        module.provideSslSocketFactory(trustManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SSLSocketFactory> create(NetworkModule module, Provider<X509TrustManager> trustManagerProvider) {  
    return new NetworkModuleSslSocketFactory(module, trustManagerProvider);
  }
}
