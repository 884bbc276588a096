/*
 * Fills the injected fields of a PostTripsBookRequest from nine providers. Four fields declared on
 * the base gateway request are set through BaseGatewayRequestMembersInjector, and five fields of
 * the request itself are assigned directly. injectMembers calls get() on each provider once per
 * instance, so whether requests share an object depends on what each provider returns. The static
 * single-field methods set one field from a given provider and do not use any injector instance.
 */
package com.pelridor.mrt.core.network.services.trips.request;

import dagger.MembersInjector;

import android.content.SharedPreferences;

import com.pelridor.mrt.core.maintenance.KillSwitchTierStore;
import com.pelridor.mrt.core.network.RefreshAuthenticator;
import com.pelridor.mrt.core.network.interceptor.ApiHeaderInterceptor;
import com.pelridor.mrt.core.network.interceptor.RewardsAuthInterceptor;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.BaseGatewayRequestMembersInjector;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;

import retrofit2.converter.gson.GsonConverterFactory;

import javax.inject.Provider;

public final class PostTripsBookRequest_MembersInjector implements MembersInjector<PostTripsBookRequest> {
  /**
   * Feeds the base request's header interceptor through injectRequestInterceptor.
   */
  private final Provider<ApiHeaderInterceptor> mRequestInterceptorProvider;

  /**
   * Feeds the base request's authenticator through injectRefreshAuthenticator.
   */
  private final Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider;

  /**
   * Feeds the base request's Gson converter factory through injectGsonFactory.
   */
  private final Provider<GsonConverterFactory> mGsonConverterFactoryProvider;

  /**
   * Feeds the base request's feature flags through injectFeatureFlagManager.
   */
  private final Provider<TargetFeatureFlags> mFeatureFlagManagerProvider;

  private final Provider<KillSwitchTierStore> mMaintenanceTierManagerProvider;

  private final Provider<CacheManager> mCacheManagerProvider;

  private final Provider<AuthTokenStore> mAuthManagerProvider;

  private final Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider;

  private final Provider<SharedPreferences> mMaintenanceTierManagerSharedPrefsProvider;

  public PostTripsBookRequest_MembersInjector(
      Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
      Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
      Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
      Provider<KillSwitchTierStore> mMaintenanceTierManagerProvider,
      Provider<CacheManager> mCacheManagerProvider,
      Provider<AuthTokenStore> mAuthManagerProvider,
      Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider,
      Provider<SharedPreferences> mMaintenanceTierManagerSharedPrefsProvider) {
    // These asserts run only when JVM assertions are enabled. Without them, a null provider is
    // stored and fails with a NullPointerException when injectMembers calls get() on it.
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
    assert mLoyaltyOutageBearerInterceptorProvider != null;
    this.mLoyaltyOutageBearerInterceptorProvider = mLoyaltyOutageBearerInterceptorProvider;
    assert mMaintenanceTierManagerSharedPrefsProvider != null;
    this.mMaintenanceTierManagerSharedPrefsProvider = mMaintenanceTierManagerSharedPrefsProvider;
  }

  /**
   * A static factory that forwards its arguments to the constructor in the same order.
   */
  public static MembersInjector<PostTripsBookRequest> create(
      Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
      Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
      Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
      Provider<KillSwitchTierStore> mMaintenanceTierManagerProvider,
      Provider<CacheManager> mCacheManagerProvider,
      Provider<AuthTokenStore> mAuthManagerProvider,
      Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider,
      Provider<SharedPreferences> mMaintenanceTierManagerSharedPrefsProvider) {
    return new PostTripsBookRequest_MembersInjector(
        mRequestInterceptorProvider,
        mRefreshAuthenticatorProvider,
        mGsonConverterFactoryProvider,
        mFeatureFlagManagerProvider,
        mMaintenanceTierManagerProvider,
        mCacheManagerProvider,
        mAuthManagerProvider,
        mLoyaltyOutageBearerInterceptorProvider,
        mMaintenanceTierManagerSharedPrefsProvider);
  }

  @Override
  public void injectMembers(PostTripsBookRequest instance) {
    // Checked explicitly so a null instance fails with a clear message before any provider is
    // consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are injected first, then the request's own fields.
    BaseGatewayRequestMembersInjector.injectRequestInterceptor(instance, mRequestInterceptorProvider);
    BaseGatewayRequestMembersInjector.injectRefreshAuthenticator(instance, mRefreshAuthenticatorProvider);
    BaseGatewayRequestMembersInjector.injectGsonFactory(instance, mGsonConverterFactoryProvider);
    BaseGatewayRequestMembersInjector.injectFeatureFlagManager(instance, mFeatureFlagManagerProvider);
    // Each get() call happens on every injection; this injector keeps no value between calls.
    instance.mMaintenanceTierManager = mMaintenanceTierManagerProvider.get();
    instance.mCacheManager = mCacheManagerProvider.get();
    instance.mAuthManager = mAuthManagerProvider.get();
    instance.mLoyaltyOutageBearerInterceptor = mLoyaltyOutageBearerInterceptorProvider.get();
    instance.mMaintenanceTierManagerSharedPrefs = mMaintenanceTierManagerSharedPrefsProvider.get();
  }

  /**
   * Sets only mMaintenanceTierManager and leaves every other field as it was.
   */
  public static void injectMMaintenanceTierManager(PostTripsBookRequest instance,
      Provider<KillSwitchTierStore> mMaintenanceTierManagerProvider) {
    instance.mMaintenanceTierManager = mMaintenanceTierManagerProvider.get();
  }

  /**
   * Sets only mCacheManager from the given provider.
   */
  public static void injectMCacheManager(PostTripsBookRequest instance,
      Provider<CacheManager> mCacheManagerProvider) {
    instance.mCacheManager = mCacheManagerProvider.get();
  }

  /**
   * Sets only mAuthManager from the given provider.
   */
  public static void injectMAuthManager(PostTripsBookRequest instance,
      Provider<AuthTokenStore> mAuthManagerProvider) {
    instance.mAuthManager = mAuthManagerProvider.get();
  }

  /**
   * Sets only mLoyaltyOutageBearerInterceptor from the given provider.
   */
  public static void injectMLoyaltyOutageBearerInterceptor(PostTripsBookRequest instance,
      Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider) {
    instance.mLoyaltyOutageBearerInterceptor = mLoyaltyOutageBearerInterceptorProvider.get();
  }

  /**
   * Sets only mMaintenanceTierManagerSharedPrefs from the given provider.
   */
  public static void injectMMaintenanceTierManagerSharedPrefs(PostTripsBookRequest instance,
      Provider<SharedPreferences> mMaintenanceTierManagerSharedPrefsProvider) {
    instance.mMaintenanceTierManagerSharedPrefs = mMaintenanceTierManagerSharedPrefsProvider.get();
  }
}
