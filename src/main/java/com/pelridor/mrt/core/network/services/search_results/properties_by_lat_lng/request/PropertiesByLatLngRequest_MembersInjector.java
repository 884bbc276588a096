/*
 * Fills a PropertiesByLatLngRequest with six dependencies taken from providers. The constructor or
 * create stores the providers, and injectMembers later reads each one and writes the result into
 * the request. The first four reach the base request's fields through
 * BaseGatewayRequestMembersInjector, and the last three fields belong to this request and are set
 * directly. The static inject methods each set one field from a provider and are used when fields
 * are filled one at a time.
 */
package com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.request;

import com.pelridor.mrt.core.network.RefreshAuthenticator;
import com.pelridor.mrt.core.network.interceptor.ApiHeaderInterceptor;
import com.pelridor.mrt.core.network.interceptor.RewardsAuthInterceptor;
import com.pelridor.mrt.core.network.request.BaseGatewayRequestMembersInjector;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.converter.gson.GsonConverterFactory;

public final class PropertiesByLatLngRequest_MembersInjector implements MembersInjector<PropertiesByLatLngRequest> {
  private final Provider<ApiHeaderInterceptor> mRequestInterceptorProvider;

  private final Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider;

  private final Provider<GsonConverterFactory> mGsonConverterFactoryProvider;

  private final Provider<TargetFeatureFlags> mFeatureFlagManagerProvider;

  private final Provider<PropertyInfoManager> mPropertyInfoManagerProvider;

  private final Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider;

  /**
   * Each assert runs only when assertions are enabled, so in a normal run a null provider is
   * stored here and fails later, at the first get in injectMembers.
   */
  public PropertiesByLatLngRequest_MembersInjector(
      Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
      Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
      Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
      Provider<PropertyInfoManager> mPropertyInfoManagerProvider,
      Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider) {  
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

  /**
   * Static entry point that only forwards its six providers to the constructor in the same order.
   */
  public static MembersInjector<PropertiesByLatLngRequest> create(
      Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
      Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
      Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
      Provider<PropertyInfoManager> mPropertyInfoManagerProvider,
      Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider) {  
      return new PropertiesByLatLngRequest_MembersInjector(
          mRequestInterceptorProvider, 
          mRefreshAuthenticatorProvider, 
          mGsonConverterFactoryProvider, 
          mFeatureFlagManagerProvider, 
          mPropertyInfoManagerProvider, 
          mLoyaltyOutageBearerInterceptorProvider);
  }

  /**
   * Refuses a null target up front, so no provider is read and no partial injection happens.
   */
  @Override
  public void injectMembers(PropertiesByLatLngRequest instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are filled before this class's own fields, using the same providers the
    // subclass uses.
    BaseGatewayRequestMembersInjector.injectRequestInterceptor(instance, mRequestInterceptorProvider);
    BaseGatewayRequestMembersInjector.injectRefreshAuthenticator(instance, mRefreshAuthenticatorProvider);
    BaseGatewayRequestMembersInjector.injectGsonFactory(instance, mGsonConverterFactoryProvider);
    BaseGatewayRequestMembersInjector.injectFeatureFlagManager(instance, mFeatureFlagManagerProvider);
    instance.mPropertyInfoManager = mPropertyInfoManagerProvider.get();
    // The feature-flag provider is read a second time here, once for the base field and once for
    // this class's field, so whether both hold the same object depends on the provider's scope.
    instance.mFeatureFlagManager = mFeatureFlagManagerProvider.get();
    instance.mLoyaltyOutageBearerInterceptor = mLoyaltyOutageBearerInterceptorProvider.get();
  }

  /**
   * Sets only the property-info manager, calling get once on the supplied provider.
   */
  public static void injectMPropertyInfoManager(PropertiesByLatLngRequest instance,
      Provider<PropertyInfoManager> mPropertyInfoManagerProvider) {
    instance.mPropertyInfoManager = mPropertyInfoManagerProvider.get();
  }

  public static void injectMFeatureFlagManager(PropertiesByLatLngRequest instance,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider) {
    instance.mFeatureFlagManager = mFeatureFlagManagerProvider.get();
  }

  /**
   * Sets only the loyalty-outage interceptor field from one get call.
   */
  public static void injectMLoyaltyOutageBearerInterceptor(PropertiesByLatLngRequest instance,
      Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider) {
    instance.mLoyaltyOutageBearerInterceptor = mLoyaltyOutageBearerInterceptorProvider.get();
  }
}
