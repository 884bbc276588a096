/*
 * Fills the @Inject fields of a GetCartsByIdRequest from five Dagger providers: four for fields
 * that the BaseGatewayRequest part declares and one for the rewards interceptor that this request
 * adds. The providers are taken once, by the constructor or by create. Each injectMembers call
 * asks every provider for a value, so whether instances are shared between requests depends on
 * each provider's scope.
 */
package com.pelridor.mrt.core.network.services.carts.get.request;

import com.pelridor.mrt.core.network.RefreshAuthenticator;
import com.pelridor.mrt.core.network.interceptor.ApiHeaderInterceptor;
import com.pelridor.mrt.core.network.interceptor.RewardsAuthInterceptor;
import com.pelridor.mrt.core.network.request.BaseGatewayRequestMembersInjector;
import com.pelridor.mrt.core.target.TargetFeatureFlags;

import dagger.MembersInjector;

import retrofit2.converter.gson.GsonConverterFactory;

import javax.inject.Provider;

public final class GetCartsByIdRequest_MembersInjector implements MembersInjector<GetCartsByIdRequest> {
  private final Provider<ApiHeaderInterceptor> mRequestInterceptorProvider;
  private final Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider;
  private final Provider<GsonConverterFactory> mGsonConverterFactoryProvider;
  private final Provider<TargetFeatureFlags> mFeatureFlagManagerProvider;
  private final Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider;

  /**
   * Each assert checks its provider only when Java assertions are enabled; otherwise the provider
   * is stored without a check.
   */
  public GetCartsByIdRequest_MembersInjector(
      Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
      Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
      Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
      Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider) {  assert mRequestInterceptorProvider != null;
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
   * Static factory that passes the five providers straight to the constructor in the same order.
   */
  public static MembersInjector<GetCartsByIdRequest> create(
      Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
      Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
      Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
      Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider) {
    return new GetCartsByIdRequest_MembersInjector(
        mRequestInterceptorProvider, 
        mRefreshAuthenticatorProvider, 
        mGsonConverterFactoryProvider, 
        mFeatureFlagManagerProvider, 
        mLoyaltyOutageBearerInterceptorProvider);
  }

  @Override
  public void injectMembers(GetCartsByIdRequest instance) {
    // A null instance is rejected with NullPointerException before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base-class fields are injected first through the base injector's static helpers, and the
    // subclass field is set last.
    BaseGatewayRequestMembersInjector.injectRequestInterceptor(instance, mRequestInterceptorProvider);
    BaseGatewayRequestMembersInjector.injectRefreshAuthenticator(instance, mRefreshAuthenticatorProvider);
    BaseGatewayRequestMembersInjector.injectGsonFactory(instance, mGsonConverterFactoryProvider);
    BaseGatewayRequestMembersInjector.injectFeatureFlagManager(instance, mFeatureFlagManagerProvider);
    instance.mLoyaltyOutageBearerInterceptor = mLoyaltyOutageBearerInterceptorProvider.get();
  }

  /**
   * Sets only the rewards interceptor field, taking one value from the provider; the base fields
   * are left untouched.
   */
  public static void injectMLoyaltyOutageBearerInterceptor(GetCartsByIdRequest instance,
      Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider) {
    instance.mLoyaltyOutageBearerInterceptor = mLoyaltyOutageBearerInterceptorProvider.get();
  }
}
