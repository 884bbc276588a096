/*
 * Dagger members injector for PostGuestsRequest. It keeps five providers, four for the base
 * request fields and one for the request's own auth interceptor. injectMembers fills the base
 * fields through the shared BaseGatewayRequestMembersInjector helpers and then sets
 * mLoyaltyOutageBearerInterceptor through its own static helper. create and the constructor take
 * the providers in the same order and do nothing else.
 */
package com.pelridor.mrt.core.network.services.guests.request;

import dagger.MembersInjector;

import com.pelridor.mrt.core.network.RefreshAuthenticator;
import com.pelridor.mrt.core.network.interceptor.ApiHeaderInterceptor;
import com.pelridor.mrt.core.network.interceptor.RewardsAuthInterceptor;
import com.pelridor.mrt.core.network.request.BaseGatewayRequestMembersInjector;
import com.pelridor.mrt.core.target.TargetFeatureFlags;

import retrofit2.converter.gson.GsonConverterFactory;

import javax.inject.Provider;

public final class PostGuestsRequest_MembersInjector implements MembersInjector<PostGuestsRequest> {
    private final Provider<ApiHeaderInterceptor> mRequestInterceptorProvider;
    private final Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider;
    private final Provider<GsonConverterFactory> mGsonConverterFactoryProvider;
    private final Provider<TargetFeatureFlags> mFeatureFlagManagerProvider;
    private final Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider;

    public PostGuestsRequest_MembersInjector(
            Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
            Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
            Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
            Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
            Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider) {
        // Asserts take effect only when Java assertions are enabled; without them a null provider
        // is stored and fails later, when injection reads it.
        assert mRequestInterceptorProvider != null;
        this.mRequestInterceptorProvider = mRequestInterceptorProvider;
        assert mRefreshAuthenticatorProvider != null;
        this.mRefreshAuthenticatorProvider = mRefreshAuthenticatorProvider;
        assert mGsonConverterFactoryProvider != null;
        this.mGsonConverterFactoryProvider = mGsonConverterFactoryProvider;
        assert mFeatureFlagManagerProvider != null;
        this.mFeatureFlagManagerProvider = mFeatureFlagManagerProvider;
        assert mLoyaltyOutageBearerInterceptorProvider != null;
        this.mLoyaltyOutageBearerInterceptorProvider = mLoyaltyOutageBearerInterceptorProvider;
    }

    /**
     * Static factory equivalent to calling the constructor with the same five providers.
     */
    public static MembersInjector<PostGuestsRequest> create(
            Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
            Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
            Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
            Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
            Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider) {
        return new PostGuestsRequest_MembersInjector(
                mRequestInterceptorProvider,
                mRefreshAuthenticatorProvider,
                mGsonConverterFactoryProvider,
                mFeatureFlagManagerProvider,
                mLoyaltyOutageBearerInterceptorProvider);
    }

    @Override
    public void injectMembers(PostGuestsRequest instance) {
        // Refuses null up front, before any field is written, so no partial injection happens.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Base fields are set first, in a fixed order, and the subclass field after them.
        BaseGatewayRequestMembersInjector.injectRequestInterceptor(instance, mRequestInterceptorProvider);
        BaseGatewayRequestMembersInjector.injectRefreshAuthenticator(instance, mRefreshAuthenticatorProvider);
        BaseGatewayRequestMembersInjector.injectGsonFactory(instance, mGsonConverterFactoryProvider);
        BaseGatewayRequestMembersInjector.injectFeatureFlagManager(instance, mFeatureFlagManagerProvider);
        // The only place in this injector where the request's own interceptor field is filled.
        injectMLoyaltyOutageBearerInterceptor(instance, mLoyaltyOutageBearerInterceptorProvider);
    }

    /**
     * Writes the package-private field directly, which compiles because this class sits in the
     * same package as PostGuestsRequest; get is called once per injection, so the provider's
     * binding decides whether requests share one interceptor instance.
     */
    public static void injectMLoyaltyOutageBearerInterceptor(PostGuestsRequest instance, Provider<RewardsAuthInterceptor> mLoyaltyOutageBearerInterceptorProvider) {
        instance.mLoyaltyOutageBearerInterceptor = mLoyaltyOutageBearerInterceptorProvider.get();
    }
}
