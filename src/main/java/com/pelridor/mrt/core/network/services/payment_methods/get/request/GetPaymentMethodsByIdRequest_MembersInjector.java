/*
 * Fills the injectable fields of a GetPaymentMethodsByIdRequest from five Providers given at
 * creation. injectMembers sets the four fields shared with BaseGatewayRequest through the
 * BaseGatewayRequestMembersInjector helpers, then sets the rewards interceptor field directly. The
 * static helper at the end performs only that last step for one instance. Each Provider's get() is
 * called on every injection, so whether requests share one object depends on how that provider is
 * scoped.
 */
package com.pelridor.mrt.core.network.services.payment_methods.get.request;

import dagger.MembersInjector;

import com.pelridor.mrt.core.network.RefreshAuthenticator;
import com.pelridor.mrt.core.network.interceptor.ApiHeaderInterceptor;
import com.pelridor.mrt.core.network.interceptor.RewardsAuthInterceptor;
import com.pelridor.mrt.core.network.request.BaseGatewayRequestMembersInjector;
import com.pelridor.mrt.core.target.TargetFeatureFlags;

import retrofit2.converter.gson.GsonConverterFactory;

import javax.inject.Provider;

public final class GetPaymentMethodsByIdRequest_MembersInjector implements MembersInjector<GetPaymentMethodsByIdRequest> {
  private final Provider<ApiHeaderInterceptor> mRequestInterceptorProvider;
  private final Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider;
  private final Provider<GsonConverterFactory> mGsonConverterFactoryProvider;
  private final Provider<TargetFeatureFlags> mFeatureFlagManagerProvider;
  private final Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider;

  public GetPaymentMethodsByIdRequest_MembersInjector(
      Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
      Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
      Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
      Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider) {
    // These Java assert statements are checked only when assertions are enabled at runtime;
    // otherwise a null provider is stored and fails later at get().
    assert mRequestInterceptorProvider != null;
    this.mRequestInterceptorProvider = mRequestInterceptorProvider;
    assert mRefreshAuthenticatorProvider != null;
    this.mRefreshAuthenticatorProvider = mRefreshAuthenticatorProvider;
    assert mGsonConverterFactoryProvider != null;
    this.mGsonConverterFactoryProvider = mGsonConverterFactoryProvider;
    assert mFeatureFlagManagerProvider != null;
    this.mFeatureFlagManagerProvider = mFeatureFlagManagerProvider;
    assert mLoyaltyOutageBearerInterceptorProvider != null;
    this.mLoyaltyOutageBearerInterceptorProvider = mLoyaltyOutageBearerInterceptorProvider;
  }

  /**
   * Static factory that only forwards its five providers to the constructor.
   */
  public static MembersInjector<GetPaymentMethodsByIdRequest> create(
      Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
      Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
      Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
      Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider) {
    return new GetPaymentMethodsByIdRequest_MembersInjector(
        mRequestInterceptorProvider,
        mRefreshAuthenticatorProvider,
        mGsonConverterFactoryProvider,
        mFeatureFlagManagerProvider,
        mLoyaltyOutageBearerInterceptorProvider);
  }

  @Override
  public void injectMembers(GetPaymentMethodsByIdRequest instance) {
    // Explicit null check, so a null instance fails with a clear message before any provider is
    // consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are injected first, in a fixed order, and the subclass field last.
    BaseGatewayRequestMembersInjector.injectRequestInterceptor(instance, mRequestInterceptorProvider);
    BaseGatewayRequestMembersInjector.injectRefreshAuthenticator(instance, mRefreshAuthenticatorProvider);
    BaseGatewayRequestMembersInjector.injectGsonFactory(instance, mGsonConverterFactoryProvider);
    BaseGatewayRequestMembersInjector.injectFeatureFlagManager(instance, mFeatureFlagManagerProvider);
    // A direct field write works because the field is package-private and this class shares its
    // package.
    instance.mLoyaltyOutageBearerInterceptor = mLoyaltyOutageBearerInterceptorProvider.get();
  }

  /**
   * Sets only the rewards interceptor field and leaves the base-class fields untouched.
   */
  public static void injectMLoyaltyOutageBearerInterceptor(GetPaymentMethodsByIdRequest instance,
      Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider) {
    instance.mLoyaltyOutageBearerInterceptor = mLoyaltyOutageBearerInterceptorProvider.get();
  }
}
