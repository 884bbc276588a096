/*
 * Fills the dependency fields of a ReservationConfirmationFragment for Dagger: the Picasso image
 * loader, five date formatters, the shortcut helper, cache, auth store, feature flags and suite
 * night awards presenter. The constructor, or create, captures one Provider per field.
 * injectMembers, Dagger's entry point, delegates to injectFragment, which pulls a value from each
 * provider and writes it straight into the matching fragment field. Those fields hold null until
 * injection runs.
 */
package com.pelridor.mrt.features.book_stay.reservation.view;

import com.squareup.picasso.Picasso;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.ShortcutHelper;
import com.pelridor.mrt.features.rewards_account.suite_night_awards.SuiteNightAwardsPresenter;

import java.text.SimpleDateFormat;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ReservationConfirmationFragmentMembersInjector implements MembersInjector<ReservationConfirmationFragment> {
    private final Provider<Picasso> picassoProvider;
    /**
     * The five SimpleDateFormat providers share one type and are told apart only by position in
     * the constructor and create, so swapping two arguments still compiles but puts the wrong
     * format in a field.
     */
    private final Provider<SimpleDateFormat> dateFormatSummaryProvider;
    private final Provider<SimpleDateFormat> dayOfTheWeekProvider;
    private final Provider<SimpleDateFormat> monthDayDescYearNumberProvider;
    private final Provider<SimpleDateFormat> dateFormatDayNumberProvider;
    private final Provider<SimpleDateFormat> dateFormatMonthDescDaySingleNumberProvider;
    private final Provider<ShortcutHelper> appShortcutManagerProvider;
    private final Provider<CacheManager> cacheManagerProvider;
    private final Provider<AuthTokenStore> authManagerProvider;
    private final Provider<TargetFeatureFlags> featureFlagManagerProvider;
    private final Provider<SuiteNightAwardsPresenter> suiteNightAwardsManagerProvider;

    public ReservationConfirmationFragmentMembersInjector(
            Provider<Picasso> picassoProvider,
            Provider<SimpleDateFormat> dateFormatSummaryProvider,
            Provider<SimpleDateFormat> dayOfTheWeekProvider,
            Provider<SimpleDateFormat> monthDayDescYearNumberProvider,
            Provider<SimpleDateFormat> dateFormatDayNumberProvider,
            Provider<SimpleDateFormat> dateFormatMonthDescDaySingleNumberProvider,
            Provider<ShortcutHelper> appShortcutManagerProvider,
            Provider<CacheManager> cacheManagerProvider,
            Provider<AuthTokenStore> authManagerProvider,
            Provider<TargetFeatureFlags> featureFlagManagerProvider,
            Provider<SuiteNightAwardsPresenter> suiteNightAwardsManagerProvider) {  
        // Java assertions run only when enabled, so with them off a null provider is stored here
        // and fails with NullPointerException at the first injection instead.
        assert picassoProvider != null;
        this.picassoProvider = picassoProvider;
        assert dateFormatSummaryProvider != null;
        this.dateFormatSummaryProvider = dateFormatSummaryProvider;
        assert dayOfTheWeekProvider != null;
        this.dayOfTheWeekProvider = dayOfTheWeekProvider;
        assert monthDayDescYearNumberProvider != null;
        this.monthDayDescYearNumberProvider = monthDayDescYearNumberProvider;
        assert dateFormatDayNumberProvider != null;
        this.dateFormatDayNumberProvider = dateFormatDayNumberProvider;
        assert dateFormatMonthDescDaySingleNumberProvider != null;
        this.dateFormatMonthDescDaySingleNumberProvider = dateFormatMonthDescDaySingleNumberProvider;
        assert appShortcutManagerProvider != null;
        this.appShortcutManagerProvider = appShortcutManagerProvider;
        assert cacheManagerProvider != null;
        this.cacheManagerProvider = cacheManagerProvider;
        assert authManagerProvider != null;
        this.authManagerProvider = authManagerProvider;
        assert featureFlagManagerProvider != null;
        this.featureFlagManagerProvider = featureFlagManagerProvider;
        assert suiteNightAwardsManagerProvider != null;
        this.suiteNightAwardsManagerProvider = suiteNightAwardsManagerProvider;
    }  
    
    /**
     * Adds nothing beyond injectFragment, which is public and can also be called directly.
     */
    @Override
    public void injectMembers(ReservationConfirmationFragment fragment) {  
        injectFragment(fragment);
    }

    /**
     * Same parameter order as the constructor; the arguments are passed through unchanged.
     */
    public static MembersInjector<ReservationConfirmationFragment> create(
            Provider<Picasso> picassoProvider,
            Provider<SimpleDateFormat> dateFormatSummaryProvider,
            Provider<SimpleDateFormat> dayOfTheWeekProvider,
            Provider<SimpleDateFormat> monthDayDescYearNumberProvider,
            Provider<SimpleDateFormat> dateFormatDayNumberProvider,
            Provider<SimpleDateFormat> dateFormatMonthDescDaySingleNumberProvider,
            Provider<ShortcutHelper> appShortcutManagerProvider,
            Provider<CacheManager> cacheManagerProvider,
            Provider<AuthTokenStore> authManagerProvider,
            Provider<TargetFeatureFlags> featureFlagManagerProvider,
            Provider<SuiteNightAwardsPresenter> suiteNightAwardsManagerProvider) {  
        return new ReservationConfirmationFragmentMembersInjector(
                picassoProvider, 
                dateFormatSummaryProvider, 
                dayOfTheWeekProvider, 
                monthDayDescYearNumberProvider, 
                dateFormatDayNumberProvider, 
                dateFormatMonthDescDaySingleNumberProvider, 
                appShortcutManagerProvider, 
                cacheManagerProvider, 
                authManagerProvider, 
                featureFlagManagerProvider, 
                suiteNightAwardsManagerProvider);
    }

   /**
    * Calls get() on every provider each time it runs, so whether two fragments share a formatter
    * or presenter depends on how each provider is bound. Fields are written directly, so they must
    * stay non-private and reachable from this package.
    */
   public void injectFragment(ReservationConfirmationFragment fragment) {  
        // A null fragment fails here, before any provider is called.
        if (fragment == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignments follow field order; if a provider throws, the earlier fields are already set and
    // the later ones keep their old values.
    fragment.mPicasso = picassoProvider.get();
    fragment.mDateFormatSummary = dateFormatSummaryProvider.get();
    fragment.mDayOfTheWeek = dayOfTheWeekProvider.get();
    fragment.mMonthDayDescYearNumber = monthDayDescYearNumberProvider.get();
    fragment.mDateFormatDayNumber = dateFormatDayNumberProvider.get();
    fragment.mDateFormatMonthDescDaySingleNumber = dateFormatMonthDescDaySingleNumberProvider.get();
    fragment.mAppShortcutManager = appShortcutManagerProvider.get();
    fragment.mCacheManager = cacheManagerProvider.get();
    fragment.mAuthManager = authManagerProvider.get();
    fragment.mFeatureFlagManager = featureFlagManagerProvider.get();
    fragment.mSuiteNightAwardsManager = suiteNightAwardsManagerProvider.get();
  }
}
