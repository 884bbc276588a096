/*
 * Dagger members injector for BookingObject: each injectMembers call sets mSharedPreferences from
 * a fresh provider get. A null instance throws NullPointerException, and create is a static
 * factory equal to the constructor.
 */
package com.pelridor.mrt.features.book_stay;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class BookingObjectMembersInjector implements MembersInjector<BookingObject>{
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public BookingObjectMembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    // assert checks only when assertions are enabled, so otherwise a null provider passes here and
    // fails later in injectMembers.
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public void injectMembers(BookingObject instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mSharedPreferences = sharedPreferencesProvider.get();
  }

  public static MembersInjector<BookingObject> create(Provider<SharedPreferences> sharedPreferencesProvider) {
    return new BookingObjectMembersInjector(sharedPreferencesProvider);
  }

}
