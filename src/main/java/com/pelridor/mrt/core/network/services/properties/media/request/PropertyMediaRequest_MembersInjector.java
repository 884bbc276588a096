/*
 * Fills a PropertyMediaRequest's injected fields for Dagger: four base request dependencies go
 * through BaseGatewayRequestMembersInjector, and the PropertyInfoManager is written straight into
 * the package-private mPropertyInfoManager field. Providers are supplied once through create or
 * the constructor, and each injectMembers call asks every provider for its value with get.
 */
package com.pelridor.mrt.core.network.services.properties.media.request;

import dagger.MembersInjector;

import com.pelridor.mrt.core.network.RefreshAuthenticator;
import com.pelridor.mrt.core.network.interceptor.ApiHeaderInterceptor;
import com.pelridor.mrt.core.network.request.BaseGatewayRequestMembersInjector;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;

import retrofit2.converter.gson.GsonConverterFactory;

import javax.inject.Provider;

public final class PropertyMediaRequest_MembersInjector implements MembersInjector<PropertyMediaRequest> {
  private final Provider<ApiHeaderInterceptor> mRequestInterceptorProvider;

  private final Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider;

  private final Provider<GsonConverterFactory> mGsonConverterFactoryProvider;

  private final Provider<TargetFeatureFlags> mFeatureFlagManagerProvider;

  private final Provider<PropertyInfoManager> mPropertyInfoManagerProvider;

  public PropertyMediaRequest_MembersInjector(
      Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
      Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
      Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
      Provider<PropertyInfoManager> mPropertyInfoManagerProvider) {
    // These checks run only when the JVM has assertions enabled; otherwise a null provider is
    // stored as is.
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
  }

  /**
   * Static factory that builds the same injector as the constructor, typed as MembersInjector.
   */
  public static MembersInjector<PropertyMediaRequest> create(
      Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
      Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
      Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
      Provider<PropertyInfoManager> mPropertyInfoManagerProvider) {
    return new PropertyMediaRequest_MembersInjector(
        mRequestInterceptorProvider,
        mRefreshAuthenticatorProvider,
        mGsonConverterFactoryProvider,
        mFeatureFlagManagerProvider,
        mPropertyInfoManagerProvider);
  }

  @Override
  public void injectMembers(PropertyMediaRequest instance) {
    // Rejects a null target with an explicit NullPointerException before touching any provider.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base class fields are injected first, in this order, before the field declared by
    // PropertyMediaRequest itself.
    BaseGatewayRequestMembersInjector.injectRequestInterceptor(
        instance, mRequestInterceptorProvider);
    BaseGatewayRequestMembersInjector.injectRefreshAuthenticator(
        instance, mRefreshAuthenticatorProvider);
    BaseGatewayRequestMembersInjector.injectGsonFactory(instance, mGsonConverterFactoryProvider);
    BaseGatewayRequestMembersInjector.injectFeatureFlagManager(
        instance, mFeatureFlagManagerProvider);
    // Writes the field directly, which works because the field is package-private and this class
    // shares its package.
    instance.mPropertyInfoManager = mPropertyInfoManagerProvider.get();
  }

  /**
   * Injects only mPropertyInfoManager, leaving the base request fields untouched, and does no null
   * check on instance.
   */
  public static void injectMPropertyInfoManager(
      PropertyMediaRequest instance, Provider<PropertyInfoManager> mPropertyInfoManagerProvider) {
    instance.mPropertyInfoManager = mPropertyInfoManagerProvider.get();
  }
}
