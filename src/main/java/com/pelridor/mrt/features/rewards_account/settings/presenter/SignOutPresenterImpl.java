/*
 * Performs local sign-out teardown and records analytics for the sign-out dialog. signOut clears
 * cached responses, web cookies, log fields, the coach-mark flag and the persisted store, then
 * deregisters push, clears the account tokens and shows sign-in. cancelSignOut and confirmSignOut
 * only record analytics; neither of them calls signOut.
 */
package com.pelridor.mrt.features.rewards_account.settings.presenter;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.persistence.TableRowStore;
import com.pelridor.mrt.core.persistence.chat.ChatStore;
import com.pelridor.mrt.core.pushnotifications.PushNotificationProvider;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.MemberAccount;
import com.pelridor.mrt.core.util.RewardsViewUtils;
import com.pelridor.mrt.features.rewards_account.settings.SignOutContract;
import com.pelridor.mrt.ui.home.HomeActivity;

import java.io.IOException;

public class SignOutPresenterImpl implements SignOutContract.SignOutPresenter {
    private static final String TAG = SignOutPresenterImpl.class.getSimpleName();
    private final SignOutContract.SignOutView view;
    private MemberAccount userManager;
    private CacheManager responseCache;
    private PushNotificationProvider pushNotificationManager;
    /**
     * Declared as TableRowStore but filled from the ChatStore constructor argument, so ChatStore
     * must be a TableRowStore; signOut calls its clear.
     */
    private TableRowStore persistence;

    public SignOutPresenterImpl(SignOutContract.SignOutView view
            , MemberAccount userManager
            , CacheManager responseCache
            , PushNotificationProvider pushNotificationManager
            , ChatStore persistence) {
        this.view = view;
        this.userManager = userManager;
        this.responseCache = responseCache;
        this.persistence = persistence;
        this.pushNotificationManager = pushNotificationManager;
    }

    @Override
    public void signOut() {

        // A failed cache clear is only logged at debug level, so sign-out still goes on with the
        // remaining steps.
        try {
            // Clear cached responses
            responseCache.clear();
        } catch (IOException ex) {
            Log2.debug(TAG, "IOException when clearing out cache during sign out.\n" + ex.getMessage());
        }
        view.clearWebViewCookies();

        RewardsViewUtils.clearLogFields();

        //Reset the rewards coach mark flag
        view.resetRewardsCoachMarkFlag();

        //reset persistence layer
        persistence.clear();

        //deregister push token
        AppUtils.registerPushToken(userManager.getCustomerId(), false);
        //disable push notifications
        pushNotificationManager.deregisterStayService(true);
        // Both push services are deregistered after the push-token call, which reads the customer
        // id before clearTokens runs further down.
        pushNotificationManager.deregisterCommunicationService(true);

        //clear user account tokens
        userManager.clearTokens();
        //display sign in screen
        view.displaySignInScreen();
        // Clear check-in eligible reservations list on sign out
        HomeActivity.clearCheckInEligibleReservationsList();
    }

    @Override
    public void cancelSignOut() {
        // Records only the analytics event and changes no sign-in state.
        AnalyticsTracker.trackLink("Settings", "body", "Sign Out - Cancel");
    }

    @Override
    public void confirmSignOut() {
        AnalyticsTracker.trackLink("Settings", "body", "Sign Out - Confirm");
    }

}
