/*
 * Fills the dependency fields of an InStayInfoFragment from fourteen Dagger providers. create and
 * the constructor only store the providers, and nothing is fetched until injectMembers runs. That
 * method calls get() on each provider and writes the result straight into the matching fragment
 * field. Seven providers share the type Provider<SimpleDateFormat>, so they are told apart only by
 * position, and create forwards them in the constructor's order. Because the fields are assigned
 * directly, they must be accessible from this package.
 */
package com.pelridor.mrt.features.in_stay.info.view;

import com.pelridor.mrt.core.async.TaskExecutor;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.ShortcutHelper;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Implements Dagger's MembersInjector, whose single method injectMembers sets fields on an
 * existing fragment instead of constructing one.
 */
public final class InStayInfoFragment_MembersInjector implements MembersInjector<InStayInfoFragment> {
  /**
   * Each provider field is final and set once in the constructor; field order matches the
   * constructor parameters and the assignments in injectMembers.
   */
  private final Provider<ShortcutHelper> appShortcutManagerProvider;
  /**
   * One of seven Provider<SimpleDateFormat> fields; only its name ties it to a fragment field,
   * here mDateFormatYearMonthDate.
   */
  private final Provider<SimpleDateFormat> dateFormatYearMonthDateProvider;
  private final Provider<SimpleDateFormat> dateFormatHourMinuteProvider;
  private final Provider<Picasso> picassoProvider;
  private final Provider<SimpleDateFormat> dateFormatStayDatesProvider;
  private final Provider<SimpleDateFormat> dateFormatApiProvider;
  private final Provider<SimpleDateFormat> dateFormatSummaryProvider;
  private final Provider<CacheManager> cacheManagerProvider;
  private final Provider<AuthTokenStore> authManagerProvider;
  private final Provider<PropertyInfoManager> propertyInfoManagerProvider;
  private final Provider<SimpleDateFormat> dateFormatDayNumberProvider;
  private final Provider<SimpleDateFormat> dateFormatMonthDescDaySingleNumberProvider;
  private final Provider<TargetFeatureFlags> featureFlagManagerProvider;
  private final Provider<TaskExecutor> taskExecutorProvider;

  public InStayInfoFragment_MembersInjector(
      Provider<ShortcutHelper> appShortcutManagerProvider,
      Provider<SimpleDateFormat> dateFormatYearMonthDateProvider,
      Provider<SimpleDateFormat> dateFormatHourMinuteProvider,
      Provider<Picasso> picassoProvider,
      Provider<SimpleDateFormat> dateFormatStayDatesProvider,
      Provider<SimpleDateFormat> dateFormatApiProvider,
      Provider<SimpleDateFormat> dateFormatSummaryProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<AuthTokenStore> authManagerProvider,
      Provider<PropertyInfoManager> propertyInfoManagerProvider,
      Provider<SimpleDateFormat> dateFormatDayNumberProvider,
      Provider<SimpleDateFormat> dateFormatMonthDescDaySingleNumberProvider,
      Provider<TargetFeatureFlags> featureFlagManagerProvider,
      Provider<TaskExecutor> taskExecutorProvider) {  
    // These are Java assert statements, so the null checks run only when assertions are enabled;
    // otherwise a null provider is stored and surfaces as a NullPointerException at its get() in
    // injectMembers.
    assert appShortcutManagerProvider != null;
    this.appShortcutManagerProvider = appShortcutManagerProvider;
    assert dateFormatYearMonthDateProvider != null;
    this.dateFormatYearMonthDateProvider = dateFormatYearMonthDateProvider;
    assert dateFormatHourMinuteProvider != null;
    this.dateFormatHourMinuteProvider = dateFormatHourMinuteProvider;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
    assert dateFormatStayDatesProvider != null;
    this.dateFormatStayDatesProvider = dateFormatStayDatesProvider;
    assert dateFormatApiProvider != null;
    this.dateFormatApiProvider = dateFormatApiProvider;
    assert dateFormatSummaryProvider != null;
    this.dateFormatSummaryProvider = dateFormatSummaryProvider;
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;
    assert propertyInfoManagerProvider != null;
    this.propertyInfoManagerProvider = propertyInfoManagerProvider;
    assert dateFormatDayNumberProvider != null;
    this.dateFormatDayNumberProvider = dateFormatDayNumberProvider;
    assert dateFormatMonthDescDaySingleNumberProvider != null;
    this.dateFormatMonthDescDaySingleNumberProvider = dateFormatMonthDescDaySingleNumberProvider;
    assert featureFlagManagerProvider != null;
    this.featureFlagManagerProvider = featureFlagManagerProvider;
    assert taskExecutorProvider != null;
    this.taskExecutorProvider = taskExecutorProvider;
  }

