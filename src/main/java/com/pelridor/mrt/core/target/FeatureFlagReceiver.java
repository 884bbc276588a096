package com.pelridor.mrt.core.target;

/**
 * Receives feature flag values loaded from Target.
 */

public interface FeatureFlagReceiver {
    /**
     * The value arrives as a raw string and may be null or blank.
     */
    void onFeatureFlagReceived(String featureFlagName, String featureFlagValue);
}
