/*
 * Dagger members injector for GimbalEventRequest: it holds one provider per base-class dependency
 * and, in injectMembers, hands each provider to the shared BaseGatewayRequestMembersInjector
 * helpers, which write the base request fields. GimbalEventRequest declares no injected fields of
 * its own, so only these four base fields are filled. The constructor and create take the same
 * four providers in the same order.
 */
package com.pelridor.mrt.core.network.services.gimbal.request;

import dagger.MembersInjector;

import com.pelridor.mrt.core.network.RefreshAuthenticator;
import com.pelridor.mrt.core.network.interceptor.ApiHeaderInterceptor;
import com.pelridor.mrt.core.network.request.BaseGatewayRequestMembersInjector;
import com.pelridor.mrt.core.target.TargetFeatureFlags;

import retrofit2.converter.gson.GsonConverterFactory;

import javax.inject.Provider;

public final class GimbalEventRequest_MembersInjector implements MembersInjector<GimbalEventRequest> {
    private final Provider<ApiHeaderInterceptor> mRequestInterceptorProvider;
    private final Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider;
    private final Provider<GsonConverterFactory> mGsonConverterFactoryProvider;
    private final Provider<TargetFeatureFlags> mFeatureFlagManagerProvider;

    public GimbalEventRequest_MembersInjector(
            Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
            Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
            Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
            Provider<TargetFeatureFlags> mFeatureFlagManagerProvider) {
        // These asserts run only when Java assertions are enabled; otherwise a null provider is
        // stored anyway and only fails later, during injection.
        assert mRequestInterceptorProvider != null;
        this.mRequestInterceptorProvider = mRequestInterceptorProvider;
        assert mRefreshAuthenticatorProvider != null;
        this.mRefreshAuthenticatorProvider = mRefreshAuthenticatorProvider;
        assert mGsonConverterFactoryProvider != null;
        this.mGsonConverterFactoryProvider = mGsonConverterFactoryProvider;
        assert mFeatureFlagManagerProvider != null;
        this.mFeatureFlagManagerProvider = mFeatureFlagManagerProvider;
    }

    /**
     * Static factory equivalent to the constructor, with the providers in the same order.
     */
    public static MembersInjector<GimbalEventRequest> create(
            Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
            Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
            Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
            Provider<TargetFeatureFlags> mFeatureFlagManagerProvider) {
        return new GimbalEventRequest_MembersInjector(
                mRequestInterceptorProvider, mRefreshAuthenticatorProvider, mGsonConverterFactoryProvider, mFeatureFlagManagerProvider);
    }

    @Override
    public void injectMembers(GimbalEventRequest instance) {
        // Rejects a null target up front with a clear message instead of failing inside a helper.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The four base fields are filled in a fixed order, and each helper receives the provider
        // itself rather than an already fetched value.
        BaseGatewayRequestMembersInjector.injectRequestInterceptor(instance, mRequestInterceptorProvider);
        BaseGatewayRequestMembersInjector.injectRefreshAuthenticator(instance, mRefreshAuthenticatorProvider);
        BaseGatewayRequestMembersInjector.injectGsonFactory(instance, mGsonConverterFactoryProvider);
        BaseGatewayRequestMembersInjector.injectFeatureFlagManager(instance, mFeatureFlagManagerProvider);
    }
}