  /**
   * Static factory that forwards its fourteen arguments unchanged to the constructor; since seven
   * share one type, swapping two date formats compiles and just puts the wrong format in a field.
   */
  public static MembersInjector<InStayInfoFragment> create(
      Provider<ShortcutHelper> appShortcutManagerProvider,
      Provider<SimpleDateFormat> dateFormatYearMonthDateProvider,
      Provider<SimpleDateFormat> dateFormatHourMinuteProvider,
      Provider<Picasso> picassoProvider,
      Provider<SimpleDateFormat> dateFormatStayDatesProvider,
      Provider<SimpleDateFormat> dateFormatApiProvider,
      Provider<SimpleDateFormat> dateFormatSummaryProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<AuthTokenStore> authManagerProvider,
      Provider<PropertyInfoManager> propertyInfoManagerProvider,
      Provider<SimpleDateFormat> dateFormatDayNumberProvider,
      Provider<SimpleDateFormat> dateFormatMonthDescDaySingleNumberProvider,
      Provider<TargetFeatureFlags> featureFlagManagerProvider,
      Provider<TaskExecutor> taskExecutorProvider) {  
    return new InStayInfoFragment_MembersInjector(
        appShortcutManagerProvider, 
        dateFormatYearMonthDateProvider, 
        dateFormatHourMinuteProvider, 
        picassoProvider, 
        dateFormatStayDatesProvider, 
        dateFormatApiProvider, 
        dateFormatSummaryProvider, 
        cacheManagerProvider, 
        authManagerProvider, 
        propertyInfoManagerProvider, 
        dateFormatDayNumberProvider, 
        dateFormatMonthDescDaySingleNumberProvider, 
        featureFlagManagerProvider, 
        taskExecutorProvider);
  }

  @Override
  public void injectMembers(InStayInfoFragment instance) {
    // Rejects a null fragment before any provider is touched, so no get() runs for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() happens here, once per injection; whether it returns a shared or new object
    // depends on that binding's scope, and calling injectMembers twice re-reads every provider and
    // overwrites the fields.
    instance.mAppShortcutManager = appShortcutManagerProvider.get();
    // For example, mDateFormatYearMonthDate and mDateFormatHourMinute both get a SimpleDateFormat;
    // which pattern each holds is decided by its provider, not by this class.
    instance.mDateFormatYearMonthDate = dateFormatYearMonthDateProvider.get();
    instance.mDateFormatHourMinute = dateFormatHourMinuteProvider.get();
    instance.mPicasso = picassoProvider.get();
    instance.mDateFormatStayDates = dateFormatStayDatesProvider.get();
    instance.mDateFormatApi = dateFormatApiProvider.get();
    instance.mDateFormatSummary = dateFormatSummaryProvider.get();
    instance.mCacheManager = cacheManagerProvider.get();
    instance.mAuthManager = authManagerProvider.get();
    instance.mPropertyInfoManager = propertyInfoManagerProvider.get();
    instance.mDateFormatDayNumber = dateFormatDayNumberProvider.get();
    instance.mDateFormatMonthDescDaySingleNumber = dateFormatMonthDescDaySingleNumberProvider.get();
    instance.mFeatureFlagManager = featureFlagManagerProvider.get();
    instance.mTaskExecutor = taskExecutorProvider.get();
  }
}
