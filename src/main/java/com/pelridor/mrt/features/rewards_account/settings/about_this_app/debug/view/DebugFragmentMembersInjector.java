/*
 * Dagger members injector that sets DebugFragment's debug state manager field from a provider; the
 * fragment must receive injectMembers before anything reads that field.
 */
package com.pelridor.mrt.features.rewards_account.settings.about_this_app.debug.view;

import com.pelridor.mrt.di.DebugStateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DebugFragmentMembersInjector implements MembersInjector<DebugFragment> {
    private final Provider<DebugStateManager> debugStateManagerProvider;

    public DebugFragmentMembersInjector(Provider<DebugStateManager> debugStateManagerProvider) {
        assert debugStateManagerProvider != null;
        this.debugStateManagerProvider = debugStateManagerProvider;
    }

    public static MembersInjector<DebugFragment> create(
            Provider<DebugStateManager> debugStateManagerProvider) {
        return new DebugFragmentMembersInjector(debugStateManagerProvider);
    }

    @Override
    public void injectMembers(DebugFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call asks the provider again, so whether the fragment gets a shared or a fresh
        // manager depends on how the provider is bound.
        instance.mMarriottDebugStateManager = debugStateManagerProvider.get();
    }
}
