/*
 * Dagger member injector for AccountActivityDetailsFragment that sets two date-format fields on an
 * already constructed fragment. The static create factory or the constructor stores two
 * SimpleDateFormat providers, and each injectMembers call then pulls one value from each provider.
 * It assigns the values straight into the fragment's mDateFormatStayDates and
 * mSimpleDateFormatDisplay fields, so those fields must stay visible to this class.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.view;

import java.text.SimpleDateFormat;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AccountActivityDetailsFragmentMembersInjector implements MembersInjector<AccountActivityDetailsFragment> {
  private final Provider<SimpleDateFormat> dateFormatStayDatesProvider;
  private final Provider<SimpleDateFormat> simpleDateFormatDisplayProvider;

  public AccountActivityDetailsFragmentMembersInjector(Provider<SimpleDateFormat> dateFormatStayDatesProvider, Provider<SimpleDateFormat> simpleDateFormatDisplayProvider) {  
    // These asserts run only when the JVM has assertions enabled, so in a normal run a null
    // provider is stored and fails later, when injectMembers calls get().
    assert dateFormatStayDatesProvider != null;
    this.dateFormatStayDatesProvider = dateFormatStayDatesProvider;  
    assert simpleDateFormatDisplayProvider != null;
    this.simpleDateFormatDisplayProvider = simpleDateFormatDisplayProvider;
  }

  @Override
  public void injectMembers(AccountActivityDetailsFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injectMembers call asks both providers again, so a fragment that is injected twice
    // receives whatever the providers return on that second call.
    instance.mDateFormatStayDates = dateFormatStayDatesProvider.get();
    instance.mSimpleDateFormatDisplay = simpleDateFormatDisplayProvider.get();
  }

  public static MembersInjector<AccountActivityDetailsFragment> create(Provider<SimpleDateFormat> dateFormatStayDatesProvider, Provider<SimpleDateFormat> simpleDateFormatDisplayProvider) {  
    return new AccountActivityDetailsFragmentMembersInjector(dateFormatStayDatesProvider, simpleDateFormatDisplayProvider);
  }  
}
