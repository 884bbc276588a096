/*
 * Supplies a RateCollectionRequest with its dependencies. Four providers fill fields declared on
 * BaseGatewayRequest through static helpers on BaseGatewayRequestMembersInjector, and a fifth
 * fills this class's own mSearchOptionsPrefs. The constructor and the create factory take the
 * providers in one fixed order, and injectMembers calls get on each provider at injection time, so
 * each request receives whatever its providers return at that moment.
 */
package com.pelridor.mrt.core.network.services.rate_types.common.models.rate_collections.request;

import dagger.MembersInjector;

import android.content.SharedPreferences;

import com.pelridor.mrt.core.network.RefreshAuthenticator;
import com.pelridor.mrt.core.network.interceptor.ApiHeaderInterceptor;
import com.pelridor.mrt.core.network.request.BaseGatewayRequestMembersInjector;
import com.pelridor.mrt.core.target.TargetFeatureFlags;

import retrofit2.converter.gson.GsonConverterFactory;

import javax.inject.Provider;

public final class RateCollectionRequest_MembersInjector implements MembersInjector<RateCollectionRequest> {
  private final Provider<ApiHeaderInterceptor> mRequestInterceptorProvider;

  private final Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider;

  private final Provider<GsonConverterFactory> mGsonConverterFactoryProvider;

  private final Provider<TargetFeatureFlags> mFeatureFlagManagerProvider;

  private final Provider<SharedPreferences> mSearchOptionsPrefsProvider;

  public RateCollectionRequest_MembersInjector(
      Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
      Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
      Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
      Provider<SharedPreferences> mSearchOptionsPrefsProvider) {
    // These asserts act only when the JVM runs with assertions enabled; otherwise a null provider
    // is stored and fails only when injectMembers uses it.
    assert mRequestInterceptorProvider != null;
    this.mRequestInterceptorProvider = mRequestInterceptorProvider;
    assert mRefreshAuthenticatorProvider != null;
    this.mRefreshAuthenticatorProvider = mRefreshAuthenticatorProvider;
    assert mGsonConverterFactoryProvider != null;
    this.mGsonConverterFactoryProvider = mGsonConverterFactoryProvider;
    assert mFeatureFlagManagerProvider != null;
    this.mFeatureFlagManagerProvider = mFeatureFlagManagerProvider;
    assert mSearchOptionsPrefsProvider != null;
    this.mSearchOptionsPrefsProvider = mSearchOptionsPrefsProvider;
  }

  public static MembersInjector<RateCollectionRequest> create(
      Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
      Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
      Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
      Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
      Provider<SharedPreferences> mSearchOptionsPrefsProvider) {
    return new RateCollectionRequest_MembersInjector(
        mRequestInterceptorProvider,
        mRefreshAuthenticatorProvider,
        mGsonConverterFactoryProvider,
        mFeatureFlagManagerProvider,
        mSearchOptionsPrefsProvider);
  }

  @Override
  public void injectMembers(RateCollectionRequest instance) {
    // Rejects null up front so the exception states the cause rather than surfacing inside one of
    // the helpers.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are filled first and the subclass field last, following the class
    // hierarchy.
    BaseGatewayRequestMembersInjector.injectRequestInterceptor(
        instance, mRequestInterceptorProvider);
    BaseGatewayRequestMembersInjector.injectRefreshAuthenticator(
        instance, mRefreshAuthenticatorProvider);
    BaseGatewayRequestMembersInjector.injectGsonFactory(instance, mGsonConverterFactoryProvider);
    BaseGatewayRequestMembersInjector.injectFeatureFlagManager(
        instance, mFeatureFlagManagerProvider);
    instance.mSearchOptionsPrefs = mSearchOptionsPrefsProvider.get();
  }

  /**
   * Sets only mSearchOptionsPrefs and leaves the base-class fields alone, for callers that inject
   * this one field on its own.
   */
  public static void injectMSearchOptionsPrefs(
      RateCollectionRequest instance, Provider<SharedPreferences> mSearchOptionsPrefsProvider) {
    instance.mSearchOptionsPrefs = mSearchOptionsPrefsProvider.get();
  }
}
