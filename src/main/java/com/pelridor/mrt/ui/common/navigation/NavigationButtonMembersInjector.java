/*
 * Dagger members injector that sets the mMarriottStateSharedPrefs field of an existing
 * MarriottNavigationButton. It calls the provider's get on every injectMembers call.
 */
package com.pelridor.mrt.ui.common.navigation;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * A members injector for the {@link MarriottNavigationButton}.
 *
 */
public final class NavigationButtonMembersInjector implements MembersInjector<MarriottNavigationButton> {
    private final Provider<SharedPreferences> sharedPrefsProvider;

    public NavigationButtonMembersInjector(Provider<SharedPreferences> sharedPrefsProvider) {
        // This check runs only when Java assertions are enabled.
        assert sharedPrefsProvider != null;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    public static MembersInjector<MarriottNavigationButton> create(Provider<SharedPreferences> sharedPrefsProvider) {
        return new NavigationButtonMembersInjector(sharedPrefsProvider);
    }

    @Override
    public void injectMembers(final MarriottNavigationButton instance) {
        if (instance == null) {
            // A null target fails here with a message rather than later, at the field write.
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.mMarriottStateSharedPrefs = sharedPrefsProvider.get();
        }
    }

}
