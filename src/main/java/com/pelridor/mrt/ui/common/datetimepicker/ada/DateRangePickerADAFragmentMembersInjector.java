/*
 * Fills a DateRangePickerADAFragment's mMonthDayYearFormatter field from the given provider.
 * create() builds the injector around that provider, and each injectMembers call asks the provider
 * again, so the fragment receives whatever instance the provider returns at that moment.
 */
package com.pelridor.mrt.ui.common.datetimepicker.ada;

import java.text.SimpleDateFormat;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the "MonthDayYearNumber" format on a DateRangePickerADAFragment.
 */
public final class DateRangePickerADAFragmentMembersInjector implements MembersInjector<DateRangePickerADAFragment> {
  private final Provider<SimpleDateFormat> monthDayYearFormatterProvider;

  public DateRangePickerADAFragmentMembersInjector(Provider<SimpleDateFormat> monthDayYearFormatterProvider) {
    assert monthDayYearFormatterProvider != null;
    this.monthDayYearFormatterProvider = monthDayYearFormatterProvider;
  }

  public static MembersInjector<DateRangePickerADAFragment> create(Provider<SimpleDateFormat> monthDayYearFormatterProvider) {
    return new DateRangePickerADAFragmentMembersInjector(monthDayYearFormatterProvider);
  }

  @Override
  public void injectMembers(DateRangePickerADAFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A plain field write after the fragment is constructed, so the formatter is null until
    // injection has run.
    instance.mMonthDayYearFormatter = monthDayYearFormatterProvider.get();
  }
}
