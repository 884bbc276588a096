/*
 * Sets the three injected fields of a TokenRefreshAuthenticator from providers passed in at
 * construction. injectMembers can run on any number of instances, and each time it asks every
 * provider afresh.
 */
package com.pelridor.mrt.core.network;

import com.pelridor.mrt.core.util.AuthTokenStore;

import dagger.MembersInjector;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Fills the client, converter and token store of a TokenRefreshAuthenticator.
 */
public final class TokenRefreshAuthenticatorMembersInjector implements MembersInjector<TokenRefreshAuthenticator> {
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<GsonConverterFactory> converterFactoryProvider;
  private final Provider<AuthTokenStore> authTokenStoreProvider;

  /**
   * The null checks are assert statements, so they run only when assertions are enabled.
   */
  public TokenRefreshAuthenticatorMembersInjector(Provider<OkHttpClient> okHttpClientProvider, Provider<GsonConverterFactory> converterFactoryProvider, Provider<AuthTokenStore> authTokenStoreProvider) {
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
    assert converterFactoryProvider != null;
    this.converterFactoryProvider = converterFactoryProvider;
    assert authTokenStoreProvider != null;
    this.authTokenStoreProvider = authTokenStoreProvider;
  }

  /**
   * Same as the constructor; a static factory that returns the result typed as a MembersInjector.
   */
  public static MembersInjector<TokenRefreshAuthenticator> create(Provider<OkHttpClient> okHttpClientProvider, Provider<GsonConverterFactory> converterFactoryProvider, Provider<AuthTokenStore> authTokenStoreProvider) {
    return new TokenRefreshAuthenticatorMembersInjector(okHttpClientProvider, converterFactoryProvider, authTokenStoreProvider);
  }

  /**
   * Whether each get returns a new object or a shared one depends on the provider's binding, not
   * on this class.
   */
  @Override
  public void injectMembers(TokenRefreshAuthenticator instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are written directly, so they must stay non-private and in this package.
    instance.okHttpClient = okHttpClientProvider.get();
    instance.converterFactory = converterFactoryProvider.get();
    instance.authTokenStore = authTokenStoreProvider.get();
  }
}
