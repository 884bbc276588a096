/*
 * Sets the decimal formatter on a RateVariesNightlyAvgViewHolder from a provider that is asked
 * anew on each injectMembers call. A null holder is rejected with a NullPointerException, and the
 * constructor's null check runs only when Java assertions are enabled.
 */
package com.pelridor.mrt.features.book_stay.property_details.rate_variation.view;

import java.text.DecimalFormat;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class RateVariesNightlyAvgMembersInjector implements MembersInjector<RateVariesNightlyAvgViewHolder> {
  private final Provider<DecimalFormat> decimalFormatProvider;

  public RateVariesNightlyAvgMembersInjector(Provider<DecimalFormat> decimalFormatProvider) {  
    assert decimalFormatProvider != null;
    this.decimalFormatProvider = decimalFormatProvider;
  }

  public static MembersInjector<RateVariesNightlyAvgViewHolder> create(
      Provider<DecimalFormat> decimalFormatProvider) {  
      return new RateVariesNightlyAvgMembersInjector(decimalFormatProvider);
  }

  @Override
  public void injectMembers(RateVariesNightlyAvgViewHolder instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mDecimalFormat = decimalFormatProvider.get();
  }
}
