/*
 * Fills the injected fields of a lowest-price quote request from five providers. The four fields
 * the authenticated base request declares are set through that class's static injector helpers.
 * The kill-switch store is written directly, which works because that field is package-private and
 * this class shares its package. create is a factory that forwards to the constructor, and the
 * static helper sets only the kill-switch field.
 */
package com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.request;

import dagger.MembersInjector;

import com.pelridor.mrt.core.maintenance.KillSwitchTierStore;
import com.pelridor.mrt.core.network.interceptor.SpgSignatureInterceptor;
import com.pelridor.mrt.core.network.request.AuthenticatedRequestMembersInjector;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;

import retrofit2.converter.gson.GsonConverterFactory;

import javax.inject.Provider;

public final class SPGLowestPriceQuoteRequest_MembersInjector
        implements MembersInjector<SPGLowestPriceQuoteRequest> {
    /**
     * Each provider is asked for a value on every injection, so whether requests share one object
     * depends on how the provider is scoped.
     */
    private final Provider<SpgSignatureInterceptor> mRequestInterceptorProvider;
    private final Provider<GsonConverterFactory> mGsonConverterFactoryProvider;
    private final Provider<AuthTokenStore> mAuthManagerProvider;
    private final Provider<TargetFeatureFlags> mFeatureFlagManagerProvider;
    private final Provider<KillSwitchTierStore> mMaintenanceTierManagerProvider;

    public SPGLowestPriceQuoteRequest_MembersInjector(
            Provider<SpgSignatureInterceptor> requestInterceptorProvider,
            Provider<GsonConverterFactory> gsonConverterFactoryProvider,
            Provider<AuthTokenStore> authManagerProvider,
            Provider<TargetFeatureFlags> featureFlagManagerProvider,
            Provider<KillSwitchTierStore> maintenanceTierManagerProvider) {
        // These checks run only when Java assertions are enabled. Otherwise a null provider is
        // stored and fails later, when get is called.
        assert requestInterceptorProvider != null;
        this.mRequestInterceptorProvider = requestInterceptorProvider;
        assert gsonConverterFactoryProvider != null;
        this.mGsonConverterFactoryProvider = gsonConverterFactoryProvider;
        assert authManagerProvider != null;
        this.mAuthManagerProvider = authManagerProvider;
        assert featureFlagManagerProvider != null;
        this.mFeatureFlagManagerProvider = featureFlagManagerProvider;
        assert maintenanceTierManagerProvider != null;
        this.mMaintenanceTierManagerProvider = maintenanceTierManagerProvider;
    }

    public static MembersInjector<SPGLowestPriceQuoteRequest> create(
            Provider<SpgSignatureInterceptor> requestInterceptorProvider,
            Provider<GsonConverterFactory> gsonConverterFactoryProvider,
            Provider<AuthTokenStore> authManagerProvider,
            Provider<TargetFeatureFlags> featureFlagManagerProvider,
            Provider<KillSwitchTierStore> maintenanceTierManagerProvider) {
        return new SPGLowestPriceQuoteRequest_MembersInjector(
                requestInterceptorProvider,
                gsonConverterFactoryProvider,
                authManagerProvider,
                featureFlagManagerProvider,
                maintenanceTierManagerProvider);
    }

    @Override
    public void injectMembers(SPGLowestPriceQuoteRequest instance) {
        // A null instance fails at once with a clear message instead of partway through the
        // assignments.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Base-class fields are set first, then the field this subclass declares.
        AuthenticatedRequestMembersInjector.injectRequestInterceptor(
                instance, mRequestInterceptorProvider);
        AuthenticatedRequestMembersInjector.injectGsonConverterFactory(
                instance, mGsonConverterFactoryProvider);
        AuthenticatedRequestMembersInjector.injectAuthManager(
                instance, mAuthManagerProvider);
        AuthenticatedRequestMembersInjector.injectFeatureFlagManager(
                instance, mFeatureFlagManagerProvider);
        // The kill-switch store that makeNetworkRequest checks comes from this assignment.
        instance.mMaintenanceTierManager = mMaintenanceTierManagerProvider.get();
    }

    /**
     * Sets only the kill-switch field, leaving the four base-class fields untouched.
     */
    public static void injectMMaintenanceTierManager(
            SPGLowestPriceQuoteRequest instance,
            Provider<KillSwitchTierStore> maintenanceTierManagerProvider) {
        instance.mMaintenanceTierManager = maintenanceTierManagerProvider.get();
    }
}
