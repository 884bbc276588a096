/*
 * Fills the three formatter fields of a RateVariesRateNightViewHolder from providers, as a Dagger
 * MembersInjector; unlike the dialog's injector, it carries no day-number formatter. The static
 * create method only calls the constructor, and the constructor's null checks run only when Java
 * assertions are enabled.
 */
package com.pelridor.mrt.features.book_stay.property_details.rate_variation.view;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class RateVariesRateNightMembersInjector implements MembersInjector<RateVariesRateNightViewHolder> {
  private final Provider<SimpleDateFormat> dateFormatApiProvider;

  private final Provider<SimpleDateFormat> dateFormatMonthDayProvider;

  private final Provider<DecimalFormat> decimalFormatProvider;

  public RateVariesRateNightMembersInjector(
      Provider<SimpleDateFormat> dateFormatApiProvider,
      Provider<SimpleDateFormat> dateFormatMonthDayProvider,
      Provider<DecimalFormat> decimalFormatProvider) {  
    assert dateFormatApiProvider != null;
    this.dateFormatApiProvider = dateFormatApiProvider;
    assert dateFormatMonthDayProvider != null;
    this.dateFormatMonthDayProvider = dateFormatMonthDayProvider;
    assert decimalFormatProvider != null;
    this.decimalFormatProvider = decimalFormatProvider;
  }

  public static MembersInjector<RateVariesRateNightViewHolder> create(
      Provider<SimpleDateFormat> dateFormatApiProvider,
      Provider<SimpleDateFormat> dateFormatMonthDayProvider,
      Provider<DecimalFormat> decimalFormatProvider) {  
      return new RateVariesRateNightMembersInjector(dateFormatApiProvider, dateFormatMonthDayProvider, decimalFormatProvider);
  }

  @Override
  public void injectMembers(RateVariesRateNightViewHolder instance) {  
    // A null holder is rejected before any provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call takes fresh values from the providers and writes them directly into the holder's
    // package-visible fields, so whether instances are shared depends on the providers.
    instance.mDateFormatAPI = dateFormatApiProvider.get();
    instance.mDateFormatMonthDay = dateFormatMonthDayProvider.get();
    instance.mDecimalFormat = decimalFormatProvider.get();
  }
}
