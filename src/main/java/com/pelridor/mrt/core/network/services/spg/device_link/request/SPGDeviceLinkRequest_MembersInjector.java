/*
 * Sets the injected fields of an SPGDeviceLinkRequest from four providers. Two of them go to
 * RequestMembersInjector's shared setters, while the auth token store and the cache manager go
 * straight into the request's package-private fields. Each injectMembers call asks every provider
 * again for a value.
 */
package com.pelridor.mrt.core.network.services.spg.device_link.request;

import dagger.MembersInjector;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.interceptor.AuthHeaderInterceptor;
import com.pelridor.mrt.core.network.request.RequestMembersInjector;
import com.pelridor.mrt.core.util.AuthTokenStore;

import retrofit2.converter.gson.GsonConverterFactory;

import javax.inject.Provider;

public final class SPGDeviceLinkRequest_MembersInjector implements MembersInjector<SPGDeviceLinkRequest> {
    private final Provider<AuthHeaderInterceptor> mRequestInterceptorProvider;
    private final Provider<GsonConverterFactory> mGsonConverterFactoryProvider;
    private final Provider<AuthTokenStore> mAuthManagerProvider;
    private final Provider<CacheManager> mCacheManagerProvider;

    /**
     * The null checks are Java assert statements, so they run only when assertions are enabled;
     * otherwise a null provider is stored as is.
     */
    public SPGDeviceLinkRequest_MembersInjector(Provider<AuthHeaderInterceptor> requestInterceptorProvider, Provider<GsonConverterFactory> gsonConverterFactoryProvider, Provider<AuthTokenStore> authManagerProvider, Provider<CacheManager> cacheManagerProvider) {
        assert requestInterceptorProvider != null;
        this.mRequestInterceptorProvider = requestInterceptorProvider;
        assert gsonConverterFactoryProvider != null;
        this.mGsonConverterFactoryProvider = gsonConverterFactoryProvider;
        assert authManagerProvider != null;
        this.mAuthManagerProvider = authManagerProvider;
        assert cacheManagerProvider != null;
        this.mCacheManagerProvider = cacheManagerProvider;
    }

    /**
     * Factory form of the constructor, taking the providers in the same order.
     */
    public static MembersInjector<SPGDeviceLinkRequest> create(Provider<AuthHeaderInterceptor> requestInterceptorProvider, Provider<GsonConverterFactory> gsonConverterFactoryProvider, Provider<AuthTokenStore> authManagerProvider, Provider<CacheManager> cacheManagerProvider) {
        return new SPGDeviceLinkRequest_MembersInjector(requestInterceptorProvider, gsonConverterFactoryProvider, authManagerProvider, cacheManagerProvider);
    }

    @Override
    public void injectMembers(SPGDeviceLinkRequest instance) {
        // A null target is rejected before any provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // The interceptor and the Gson converter factory go through the shared request helper,
            // so this class itself sets only the two fields that SPGDeviceLinkRequest declares.
            RequestMembersInjector.injectRequestInterceptor(instance, this.mRequestInterceptorProvider);
            RequestMembersInjector.injectGsonConverterFactory(instance, this.mGsonConverterFactoryProvider);
            // Provider.get() runs on each injection, so whether requests share one store depends
            // on the provider's scope.
            instance.mAuthManager = this.mAuthManagerProvider.get();
            instance.mCacheManager = this.mCacheManagerProvider.get();
        }
    }

    /**
     * Sets only mAuthManager and leaves the other fields as they are; injectMCacheManager does the
     * same for mCacheManager.
     */
    public static void injectMAuthManager(SPGDeviceLinkRequest instance, Provider<AuthTokenStore> authManagerProvider) {
        instance.mAuthManager = authManagerProvider.get();
    }

    public static void injectMCacheManager(SPGDeviceLinkRequest instance, Provider<CacheManager> cacheManagerProvider) {
        instance.mCacheManager = cacheManagerProvider.get();
    }
}
