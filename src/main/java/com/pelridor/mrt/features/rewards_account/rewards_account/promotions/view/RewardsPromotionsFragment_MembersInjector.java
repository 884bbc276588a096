/*
 * Sets the fragment's mAuthManager field from a Provider of AuthTokenStore, and create is a
 * factory that wraps the constructor.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view;

import com.pelridor.mrt.core.util.AuthTokenStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RewardsPromotionsFragment_MembersInjector implements MembersInjector<RewardsPromotionsFragment> {
    /**
     * The provider is asked on each injectMembers call, and the result is stored straight into the
     * fragment's package-private field.
     */
    private final Provider<AuthTokenStore> authManagerProvider;

    public RewardsPromotionsFragment_MembersInjector(final Provider<AuthTokenStore> authManagerProvider) {
        // Checked only when Java assertions are enabled at runtime.
        assert authManagerProvider != null;
        this.authManagerProvider = authManagerProvider;
    }

    @Override
    public void injectMembers(final RewardsPromotionsFragment instance) {
        if (instance == null) {
            // A null fragment is rejected with an explicit message before any field is written.
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mAuthManager = authManagerProvider.get();
    }

    public static MembersInjector<RewardsPromotionsFragment> create(final Provider<AuthTokenStore> authManagerProvider) {
        return new RewardsPromotionsFragment_MembersInjector(authManagerProvider);
    }
}
