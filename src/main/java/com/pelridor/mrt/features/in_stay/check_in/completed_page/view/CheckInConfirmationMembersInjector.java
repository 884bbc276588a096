/*
 * Fills the eight SimpleDateFormat fields of a CheckInConfirmationDialogFragment from eight
 * providers, acting as a Dagger MembersInjector. The providers are captured once, through create
 * or the constructor, and kept for the life of the injector. Each call to injectMembers then pulls
 * one value from every provider and writes it straight into the matching fragment field. Because
 * the fields are assigned directly, the fragment must declare them non-private, and injection has
 * to run before the fragment first uses a formatter, or those fields are still null.
 */
package com.pelridor.mrt.features.in_stay.check_in.completed_page.view;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class CheckInConfirmationMembersInjector implements MembersInjector<CheckInConfirmationDialogFragment> {
  /**
   * All eight providers share the type Provider<SimpleDateFormat>, so only their position in the
   * constructor or create call decides which fragment field each one feeds.
   */
  private final Provider<SimpleDateFormat> timesDetailsFormatterProvider;

  private final Provider<SimpleDateFormat> timesFormatter24Provider;

  private final Provider<SimpleDateFormat> monthDaySingleNumberYearFormatterProvider;

  private final Provider<SimpleDateFormat> yearMonthDayFormatterProvider;

  private final Provider<SimpleDateFormat> daySingleNumberFormatterProvider;

  private final Provider<SimpleDateFormat> abbrMonthDescDaySingleNumberFormatterProvider;

  private final Provider<SimpleDateFormat> apiCheckInCheckOutSubmitFormatProvider;

  private final Provider<SimpleDateFormat> apiDateTimeFormatProvider;

  public CheckInConfirmationMembersInjector(
      Provider<SimpleDateFormat> timesDetailsFormatterProvider, 
      Provider<SimpleDateFormat> timesFormatter24Provider, 
      Provider<SimpleDateFormat> monthDaySingleNumberYearFormatterProvider, 
      Provider<SimpleDateFormat> yearMonthDayFormatterProvider, 
      Provider<SimpleDateFormat> daySingleNumberFormatterProvider, 
      Provider<SimpleDateFormat> abbrMonthDescDaySingleNumberFormatterProvider, 
      Provider<SimpleDateFormat> apiCheckInCheckOutSubmitFormatProvider, 
      Provider<SimpleDateFormat> apiDateTimeFormatProvider) {
    // These checks run only when Java assertions are enabled. Otherwise a null provider is stored
    // silently and shows up later as a NullPointerException when injectFields calls get on it.
    assert timesDetailsFormatterProvider != null;
    this.timesDetailsFormatterProvider = timesDetailsFormatterProvider;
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
    assert apiCheckInCheckOutSubmitFormatProvider != null;
    this.apiCheckInCheckOutSubmitFormatProvider = apiCheckInCheckOutSubmitFormatProvider;
    assert apiDateTimeFormatProvider != null;
    this.apiDateTimeFormatProvider = apiDateTimeFormatProvider;
  }

  /**
   * Static factory with the same parameter order as the constructor. Since every argument has the
   * same type, swapping two still compiles but sends each formatter to the other's field.
   */
  public static MembersInjector<CheckInConfirmationDialogFragment> create(
      Provider<SimpleDateFormat> timesDetailsFormatterProvider, 
      Provider<SimpleDateFormat> timesFormatter24Provider, 
      Provider<SimpleDateFormat> monthDaySingleNumberYearFormatterProvider, 
      Provider<SimpleDateFormat> yearMonthDayFormatterProvider, 
      Provider<SimpleDateFormat> daySingleNumberFormatterProvider, 
      Provider<SimpleDateFormat> abbrMonthDescDaySingleNumberFormatterProvider, 
      Provider<SimpleDateFormat> apiCheckInCheckOutSubmitFormatProvider, 
      Provider<SimpleDateFormat> apiDateTimeFormatProvider) {    return new CheckInConfirmationMembersInjector(timesDetailsFormatterProvider, timesFormatter24Provider, monthDaySingleNumberYearFormatterProvider, yearMonthDayFormatterProvider, daySingleNumberFormatterProvider, abbrMonthDescDaySingleNumberFormatterProvider, apiCheckInCheckOutSubmitFormatProvider, apiDateTimeFormatProvider);
  }

  @Override
  public void injectMembers(CheckInConfirmationDialogFragment instance) {
    // Delegates to injectFields, so both entry points share the null check and the assignments.
    injectFields(instance);
  }

  public void injectFields(CheckInConfirmationDialogFragment instance) {
    // Rejects a null fragment with a message before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider's get is called once per injection, in field order. Whether the fragment
    // receives a fresh or a shared SimpleDateFormat depends on how the provider was bound.
    instance.mTimesDetails = timesDetailsFormatterProvider.get();
    instance.mTimesFormatter24 = timesFormatter24Provider.get();
    instance.mMonthDaySingleNumberYearFormatter = monthDaySingleNumberYearFormatterProvider.get();
    instance.mYearMonthDayFormatter = yearMonthDayFormatterProvider.get();
    instance.mDaySingleNumberFormatter = daySingleNumberFormatterProvider.get();
    instance.mAbbrMonthDescDaySingleNumberFormatter = abbrMonthDescDaySingleNumberFormatterProvider.get();
    instance.mAPICheckInCheckOutSubmitFormat = apiCheckInCheckOutSubmitFormatProvider.get();
    instance.mAPIDateTimeFormat = apiDateTimeFormatProvider.get();
  }
}
