/*
 * Pairs the view callbacks sign-out needs with the presenter actions that run sign-out and track
 * its confirmation dialog.
 */
package com.pelridor.mrt.features.rewards_account.settings;

public interface SignOutContract {

    public interface SignOutView {
        void clearWebViewCookies();
        void displaySignInScreen();
        void resetRewardsCoachMarkFlag();
    }

    public interface SignOutPresenter {
        void signOut();
        void cancelSignOut();
        void confirmSignOut();
    }
}
