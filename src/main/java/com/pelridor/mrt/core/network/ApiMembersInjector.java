/*
 * Fills the okHttpClient, converterFactory and authTokenStore fields of a RefreshAuthenticator
 * from three providers. The asserts in the constructor check the providers only when assertions
 * are enabled, so otherwise a null provider surfaces later as a NullPointerException in
 * injectMembers. Each injection calls get on every provider anew, and a null target throws
 * NullPointerException before any field is set.
 */
package com.pelridor.mrt.core.network;

import com.pelridor.mrt.core.util.AuthTokenStore;

import dagger.MembersInjector;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiMembersInjector implements MembersInjector<RefreshAuthenticator> {
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<GsonConverterFactory> converterProvider;
  private final Provider<AuthTokenStore> utilProvider;

  public ApiMembersInjector(Provider<OkHttpClient> okHttpClientProvider, Provider<GsonConverterFactory> converterProvider, Provider<AuthTokenStore> utilProvider) {  
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
    assert converterProvider != null;
    this.converterProvider = converterProvider;
    assert utilProvider != null;
    this.utilProvider = utilProvider;
  }

  public static MembersInjector<RefreshAuthenticator> create(Provider<OkHttpClient> okHttpClientProvider, Provider<GsonConverterFactory> converterProvider, Provider<AuthTokenStore> utilProvider) {  
    return new ApiMembersInjector(okHttpClientProvider, converterProvider, utilProvider);
  }

  @Override
  public void injectMembers(RefreshAuthenticator instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are written directly, so they have to stay visible to this package.
    instance.okHttpClient = okHttpClientProvider.get();
    instance.converterFactory = converterProvider.get();
    instance.authTokenStore = utilProvider.get();
  }
}
