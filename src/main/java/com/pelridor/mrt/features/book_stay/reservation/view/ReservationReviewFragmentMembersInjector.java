/*
 * Injects a ReservationReviewFragment's dependencies for Dagger: cache, auth store, the Picasso
 * image loader, shared preferences, feature flags and five date formatters. The constructor, or
 * create, stores one Provider per field. injectMembers hands the fragment to injectFragment, which
 * reads each provider once per call and assigns the result to the matching field, which holds null
 * until then.
 */
package com.pelridor.mrt.features.book_stay.reservation.view;

import android.content.SharedPreferences;

import com.squareup.picasso.Picasso;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;

import java.text.SimpleDateFormat;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ReservationReviewFragmentMembersInjector implements MembersInjector<ReservationReviewFragment> {
    private final Provider<CacheManager> cacheManagerProvider;
    private final Provider<AuthTokenStore> authManagerProvider;
    private final Provider<Picasso> picassoProvider;
    /**
     * The five SimpleDateFormat providers, dateFormatApiProvider among them, are matched only by
     * argument position; a swap compiles and puts one format where another is expected.
     */
    private final Provider<SimpleDateFormat> dateFormatMonthDayYearProvider;
    private final Provider<SimpleDateFormat> dateFormatSummaryProvider;
    /**
     * Also supplies a SharedPreferences instance, which the confirmation injector does not.
     */
    private final Provider<SharedPreferences> userSavedPrefsProvider;
    private final Provider<SimpleDateFormat> dateFormatDayNumberProvider;
    private final Provider<SimpleDateFormat> dateFormatMonthDescDaySingleNumberProvider;
    private final Provider<SimpleDateFormat> dateFormatApiProvider;
    private final Provider<TargetFeatureFlags> featureFlagManagerProvider;

    public ReservationReviewFragmentMembersInjector(
            Provider<CacheManager> cacheManagerProvider,
            Provider<AuthTokenStore> authManagerProvider,
            Provider<Picasso> picassoProvider,
            Provider<SimpleDateFormat> dateFormatMonthDayYearProvider,
            Provider<SimpleDateFormat> dateFormatSummaryProvider,
            Provider<SharedPreferences> userSavedPrefsProvider,
            Provider<SimpleDateFormat> dateFormatDayNumberProvider,
            Provider<SimpleDateFormat> dateFormatMonthDescDaySingleNumberProvider,
            Provider<SimpleDateFormat> dateFormatApiProvider,
            Provider<TargetFeatureFlags> featureFlagManagerProvider) {  
        // Assertions are off unless enabled, so a null provider can pass here and surface later as
        // NullPointerException in injectFragment.
        assert cacheManagerProvider != null;
        this.cacheManagerProvider = cacheManagerProvider;
        assert authManagerProvider != null;
        this.authManagerProvider = authManagerProvider;
        assert picassoProvider != null;
        this.picassoProvider = picassoProvider;
        assert dateFormatMonthDayYearProvider != null;
        this.dateFormatMonthDayYearProvider = dateFormatMonthDayYearProvider;
        assert dateFormatSummaryProvider != null;
        this.dateFormatSummaryProvider = dateFormatSummaryProvider;
        assert userSavedPrefsProvider != null;
        this.userSavedPrefsProvider = userSavedPrefsProvider;
        assert dateFormatDayNumberProvider != null;
        this.dateFormatDayNumberProvider = dateFormatDayNumberProvider;
        assert dateFormatMonthDescDaySingleNumberProvider != null;
        this.dateFormatMonthDescDaySingleNumberProvider = dateFormatMonthDescDaySingleNumberProvider;
        assert dateFormatApiProvider != null;
        this.dateFormatApiProvider = dateFormatApiProvider;
        assert featureFlagManagerProvider != null;
        this.featureFlagManagerProvider = featureFlagManagerProvider;
    }  
    
    /**
     * Dagger's entry point; it only delegates.
     */
    @Override
    public void injectMembers(ReservationReviewFragment fragment) {  
        injectFragment(fragment);
    }

    /**
     * Argument order matches the constructor exactly, and the arguments are passed through as is.
     */
    public static MembersInjector<ReservationReviewFragment> create(
            Provider<CacheManager> cacheManagerProvider,
            Provider<AuthTokenStore> authManagerProvider,
            Provider<Picasso> picassoProvider,
            Provider<SimpleDateFormat> dateFormatMonthDayYearProvider,
            Provider<SimpleDateFormat> dateFormatSummaryProvider,
            Provider<SharedPreferences> userSavedPrefsProvider,
            Provider<SimpleDateFormat> dateFormatDayNumberProvider,
            Provider<SimpleDateFormat> dateFormatMonthDescDaySingleNumberProvider,
            Provider<SimpleDateFormat> dateFormatApiProvider,
            Provider<TargetFeatureFlags> featureFlagManagerProvider) {  
        return new ReservationReviewFragmentMembersInjector(
                cacheManagerProvider, 
                authManagerProvider, 
                picassoProvider, 
                dateFormatMonthDayYearProvider, 
                dateFormatSummaryProvider, 
                userSavedPrefsProvider, 
                dateFormatDayNumberProvider, 
                dateFormatMonthDescDaySingleNumberProvider, 
                dateFormatApiProvider, 
                featureFlagManagerProvider);
    }

   /**
    * Each call takes a fresh get() from every provider; whether that is a new object or a shared
    * one depends on the provider's binding. Fields are set directly, so they must not become
    * private.
    */
   public void injectFragment(ReservationReviewFragment fragment) {  
        // Rejects null before any provider runs.
        if (fragment == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in declaration order; if a provider throws, earlier fields are already set
    // and later ones stay as they were.
    fragment.mCacheManager = cacheManagerProvider.get();
    fragment.mAuthManager = authManagerProvider.get();
    fragment.mPicasso = picassoProvider.get();
    fragment.mDateFormatMonthDayYear = dateFormatMonthDayYearProvider.get();
    fragment.mDateFormatSummary = dateFormatSummaryProvider.get();
    fragment.mUserSavedPrefs = userSavedPrefsProvider.get();
    fragment.mDateFormatDayNumber = dateFormatDayNumberProvider.get();
    fragment.mDateFormatMonthDescDaySingleNumber = dateFormatMonthDescDaySingleNumberProvider.get();
    fragment.mDateFormatApi = dateFormatApiProvider.get();
    fragment.mFeatureFlagManager = featureFlagManagerProvider.get();
  }
}
