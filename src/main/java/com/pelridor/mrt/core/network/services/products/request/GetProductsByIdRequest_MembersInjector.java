/*
 * Fills the dependency fields of a GetProductsByIdRequest for Dagger members injection. Seven
 * providers are held from construction, and injectMembers resolves each one with get() and stores
 * the result on the given instance. The four shared gateway dependencies (header interceptor,
 * refresh authenticator, Gson converter factory and feature flags) are handed to the static
 * helpers of BaseGatewayRequestMembersInjector. The two loyalty interceptors and the cache manager
 * are written straight into the instance's own fields. The static inject helpers at the end each
 * set one field for callers that inject a single member.
 */
package com.pelridor.mrt.core.network.services.products.request;

import dagger.MembersInjector;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.interceptor.ApiHeaderInterceptor;
import com.pelridor.mrt.core.network.interceptor.LoyaltyInfoInterceptor;
import com.pelridor.mrt.core.network.interceptor.RewardsAuthInterceptor;
import com.pelridor.mrt.core.network.request.BaseGatewayRequestMembersInjector;
import com.pelridor.mrt.core.network.RefreshAuthenticator;
import com.pelridor.mrt.core.target.TargetFeatureFlags;

import javax.inject.Provider;

import retrofit2.converter.gson.GsonConverterFactory;

public final class GetProductsByIdRequest_MembersInjector implements MembersInjector<GetProductsByIdRequest> {
  /**
   * The first four providers serve the fields set through the base gateway request helpers. The
   * last three serve fields declared on this request type.
   */
  private final Provider<ApiHeaderInterceptor> mRequestInterceptorProvider;

  private final Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider;

  private final Provider<GsonConverterFactory> mGsonConverterFactoryProvider;

  private final Provider<TargetFeatureFlags> mFeatureFlagManagerProvider;

  private final Provider<LoyaltyInfoInterceptor> mLoyaltyOutageXMemberInfoInterceptorProvider;

  private final Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider;

  private final Provider<CacheManager> mCacheManagerProvider;

  public GetProductsByIdRequest_MembersInjector(
      Provider<ApiHeaderInterceptor> pRequestInterceptorProvider,
      Provider<RefreshAuthenticator> pRefreshAuthenticatorProvider,
      Provider<GsonConverterFactory> pGsonConverterFactoryProvider,
      Provider<TargetFeatureFlags> pFeatureFlagManagerProvider,
      Provider<LoyaltyInfoInterceptor> pLoyaltyOutageXMemberInfoInterceptorProvider,
      Provider<RewardsAuthInterceptor> pLoyaltyOutageBearerInterceptorProvider,
      Provider<CacheManager> pCacheManagerProvider) {
    // These asserts run only when the JVM has assertions enabled. Without that, a null provider is
    // stored as it is and fails later, inside injectMembers.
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
    assert pCacheManagerProvider != null;
    this.mCacheManagerProvider = pCacheManagerProvider;
  }

  /**
   * This static factory takes the providers in the same order as the constructor and adds nothing
   * beyond calling it.
   */
  public static MembersInjector<GetProductsByIdRequest> create(
      Provider<ApiHeaderInterceptor> pRequestInterceptorProvider,
      Provider<RefreshAuthenticator> pRefreshAuthenticatorProvider,
      Provider<GsonConverterFactory> pGsonConverterFactoryProvider,
      Provider<TargetFeatureFlags> pFeatureFlagManagerProvider,
      Provider<LoyaltyInfoInterceptor> pLoyaltyOutageXMemberInfoInterceptorProvider,
      Provider<RewardsAuthInterceptor> pLoyaltyOutageBearerInterceptorProvider,
      Provider<CacheManager> pCacheManagerProvider) {
    return new GetProductsByIdRequest_MembersInjector(
        pRequestInterceptorProvider,
        pRefreshAuthenticatorProvider,
        pGsonConverterFactoryProvider,
        pFeatureFlagManagerProvider,
        pLoyaltyOutageXMemberInfoInterceptorProvider,
        pLoyaltyOutageBearerInterceptorProvider,
        pCacheManagerProvider);
  }

  @Override
  public void injectMembers(GetProductsByIdRequest instance) {
    // A null instance is rejected before any provider is resolved, so no get() call is made for
    // it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base gateway dependencies are set first through the shared helpers, then the fields of
    // this request type. Each line resolves its provider once per injectMembers call.
    BaseGatewayRequestMembersInjector.injectRequestInterceptor(instance, mRequestInterceptorProvider);
    BaseGatewayRequestMembersInjector.injectRefreshAuthenticator(instance, mRefreshAuthenticatorProvider);
    BaseGatewayRequestMembersInjector.injectGsonFactory(instance, mGsonConverterFactoryProvider);
    BaseGatewayRequestMembersInjector.injectFeatureFlagManager(instance, mFeatureFlagManagerProvider);
    instance.mLoyaltyOutageXMemberInfoInterceptor = mLoyaltyOutageXMemberInfoInterceptorProvider.get();
    instance.mLoyaltyOutageBearerInterceptor = mLoyaltyOutageBearerInterceptorProvider.get();
    instance.mCacheManager = mCacheManagerProvider.get();
  }

  /**
   * This sets only the member-info interceptor field. It resolves the provider itself, so it needs
   * no injector instance.
   */
  public static void injectMLoyaltyOutageXMemberInfoInterceptor(GetProductsByIdRequest instance,
      Provider<LoyaltyInfoInterceptor> mLoyaltyOutageXMemberInfoInterceptorProvider) {
    instance.mLoyaltyOutageXMemberInfoInterceptor = mLoyaltyOutageXMemberInfoInterceptorProvider.get();
  }

  public static void injectMLoyaltyOutageBearerInterceptor(GetProductsByIdRequest instance,
      Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider) {
    instance.mLoyaltyOutageBearerInterceptor = mLoyaltyOutageBearerInterceptorProvider.get();
  }

  /**
   * A null instance here throws a NullPointerException on the field write, not the message-bearing
   * exception that injectMembers throws.
   */
  public static void injectMCacheManager(GetProductsByIdRequest instance,
      Provider<CacheManager> mCacheManagerProvider) {
    instance.mCacheManager = mCacheManagerProvider.get();
  }
}
