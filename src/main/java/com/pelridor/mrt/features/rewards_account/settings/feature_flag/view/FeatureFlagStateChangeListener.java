package com.pelridor.mrt.features.rewards_account.settings.feature_flag.view;

/**
 * Callback that notifies when {@link DebugOptionsFeatureFlag} state has changed
 */

public interface FeatureFlagStateChangeListener {

    /**
     * Notifies when {@link DebugOptionsFeatureFlag} state has changed
     */
    void onFeatureFlagStateChange(String featureFlag, String featureFlagState);

}
