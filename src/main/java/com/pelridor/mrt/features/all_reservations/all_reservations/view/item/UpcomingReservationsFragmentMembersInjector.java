/*
 * Fills five fields of an UpcomingReservationsFragment: three SimpleDateFormat values, a
 * CacheManager and a PropertyInfoManager. The providers are fixed at construction. Every
 * injectMembers call pulls one value from each provider and assigns it directly to the matching
 * field, in declaration order. A null fragment throws before any provider is asked, so no field is
 * left half set.
 */
package com.pelridor.mrt.features.all_reservations.all_reservations.view.item;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class UpcomingReservationsFragmentMembersInjector implements MembersInjector<UpcomingReservationsFragment>
{
  /**
   * The three date providers share one type, so the field each one fills depends only on its
   * position in the constructor and in create. Reordering the arguments still compiles but swaps
   * the formats between fields.
   */
  private final Provider<SimpleDateFormat> dateFormatReservationsProvider;

  private final Provider<SimpleDateFormat> dateFormatDayNumberProvider;

  private final Provider<SimpleDateFormat> dateFormatStayDatesProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<PropertyInfoManager> propertyInfoManagerProvider;

  /**
   * Each assert is checked only when assertions are enabled; without them a null provider is
   * stored and fails on the first injection.
   */
  public UpcomingReservationsFragmentMembersInjector(Provider<SimpleDateFormat> dateFormatReservationsProvider, Provider<SimpleDateFormat> dateFormatDayNumberProvider, Provider<SimpleDateFormat> dateFormatStayDatesProvider, Provider<CacheManager> cacheManagerProvider, Provider<PropertyInfoManager> propertyInfoManagerProvider) {  
    assert dateFormatReservationsProvider != null;
    this.dateFormatReservationsProvider = dateFormatReservationsProvider;
    assert dateFormatDayNumberProvider != null;
    this.dateFormatDayNumberProvider = dateFormatDayNumberProvider;
    assert dateFormatStayDatesProvider != null;
    this.dateFormatStayDatesProvider = dateFormatStayDatesProvider;
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert propertyInfoManagerProvider != null;
    this.propertyInfoManagerProvider = propertyInfoManagerProvider;
  }

  public static MembersInjector<UpcomingReservationsFragment> create(Provider<SimpleDateFormat> dateFormatReservationsProvider, Provider<SimpleDateFormat> dateFormatDayNumberProvider, Provider<SimpleDateFormat> dateFormatStayDatesProvider, Provider<CacheManager> cacheManagerProvider, Provider<PropertyInfoManager> propertyInfoManagerProvider) {  
    return new UpcomingReservationsFragmentMembersInjector(dateFormatReservationsProvider, dateFormatDayNumberProvider, dateFormatStayDatesProvider, cacheManagerProvider, propertyInfoManagerProvider);
  }

  @Override
  public void injectMembers(UpcomingReservationsFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mDateFormatReservations = dateFormatReservationsProvider.get();
    instance.mDateFormatDayNumber = dateFormatDayNumberProvider.get();
    instance.mDateFormatStayDates = dateFormatStayDatesProvider.get();
    instance.mCacheManager = cacheManagerProvider.get();
    instance.mPropertyInfoManager = propertyInfoManagerProvider.get();
  }

  /**
   * Alias for injectMembers, named after the fragment type.
   */
  public void injectUpcomingReservationsFragment(UpcomingReservationsFragment instance) {  
    injectMembers(instance);
  }
}
