/*
 * Dagger members injector that fills the @Inject fields of SPGUpcomingReservationRequest from five
 * providers given to its constructor. injectMembers first sets the four fields inherited from
 * AuthenticatedRequest through that class's injector, then the two fields declared by the request.
 * The AuthTokenStore provider feeds both the base field and the subclass field; whether both get
 * the same instance depends on the provider's scope. The static inject methods each set one
 * subclass field on their own.
 */
package com.pelridor.mrt.core.network.services.spg.trips.all_reservations.request;

import dagger.MembersInjector;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.interceptor.SpgSignatureInterceptor;
import com.pelridor.mrt.core.network.request.AuthenticatedRequestMembersInjector;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;

import javax.inject.Provider;

import retrofit2.converter.gson.GsonConverterFactory;

public final class SPGUpcomingReservationRequest_MembersInjector implements MembersInjector<SPGUpcomingReservationRequest> {
    private final Provider<SpgSignatureInterceptor> mRequestInterceptorProvider;
    private final Provider<GsonConverterFactory> mGsonConverterFactoryProvider;
    private final Provider<AuthTokenStore> mAuthManagerProvider;
    private final Provider<TargetFeatureFlags> mFeatureFlagManagerProvider;
    private final Provider<CacheManager> mCacheManagerProvider;

    /**
     * The asserts only check for null providers when Java assertions are enabled; otherwise a null
     * provider shows up later, as a NullPointerException when injectMembers calls get().
     */
    public SPGUpcomingReservationRequest_MembersInjector(Provider<SpgSignatureInterceptor> mRequestInterceptorProvider, Provider<GsonConverterFactory> mGsonConverterFactoryProvider, Provider<AuthTokenStore> mAuthManagerProvider, Provider<TargetFeatureFlags> mFeatureFlagManagerProvider, Provider<CacheManager> mCacheManagerProvider) {
        assert mRequestInterceptorProvider != null;
        this.mRequestInterceptorProvider = mRequestInterceptorProvider;
        assert mGsonConverterFactoryProvider != null;
        this.mGsonConverterFactoryProvider = mGsonConverterFactoryProvider;
        assert mAuthManagerProvider != null;
        this.mAuthManagerProvider = mAuthManagerProvider;
        assert mFeatureFlagManagerProvider != null;
        this.mFeatureFlagManagerProvider = mFeatureFlagManagerProvider;
        assert mCacheManagerProvider != null;
        this.mCacheManagerProvider = mCacheManagerProvider;
    }

    /**
     * Static factory that passes all five providers to the constructor in the same order.
     */
    public static MembersInjector<SPGUpcomingReservationRequest> create(Provider<SpgSignatureInterceptor> requestInterceptorProvider, Provider<GsonConverterFactory> mGsonConverterFactoryProvider, Provider<AuthTokenStore> mAuthManagerProvider, Provider<TargetFeatureFlags> mFeatureFlagManagerProvider, Provider<CacheManager> mCacheManagerProvider) {
        return new SPGUpcomingReservationRequest_MembersInjector(requestInterceptorProvider, mGsonConverterFactoryProvider, mAuthManagerProvider, mFeatureFlagManagerProvider, mCacheManagerProvider);
    }

    @Override
    public void injectMembers(SPGUpcomingReservationRequest instance) {
        // Fails early with a clear message instead of a NullPointerException on the first field
        // write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The base class fields are set before the subclass fields, matching the order of
        // construction.
        AuthenticatedRequestMembersInjector.injectRequestInterceptor(instance, mRequestInterceptorProvider);
        AuthenticatedRequestMembersInjector.injectGsonConverterFactory(instance, mGsonConverterFactoryProvider);
        AuthenticatedRequestMembersInjector.injectAuthManager(instance, mAuthManagerProvider);
        AuthenticatedRequestMembersInjector.injectFeatureFlagManager(instance, mFeatureFlagManagerProvider);
        // get() is called again here, apart from the base class injection two lines up, so an
        // unscoped provider may supply a different AuthTokenStore.
        instance.mAuthManager = mAuthManagerProvider.get();
        instance.mCacheManager = mCacheManagerProvider.get();
    }

    /**
     * Sets only mAuthManager and leaves the base class fields and mCacheManager untouched.
     */
    public static void injectMAuthManager(SPGUpcomingReservationRequest instance, Provider<AuthTokenStore> mAuthManagerProvider) {
        instance.mAuthManager = mAuthManagerProvider.get();
    }

    /**
     * Sets only mCacheManager, the cache and retry tracker the request uses.
     */
    public static void injectMCacheManager(SPGUpcomingReservationRequest instance, Provider<CacheManager> mCacheManagerProvider) {
        instance.mCacheManager = mCacheManagerProvider.get();
    }
}
