/*
 * Sets the injected fields of GetTripBookDetailsRequest from Dagger providers. injectMembers fills
 * the four base-class dependencies through BaseGatewayRequestMembersInjector, then the three
 * fields this class adds, taking a value from each provider on every injection. The static create
 * and single-field inject methods let callers build the injector or set one field on its own.
 */
package com.pelridor.mrt.core.network.services.trips.request;

import dagger.MembersInjector;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.interceptor.ApiHeaderInterceptor;
import com.pelridor.mrt.core.network.interceptor.LoyaltyInfoInterceptor;
import com.pelridor.mrt.core.network.request.BaseGatewayRequestMembersInjector;
import com.pelridor.mrt.core.network.RefreshAuthenticator;
import com.pelridor.mrt.core.network.services.service_request.request.RitzServiceRequestManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;

import retrofit2.converter.gson.GsonConverterFactory;

import javax.inject.Provider;

public final class GetTripBookDetailsRequest_MembersInjector implements MembersInjector<GetTripBookDetailsRequest> {

    /**
     * A null instance is rejected with NullPointerException before any provider is touched;
     * base-class fields are injected before the three fields of this class.
     */
    @Override
    public void injectMembers(GetTripBookDetailsRequest instance) {
        if(instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            BaseGatewayRequestMembersInjector.injectRequestInterceptor(instance, this.mRequestInterceptorProvider);
            BaseGatewayRequestMembersInjector.injectRefreshAuthenticator(instance, this.mRefreshAuthenticatorProvider);
            BaseGatewayRequestMembersInjector.injectGsonFactory(instance, this.mGsonConverterFactoryProvider);
            BaseGatewayRequestMembersInjector.injectFeatureFlagManager(instance, this.mFeatureFlagManagerProvider);
            // get is called on each injection, so whether separate requests share one manager,
            // interceptor or cache depends on how the provider is scoped.
            instance.mRitzServiceRequestManager = this.mRitzServiceRequestManagerProvider.get();
            instance.mLoyaltyOutageXMemberInfoInterceptor = this.mLoyaltyOutageXMemberInfoInterceptorProvider.get();
            instance.mCacheManager = this.mCacheManagerProvider.get();
        }
    }

    /**
     * Arguments must follow the constructor's order, with the four base-class providers first and
     * the three subclass providers after.
     */
    public static MembersInjector<GetTripBookDetailsRequest> create(Provider<ApiHeaderInterceptor> mRequestInterceptorProvider, Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider, Provider<GsonConverterFactory> mGsonConverterFactoryProvider, Provider<TargetFeatureFlags> mFeatureFlagManagerProvider, Provider<RitzServiceRequestManager> mRitzServiceRequestManagerProvider, Provider<LoyaltyInfoInterceptor> mLoyaltyOutageXMemberInfoInterceptorProvider, Provider<CacheManager> mCacheManagerProvider) {
        return new GetTripBookDetailsRequest_MembersInjector(mRequestInterceptorProvider, mRefreshAuthenticatorProvider, mGsonConverterFactoryProvider, mFeatureFlagManagerProvider, mRitzServiceRequestManagerProvider, mLoyaltyOutageXMemberInfoInterceptorProvider, mCacheManagerProvider);
    }

    /**
     * Sets one field alone; like injectMembers it calls get on the provider each time, but it does
     * no null check on the instance.
     */
    public static void injectMRitzServiceRequestManager(GetTripBookDetailsRequest instance, Provider<RitzServiceRequestManager> mRitzServiceRequestManagerProvider) {
        instance.mRitzServiceRequestManager = mRitzServiceRequestManagerProvider.get();
    }

    public static void injectMLoyaltyOutageXMemberInfoInterceptor(GetTripBookDetailsRequest instance, Provider<LoyaltyInfoInterceptor> mLoyaltyOutageXMemberInfoInterceptorProvider) {
        instance.mLoyaltyOutageXMemberInfoInterceptor = mLoyaltyOutageXMemberInfoInterceptorProvider.get();
    }

    public static void injectMCacheManager(GetTripBookDetailsRequest instance, Provider<CacheManager> mCacheManagerProvider) {
        instance.mCacheManager = mCacheManagerProvider.get();
    }

    /**
     * Kept for the injector's lifetime; the first four are only passed on to the base-class
     * injector and never assigned here directly.
     */
    private final Provider<ApiHeaderInterceptor> mRequestInterceptorProvider;
    private final Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider;
    private final Provider<GsonConverterFactory> mGsonConverterFactoryProvider;
    private final Provider<TargetFeatureFlags> mFeatureFlagManagerProvider;
    private final Provider<RitzServiceRequestManager> mRitzServiceRequestManagerProvider;
    private final Provider<LoyaltyInfoInterceptor> mLoyaltyOutageXMemberInfoInterceptorProvider;
    private final Provider<CacheManager> mCacheManagerProvider;

    /**
     * The null checks are Java assert statements, so they run only when assertions are enabled;
     * otherwise a null provider is stored and throws NullPointerException when injection calls get
     * on it.
     */
    public GetTripBookDetailsRequest_MembersInjector(Provider<ApiHeaderInterceptor> mRequestInterceptorProvider, Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider, Provider<GsonConverterFactory> mGsonConverterFactoryProvider, Provider<TargetFeatureFlags> mFeatureFlagManagerProvider, Provider<RitzServiceRequestManager> mRitzServiceRequestManagerProvider, Provider<LoyaltyInfoInterceptor> mLoyaltyOutageXMemberInfoInterceptorProvider, Provider<CacheManager> mCacheManagerProvider) {
        assert mRequestInterceptorProvider != null;

        this.mRequestInterceptorProvider = mRequestInterceptorProvider;
        assert mRefreshAuthenticatorProvider != null;

        this.mRefreshAuthenticatorProvider = mRefreshAuthenticatorProvider;
        assert mGsonConverterFactoryProvider != null;

        this.mGsonConverterFactoryProvider = mGsonConverterFactoryProvider;
        assert mFeatureFlagManagerProvider != null;

        this.mFeatureFlagManagerProvider = mFeatureFlagManagerProvider;
        assert mRitzServiceRequestManagerProvider != null;

        this.mRitzServiceRequestManagerProvider = mRitzServiceRequestManagerProvider;
        assert mLoyaltyOutageXMemberInfoInterceptorProvider != null;

        this.mLoyaltyOutageXMemberInfoInterceptorProvider = mLoyaltyOutageXMemberInfoInterceptorProvider;
        assert mCacheManagerProvider != null;

        this.mCacheManagerProvider = mCacheManagerProvider;
    }
}
