/*
 * Fills the two @Inject fields of an MpgLdServiceRequest, its AuthHeaderInterceptor and Gson
 * converter factory, from javax.inject providers. The constructor or create stores the providers.
 * injectMembers rejects a null target and assigns both fields from fresh get() calls, while each
 * static inject method sets one field from the provider passed in.
 */
package com.pelridor.mrt.core.network.request;

import com.pelridor.mrt.core.network.interceptor.AuthHeaderInterceptor;
import dagger.MembersInjector;
import javax.inject.Provider;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RequestMembersInjector implements MembersInjector<MpgLdServiceRequest> {
  private final Provider<AuthHeaderInterceptor> requestInterceptorProvider;

  private final Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  public RequestMembersInjector(
      Provider<AuthHeaderInterceptor> requestInterceptorProvider,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider) {
    // These checks only run when Java assertions are enabled, so otherwise a null provider is
    // stored without complaint.
    assert requestInterceptorProvider != null;
    this.requestInterceptorProvider = requestInterceptorProvider;
    assert gsonConverterFactoryProvider != null;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
  }

  public static MembersInjector<MpgLdServiceRequest> create(
      Provider<AuthHeaderInterceptor> requestInterceptorProvider,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider) {
    return new RequestMembersInjector(requestInterceptorProvider, gsonConverterFactoryProvider);
  }

  @Override
  public void injectMembers(MpgLdServiceRequest instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers again, so repeated injection can swap in different instances
    // when the providers are unscoped.
    instance.mRequestInterceptor = requestInterceptorProvider.get();
    instance.mGsonConverterFactory = gsonConverterFactoryProvider.get();
  }

  public static void injectRequestInterceptor(
      MpgLdServiceRequest instance, Provider<AuthHeaderInterceptor> requestInterceptorProvider) {
    // Sets only the interceptor field; the converter factory keeps its current value.
    instance.mRequestInterceptor = requestInterceptorProvider.get();
  }

  public static void injectGsonConverterFactory(
      MpgLdServiceRequest instance, Provider<GsonConverterFactory> gsonConverterFactoryProvider) {
    instance.mGsonConverterFactory = gsonConverterFactoryProvider.get();
  }
}
