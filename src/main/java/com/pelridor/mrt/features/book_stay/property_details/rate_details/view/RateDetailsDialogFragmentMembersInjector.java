/*
 * Dagger MembersInjector that sets the fragment's mDateFormatStayDates field from a Provider,
 * calling get on every injectMembers call; create is its factory. A null fragment throws
 * NullPointerException, while the provider is checked only by an assert, which runs only when
 * assertions are enabled.
 */
package com.pelridor.mrt.features.book_stay.property_details.rate_details.view;

import java.text.SimpleDateFormat;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class RateDetailsDialogFragmentMembersInjector
    implements MembersInjector<RateDetailsDialogFragment> {
  private final Provider<SimpleDateFormat> dateFormatProvider;

  public RateDetailsDialogFragmentMembersInjector(Provider<SimpleDateFormat> dateFormatProvider) {
    assert dateFormatProvider != null;
    this.dateFormatProvider = dateFormatProvider;
  }

  @Override
  public void injectMembers(RateDetailsDialogFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mDateFormatStayDates = dateFormatProvider.get();
  }

  public static MembersInjector<RateDetailsDialogFragment> create(
      Provider<SimpleDateFormat> dateFormatProvider) {
    return new RateDetailsDialogFragmentMembersInjector(dateFormatProvider);
  }
}
