/*
 * Fills the injected fields of a PropertyPhotoTourRequest from five providers. Four of them go to
 * fields declared in BaseGatewayRequest through that class's injector helpers, and the fifth fills
 * mPropertyInfoManager directly. Instances come from create or from the constructor, which only
 * store the providers. The property-info provider is asked for a value on each injectMembers call.
 */
package com.pelridor.mrt.core.network.services.properties.phototour.request;

import dagger.MembersInjector;

import com.pelridor.mrt.core.network.RefreshAuthenticator;
import com.pelridor.mrt.core.network.interceptor.ApiHeaderInterceptor;
import com.pelridor.mrt.core.network.request.BaseGatewayRequestMembersInjector;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;

import retrofit2.converter.gson.GsonConverterFactory;

import javax.inject.Provider;

public final class PropertyPhotoTourRequest_MembersInjector implements MembersInjector<PropertyPhotoTourRequest> {
  private final Provider<ApiHeaderInterceptor> mRequestInterceptorProvider;

  private final Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider;

  private final Provider<GsonConverterFactory> mGsonConverterFactoryProvider;

  private final Provider<TargetFeatureFlags> mFeatureFlagManagerProvider;

  private final Provider<PropertyInfoManager> mPropertyInfoManagerProvider;

  public PropertyPhotoTourRequest_MembersInjector(
      Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
      Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
      Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
      Provider<PropertyInfoManager> mPropertyInfoManagerProvider) {
    // These asserts check only when Java assertions are enabled; otherwise a null provider is
    // stored without complaint.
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
   * Static factory that takes the same arguments as the constructor, in the same order.
   */
  public static MembersInjector<PropertyPhotoTourRequest> create(
      Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
      Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
      Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
      Provider<PropertyInfoManager> mPropertyInfoManagerProvider) {
    return new PropertyPhotoTourRequest_MembersInjector(
        mRequestInterceptorProvider,
        mRefreshAuthenticatorProvider,
        mGsonConverterFactoryProvider,
        mFeatureFlagManagerProvider,
        mPropertyInfoManagerProvider);
  }

  @Override
  public void injectMembers(PropertyPhotoTourRequest instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base class's four members are set first, then this class's own field.
    BaseGatewayRequestMembersInjector.injectRequestInterceptor(instance, mRequestInterceptorProvider);
    BaseGatewayRequestMembersInjector.injectRefreshAuthenticator(instance, mRefreshAuthenticatorProvider);
    BaseGatewayRequestMembersInjector.injectGsonFactory(instance, mGsonConverterFactoryProvider);
    BaseGatewayRequestMembersInjector.injectFeatureFlagManager(instance, mFeatureFlagManagerProvider);
      // mPropertyInfoManager is package-private, so this class, in the same package, can assign it
      // directly; get() is called again on every injection.
      instance.mPropertyInfoManager = mPropertyInfoManagerProvider.get();
  }

  /**
   * Sets only mPropertyInfoManager; it leaves the base-class members alone and does no explicit
   * null check on the instance.
   */
  public static void injectMPropertyInfoManager(
      PropertyPhotoTourRequest instance, Provider<PropertyInfoManager> mPropertyInfoManagerProvider) {
    instance.mPropertyInfoManager = mPropertyInfoManagerProvider.get();
  }
}
