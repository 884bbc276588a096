/*
 * Fills the four @Inject fields of an AuthenticatedRequest from javax.inject providers. The
 * constructor and the create factory store one provider per field. injectMembers pulls a value
 * from each provider on every call and assigns all four fields, while each static inject method
 * sets a single field from the provider passed in. Fields are written directly, which works
 * because this class shares the request's package and the fields have package access.
 */
package com.pelridor.mrt.core.network.request;

import com.pelridor.mrt.core.network.interceptor.SpgSignatureInterceptor;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;
import dagger.MembersInjector;
import javax.inject.Provider;
import retrofit2.converter.gson.GsonConverterFactory;

public final class AuthenticatedRequestMembersInjector
    implements MembersInjector<AuthenticatedRequest> {
  private final Provider<SpgSignatureInterceptor> requestInterceptorProvider;

  private final Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private final Provider<AuthTokenStore> authManagerProvider;

  private final Provider<TargetFeatureFlags> featureFlagManagerProvider;

  public AuthenticatedRequestMembersInjector(
      Provider<SpgSignatureInterceptor> requestInterceptorProvider,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      Provider<AuthTokenStore> authManagerProvider,
      Provider<TargetFeatureFlags> featureFlagManagerProvider) {
    // These assert statements only check when Java assertions are enabled. Otherwise a null
    // provider is stored and fails later with a NullPointerException on its first get().
    assert requestInterceptorProvider != null;
    this.requestInterceptorProvider = requestInterceptorProvider;
    assert gsonConverterFactoryProvider != null;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;
    assert featureFlagManagerProvider != null;
    this.featureFlagManagerProvider = featureFlagManagerProvider;
  }

  /**
   * Equivalent to calling the constructor, but the result is typed as the MembersInjector
   * interface.
   */
  public static MembersInjector<AuthenticatedRequest> create(
      Provider<SpgSignatureInterceptor> requestInterceptorProvider,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      Provider<AuthTokenStore> authManagerProvider,
      Provider<TargetFeatureFlags> featureFlagManagerProvider) {
    return new AuthenticatedRequestMembersInjector(
        requestInterceptorProvider,
        gsonConverterFactoryProvider,
        authManagerProvider,
        featureFlagManagerProvider);
  }

  @Override
  public void injectMembers(AuthenticatedRequest instance) {
    // A null target is rejected with an explicit message before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether each get() returns a new or a shared object depends on the provider's scope, which
    // is decided where the providers are built.
    instance.mRequestInterceptor = requestInterceptorProvider.get();
    instance.mGsonConverterFactory = gsonConverterFactoryProvider.get();
    instance.mAuthManager = authManagerProvider.get();
    instance.mFeatureFlagManager = featureFlagManagerProvider.get();
  }

  /**
   * Sets only the signature interceptor field; the other three fields keep their current values.
   */
  public static void injectRequestInterceptor(
      AuthenticatedRequest instance,
      Provider<SpgSignatureInterceptor> requestInterceptorProvider) {
    instance.mRequestInterceptor = requestInterceptorProvider.get();
  }

  public static void injectGsonConverterFactory(
      AuthenticatedRequest instance,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider) {
    instance.mGsonConverterFactory = gsonConverterFactoryProvider.get();
  }

  public static void injectAuthManager(
      AuthenticatedRequest instance,
      Provider<AuthTokenStore> authManagerProvider) {
    instance.mAuthManager = authManagerProvider.get();
  }

  public static void injectFeatureFlagManager(
      AuthenticatedRequest instance,
      Provider<TargetFeatureFlags> featureFlagManagerProvider) {
    instance.mFeatureFlagManager = featureFlagManagerProvider.get();
  }
}
