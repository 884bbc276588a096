/*
 * Fills the dependency fields of a ProductsDescriptionsRequest for Dagger members injection, in
 * the same pattern as the products-by-id injector but with six providers and no cache manager. The
 * four base gateway dependencies go through the static helpers of
 * BaseGatewayRequestMembersInjector. The two loyalty interceptors are written into the request's
 * @Inject fields, which getRequestInterceptors later appends to the request's interceptor list.
 */
package com.pelridor.mrt.core.network.services.products.request;

import dagger.MembersInjector;

import com.pelridor.mrt.core.network.interceptor.ApiHeaderInterceptor;
import com.pelridor.mrt.core.network.interceptor.LoyaltyInfoInterceptor;
import com.pelridor.mrt.core.network.interceptor.RewardsAuthInterceptor;
import com.pelridor.mrt.core.network.request.BaseGatewayRequestMembersInjector;
import com.pelridor.mrt.core.network.RefreshAuthenticator;
import com.pelridor.mrt.core.target.TargetFeatureFlags;

import javax.inject.Provider;

import retrofit2.converter.gson.GsonConverterFactory;

public final class ProductsDescriptionsRequest_MembersInjector implements MembersInjector<ProductsDescriptionsRequest> {
  /**
   * The first four providers feed the base gateway fields, and the last two feed the loyalty
   * interceptor fields of ProductsDescriptionsRequest.
   */
  private final Provider<ApiHeaderInterceptor> mRequestInterceptorProvider;

  private final Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider;

  private final Provider<GsonConverterFactory> mGsonConverterFactoryProvider;

  private final Provider<TargetFeatureFlags> mFeatureFlagManagerProvider;

  private final Provider<LoyaltyInfoInterceptor> mLoyaltyOutageXMemberInfoInterceptorProvider;

  private final Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider;

  public ProductsDescriptionsRequest_MembersInjector(
      Provider<ApiHeaderInterceptor> pRequestInterceptorProvider,
      Provider<RefreshAuthenticator> pRefreshAuthenticatorProvider,
      Provider<GsonConverterFactory> pGsonConverterFactoryProvider,
      Provider<TargetFeatureFlags> pFeatureFlagManagerProvider,
      Provider<LoyaltyInfoInterceptor> pLoyaltyOutageXMemberInfoInterceptorProvider,
      Provider<RewardsAuthInterceptor> pLoyaltyOutageBearerInterceptorProvider) {
    // The asserts take effect only when assertions are enabled. Without them, a null provider is
    // kept and fails when injectMembers resolves it or passes it on.
    assert pRequestInterceptorProvider != null;
    this.mRequestInterceptorProvider = pRequestInterceptorProvider;
    assert pRefreshAuthenticatorProvider != null;
    this.mRefreshAuthenticatorProvider = pRefreshAuthenticatorProvider;
    assert pGsonConverterFactoryProvider != null;
    this.mGsonConverterFactoryProvider = pGsonConverterFactoryProvider;
    assert pFeatureFlagManagerProvider != null;
    this.mFeatureFlagManagerProvider = pFeatureFlagManagerProvider;
    assert pLoyaltyOutageXMemberInfoInterceptorProvider != null;
    this.mLoyaltyOutageXMemberInfoInterceptorProvider = pLoyaltyOutageXMemberInfoInterceptorProvider;
    assert pLoyaltyOutageBearerInterceptorProvider != null;
    this.mLoyaltyOutageBearerInterceptorProvider = pLoyaltyOutageBearerInterceptorProvider;
  }

  /**
   * The providers are positional. Every parameter has a distinct Provider type, so passing them in
   * the wrong order fails to compile rather than swapping fields.
   */
  public static MembersInjector<ProductsDescriptionsRequest> create(
      Provider<ApiHeaderInterceptor> pRequestInterceptorProvider,
      Provider<RefreshAuthenticator> pRefreshAuthenticatorProvider,
      Provider<GsonConverterFactory> pGsonConverterFactoryProvider,
      Provider<TargetFeatureFlags> pFeatureFlagManagerProvider,
      Provider<LoyaltyInfoInterceptor> pLoyaltyOutageXMemberInfoInterceptorProvider,
      Provider<RewardsAuthInterceptor> pLoyaltyOutageBearerInterceptorProvider) {
    return new ProductsDescriptionsRequest_MembersInjector(
        pRequestInterceptorProvider,
        pRefreshAuthenticatorProvider,
        pGsonConverterFactoryProvider,
        pFeatureFlagManagerProvider,
        pLoyaltyOutageXMemberInfoInterceptorProvider,
        pLoyaltyOutageBearerInterceptorProvider);
  }

  @Override
  public void injectMembers(ProductsDescriptionsRequest instance) {
    // Nothing is resolved for a null instance, because the exception is thrown first.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base gateway fields are set before the two fields of this request type, and each
    // provider is resolved once per call.
    BaseGatewayRequestMembersInjector.injectRequestInterceptor(instance, mRequestInterceptorProvider);
    BaseGatewayRequestMembersInjector.injectRefreshAuthenticator(instance, mRefreshAuthenticatorProvider);
    BaseGatewayRequestMembersInjector.injectGsonFactory(instance, mGsonConverterFactoryProvider);
    BaseGatewayRequestMembersInjector.injectFeatureFlagManager(instance, mFeatureFlagManagerProvider);
    // Each interceptor field takes its own provider's value. getRequestInterceptors then appends
    // them in the reverse order, bearer first.
    instance.mLoyaltyOutageXMemberInfoInterceptor = mLoyaltyOutageXMemberInfoInterceptorProvider.get();
    instance.mLoyaltyOutageBearerInterceptor = mLoyaltyOutageBearerInterceptorProvider.get();
  }

  /**
   * This helper sets a single field and resolves the provider itself. A null instance fails on the
   * field write.
   */
  public static void injectMLoyaltyOutageXMemberInfoInterceptor(
      ProductsDescriptionsRequest instance,
      Provider<LoyaltyInfoInterceptor> mLoyaltyOutageXMemberInfoInterceptorProvider) {
    instance.mLoyaltyOutageXMemberInfoInterceptor = mLoyaltyOutageXMemberInfoInterceptorProvider.get();
  }

  public static void injectMLoyaltyOutageBearerInterceptor(ProductsDescriptionsRequest instance,
      Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider) {
    instance.mLoyaltyOutageBearerInterceptor = mLoyaltyOutageBearerInterceptorProvider.get();
  }
}
