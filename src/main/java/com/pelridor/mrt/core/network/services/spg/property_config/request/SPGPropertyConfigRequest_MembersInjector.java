/*
 * Sets the two injected fields of SPGPropertyConfigRequest from providers, calling each provider's
 * get once per injection. The constructor keeps the providers. injectMembers fills both fields,
 * while each static method fills just one field from a provider passed in.
 */
package com.pelridor.mrt.core.network.services.spg.property_config.request;

import dagger.MembersInjector;

import com.pelridor.mrt.core.network.cache.CacheManager;

import retrofit2.converter.gson.GsonConverterFactory;

import javax.inject.Provider;

public final class SPGPropertyConfigRequest_MembersInjector implements MembersInjector<SPGPropertyConfigRequest> {
    private final Provider<GsonConverterFactory> mGsonConverterFactoryProvider;
    private final Provider<CacheManager> mCacheManagerProvider;

    public SPGPropertyConfigRequest_MembersInjector(Provider<GsonConverterFactory> mGsonConverterFactoryProvider, Provider<CacheManager> mCacheManagerProvider) {
        // assert checks only when JVM assertions are enabled. Otherwise a null provider is stored
        // and fails later at get().
        assert mGsonConverterFactoryProvider != null;
        this.mGsonConverterFactoryProvider = mGsonConverterFactoryProvider;
        assert mCacheManagerProvider != null;
        this.mCacheManagerProvider = mCacheManagerProvider;
    }

    public static MembersInjector<SPGPropertyConfigRequest> create(Provider<GsonConverterFactory> mGsonConverterFactoryProvider, Provider<CacheManager> mCacheManagerProvider) {
        return new SPGPropertyConfigRequest_MembersInjector(mGsonConverterFactoryProvider, mCacheManagerProvider);
    }

    @Override
    public void injectMembers(SPGPropertyConfigRequest instance) {
        // A null target throws NullPointerException before any provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Direct field writes work because the fields are package-private and this class is in the
        // same package.
        instance.mGsonConverterFactory = mGsonConverterFactoryProvider.get();
        instance.mCacheManager = mCacheManagerProvider.get();
    }

    public static void injectMGsonConverterFactory(SPGPropertyConfigRequest instance, Provider<GsonConverterFactory> mGsonConverterFactoryProvider) {
        instance.mGsonConverterFactory = mGsonConverterFactoryProvider.get();
    }

    public static void injectMCacheManager(SPGPropertyConfigRequest instance, Provider<CacheManager> mCacheManagerProvider) {
        instance.mCacheManager = mCacheManagerProvider.get();
    }
}
