/*
 * Fills in the dependencies of a LateCheckoutDisabledPropertiesRequest from a fixed set of
 * providers. These cover four fields of the base gateway request, the client header interceptor of
 * the V1 gateway layer, and the request's own ConfigManager. The providers are captured once at
 * construction, and every injectMembers call asks them for values again, so what an instance
 * receives depends on how each provider is bound. Injection runs from the base class down to this
 * class. It reuses the parent classes' static injector helpers instead of assigning their fields
 * itself.
 */
package com.pelridor.mrt.core.network.services.v1.contents.request;

import dagger.MembersInjector;

import com.pelridor.mrt.core.network.RefreshAuthenticator;
import com.pelridor.mrt.core.network.interceptor.ApiHeaderInterceptor;
import com.pelridor.mrt.core.network.interceptor.ClientHeaderInterceptor;
import com.pelridor.mrt.core.network.request.BaseGatewayRequestMembersInjector;
import com.pelridor.mrt.core.network.request.V1GatewayRequestMembersInjector;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.ConfigManager;

import javax.inject.Provider;

/**
 * A {@link a.MembersInjector} for {@link LateCheckoutDisabledPropertiesRequest}.
 */
public final class LateCheckoutDisabledPropertiesRequest_MembersInjector
        implements MembersInjector<LateCheckoutDisabledPropertiesRequest> {
    /**
     * Six providers, one for each injected field. None is queried until injectMembers or
     * injectMConfigManager runs.
     */
    private final Provider<ApiHeaderInterceptor> mRequestInterceptorProvider;
    private final Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider;
    private final Provider<retrofit2.converter.gson.GsonConverterFactory> mGsonConverterFactoryProvider;
    private final Provider<TargetFeatureFlags> mFeatureFlagManagerProvider;
    private final Provider<ClientHeaderInterceptor> mV1RequestInterceptorProvider;
    private final Provider<ConfigManager> mConfigManagerProvider;

    public LateCheckoutDisabledPropertiesRequest_MembersInjector(
            Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
            Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
            Provider<retrofit2.converter.gson.GsonConverterFactory> mGsonConverterFactoryProvider,
            Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
            Provider<ClientHeaderInterceptor> mV1RequestInterceptorProvider,
            Provider<ConfigManager> mConfigManagerProvider) {
        // These assert statements only run when JVM assertions are enabled. With assertions off, a
        // null provider is stored anyway and first fails with a NullPointerException at its get()
        // during injection.
        assert mRequestInterceptorProvider != null;
        this.mRequestInterceptorProvider = mRequestInterceptorProvider;
        assert mRefreshAuthenticatorProvider != null;
        this.mRefreshAuthenticatorProvider = mRefreshAuthenticatorProvider;
        assert mGsonConverterFactoryProvider != null;
        this.mGsonConverterFactoryProvider = mGsonConverterFactoryProvider;
        assert mFeatureFlagManagerProvider != null;
        this.mFeatureFlagManagerProvider = mFeatureFlagManagerProvider;
        assert mV1RequestInterceptorProvider != null;
        this.mV1RequestInterceptorProvider = mV1RequestInterceptorProvider;
        assert mConfigManagerProvider != null;
        this.mConfigManagerProvider = mConfigManagerProvider;
    }

    /**
     * Static factory taking the providers in the same order as the constructor and returning the
     * injector through the MembersInjector interface.
     */
    public static MembersInjector<LateCheckoutDisabledPropertiesRequest> create(
            Provider<ApiHeaderInterceptor> mRequestInterceptorProvider,
            Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider,
            Provider<retrofit2.converter.gson.GsonConverterFactory> mGsonConverterFactoryProvider,
            Provider<TargetFeatureFlags> mFeatureFlagManagerProvider,
            Provider<ClientHeaderInterceptor> mV1RequestInterceptorProvider,
            Provider<ConfigManager> mConfigManagerProvider) {
        return new LateCheckoutDisabledPropertiesRequest_MembersInjector(
                mRequestInterceptorProvider,
                mRefreshAuthenticatorProvider,
                mGsonConverterFactoryProvider,
                mFeatureFlagManagerProvider,
                mV1RequestInterceptorProvider,
                mConfigManagerProvider);
    }

    @Override
    public void injectMembers(LateCheckoutDisabledPropertiesRequest instance) {
        // Rejects a null target up front with an explicit message instead of failing inside the
        // first helper call.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Parent-class fields come first. The base helper sets the request interceptor, refresh
        // authenticator, Gson converter factory and feature flag manager, and the V1 helper then
        // sets the client header interceptor.
        BaseGatewayRequestMembersInjector.injectRequestInterceptor(
                instance, mRequestInterceptorProvider);
        BaseGatewayRequestMembersInjector.injectRefreshAuthenticator(
                instance, mRefreshAuthenticatorProvider);
        BaseGatewayRequestMembersInjector.injectGsonFactory(instance, mGsonConverterFactoryProvider);
        BaseGatewayRequestMembersInjector.injectFeatureFlagManager(
                instance, mFeatureFlagManagerProvider);
        V1GatewayRequestMembersInjector.injectV1RequestInterceptor(
                instance, mV1RequestInterceptorProvider);
        // The field is package-private, so this injector, which sits in the same package, can
        // assign it directly.
        instance.mConfigManager = mConfigManagerProvider.get();
    }

    /**
     * Sets only mConfigManager from the given provider and leaves every inherited field as it is.
     */
    public static void injectMConfigManager(
            LateCheckoutDisabledPropertiesRequest instance, Provider<ConfigManager> mConfigManagerProvider) {
        instance.mConfigManager = mConfigManagerProvider.get();
    }
}
