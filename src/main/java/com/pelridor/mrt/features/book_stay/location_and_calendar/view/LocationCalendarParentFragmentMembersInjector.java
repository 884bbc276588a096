/*
 * Fills eight dependency fields of a LocationCalendarParentFragment through Dagger's
 * MembersInjector contract. The create method or the constructor stores one provider per field.
 * Each injectFragment call asks every provider for a value and assigns it directly to a fragment
 * field: an auth token store, a cache manager, a task executor, two date formatters, two
 * SharedPreferences and the feature flags. injectMembers only casts and delegates.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.view;

import dagger.MembersInjector;

import android.content.SharedPreferences;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.async.TaskExecutor;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

public final class LocationCalendarParentFragmentMembersInjector implements MembersInjector {
    private final Provider<AuthTokenStore> authManagerProvider;
    private final Provider<CacheManager> cacheManagerProvider;
    private final Provider<TaskExecutor> taskExecutorProvider;
    /**
     * The two formatter providers share a type, as do the two SharedPreferences providers below,
     * so only position tells them apart. Swapping them in a call still compiles and puts the wrong
     * formatter or preferences into the fragment.
     */
    private final Provider<SimpleDateFormat> monthDayFormatterProvider;
    private final Provider<SimpleDateFormat> monthDayYearFormatterProvider;
    private final Provider<SharedPreferences> recentSearchesPrefsProvider;
    private final Provider<TargetFeatureFlags> featureFlagManagerProvider;
    private final Provider<SharedPreferences> savedHotelSharedPreferencesProvider;

    @Override
    public void injectMembers(Object instance) {
        // Any other class fails with ClassCastException before any field is set.
        injectFragment((LocationCalendarParentFragment) instance);
    }

    /**
     * The null checks are Java assert statements, which run only when assertions are enabled.
     */
    public LocationCalendarParentFragmentMembersInjector(Provider<AuthTokenStore> authManagerProvider, Provider<CacheManager> cacheManagerProvider, Provider<TaskExecutor> taskExecutorProvider, Provider<SimpleDateFormat> monthDayFormatterProvider, Provider<SimpleDateFormat> monthDayYearFormatterProvider, Provider<SharedPreferences> recentSearchesPrefsProvider, Provider<TargetFeatureFlags> featureFlagManagerProvider, Provider<SharedPreferences> savedHotelSharedPreferencesProvider) {
        assert authManagerProvider != null;
        this.authManagerProvider = authManagerProvider;
        assert cacheManagerProvider != null;
        this.cacheManagerProvider = cacheManagerProvider;
        assert taskExecutorProvider != null;
        this.taskExecutorProvider = taskExecutorProvider;
        assert monthDayFormatterProvider != null;
        this.monthDayFormatterProvider = monthDayFormatterProvider;
        assert monthDayYearFormatterProvider != null;
        this.monthDayYearFormatterProvider = monthDayYearFormatterProvider;
        assert recentSearchesPrefsProvider != null;
        this.recentSearchesPrefsProvider = recentSearchesPrefsProvider;
        assert featureFlagManagerProvider != null;
        this.featureFlagManagerProvider = featureFlagManagerProvider;
        assert savedHotelSharedPreferencesProvider != null;
        this.savedHotelSharedPreferencesProvider = savedHotelSharedPreferencesProvider;
    }

    /**
     * Argument order must match the constructor exactly: the month-day formatter before the
     * month-day-year one, and recent-searches preferences before saved-hotel preferences.
     */
    public static MembersInjector<LocationCalendarParentFragment> create(Provider<AuthTokenStore> authManagerProvider, Provider<CacheManager> cacheManagerProvider, Provider<TaskExecutor> taskExecutorProvider, Provider<SimpleDateFormat> monthDayFormatterProvider, Provider<SimpleDateFormat> monthDayYearFormatterProvider, Provider<SharedPreferences> recentSearchesPrefsProvider, Provider<TargetFeatureFlags> featureFlagManagerProvider, Provider<SharedPreferences> savedHotelSharedPreferencesProvider) {
        return new LocationCalendarParentFragmentMembersInjector(authManagerProvider, cacheManagerProvider, taskExecutorProvider, monthDayFormatterProvider, monthDayYearFormatterProvider, recentSearchesPrefsProvider, featureFlagManagerProvider, savedHotelSharedPreferencesProvider);
    }

    /**
     * Rejects a null fragment explicitly, before any provider is asked for a value.
     */
    public void injectFragment(LocationCalendarParentFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Field names differ from provider names here: the AuthTokenStore goes into mAuthManager,
        // the task executor into mTaskExecutorImpl and the feature flags into mFeatureFlagManager.
        instance.mAuthManager = authManagerProvider.get();
        instance.mCacheManager = cacheManagerProvider.get();
        instance.mTaskExecutorImpl = taskExecutorProvider.get();
        // Each provider is asked once per call. Whether the fragment shares a formatter or
        // preference instance with other objects depends on how those providers are bound.
        instance.mMonthDayFormatter = monthDayFormatterProvider.get();
        instance.mMonthDayYearFormatter = monthDayYearFormatterProvider.get();
        instance.mRecentSearchesPrefs = recentSearchesPrefsProvider.get();
        instance.mFeatureFlagManager = featureFlagManagerProvider.get();
        instance.mSavedHotelSharedPreferences = savedHotelSharedPreferencesProvider.get();
    }
}
