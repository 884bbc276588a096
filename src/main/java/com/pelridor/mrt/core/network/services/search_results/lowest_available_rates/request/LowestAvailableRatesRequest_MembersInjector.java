/*
 * Holds one provider per dependency and, on each injectMembers call, asks every provider for a
 * value and writes it onto the given request. create is a plain factory over the constructor, and
 * both expect non-null providers. Fields declared on the base request are set first through the
 * base injector's static helpers, then the request's own fields. The static inject methods repeat
 * those own-field assignments one field at a time, so they can be used without an injector
 * instance.
 */
package com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.request;

import dagger.MembersInjector;

import com.pelridor.mrt.core.network.interceptor.ApiHeaderInterceptor;
import com.pelridor.mrt.core.network.interceptor.RewardsAuthInterceptor;
import com.pelridor.mrt.core.network.request.BaseGatewayRequestMembersInjector;
import com.pelridor.mrt.core.network.RefreshAuthenticator;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;

import retrofit2.converter.gson.GsonConverterFactory;

import javax.inject.Provider;

/**
 * Sets the injectable fields of a LowestAvailableRatesRequest from six providers. Fields declared
 * on the base request go through BaseGatewayRequestMembersInjector, and this class sets only its
 * own three.
 */
public final class LowestAvailableRatesRequest_MembersInjector
    implements MembersInjector<LowestAvailableRatesRequest> {
  /**
   * Feeds only the base request's interceptor field, through the base injector's helper, and not a
   * field declared on this request.
   */
  private final Provider<ApiHeaderInterceptor> mRequestInterceptorProvider;

  private final Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider;

  private final Provider<GsonConverterFactory> mGsonConverterFactoryProvider;

  /**
   * This provider is read twice per injection: once for the base class's feature flag field and
   * once for the request's own mFeatureFlagManager.
   */
  private final Provider<TargetFeatureFlags> mFeatureFlagManagerProvider;

  private final Provider<PropertyInfoManager> mPropertyInfoManagerProvider;

  private final Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider;

  public LowestAvailableRatesRequest_MembersInjector(
      Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
      Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
      Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
      Provider<PropertyInfoManager> mPropertyInfoManagerProvider,
      Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider) {
    // These asserts run only when the JVM enables assertions; without them a null provider is
    // stored, and the call fails with a NullPointerException at its first get() in injectMembers.
    assert mRequestInterceptorProvider != null;
    this.mRequestInterceptorProvider = mRequestInterceptorProvider;
    assert mRefreshAuthenticatorProvider != null;
    this.mRefreshAuthenticatorProvider = mRefreshAuthenticatorProvider;
    assert mGsonConverterFactoryProvider != null;
    this.mGsonConverterFactoryProvider = mGsonConverterFactoryProvider;
    assert mFeatureFlagManagerProvider != null;
    this.mFeatureFlagManagerProvider = mFeatureFlagManagerProvider;
    assert mPropertyInfoManagerProvider != null;
    this.mPropertyInfoManagerProvider = mPropertyInfoManagerProvider;
    assert mLoyaltyOutageBearerInterceptorProvider != null;
    this.mLoyaltyOutageBearerInterceptorProvider = mLoyaltyOutageBearerInterceptorProvider;
  }

  public static MembersInjector<LowestAvailableRatesRequest> create(
      Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
      Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
      Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
      Provider<PropertyInfoManager> mPropertyInfoManagerProvider,
      Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider) {
    return new LowestAvailableRatesRequest_MembersInjector(
        mRequestInterceptorProvider,
        mRefreshAuthenticatorProvider,
        mGsonConverterFactoryProvider,
        mFeatureFlagManagerProvider,
        mPropertyInfoManagerProvider,
        mLoyaltyOutageBearerInterceptorProvider);
  }

  @Override
  public void injectMembers(LowestAvailableRatesRequest instance) {
    // A null target is rejected before any provider is asked for a value, so a failed call leaves
    // every provider untouched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are set before the request's own; each helper calls get() on the provider
    // it is given and assigns the result.
    BaseGatewayRequestMembersInjector.injectRequestInterceptor(
        instance, mRequestInterceptorProvider);
    BaseGatewayRequestMembersInjector.injectRefreshAuthenticator(
        instance, mRefreshAuthenticatorProvider);
    BaseGatewayRequestMembersInjector.injectGsonFactory(
        instance, mGsonConverterFactoryProvider);
    BaseGatewayRequestMembersInjector.injectFeatureFlagManager(
        instance, mFeatureFlagManagerProvider);
    instance.mPropertyInfoManager = mPropertyInfoManagerProvider.get();
    // get() is called a second time here, so this field and the base field set above hold the same
    // object only if the provider returns one instance on every call.
    instance.mFeatureFlagManager = mFeatureFlagManagerProvider.get();
    instance.mLoyaltyOutageBearerInterceptor = mLoyaltyOutageBearerInterceptorProvider.get();
  }

  /**
   * Sets just this one field and, unlike injectMembers, does not check instance for null, so a
   * null instance fails with a NullPointerException on the assignment.
   */
  public static void injectMPropertyInfoManager(
      LowestAvailableRatesRequest instance,
      Provider<PropertyInfoManager> mPropertyInfoManagerProvider) {
    instance.mPropertyInfoManager = mPropertyInfoManagerProvider.get();
  }

  public static void injectMFeatureFlagManager(
      LowestAvailableRatesRequest instance,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider) {
    instance.mFeatureFlagManager = mFeatureFlagManagerProvider.get();
  }

  public static void injectMLoyaltyOutageBearerInterceptor(
      LowestAvailableRatesRequest instance,
      Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider) {
    instance.mLoyaltyOutageBearerInterceptor = mLoyaltyOutageBearerInterceptorProvider.get();
  }
}
