/*
 * Writes the dependencies of a GoKeylessSubmitDialogFragment into its fields, as a Dagger
 * MembersInjector. Eleven providers are captured once at construction, either directly or through
 * create, and never reassigned. Each injection asks every provider for a value and assigns it to
 * the matching fragment field. Seven of the providers yield SimpleDateFormat, so they can be told
 * apart only by their position in the constructor and create argument lists.
 */
package com.pelridor.mrt.features.in_stay.digital_key.view;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.ConfigManager;

import java.text.SimpleDateFormat;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class GoKeylessSubmitFragmentInjector
    implements MembersInjector<GoKeylessSubmitDialogFragment> {
  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<AuthTokenStore> authManagerProvider;

  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<PropertyInfoManager> propertyInfoManagerProvider;

  /**
   * The seven SimpleDateFormat providers share one type. Swapping two of them in a call to the
   * constructor or to create still compiles, but it puts the wrong formatter into a fragment
   * field, so argument order is the only thing that keeps them apart.
   */
  private final Provider<SimpleDateFormat> monthDaySingleNumberYearFormatterProvider;

  private final Provider<SimpleDateFormat> yearMonthDayFormatterProvider;

  private final Provider<SimpleDateFormat> daySingleNumberFormatterProvider;

  private final Provider<SimpleDateFormat> abbrMonthDescDaySingleNumberFormatterProvider;

  private final Provider<SimpleDateFormat> monthDayYearFormatterProvider;

  private final Provider<SimpleDateFormat> apiCheckInCheckOutSubmitFormatProvider;

  private final Provider<SimpleDateFormat> trackingDateTimeFormatProvider;

  /**
   * Parameter order must match create, which forwards its arguments positionally. Each assert runs
   * only when the JVM has assertions enabled. Without that, a null provider is stored here and
   * only shows up as a NullPointerException during the first injection.
   */
  public GoKeylessSubmitFragmentInjector(
      Provider<CacheManager> cacheManagerProvider,
      Provider<AuthTokenStore> authManagerProvider,
      Provider<ConfigManager> configManagerProvider,
      Provider<PropertyInfoManager> propertyInfoManagerProvider,
      Provider<SimpleDateFormat> monthDaySingleNumberYearFormatterProvider,
      Provider<SimpleDateFormat> yearMonthDayFormatterProvider,
      Provider<SimpleDateFormat> daySingleNumberFormatterProvider,
      Provider<SimpleDateFormat> abbrMonthDescDaySingleNumberFormatterProvider,
      Provider<SimpleDateFormat> monthDayYearFormatterProvider,
      Provider<SimpleDateFormat> apiCheckInCheckOutSubmitFormatProvider,
      Provider<SimpleDateFormat> trackingDateTimeFormatProvider) {
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;
    assert configManagerProvider != null;
    this.configManagerProvider = configManagerProvider;
    assert propertyInfoManagerProvider != null;
    this.propertyInfoManagerProvider = propertyInfoManagerProvider;
    assert monthDaySingleNumberYearFormatterProvider != null;
    this.monthDaySingleNumberYearFormatterProvider = monthDaySingleNumberYearFormatterProvider;
    assert yearMonthDayFormatterProvider != null;
    this.yearMonthDayFormatterProvider = yearMonthDayFormatterProvider;
    assert daySingleNumberFormatterProvider != null;
    this.daySingleNumberFormatterProvider = daySingleNumberFormatterProvider;
    assert abbrMonthDescDaySingleNumberFormatterProvider != null;
    this.abbrMonthDescDaySingleNumberFormatterProvider =
        abbrMonthDescDaySingleNumberFormatterProvider;
    assert monthDayYearFormatterProvider != null;
    this.monthDayYearFormatterProvider = monthDayYearFormatterProvider;
    assert apiCheckInCheckOutSubmitFormatProvider != null;
    this.apiCheckInCheckOutSubmitFormatProvider = apiCheckInCheckOutSubmitFormatProvider;
    assert trackingDateTimeFormatProvider != null;
    this.trackingDateTimeFormatProvider = trackingDateTimeFormatProvider;
  }

  /**
   * Static factory that returns the interface type. It passes all eleven providers straight
   * through to the constructor in the same order, so its parameter list must be kept in step with
   * the constructor's.
   */
  public static MembersInjector<GoKeylessSubmitDialogFragment> create(
      Provider<CacheManager> cacheManagerProvider,
      Provider<AuthTokenStore> authManagerProvider,
      Provider<ConfigManager> configManagerProvider,
      Provider<PropertyInfoManager> propertyInfoManagerProvider,
      Provider<SimpleDateFormat> monthDaySingleNumberYearFormatterProvider,
      Provider<SimpleDateFormat> yearMonthDayFormatterProvider,
      Provider<SimpleDateFormat> daySingleNumberFormatterProvider,
      Provider<SimpleDateFormat> abbrMonthDescDaySingleNumberFormatterProvider,
      Provider<SimpleDateFormat> monthDayYearFormatterProvider,
      Provider<SimpleDateFormat> apiCheckInCheckOutSubmitFormatProvider,
      Provider<SimpleDateFormat> trackingDateTimeFormatProvider) {
    return new GoKeylessSubmitFragmentInjector(
        cacheManagerProvider,
        authManagerProvider,
        configManagerProvider,
        propertyInfoManagerProvider,
        monthDaySingleNumberYearFormatterProvider,
        yearMonthDayFormatterProvider,
        daySingleNumberFormatterProvider,
        abbrMonthDescDaySingleNumberFormatterProvider,
        monthDayYearFormatterProvider,
        apiCheckInCheckOutSubmitFormatProvider,
        trackingDateTimeFormatProvider);
  }

  /**
   * Delegates to injectFragment, so both entry points perform the same null check and the same
   * assignments.
   */
  @Override
  public void injectMembers(GoKeylessSubmitDialogFragment instance) {
    injectFragment(instance);
  }

  public void injectFragment(GoKeylessSubmitDialogFragment fragment) {
    // In a field assignment Java evaluates the right-hand side before it rejects a null target.
    // Without this check, cacheManagerProvider.get() would run before the failure. Checking first
    // means no provider is asked for a value when there is nothing to inject into.
    if (fragment == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in provider order. If one get() throws, the fields assigned before it stay
    // set and the later ones stay untouched.
    fragment.mCacheManager = cacheManagerProvider.get();
    fragment.mAuthManager = authManagerProvider.get();
    fragment.mConfigManager = configManagerProvider.get();
    fragment.mPropertyInfoManager = propertyInfoManagerProvider.get();
    fragment.mMonthDaySingleNumberYearFormatter =
        monthDaySingleNumberYearFormatterProvider.get();
    fragment.mYearMonthDayFormatter = yearMonthDayFormatterProvider.get();
    fragment.mDaySingleNumberFormatter = daySingleNumberFormatterProvider.get();
    fragment.mAbbrMonthDescDaySingleNumberFormatter =
        abbrMonthDescDaySingleNumberFormatterProvider.get();
    fragment.mMonthDayYearFormatter = monthDayYearFormatterProvider.get();
    fragment.mAPICheckInCheckOutSubmitFormat = apiCheckInCheckOutSubmitFormatProvider.get();
    fragment.mTrackingDateTimeFormat = trackingDateTimeFormatProvider.get();
  }
}
