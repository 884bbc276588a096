/*
 * Dagger members injector that sets AboutThisAppFragment's debug state manager field from a
 * provider; the field is package-visible, so this class in the same package can assign it
 * directly.
 */
package com.pelridor.mrt.features.rewards_account.settings.about_this_app.view;

import com.pelridor.mrt.di.DebugStateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AboutThisAppFragmentMembersInjector implements MembersInjector<AboutThisAppFragment> {
    private final Provider<DebugStateManager> debugStateManagerProvider;

    public AboutThisAppFragmentMembersInjector(Provider<DebugStateManager> debugStateManagerProvider) {
        assert debugStateManagerProvider != null;
        this.debugStateManagerProvider = debugStateManagerProvider;
    }

    public static MembersInjector<AboutThisAppFragment> create(
            Provider<DebugStateManager> debugStateManagerProvider) {
        return new AboutThisAppFragmentMembersInjector(debugStateManagerProvider);
    }

    @Override
    public void injectMembers(AboutThisAppFragment instance) {
        // A null target fails fast with NullPointerException before the provider is asked for
        // anything.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is asked once per injection.
        instance.mMarriottDebugStateManager = debugStateManagerProvider.get();
    }
}
