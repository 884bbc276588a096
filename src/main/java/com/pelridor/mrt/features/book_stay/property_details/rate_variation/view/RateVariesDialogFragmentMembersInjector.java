/*
 * Fills the four formatter fields of a RateVariesDialogFragment from providers, as a Dagger
 * MembersInjector. The constructor and the static create method only hold the providers.
 * injectMembers asks each provider for a value on every call and writes it directly into the
 * fragment's package-visible fields.
 */
package com.pelridor.mrt.features.book_stay.property_details.rate_variation.view;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class RateVariesDialogFragmentMembersInjector implements MembersInjector<RateVariesDialogFragment> {
  private final Provider<SimpleDateFormat> dateFormatApiProvider;

  private final Provider<SimpleDateFormat> dateFormatMonthDayProvider;

  private final Provider<SimpleDateFormat> dateFormatDayNumberProvider;

  private final Provider<DecimalFormat> decimalFormatProvider;

  public RateVariesDialogFragmentMembersInjector(
      Provider<SimpleDateFormat> dateFormatApiProvider,
      Provider<SimpleDateFormat> dateFormatMonthDayProvider,
      Provider<SimpleDateFormat> dateFormatDayNumberProvider,
      Provider<DecimalFormat> decimalFormatProvider) {  
    // These null checks run only when Java assertions are enabled.
    assert dateFormatApiProvider != null;
    this.dateFormatApiProvider = dateFormatApiProvider;
    assert dateFormatMonthDayProvider != null;
    this.dateFormatMonthDayProvider = dateFormatMonthDayProvider;
    assert dateFormatDayNumberProvider != null;
    this.dateFormatDayNumberProvider = dateFormatDayNumberProvider;
    assert decimalFormatProvider != null;
    this.decimalFormatProvider = decimalFormatProvider;
  }

  public static MembersInjector<RateVariesDialogFragment> create(
      Provider<SimpleDateFormat> dateFormatApiProvider,
      Provider<SimpleDateFormat> dateFormatMonthDayProvider,
      Provider<SimpleDateFormat> dateFormatDayNumberProvider,
      Provider<DecimalFormat> decimalFormatProvider) {  
      // Static factory, equivalent to calling the constructor.
      return new RateVariesDialogFragmentMembersInjector(dateFormatApiProvider, dateFormatMonthDayProvider, dateFormatDayNumberProvider, decimalFormatProvider);
  }

  @Override
  public void injectMembers(RateVariesDialogFragment instance) {  
    // A null fragment is rejected with an explicit NullPointerException before any provider is
    // queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called anew on each injection, so whether fragments share formatter instances
    // depends on the providers.
    instance.mDateFormatAPI = dateFormatApiProvider.get();
    instance.mDateFormatMonthDay = dateFormatMonthDayProvider.get();
    instance.mDateFormatDayNumber = dateFormatDayNumberProvider.get();
    instance.mDecimalFormat = decimalFormatProvider.get();
  }
}
