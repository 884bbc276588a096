/*
 * Fills the three @Inject fields of a CoreServiceRequest from javax.inject providers, one provider
 * per field. create is a factory equivalent to the constructor. injectMembers rejects a null
 * target, then takes one value from each provider and writes it straight into the package-access
 * fields.
 */
package com.pelridor.mrt.core.network.request;

import com.pelridor.mrt.core.network.RefreshAuthenticator;
import com.pelridor.mrt.core.network.interceptor.PassThroughInterceptor;
import dagger.MembersInjector;
import javax.inject.Provider;
import retrofit2.converter.gson.GsonConverterFactory;

public final class CoreServiceRequestMembersInjector implements MembersInjector<CoreServiceRequest> {
  private final Provider<PassThroughInterceptor> marriottRequestInterceptorProvider;

  private final Provider<RefreshAuthenticator> refreshAuthenticatorProvider;

  private final Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  public CoreServiceRequestMembersInjector(
      Provider<PassThroughInterceptor> marriottRequestInterceptorProvider,
      Provider<RefreshAuthenticator> refreshAuthenticatorProvider,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider) {
    // These checks only run when Java assertions are enabled. Otherwise a null provider surfaces
    // as a NullPointerException inside injectMembers.
    assert marriottRequestInterceptorProvider != null;
    this.marriottRequestInterceptorProvider = marriottRequestInterceptorProvider;
    assert refreshAuthenticatorProvider != null;
    this.refreshAuthenticatorProvider = refreshAuthenticatorProvider;
    assert gsonConverterFactoryProvider != null;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
  }

  public static MembersInjector<CoreServiceRequest> create(
      Provider<PassThroughInterceptor> marriottRequestInterceptorProvider,
      Provider<RefreshAuthenticator> refreshAuthenticatorProvider,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider) {
    return new CoreServiceRequestMembersInjector(
        marriottRequestInterceptorProvider,
        refreshAuthenticatorProvider,
        gsonConverterFactoryProvider);
  }

  @Override
  public void injectMembers(CoreServiceRequest instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The providers are queried on every call, so injecting twice can replace the fields with
    // different instances if the providers are unscoped.
    instance.mMarriottRequestInterceptor = marriottRequestInterceptorProvider.get();
    instance.mRefreshAuthenticator = refreshAuthenticatorProvider.get();
    instance.mGsonConverterFactory = gsonConverterFactoryProvider.get();
  }
}
