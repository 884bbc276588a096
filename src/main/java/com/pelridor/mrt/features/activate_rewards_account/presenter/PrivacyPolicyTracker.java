/*
 * Reports privacy-policy analytics. One method records the policy itself as a page state, and the
 * other records a body link click from page 1 of Activate Account.
 */
package com.pelridor.mrt.features.activate_rewards_account.presenter;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.features.activate_rewards_account.PrivacyPolicyContract;

/**
 * Used for tracking callbacks from the Privacy Policy dialog.
 */

public class PrivacyPolicyTracker implements PrivacyPolicyContract.Listener {

    @Override
    public void trackPrivacyPolicy() {
        AnalyticsTracker.trackState("Activate Account|Privacy Policy");
    }

    @Override
    public void trackPrivacyPolicyFromPage1() {
        AnalyticsTracker.trackLink("Activate Account|Page 1", "body", "Privacy Policy");
    }
}
