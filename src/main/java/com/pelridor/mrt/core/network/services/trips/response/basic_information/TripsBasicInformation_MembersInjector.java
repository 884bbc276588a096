/*
 * Supplies a TripsBasicInformation with its API date formatter under Dagger's MembersInjector
 * contract, taking the value from a Provider held since construction. Each injection asks the
 * provider again, so whether instances share one formatter depends on how that provider is bound.
 */
package com.pelridor.mrt.core.network.services.trips.response.basic_information;

import dagger.MembersInjector;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

public final class TripsBasicInformation_MembersInjector
        implements MembersInjector<TripsBasicInformation> {
    private final Provider<SimpleDateFormat> mSimpleDateFormatApiProvider;

    public TripsBasicInformation_MembersInjector(
            Provider<SimpleDateFormat> mSimpleDateFormatApiProvider) {
        // This check runs only when JVM assertions are enabled.
        assert mSimpleDateFormatApiProvider != null;
        this.mSimpleDateFormatApiProvider = mSimpleDateFormatApiProvider;
    }

    public static MembersInjector<TripsBasicInformation> create(
            Provider<SimpleDateFormat> mSimpleDateFormatApiProvider) {
        return new TripsBasicInformation_MembersInjector(mSimpleDateFormatApiProvider);
    }

    @Override
    public void injectMembers(TripsBasicInformation instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mSimpleDateFormatApi = mSimpleDateFormatApiProvider.get();
    }

    /**
     * Static form of the same field write, usable without an injector object; it skips the null
     * check that injectMembers makes.
     */
    public static void injectMSimpleDateFormatApi(
            TripsBasicInformation instance,
            Provider<SimpleDateFormat> mSimpleDateFormatApiProvider) {
        instance.mSimpleDateFormatApi = mSimpleDateFormatApiProvider.get();
    }
}
