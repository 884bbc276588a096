/*
 * Fills the injectable fields of a CheckInSubmitDialogFragment from fifteen providers that are
 * captured at construction. create only forwards to the constructor. injectMembers rejects a null
 * target and then calls get() on every provider once per call, assigning each result to its
 * matching field. Nine of the providers have the same type, Provider<SimpleDateFormat>, so each
 * date-format field gets the right formatter only through the position its provider holds in the
 * argument list. Whether repeated injections share instances is up to the providers themselves.
 */
package com.pelridor.mrt.features.in_stay.check_in.submit_page.view;

import dagger.MembersInjector;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.ConfigManager;
import com.pelridor.mrt.features.rewards_account.suite_night_awards.SuiteNightAwardsPresenter;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

/**
 * Each field holds a provider rather than a value, so every injectMembers call draws its objects
 * from the providers at that moment instead of reusing values from construction.
 */
public final class CheckInSubmitDialogFragmentMembersInjector
    implements MembersInjector<CheckInSubmitDialogFragment> {
  /**
   * Display formatter providers come first. They must stay in the same order as the constructor
   * and create parameters, because the compiler cannot catch two of them being swapped.
   */
  private final Provider<SimpleDateFormat> timesFormatterProvider;

  private final Provider<SimpleDateFormat> timesFormatter24Provider;

  private final Provider<SimpleDateFormat> monthDaySingleNumberYearFormatterProvider;

  private final Provider<SimpleDateFormat> yearMonthDayFormatterProvider;

  private final Provider<SimpleDateFormat> daySingleNumberFormatterProvider;

  private final Provider<SimpleDateFormat> abbrMonthDescDaySingleNumberFormatterProvider;

  private final Provider<SimpleDateFormat> monthDayYearFormatterProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<AuthTokenStore> authManagerProvider;

  private final Provider<TargetFeatureFlags> featureFlagManagerProvider;

  /**
   * Has the same SimpleDateFormat type as the display formatters, so its position in the argument
   * list is the only thing that separates it from them.
   */
  private final Provider<SimpleDateFormat> apiCheckInCheckOutSubmitFormatProvider;

  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<PropertyInfoManager> propertyInfoManagerProvider;

  private final Provider<SuiteNightAwardsPresenter> suiteNightAwardsManagerProvider;

  /**
   * Also a SimpleDateFormat provider; like the others it is told apart only by its position, last
   * in the list.
   */
  private final Provider<SimpleDateFormat> trackingDateTimeFormatProvider;

  /**
   * The assert checks run only when JVM assertions are enabled. Without them a null provider is
   * stored as is and fails later in injectMembers, when get() is called on it.
   */
  public CheckInSubmitDialogFragmentMembersInjector(
      Provider<SimpleDateFormat> timesFormatterProvider,
      Provider<SimpleDateFormat> timesFormatter24Provider,
      Provider<SimpleDateFormat> monthDaySingleNumberYearFormatterProvider,
      Provider<SimpleDateFormat> yearMonthDayFormatterProvider,
      Provider<SimpleDateFormat> daySingleNumberFormatterProvider,
      Provider<SimpleDateFormat> abbrMonthDescDaySingleNumberFormatterProvider,
      Provider<SimpleDateFormat> monthDayYearFormatterProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<AuthTokenStore> authManagerProvider,
      Provider<TargetFeatureFlags> featureFlagManagerProvider,
      Provider<SimpleDateFormat> apiCheckInCheckOutSubmitFormatProvider,
      Provider<ConfigManager> configManagerProvider,
      Provider<PropertyInfoManager> propertyInfoManagerProvider,
      Provider<SuiteNightAwardsPresenter> suiteNightAwardsManagerProvider,
      Provider<SimpleDateFormat> trackingDateTimeFormatProvider) {
    assert timesFormatterProvider != null;
    this.timesFormatterProvider = timesFormatterProvider;
    assert timesFormatter24Provider != null;
    this.timesFormatter24Provider = timesFormatter24Provider;
    assert monthDaySingleNumberYearFormatterProvider != null;
    this.monthDaySingleNumberYearFormatterProvider = monthDaySingleNumberYearFormatterProvider;
    assert yearMonthDayFormatterProvider != null;
    this.yearMonthDayFormatterProvider = yearMonthDayFormatterProvider;
    assert daySingleNumberFormatterProvider != null;
    this.daySingleNumberFormatterProvider = daySingleNumberFormatterProvider;
    assert abbrMonthDescDaySingleNumberFormatterProvider != null;
    this.abbrMonthDescDaySingleNumberFormatterProvider = abbrMonthDescDaySingleNumberFormatterProvider;
    assert monthDayYearFormatterProvider != null;
    this.monthDayYearFormatterProvider = monthDayYearFormatterProvider;
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;
    assert featureFlagManagerProvider != null;
    this.featureFlagManagerProvider = featureFlagManagerProvider;
    assert apiCheckInCheckOutSubmitFormatProvider != null;
    this.apiCheckInCheckOutSubmitFormatProvider = apiCheckInCheckOutSubmitFormatProvider;
    assert configManagerProvider != null;
    this.configManagerProvider = configManagerProvider;
    assert propertyInfoManagerProvider != null;
    this.propertyInfoManagerProvider = propertyInfoManagerProvider;
    assert suiteNightAwardsManagerProvider != null;
    this.suiteNightAwardsManagerProvider = suiteNightAwardsManagerProvider;
    assert trackingDateTimeFormatProvider != null;
    this.trackingDateTimeFormatProvider = trackingDateTimeFormatProvider;
  }

  /**
   * Static factory with the same fifteen parameters in the same order as the constructor, which it
   * calls directly. Any caller must keep that order, especially among the nine same-typed
   * formatter providers.
   */
  public static MembersInjector<CheckInSubmitDialogFragment> create(
      Provider<SimpleDateFormat> timesFormatterProvider,
      Provider<SimpleDateFormat> timesFormatter24Provider,
      Provider<SimpleDateFormat> monthDaySingleNumberYearFormatterProvider,
      Provider<SimpleDateFormat> yearMonthDayFormatterProvider,
      Provider<SimpleDateFormat> daySingleNumberFormatterProvider,
      Provider<SimpleDateFormat> abbrMonthDescDaySingleNumberFormatterProvider,
      Provider<SimpleDateFormat> monthDayYearFormatterProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<AuthTokenStore> authManagerProvider,
      Provider<TargetFeatureFlags> featureFlagManagerProvider,
      Provider<SimpleDateFormat> apiCheckInCheckOutSubmitFormatProvider,
      Provider<ConfigManager> configManagerProvider,
      Provider<PropertyInfoManager> propertyInfoManagerProvider,
      Provider<SuiteNightAwardsPresenter> suiteNightAwardsManagerProvider,
      Provider<SimpleDateFormat> trackingDateTimeFormatProvider) {
    return new CheckInSubmitDialogFragmentMembersInjector(
        timesFormatterProvider,
        timesFormatter24Provider,
        monthDaySingleNumberYearFormatterProvider,
        yearMonthDayFormatterProvider,
        daySingleNumberFormatterProvider,
        abbrMonthDescDaySingleNumberFormatterProvider,
        monthDayYearFormatterProvider,
        cacheManagerProvider,
        authManagerProvider,
        featureFlagManagerProvider,
        apiCheckInCheckOutSubmitFormatProvider,
        configManagerProvider,
        propertyInfoManagerProvider,
        suiteNightAwardsManagerProvider,
        trackingDateTimeFormatProvider);
  }

  /**
   * Assigns fields in provider order. Each get() may run whatever logic its provider has, so a
   * failing provider stops injection part way, leaving earlier fields set and later ones
   * untouched.
   */
  @Override
  public void injectMembers(CheckInSubmitDialogFragment instance) {
    // The null target is rejected before any provider is touched, so a bad call triggers no
    // provider work.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Writes the fragment's fields directly instead of calling setters, so those fields must be
    // visible from this package.
    instance.mTimesFormatter = timesFormatterProvider.get();
    instance.mTimesFormatter24 = timesFormatter24Provider.get();
    instance.mMonthDaySingleNumberYearFormatter = monthDaySingleNumberYearFormatterProvider.get();
    instance.mYearMonthDayFormatter = yearMonthDayFormatterProvider.get();
    instance.mDaySingleNumberFormatter = daySingleNumberFormatterProvider.get();
    instance.mAbbrMonthDescDaySingleNumberFormatter = abbrMonthDescDaySingleNumberFormatterProvider.get();
    instance.mMonthDayYearFormatter = monthDayYearFormatterProvider.get();
    instance.mCacheManager = cacheManagerProvider.get();
    instance.mAuthManager = authManagerProvider.get();
    instance.mFeatureFlagManager = featureFlagManagerProvider.get();
    // The check-in/check-out submit format is assigned here, between the feature flags and the
    // config manager, matching its place in the constructor.
    instance.mAPICheckInCheckOutSubmitFormat = apiCheckInCheckOutSubmitFormatProvider.get();
    instance.mConfigManager = configManagerProvider.get();
    instance.mPropertyInfoManager = propertyInfoManagerProvider.get();
    instance.mSuiteNightAwardsManager = suiteNightAwardsManagerProvider.get();
    instance.mTrackingDateTimeFormat = trackingDateTimeFormatProvider.get();
  }
}
