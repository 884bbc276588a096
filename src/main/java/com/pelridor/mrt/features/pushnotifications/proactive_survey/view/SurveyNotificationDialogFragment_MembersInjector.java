/*
 * Fills the four SimpleDateFormat fields of SurveyNotificationDialogFragment from providers, one
 * provider per field. create wraps the constructor. Each injectMembers call asks every provider
 * for a value with get() and assigns it directly to the package-visible field.
 */
package com.pelridor.mrt.features.pushnotifications.proactive_survey.view;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class SurveyNotificationDialogFragment_MembersInjector implements MembersInjector<SurveyNotificationDialogFragment> {
  private final Provider<SimpleDateFormat> apiDateFormatProvider;

  private final Provider<SimpleDateFormat> abbrMonthDayFormatProvider;

  private final Provider<SimpleDateFormat> dayFormatProvider;

  private final Provider<SimpleDateFormat> monthDayYearFormatProvider;

  public SurveyNotificationDialogFragment_MembersInjector(
      Provider<SimpleDateFormat> apiDateFormatProvider,
      Provider<SimpleDateFormat> abbrMonthDayFormatProvider,
      Provider<SimpleDateFormat> dayFormatProvider,
      Provider<SimpleDateFormat> monthDayYearFormatProvider) {  
    // These assertions check for null only when Java assertions are enabled. Otherwise a null
    // provider is stored and fails later at get().
    assert apiDateFormatProvider != null;
    this.apiDateFormatProvider = apiDateFormatProvider;
    assert abbrMonthDayFormatProvider != null;
    this.abbrMonthDayFormatProvider = abbrMonthDayFormatProvider;
    assert dayFormatProvider != null;
    this.dayFormatProvider = dayFormatProvider;
    assert monthDayYearFormatProvider != null;
    this.monthDayYearFormatProvider = monthDayYearFormatProvider;
  }

  public static MembersInjector<SurveyNotificationDialogFragment> create(
      Provider<SimpleDateFormat> apiDateFormatProvider,
      Provider<SimpleDateFormat> abbrMonthDayFormatProvider,
      Provider<SimpleDateFormat> dayFormatProvider,
      Provider<SimpleDateFormat> monthDayYearFormatProvider) {  
       return new SurveyNotificationDialogFragment_MembersInjector(
        apiDateFormatProvider, abbrMonthDayFormatProvider, dayFormatProvider, monthDayYearFormatProvider);
  }

  @Override
  public void injectMembers(SurveyNotificationDialogFragment instance) {
    // A null fragment is rejected before any provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Provider names differ from field names. api fills mYearMonthDayFormatter, abbrMonthDay fills
    // mAbbrMonthDescDaySingleNumberFormatter, day fills mDaySingleNumberFormatter and monthDayYear
    // fills mMonthDaySingleNumberYearFormatter.
    instance.mYearMonthDayFormatter = apiDateFormatProvider.get();
    instance.mAbbrMonthDescDaySingleNumberFormatter = abbrMonthDayFormatProvider.get();
    instance.mDaySingleNumberFormatter = dayFormatProvider.get();
    instance.mMonthDaySingleNumberYearFormatter = monthDayYearFormatProvider.get();
  }
}
