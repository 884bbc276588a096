/*
 * Fills the injected fields of a KillSwitchRequest from five providers. The four fields declared
 * on BaseGatewayRequest are set through BaseGatewayRequestMembersInjector, then the tier store
 * field declared on the request is set directly. The providers are captured once at construction,
 * and get() is called again on every injectMembers, so each request receives whatever instance the
 * provider yields at that moment.
 */
package com.pelridor.mrt.core.network.services.maintenance.request;

import dagger.MembersInjector;

import com.pelridor.mrt.core.maintenance.KillSwitchTierStore;
import com.pelridor.mrt.core.network.RefreshAuthenticator;
import com.pelridor.mrt.core.network.interceptor.ApiHeaderInterceptor;
import com.pelridor.mrt.core.network.request.BaseGatewayRequestMembersInjector;
import com.pelridor.mrt.core.target.TargetFeatureFlags;

import retrofit2.converter.gson.GsonConverterFactory;

import javax.inject.Provider;

public final class KillSwitchRequest_MembersInjector implements MembersInjector<KillSwitchRequest> {
    private final Provider<ApiHeaderInterceptor> mRequestInterceptorProvider;

    private final Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider;

    private final Provider<GsonConverterFactory> mGsonConverterFactoryProvider;

    private final Provider<TargetFeatureFlags> mFeatureFlagManagerProvider;

    private final Provider<KillSwitchTierStore> mMaintenanceTierManagerProvider;

    /**
     * Each provider is checked for null only when Java assertions are enabled. With them off, a
     * null provider is stored and fails at its first get().
     */
    public KillSwitchRequest_MembersInjector(
            Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
            Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
            Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
            Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
            Provider<KillSwitchTierStore> mMaintenanceTierManagerProvider) {
        assert mRequestInterceptorProvider != null;
        this.mRequestInterceptorProvider = mRequestInterceptorProvider;
        assert mRefreshAuthenticatorProvider != null;
        this.mRefreshAuthenticatorProvider = mRefreshAuthenticatorProvider;
        assert mGsonConverterFactoryProvider != null;
        this.mGsonConverterFactoryProvider = mGsonConverterFactoryProvider;
        assert mFeatureFlagManagerProvider != null;
        this.mFeatureFlagManagerProvider = mFeatureFlagManagerProvider;
        assert mMaintenanceTierManagerProvider != null;
        this.mMaintenanceTierManagerProvider = mMaintenanceTierManagerProvider;
    }

    /**
     * Static factory that does the same as the constructor and takes the providers in the same
     * order.
     */
    public static MembersInjector<KillSwitchRequest> create(
            Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
            Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
            Provider<GsonConverterFactory> mGsonConverterFactoryProvider,
            Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
            Provider<KillSwitchTierStore> mMaintenanceTierManagerProvider) {
        return new KillSwitchRequest_MembersInjector(
                mRequestInterceptorProvider,
                mRefreshAuthenticatorProvider,
                mGsonConverterFactoryProvider,
                mFeatureFlagManagerProvider,
                mMaintenanceTierManagerProvider);
    }

    /**
     * A null instance is rejected up front with a NullPointerException, before any provider is
     * consulted.
     */
    @Override
    public void injectMembers(KillSwitchRequest instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Base-class fields are filled first, in a fixed order: request interceptor, refresh
        // authenticator, Gson converter factory, then feature flags.
        BaseGatewayRequestMembersInjector.injectRequestInterceptor(instance, mRequestInterceptorProvider);
        BaseGatewayRequestMembersInjector.injectRefreshAuthenticator(instance, mRefreshAuthenticatorProvider);
        BaseGatewayRequestMembersInjector.injectGsonFactory(instance, mGsonConverterFactoryProvider);
        BaseGatewayRequestMembersInjector.injectFeatureFlagManager(instance, mFeatureFlagManagerProvider);
        // The field can be written directly because this class is in the same package as
        // KillSwitchRequest and the field is package-private.
        instance.mMaintenanceTierManager = mMaintenanceTierManagerProvider.get();
    }

    /**
     * Sets only the tier store field and leaves the base-class fields untouched, for callers that
     * inject this one member on its own.
     */
    public static void injectMMaintenanceTierManager(
            KillSwitchRequest instance,
            Provider<KillSwitchTierStore> mMaintenanceTierManagerProvider) {
        instance.mMaintenanceTierManager = mMaintenanceTierManagerProvider.get();
    }
}
