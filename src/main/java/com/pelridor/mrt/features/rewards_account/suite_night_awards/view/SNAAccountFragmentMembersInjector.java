/*
 * Generated-style Dagger members injector that sets the fragment's MonthDayYear date format from a
 * provider. create and the constructor only store the provider; each injectMembers call fetches a
 * value and assigns the field.
 */
package com.pelridor.mrt.features.rewards_account.suite_night_awards.view;

import dagger.MembersInjector;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

/**
 * Injects the fields of {@link SNAAccountFragment}; used by Dagger.
 **/
public final class SNAAccountFragmentMembersInjector implements MembersInjector<SNAAccountFragment> {
    private final Provider<SimpleDateFormat> dateFormatProvider;

    public SNAAccountFragmentMembersInjector(Provider<SimpleDateFormat> dateFormatProvider) {
        // The assert runs only when the JVM has assertions enabled; otherwise a null provider is
        // stored and fails at injection.
        assert dateFormatProvider != null;
        this.dateFormatProvider = dateFormatProvider;
    }

    public static MembersInjector<SNAAccountFragment> create(Provider<SimpleDateFormat> dateFormatProvider) {
        return new SNAAccountFragmentMembersInjector(dateFormatProvider);
    }

    @Override
    public void injectMembers(SNAAccountFragment instance) {
        injectFields(instance);
    }

    public void injectFields(SNAAccountFragment instance) {
        // Rejects a null fragment with a clear message before any field is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // A fresh get per injection, so the fragment receives whatever instance the provider
        // returns.
        instance.mMonthDayYearDateFormat = dateFormatProvider.get();
    }
}
