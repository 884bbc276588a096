/*
 * Builds the OkHttpClient for Dagger by handing five provided parts to
 * NetworkModule.provideOkHttpClient: the X509TrustManager, the SSLSocketFactory, the
 * HostnameVerifier, the okhttp3.Cache and the ConnectionPool. The factory keeps no client of its
 * own, so every get asks all five providers and the module again. A null client from the module
 * becomes a NullPointerException via Preconditions.checkNotNull.
 */
package com.pelridor.mrt.core.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NetworkModuleOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;
  private final Provider<X509TrustManager> trustManagerProvider;
  private final Provider<SSLSocketFactory> socketFactoryProvider;
  private final Provider<HostnameVerifier> hostnameVerifierProvider;
  private final Provider<okhttp3.Cache> cacheProvider;
  private final Provider<okhttp3.ConnectionPool> connectionPoolProvider;

  /**
   * Each assert checks one argument only when assertions are enabled; otherwise a null provider
   * fails as a NullPointerException on the first get.
   */
  public NetworkModuleOkHttpClientFactory(NetworkModule module, Provider<X509TrustManager> trustManagerProvider, Provider<SSLSocketFactory> socketFactoryProvider, Provider<HostnameVerifier> hostnameVerifierProvider, Provider<okhttp3.Cache> cacheProvider, Provider<okhttp3.ConnectionPool> connectionPoolProvider) {  
    assert module != null;
    this.module = module;
    assert trustManagerProvider != null;
    this.trustManagerProvider = trustManagerProvider;
    assert socketFactoryProvider != null;
    this.socketFactoryProvider = socketFactoryProvider;
    assert hostnameVerifierProvider != null;
    this.hostnameVerifierProvider = hostnameVerifierProvider;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
    assert connectionPoolProvider != null;
    this.connectionPoolProvider = connectionPoolProvider;
  }

  @Override
  public OkHttpClient get() {  
    // The providers are asked left to right in the order of provideOkHttpClient's parameters, and
    // if any of them throws, the module is never called.
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(trustManagerProvider.get(), socketFactoryProvider.get(), hostnameVerifierProvider.get(), cacheProvider.get(), connectionPoolProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(NetworkModule module, Provider<X509TrustManager> trustManagerProvider, Provider<SSLSocketFactory> socketFactoryProvider, Provider<HostnameVerifier> hostnameVerifierProvider, Provider<okhttp3.Cache> cacheProvider, Provider<okhttp3.ConnectionPool> connectionPoolProvider) {  
    return new NetworkModuleOkHttpClientFactory(module, trustManagerProvider, socketFactoryProvider, hostnameVerifierProvider, cacheProvider, connectionPoolProvider);
  }
}
