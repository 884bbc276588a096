/*
 * Sets two SimpleDateFormat fields of a CancelledReservationsFragment, one for cancelled
 * reservation dates and one for the day number. Both come from providers kept since construction
 * and are pulled again on every injectMembers call.
 */
package com.pelridor.mrt.features.all_reservations.all_reservations.view.item;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class CancelledReservationsFragmentMembersInjector implements MembersInjector<CancelledReservationsFragment>
{
  /**
   * Both providers share one type, so only their position in the constructor and in create decides
   * which field each fills; swapping them still compiles but swaps the formats.
   */
  private final Provider<SimpleDateFormat> dateFormatCancelledReservationsProvider;

  private final Provider<SimpleDateFormat> dateFormatDayNumberProvider;

  public CancelledReservationsFragmentMembersInjector(Provider<SimpleDateFormat> dateFormatCancelledReservationsProvider, Provider<SimpleDateFormat> dateFormatDayNumberProvider) {  
    assert dateFormatCancelledReservationsProvider != null;
    this.dateFormatCancelledReservationsProvider = dateFormatCancelledReservationsProvider;
    assert dateFormatDayNumberProvider != null;
    this.dateFormatDayNumberProvider = dateFormatDayNumberProvider;
  }

  public static MembersInjector<CancelledReservationsFragment> create(Provider<SimpleDateFormat> dateFormatCancelledReservationsProvider, Provider<SimpleDateFormat> dateFormatDayNumberProvider) {  
    return new CancelledReservationsFragmentMembersInjector(dateFormatCancelledReservationsProvider, dateFormatDayNumberProvider);
  }

  @Override
  public void injectMembers(CancelledReservationsFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mDateFormatCancelledReservations = dateFormatCancelledReservationsProvider.get();
    instance.mDateFormatDayNumber = dateFormatDayNumberProvider.get();
  }

  public void injectCancelledReservationsFragment(CancelledReservationsFragment instance) {  
    injectMembers(instance);
  }
}
