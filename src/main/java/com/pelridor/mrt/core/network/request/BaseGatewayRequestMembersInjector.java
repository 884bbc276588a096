/*
 * Sets the four injected fields of a BaseGatewayRequest from providers held since construction.
 * injectMembers rejects null and then calls the four static setters. Each setter asks its provider
 * for a value at that moment, so whether requests share one instance depends on how each provider
 * is scoped. The setters are static and take the instance, so an injector of a subclass can reuse
 * them for the inherited fields.
 */
package com.pelridor.mrt.core.network.request;

import com.pelridor.mrt.core.network.RefreshAuthenticator;
import com.pelridor.mrt.core.network.interceptor.ApiHeaderInterceptor;
import com.pelridor.mrt.core.target.TargetFeatureFlags;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Fills the four injected fields of a BaseGatewayRequest. The static methods set one field each,
 * for the injectors of the subclasses.
 */
public final class BaseGatewayRequestMembersInjector implements MembersInjector<BaseGatewayRequest> {
  /**
   * Each provider is called once per injected request, in injectMembers, not at construction.
   */
  private final Provider<ApiHeaderInterceptor> mRequestInterceptorProvider;
  private final Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider;
  private final Provider<GsonConverterFactory> mGsonConverterFactoryProvider;
  private final Provider<TargetFeatureFlags> mFeatureFlagManagerProvider;

  public BaseGatewayRequestMembersInjector(
      Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
      Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
      Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider) {
    this.mRequestInterceptorProvider = mRequestInterceptorProvider;
    this.mRefreshAuthenticatorProvider = mRefreshAuthenticatorProvider;
    this.mGsonConverterFactoryProvider = mGsonConverterFactoryProvider;
    this.mFeatureFlagManagerProvider = mFeatureFlagManagerProvider;
  }

  /**
   * Static factory that does exactly what the constructor does.
   */
  public static MembersInjector<BaseGatewayRequest> create(
      Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
      Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
      Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider) {
    return new BaseGatewayRequestMembersInjector(mRequestInterceptorProvider,
        mRefreshAuthenticatorProvider, mGsonConverterFactoryProvider, mFeatureFlagManagerProvider);
  }

  @Override
  public void injectMembers(BaseGatewayRequest instance) {
    // Null is rejected up front with a message, so the failure names its cause instead of coming
    // from the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The four setters are independent of one another. The order only decides which provider's
    // get() runs first, which matters if one fails partway and leaves the earlier fields set.
    injectRequestInterceptor(instance, mRequestInterceptorProvider);
    injectRefreshAuthenticator(instance, mRefreshAuthenticatorProvider);
    injectGsonFactory(instance, mGsonConverterFactoryProvider);
    injectFeatureFlagManager(instance, mFeatureFlagManagerProvider);
  }

  public static void injectRequestInterceptor(BaseGatewayRequest instance,
      Provider<ApiHeaderInterceptor> mRequestInterceptorProvider) {
    // Writes the package-private field directly, so this class must stay in the same package as
    // BaseGatewayRequest.
    instance.mRequestInterceptor = mRequestInterceptorProvider.get();
  }

  public static void injectRefreshAuthenticator(BaseGatewayRequest instance,
      Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider) {
    instance.mRefreshAuthenticator = mRefreshAuthenticatorProvider.get();
  }

  public static void injectGsonFactory(BaseGatewayRequest instance,
      Provider<GsonConverterFactory> mGsonConverterFactoryProvider) {
    instance.mGsonConverterFactory = mGsonConverterFactoryProvider.get();
  }

  public static void injectFeatureFlagManager(BaseGatewayRequest instance,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider) {
    instance.mFeatureFlagManager = mFeatureFlagManagerProvider.get();
  }
}
