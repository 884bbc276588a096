/*
 * Fills the injected fields of a GetStayDetailsRequest from five Providers. injectMembers first
 * sets the four dependencies of the base request class through BaseGatewayRequestMembersInjector,
 * then assigns mKeyContainer directly. That direct assignment works only because the field is not
 * private and this class shares its package. create() and the constructor only store the
 * Providers; nothing is fetched until injectMembers runs.
 */
package com.pelridor.mrt.core.network.services.trips.request;

import dagger.MembersInjector;

import com.pelridor.mrt.core.network.RefreshAuthenticator;
import com.pelridor.mrt.core.network.interceptor.ApiHeaderInterceptor;
import com.pelridor.mrt.core.network.request.BaseGatewayRequestMembersInjector;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.features.mobile_key.MobileKeyDownloader;

import retrofit2.converter.gson.GsonConverterFactory;

import javax.inject.Provider;

public final class GetStayDetailsRequest_MembersInjector implements MembersInjector<GetStayDetailsRequest> {
  private final Provider<ApiHeaderInterceptor> mRequestInterceptorProvider;
  private final Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider;
  private final Provider<GsonConverterFactory> mGsonConverterFactoryProvider;
  private final Provider<TargetFeatureFlags> mFeatureFlagManagerProvider;
  private final Provider<MobileKeyDownloader> mKeyContainerProvider;

  public GetStayDetailsRequest_MembersInjector(
       Provider<ApiHeaderInterceptor> requestInterceptorProvider,
       Provider<RefreshAuthenticator> refreshAuthenticatorProvider,
       Provider<GsonConverterFactory> gsonConverterFactoryProvider,
       Provider<TargetFeatureFlags> featureFlagManagerProvider,
       Provider<MobileKeyDownloader> keyContainerProvider) {
    // These checks run only when Java assertions are enabled. Otherwise a null Provider is stored
    // and fails later, when get() is called on it.
    assert requestInterceptorProvider != null;
    this.mRequestInterceptorProvider = requestInterceptorProvider;
    assert refreshAuthenticatorProvider != null;
    this.mRefreshAuthenticatorProvider = refreshAuthenticatorProvider;
    assert gsonConverterFactoryProvider != null;
    this.mGsonConverterFactoryProvider = gsonConverterFactoryProvider;
    assert featureFlagManagerProvider != null;
    this.mFeatureFlagManagerProvider = featureFlagManagerProvider;
    assert keyContainerProvider != null;
    this.mKeyContainerProvider = keyContainerProvider;
  }

  public static MembersInjector<GetStayDetailsRequest> create(
      Provider<ApiHeaderInterceptor> requestInterceptorProvider,
      Provider<RefreshAuthenticator> refreshAuthenticatorProvider,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      Provider<TargetFeatureFlags> featureFlagManagerProvider,
      Provider<MobileKeyDownloader> keyContainerProvider) {
    return new GetStayDetailsRequest_MembersInjector(requestInterceptorProvider, refreshAuthenticatorProvider, gsonConverterFactoryProvider, featureFlagManagerProvider, keyContainerProvider);
  }

  @Override
  public void injectMembers(GetStayDetailsRequest instance) {
    // A null instance is rejected with NullPointerException before any Provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base class fields are set before the subclass field, each by calling get() on its Provider
    // once per injection.
    BaseGatewayRequestMembersInjector.injectRequestInterceptor(instance, mRequestInterceptorProvider);
    BaseGatewayRequestMembersInjector.injectRefreshAuthenticator(instance, mRefreshAuthenticatorProvider);
    BaseGatewayRequestMembersInjector.injectGsonFactory(instance, mGsonConverterFactoryProvider);
    BaseGatewayRequestMembersInjector.injectFeatureFlagManager(instance, mFeatureFlagManagerProvider);
    // Every injection calls get() again, so whether requests share one MobileKeyDownloader depends
    // on how the Provider is scoped.
    instance.mKeyContainer = mKeyContainerProvider.get();
  }

  /**
   * Sets only mKeyContainer from the given Provider; the four base class fields are left as they
   * are.
   */
  public static void injectMKeyContainer(GetStayDetailsRequest instance,
      Provider<MobileKeyDownloader> keyContainerProvider) {
    instance.mKeyContainer = keyContainerProvider.get();
  }
}
