/*
 * Fills the dependency fields of a ProductsRequest from nine providers held by one injector
 * instance. The constructor or create stores the providers, and injectMembers then asks each
 * provider for a value on every call and writes it into the request. It hands the four fields
 * shared with the gateway base class to BaseGatewayRequestMembersInjector and assigns the other
 * five directly. The static inject methods set one field each, so a caller can fill a single
 * dependency without building an injector. Every provider must be non-null before injectMembers
 * runs, since each one is dereferenced there.
 */
package com.pelridor.mrt.core.network.services.products.request;

import dagger.MembersInjector;

import com.pelridor.mrt.core.maintenance.KillSwitchTierStore;
import com.pelridor.mrt.core.network.RefreshAuthenticator;
import com.pelridor.mrt.core.network.interceptor.ApiHeaderInterceptor;
import com.pelridor.mrt.core.network.interceptor.LoyaltyInfoInterceptor;
import com.pelridor.mrt.core.network.interceptor.RewardsAuthInterceptor;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.BaseGatewayRequestMembersInjector;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;

import retrofit2.converter.gson.GsonConverterFactory;

import javax.inject.Provider;

public final class ProductsRequest_MembersInjector implements MembersInjector<ProductsRequest> {
  /**
   * The nine provider fields are final and set once in the constructor, so one injector can fill
   * any number of requests with the same providers.
   */
  private final Provider<ApiHeaderInterceptor> mRequestInterceptorProvider;

  private final Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider;

  private final Provider<GsonConverterFactory> mGsonConverterFactoryProvider;

  private final Provider<TargetFeatureFlags> mFeatureFlagManagerProvider;

  private final Provider<KillSwitchTierStore> mMaintenanceTierManagerProvider;

  private final Provider<CacheManager> mCacheManagerProvider;

  private final Provider<AuthTokenStore> mAuthManagerProvider;

  private final Provider<LoyaltyInfoInterceptor>
      mLoyaltyOutageXMemberInfoInterceptorProvider;

  private final Provider<RewardsAuthInterceptor>
      mLoyaltyOutageBearerInterceptorProvider;

  public ProductsRequest_MembersInjector(
      Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
      Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
      Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
      Provider<KillSwitchTierStore> mMaintenanceTierManagerProvider,
      Provider<CacheManager> mCacheManagerProvider,
      Provider<AuthTokenStore> mAuthManagerProvider,
      Provider<LoyaltyInfoInterceptor> mLoyaltyOutageXMemberInfoInterceptorProvider,
      Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails with a NullPointerException at the first injectMembers call.
    assert mRequestInterceptorProvider != null;
    this.mRequestInterceptorProvider = mRequestInterceptorProvider;
    assert mRefreshAuthenticatorProvider != null;
    this.mRefreshAuthenticatorProvider = mRefreshAuthenticatorProvider;
    assert mGsonConverterFactoryProvider != null;
    this.mGsonConverterFactoryProvider = mGsonConverterFactoryProvider;
    assert mFeatureFlagManagerProvider != null;
    this.mFeatureFlagManagerProvider = mFeatureFlagManagerProvider;
    assert mMaintenanceTierManagerProvider != null;
    this.mMaintenanceTierManagerProvider = mMaintenanceTierManagerProvider;
    assert mCacheManagerProvider != null;
    this.mCacheManagerProvider = mCacheManagerProvider;
    assert mAuthManagerProvider != null;
    this.mAuthManagerProvider = mAuthManagerProvider;
    assert mLoyaltyOutageXMemberInfoInterceptorProvider != null;
    this.mLoyaltyOutageXMemberInfoInterceptorProvider =
        mLoyaltyOutageXMemberInfoInterceptorProvider;
    assert mLoyaltyOutageBearerInterceptorProvider != null;
    this.mLoyaltyOutageBearerInterceptorProvider = mLoyaltyOutageBearerInterceptorProvider;
  }

