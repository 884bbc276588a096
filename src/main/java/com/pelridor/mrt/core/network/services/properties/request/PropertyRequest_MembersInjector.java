/*
 * Fills the injectable fields of a PropertyRequest from five Providers. injectMembers first sets
 * the four fields inherited from BaseGatewayRequest through BaseGatewayRequestMembersInjector,
 * then sets mPropertyInfoManager itself. It can assign that field directly because the field has
 * package access and this class is in the same package. Every injection asks each Provider for a
 * value, so each Provider's own scoping decides whether instances are shared.
 */
package com.pelridor.mrt.core.network.services.properties.request;

import com.pelridor.mrt.core.network.interceptor.ApiHeaderInterceptor;
import com.pelridor.mrt.core.network.request.BaseGatewayRequestMembersInjector;
import com.pelridor.mrt.core.network.RefreshAuthenticator;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;

import dagger.MembersInjector;

import retrofit2.converter.gson.GsonConverterFactory;

import javax.inject.Provider;

public final class PropertyRequest_MembersInjector implements MembersInjector<PropertyRequest> {
  private final Provider<ApiHeaderInterceptor> mRequestInterceptorProvider;

  private final Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider;

  private final Provider<GsonConverterFactory> mGsonConverterFactoryProvider;

  private final Provider<TargetFeatureFlags> mFeatureFlagManagerProvider;

  private final Provider<PropertyInfoManager> mPropertyInfoManagerProvider;

  public PropertyRequest_MembersInjector(
      Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
      Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
      Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
      Provider<PropertyInfoManager> mPropertyInfoManagerProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null Provider fails
    // later, when injectMembers calls get on it.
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
   * Static factory that does the same work as the constructor, including its null checks.
   */
  public static MembersInjector<PropertyRequest> create(
      Provider<ApiHeaderInterceptor> mRequestInterceptorProvider, Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider, Provider<GsonConverterFactory> mGsonConverterFactoryProvider, Provider<TargetFeatureFlags> mFeatureFlagManagerProvider, Provider<PropertyInfoManager> mPropertyInfoManagerProvider) {
    return new PropertyRequest_MembersInjector(mRequestInterceptorProvider, mRefreshAuthenticatorProvider, mGsonConverterFactoryProvider, mFeatureFlagManagerProvider, mPropertyInfoManagerProvider);
  }

  @Override
  public void injectMembers(PropertyRequest instance) {
    // Rejects null before any Provider is used, so a failed call leaves no field half-set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are set first, then the subclass field; nothing here depends on that order.
    BaseGatewayRequestMembersInjector.injectRequestInterceptor(instance, mRequestInterceptorProvider);
    BaseGatewayRequestMembersInjector.injectRefreshAuthenticator(instance, mRefreshAuthenticatorProvider);
    BaseGatewayRequestMembersInjector.injectGsonFactory(instance, mGsonConverterFactoryProvider);
    BaseGatewayRequestMembersInjector.injectFeatureFlagManager(instance, mFeatureFlagManagerProvider);
    instance.mPropertyInfoManager = mPropertyInfoManagerProvider.get();
  }

  /**
   * Sets only mPropertyInfoManager and leaves the inherited fields untouched. It has no null check
   * on instance, so a null fails on the assignment.
   */
  public static void injectMPropertyInfoManager(PropertyRequest instance, Provider<PropertyInfoManager> mPropertyInfoManagerProvider) {
    instance.mPropertyInfoManager = mPropertyInfoManagerProvider.get();
  }
}
