/*
 * Fills the injected fields of a ConsumersRequest from six providers. The constructor and create()
 * store the providers, asserting each one is non-null. injectMembers rejects a null instance and
 * first sets the four base-class fields through BaseGatewayRequestMembersInjector, then this
 * class's three fields. The static inject methods each set one field from a provider.
 */
package com.pelridor.mrt.core.network.services.consumers.request;

import dagger.MembersInjector;

import android.content.SharedPreferences;

import com.pelridor.mrt.core.network.RefreshAuthenticator;
import com.pelridor.mrt.core.network.interceptor.ApiHeaderInterceptor;
import com.pelridor.mrt.core.network.request.BaseGatewayRequestMembersInjector;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;

import retrofit2.converter.gson.GsonConverterFactory;

import javax.inject.Provider;

public final class ConsumersRequest_MembersInjector implements MembersInjector<ConsumersRequest> {
  /**
   * The first three providers serve base-class fields only. The feature-flag provider serves both
   * the base class and ConsumersRequest.
   */
  private final Provider<ApiHeaderInterceptor> mRequestInterceptorProvider;
  private final Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider;
  private final Provider<GsonConverterFactory> mGsonConverterFactoryProvider;
  private final Provider<TargetFeatureFlags> mFeatureFlagManagerProvider;
  private final Provider<SharedPreferences> mMaintenanceTierManagerSharedPrefsProvider;
  private final Provider<AuthTokenStore> mAuthManagerProvider;

  public ConsumersRequest_MembersInjector(
      Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
      Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
      Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
      Provider<SharedPreferences> mMaintenanceTierManagerSharedPrefsProvider,
      Provider<AuthTokenStore> mAuthManagerProvider) {
    // These asserts run only when assertions are enabled. Otherwise a null provider is stored and
    // fails later, at get().
    assert mRequestInterceptorProvider != null;
    this.mRequestInterceptorProvider = mRequestInterceptorProvider;
    assert mRefreshAuthenticatorProvider != null;
    this.mRefreshAuthenticatorProvider = mRefreshAuthenticatorProvider;
    assert mGsonConverterFactoryProvider != null;
    this.mGsonConverterFactoryProvider = mGsonConverterFactoryProvider;
    assert mFeatureFlagManagerProvider != null;
    this.mFeatureFlagManagerProvider = mFeatureFlagManagerProvider;
    assert mMaintenanceTierManagerSharedPrefsProvider != null;
    this.mMaintenanceTierManagerSharedPrefsProvider = mMaintenanceTierManagerSharedPrefsProvider;
    assert mAuthManagerProvider != null;
    this.mAuthManagerProvider = mAuthManagerProvider;
  }

  public static MembersInjector<ConsumersRequest> create(
      Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
      Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
      Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
      Provider<SharedPreferences> mMaintenanceTierManagerSharedPrefsProvider,
      Provider<AuthTokenStore> mAuthManagerProvider) {
    return new ConsumersRequest_MembersInjector(mRequestInterceptorProvider,
        mRefreshAuthenticatorProvider, mGsonConverterFactoryProvider, mFeatureFlagManagerProvider,
        mMaintenanceTierManagerSharedPrefsProvider, mAuthManagerProvider);
  }

  @Override
  public void injectMembers(ConsumersRequest instance) {
    // Fails at once with a clear message instead of partway through the field assignments.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class members are injected before this class's own fields.
    BaseGatewayRequestMembersInjector.injectRequestInterceptor(instance, mRequestInterceptorProvider);
    BaseGatewayRequestMembersInjector.injectRefreshAuthenticator(instance, mRefreshAuthenticatorProvider);
    BaseGatewayRequestMembersInjector.injectGsonFactory(instance, mGsonConverterFactoryProvider);
    BaseGatewayRequestMembersInjector.injectFeatureFlagManager(instance, mFeatureFlagManagerProvider);
    // The provider's get() is called a second time for this field. Whether the base field and this
    // field receive the same object depends on the provider's scope.
    instance.mFeatureFlagManager = mFeatureFlagManagerProvider.get();
    instance.mMaintenanceTierManagerSharedPrefs = mMaintenanceTierManagerSharedPrefsProvider.get();
    instance.mAuthManager = mAuthManagerProvider.get();
  }

  /**
   * Static setters that each set one field, matching the assignments in injectMembers.
   */
  public static void injectMFeatureFlagManager(ConsumersRequest instance,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider) {
    instance.mFeatureFlagManager = mFeatureFlagManagerProvider.get();
  }

  public static void injectMMaintenanceTierManagerSharedPrefs(ConsumersRequest instance,
      Provider<SharedPreferences> mMaintenanceTierManagerSharedPrefsProvider) {
    instance.mMaintenanceTierManagerSharedPrefs = mMaintenanceTierManagerSharedPrefsProvider.get();
  }

  public static void injectMAuthManager(ConsumersRequest instance,
      Provider<AuthTokenStore> mAuthManagerProvider) {
    instance.mAuthManager = mAuthManagerProvider.get();
  }
}
