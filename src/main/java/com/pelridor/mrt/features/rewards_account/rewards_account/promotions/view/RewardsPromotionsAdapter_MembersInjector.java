/*
 * Sets the adapter's mPicasso field with whatever the stored Provider returns, and create is a
 * factory that wraps the constructor.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RewardsPromotionsAdapter_MembersInjector implements MembersInjector<RewardsPromotionsAdapter> {
    /**
     * The provider is asked once per injectMembers call, so each call gets whatever instance it
     * returns then.
     */
    private final Provider<Picasso> picassoProvider;

    public RewardsPromotionsAdapter_MembersInjector(final Provider<Picasso> picassoProvider) {
        // Checked only when Java assertions are enabled.
        assert picassoProvider != null;
        this.picassoProvider = picassoProvider;
    }

    @Override
    public void injectMembers(final RewardsPromotionsAdapter instance) {
        if (instance == null) {
            // Fails fast with a message instead of a bare field-access NullPointerException.
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mPicasso = picassoProvider.get();
    }

    public static MembersInjector<RewardsPromotionsAdapter> create(final Provider<Picasso> picassoProvider) {
        return new RewardsPromotionsAdapter_MembersInjector(picassoProvider);
    }
}
