/*
 * Dagger MembersInjector for CheckInCheckOutReservationRequest, holding one provider per injected
 * field. It fills the four base-class fields through BaseGatewayRequestMembersInjector, then sets
 * mSPGAPIDateFormat directly. The request's constructor triggers this through the application
 * component, so all five fields are set before makeNetworkRequest runs.
 */
package com.pelridor.mrt.core.network.services.trips.check_in_check_out.request;

import dagger.MembersInjector;

import com.pelridor.mrt.core.network.RefreshAuthenticator;
import com.pelridor.mrt.core.network.interceptor.ApiHeaderInterceptor;
import com.pelridor.mrt.core.network.request.BaseGatewayRequestMembersInjector;
import com.pelridor.mrt.core.target.TargetFeatureFlags;

import retrofit2.converter.gson.GsonConverterFactory;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

/**
 * Each provider is read once per injectMembers call; whether get returns a shared or a fresh
 * object depends on the provider.
 */
public final class CheckInCheckOutReservationRequest_MembersInjector implements MembersInjector<CheckInCheckOutReservationRequest> {
    private final Provider<ApiHeaderInterceptor> mRequestInterceptorProvider;
    private final Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider;
    private final Provider<GsonConverterFactory> mGsonConverterFactoryProvider;
    private final Provider<TargetFeatureFlags> mFeatureFlagManagerProvider;
    private final Provider<SimpleDateFormat> mSPGAPIDateFormatProvider;

    public CheckInCheckOutReservationRequest_MembersInjector(Provider<ApiHeaderInterceptor> mRequestInterceptorProvider, Provider<RefreshAuthenticator> mRefreshAuthenticatorProvider, Provider<GsonConverterFactory> mGsonConverterFactoryProvider, Provider<TargetFeatureFlags> mFeatureFlagManagerProvider, Provider<SimpleDateFormat> mSPGAPIDateFormatProvider) {
        // These asserts run only when Java assertions are enabled; otherwise a null provider is
        // stored and fails at its first get.
        assert mRequestInterceptorProvider != null;
        this.mRequestInterceptorProvider = mRequestInterceptorProvider;
        assert mRefreshAuthenticatorProvider != null;
        this.mRefreshAuthenticatorProvider = mRefreshAuthenticatorProvider;
        assert mGsonConverterFactoryProvider != null;
        this.mGsonConverterFactoryProvider = mGsonConverterFactoryProvider;
        assert mFeatureFlagManagerProvider != null;
        this.mFeatureFlagManagerProvider = mFeatureFlagManagerProvider;
        assert mSPGAPIDateFormatProvider != null;
        this.mSPGAPIDateFormatProvider = mSPGAPIDateFormatProvider;
    }

    /**
     * Static factory matching the constructor, with parameters in the same order: interceptor,
     * authenticator, Gson factory, feature flags, date format.
     */
    public static MembersInjector<CheckInCheckOutReservationRequest> create(Provider<ApiHeaderInterceptor> requestInterceptorProvider, Provider<RefreshAuthenticator> refreshAuthenticatorProvider, Provider<GsonConverterFactory> gsonConverterFactoryProvider, Provider<TargetFeatureFlags> featureFlagManagerProvider, Provider<SimpleDateFormat> dateFormatProvider) {
        return new CheckInCheckOutReservationRequest_MembersInjector(requestInterceptorProvider, refreshAuthenticatorProvider, gsonConverterFactoryProvider, featureFlagManagerProvider, dateFormatProvider);
    }

    @Override
    public void injectMembers(CheckInCheckOutReservationRequest instance) {
        // A null instance is rejected before any provider is read.
        if(instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            BaseGatewayRequestMembersInjector.injectRequestInterceptor(instance, this.mRequestInterceptorProvider);
            BaseGatewayRequestMembersInjector.injectRefreshAuthenticator(instance, this.mRefreshAuthenticatorProvider);
            BaseGatewayRequestMembersInjector.injectGsonFactory(instance, this.mGsonConverterFactoryProvider);
            BaseGatewayRequestMembersInjector.injectFeatureFlagManager(instance, this.mFeatureFlagManagerProvider);
            // Assigned directly because the field is package-private and this class is in the
            // request's package.
            instance.mSPGAPIDateFormat = this.mSPGAPIDateFormatProvider.get();
        }
    }

    /**
     * Sets only the date format and leaves the base-class fields alone.
     */
    public static void injectMSPGAPIDateFormat(CheckInCheckOutReservationRequest instance, Provider<SimpleDateFormat> dateFormatProvider) {
        instance.mSPGAPIDateFormat = dateFormatProvider.get();
    }
}