  /**
   * Returns a new injector built from providers passed in the constructor's order; since all nine
   * provider types differ, passing them out of order fails to compile.
   */
  public static MembersInjector<ProductsRequest> create(
      Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
      Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
      Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
      Provider<KillSwitchTierStore> mMaintenanceTierManagerProvider,
      Provider<CacheManager> mCacheManagerProvider,
      Provider<AuthTokenStore> mAuthManagerProvider,
      Provider<LoyaltyInfoInterceptor> mLoyaltyOutageXMemberInfoInterceptorProvider,
      Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider) {
    return new ProductsRequest_MembersInjector(
        mRequestInterceptorProvider,
        mRefreshAuthenticatorProvider,
        mGsonConverterFactoryProvider,
        mFeatureFlagManagerProvider,
        mMaintenanceTierManagerProvider,
        mCacheManagerProvider,
        mAuthManagerProvider,
        mLoyaltyOutageXMemberInfoInterceptorProvider,
        mLoyaltyOutageBearerInterceptorProvider);
  }

  @Override
  public void injectMembers(ProductsRequest instance) {
    // A null target is rejected before any provider is asked for a value it could not store.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The first four fields belong to the gateway base class, so their assignment goes through its
    // injector helpers; each helper receives the provider itself and reads the value on its own.
    BaseGatewayRequestMembersInjector.injectRequestInterceptor(
        instance, mRequestInterceptorProvider);
    BaseGatewayRequestMembersInjector.injectRefreshAuthenticator(
        instance, mRefreshAuthenticatorProvider);
    BaseGatewayRequestMembersInjector.injectGsonFactory(
        instance, mGsonConverterFactoryProvider);
    BaseGatewayRequestMembersInjector.injectFeatureFlagManager(
        instance, mFeatureFlagManagerProvider);
    // The other five fields are declared on ProductsRequest and must be visible from this package
    // for these direct writes to compile; each get() runs once per injectMembers call, and whether
    // two requests share an instance depends on how the provider is scoped.
    instance.mMaintenanceTierManager = mMaintenanceTierManagerProvider.get();
    instance.mCacheManager = mCacheManagerProvider.get();
    instance.mAuthManager = mAuthManagerProvider.get();
    instance.mLoyaltyOutageXMemberInfoInterceptor =
        mLoyaltyOutageXMemberInfoInterceptorProvider.get();
    instance.mLoyaltyOutageBearerInterceptor = mLoyaltyOutageBearerInterceptorProvider.get();
  }

  /**
   * Sets only the kill-switch store field; like the four methods below it, it skips the null check
   * that injectMembers makes, so a null instance throws a NullPointerException at the assignment.
   */
  public static void injectMMaintenanceTierManager(
      ProductsRequest instance, Provider<KillSwitchTierStore> mMaintenanceTierManagerProvider) {
    instance.mMaintenanceTierManager = mMaintenanceTierManagerProvider.get();
  }

  public static void injectMCacheManager(
      ProductsRequest instance, Provider<CacheManager> mCacheManagerProvider) {
    instance.mCacheManager = mCacheManagerProvider.get();
  }

  public static void injectMAuthManager(
      ProductsRequest instance, Provider<AuthTokenStore> mAuthManagerProvider) {
    instance.mAuthManager = mAuthManagerProvider.get();
  }

  public static void injectMLoyaltyOutageXMemberInfoInterceptor(
      ProductsRequest instance,
      Provider<LoyaltyInfoInterceptor> mLoyaltyOutageXMemberInfoInterceptorProvider) {
    instance.mLoyaltyOutageXMemberInfoInterceptor =
        mLoyaltyOutageXMemberInfoInterceptorProvider.get();
  }

  public static void injectMLoyaltyOutageBearerInterceptor(
      ProductsRequest instance,
      Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider) {
    instance.mLoyaltyOutageBearerInterceptor = mLoyaltyOutageBearerInterceptorProvider.get();
  }
}
