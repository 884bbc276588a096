/*
 * An instance is built once through create with three providers. injectMembers is then called on
 * each SalesforceRequest and assigns the interceptor, the authenticator and the converter factory
 * straight to its fields, so those fields must be visible from this package.
 */
package com.pelridor.mrt.core.network.request;

import com.pelridor.mrt.core.network.TokenRefreshAuthenticator;
import com.pelridor.mrt.core.network.interceptor.JsonHeaderInterceptor;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Fills SalesforceRequest's three injected fields from their providers. Each injectMembers call asks every
 * provider again, so the scope of each binding decides whether instances are shared.
 */
public final class ApiClientMembersInjector implements MembersInjector<SalesforceRequest> {
    private final Provider<JsonHeaderInterceptor> requestInterceptorProvider;
    private final Provider<TokenRefreshAuthenticator> tokenRefreshAuthenticatorProvider;
    private final Provider<GsonConverterFactory> gsonConverterFactoryProvider;

    public ApiClientMembersInjector(Provider<JsonHeaderInterceptor> requestInterceptorProvider, Provider<TokenRefreshAuthenticator> tokenRefreshAuthenticatorProvider, Provider<GsonConverterFactory> gsonConverterFactoryProvider) {
        // An assert runs only when assertions are enabled. With them off, a null provider is
        // stored and the failure shows up later as a NullPointerException in injectMembers.
        assert requestInterceptorProvider != null;
        this.requestInterceptorProvider = requestInterceptorProvider;
        assert tokenRefreshAuthenticatorProvider != null;
        this.tokenRefreshAuthenticatorProvider = tokenRefreshAuthenticatorProvider;
        assert gsonConverterFactoryProvider != null;
        this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
    }

    @Override
    public void injectMembers(SalesforceRequest instance) {
        // Rejects a null target up front with an explicit message instead of failing on the first
        // field write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Fields are set one after another, so a provider whose get throws leaves the later fields
        // unset.
        instance.mSalesforceRequestInterceptor = this.requestInterceptorProvider.get();
        instance.mSalesforceTokenRefreshAuthenticator = this.tokenRefreshAuthenticatorProvider.get();
        instance.mGsonConverterFactory = this.gsonConverterFactoryProvider.get();
    }

    /**
     * Static factory that returns the MembersInjector interface, so callers depend only on that
     * type.
     */
    public static MembersInjector<SalesforceRequest> create(Provider<JsonHeaderInterceptor> requestInterceptorProvider, Provider<TokenRefreshAuthenticator> tokenRefreshAuthenticatorProvider, Provider<GsonConverterFactory> gsonConverterFactoryProvider) {
        return new ApiClientMembersInjector(requestInterceptorProvider, tokenRefreshAuthenticatorProvider, gsonConverterFactoryProvider);
    }
}
