/*
 * Sets the dependencies a PostTripsRequest needs, reading each one from a Dagger Provider at
 * injection time. The constructor, or create, captures six providers. injectMembers hands four of
 * them to BaseGatewayRequestMembersInjector's static helpers for the inherited fields, then
 * assigns the property-info, feature-flag and cache fields directly. The feature-flag provider
 * serves both an inherited field and this class's own field, so it is asked twice per injection.
 * The three static inject methods each set one field and can be called on their own.
 */
package com.pelridor.mrt.core.network.services.trips.request;

import dagger.MembersInjector;

import com.pelridor.mrt.core.network.RefreshAuthenticator;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.interceptor.ApiHeaderInterceptor;
import com.pelridor.mrt.core.network.request.BaseGatewayRequestMembersInjector;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;

import javax.inject.Provider;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Fills PostTripsRequest's injected fields: the four base-request members through
 * BaseGatewayRequestMembersInjector, then this class's own three. It holds providers rather than
 * instances, so each injection asks them again.
 */
public final class PostTripsRequest_MembersInjector implements MembersInjector<PostTripsRequest> {
    private final Provider<ApiHeaderInterceptor> mRequestInterceptorProvider;
    private final Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider;
    private final Provider<GsonConverterFactory> mGsonConverterFactoryProvider;
    /**
     * Feeds two fields: the base request's feature-flag manager and PostTripsRequest's own
     * mFeatureFlagManager.
     */
    private final Provider<TargetFeatureFlags> mFeatureFlagManagerProvider;
    private final Provider<PropertyInfoManager> mPropertyInfoManagerProvider;
    private final Provider<CacheManager> mCacheManagerProvider;

    public PostTripsRequest_MembersInjector(Provider<ApiHeaderInterceptor> requestInterceptorProvider,
                                            Provider<RefreshAuthenticator> refreshAuthenticatorProvider,
                                            Provider<GsonConverterFactory> gsonConverterFactoryProvider,
                                            Provider<TargetFeatureFlags> featureFlagManagerProvider,
                                            Provider<PropertyInfoManager> propertyInfoManagerProvider, Provider<CacheManager> cacheManagerProvider) {
        // These asserts run only when the JVM has assertions enabled. Otherwise a null provider is
        // stored and surfaces as a NullPointerException at its first get() call in injectMembers.
        assert requestInterceptorProvider != null;
        this.mRequestInterceptorProvider = requestInterceptorProvider;
        assert refreshAuthenticatorProvider != null;
        this.mRefreshAuthenticatorProvider = refreshAuthenticatorProvider;
        assert gsonConverterFactoryProvider != null;
        this.mGsonConverterFactoryProvider = gsonConverterFactoryProvider;
        assert featureFlagManagerProvider != null;
        this.mFeatureFlagManagerProvider = featureFlagManagerProvider;
        assert propertyInfoManagerProvider != null;
        this.mPropertyInfoManagerProvider = propertyInfoManagerProvider;
        assert cacheManagerProvider != null;
        this.mCacheManagerProvider = cacheManagerProvider;
    }

    /**
     * Static factory that only forwards to the constructor; it does no caching, so each call
     * yields a new injector.
     */
    public static MembersInjector<PostTripsRequest> create(Provider<ApiHeaderInterceptor> requestInterceptorProvider,
                                                           Provider<RefreshAuthenticator> refreshAuthenticatorProvider,
                                                           Provider<GsonConverterFactory> gsonConverterFactoryProvider,
                                                           Provider<TargetFeatureFlags> featureFlagManagerProvider,
                                                           Provider<PropertyInfoManager> propertyInfoManagerProvider,
                                                           Provider<CacheManager> cacheManagerProvider) {
        return new PostTripsRequest_MembersInjector(
                requestInterceptorProvider,
                refreshAuthenticatorProvider,
                gsonConverterFactoryProvider,
                featureFlagManagerProvider,
                propertyInfoManagerProvider,
                cacheManagerProvider
        );
    }

    @Override
    public void injectMembers(PostTripsRequest instance) {
        // Checked up front so that a null target fails with this message before any provider is
        // asked for a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Inherited members are set first, by the base injector's static helpers, and each helper
        // is handed a provider rather than a ready value.
        BaseGatewayRequestMembersInjector.injectRequestInterceptor(instance, mRequestInterceptorProvider);
        BaseGatewayRequestMembersInjector.injectRefreshAuthenticator(instance, mRefreshAuthenticatorProvider);
        BaseGatewayRequestMembersInjector.injectGsonFactory(instance, mGsonConverterFactoryProvider);
        BaseGatewayRequestMembersInjector.injectFeatureFlagManager(instance, mFeatureFlagManagerProvider);

        // Own fields follow. Each get() runs once per injection, so an unscoped provider gives
        // every request its own fresh instances.
        instance.mPropertyInfoManager = mPropertyInfoManagerProvider.get();
        // This is the second call on the feature-flag provider in this method; whether it returns
        // the same object the base field got depends on how that provider is scoped.
        instance.mFeatureFlagManager = mFeatureFlagManagerProvider.get();
        instance.mCacheManager = mCacheManagerProvider.get();
    }

    /**
     * Each static helper below assigns one field from one get() call. Unlike injectMembers, none
     * checks instance for null, so a null target throws a plain NullPointerException.
     */
    public static void injectMPropertyInfoManager(PostTripsRequest instance, Provider<PropertyInfoManager> mPropertyInfoManagerProvider) {
        instance.mPropertyInfoManager = mPropertyInfoManagerProvider.get();
    }

    public static void injectMFeatureFlagManager(PostTripsRequest instance, Provider<TargetFeatureFlags> mFeatureFlagManagerProvider) {
        instance.mFeatureFlagManager = mFeatureFlagManagerProvider.get();
    }

    public static void injectMCacheManager(PostTripsRequest instance, Provider<CacheManager> mCacheManagerProvider) {
        instance.mCacheManager = mCacheManagerProvider.get();
    }
}
