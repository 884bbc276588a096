package com.pelridor.mrt.features.activate_rewards_account;

/**
 * Defines the interface for the Privacy Policy Listener.
 */

public interface PrivacyPolicyContract {

    /**
     * Analytics hooks for the privacy policy.
     */
    interface Listener {

        void trackPrivacyPolicy();

        /**
         * Records the link click made from page 1.
         */
        void trackPrivacyPolicyFromPage1();
    }
}
