/*
 * Uses the application's single TargetFeatureFlags instance. One test triggers a refresh and polls
 * until a flag whose default is on reads enabled. The other test pushes raw values through
 * onFeatureFlagReceived. It expects "TRUE" to enable a flag, "1" to disable one, a blank value to
 * leave a flag on, and an unknown name to stay off.
 */
package com.pelridor.mrt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelridor.mrt.core.target.TargetFeatureFlags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Feature flags as the screens read them: refreshed from Target at launch (MarriottBaseActivity
 * calls refresh), each flag stored with its default until Target says otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureFlagsAtLaunchTest {

    @Test
    public void launchRefreshStoresEachFlagsDefault() throws Exception {
        TargetFeatureFlags flags = MainApplication.getInstance().getFeatureFlagManager();

        flags.refresh();
        // Refresh completes asynchronously. The loop polls every 10 ms for at most 500 rounds,
        // about five seconds, and the assertion then fails if the flag is still off.
        for (int i = 0; i < 500 && !flags.isFlagEnabled("MRT_Android_Fingerprint_Prod"); i++) {
            Thread.sleep(10);
        }

        assertTrue(flags.isFlagEnabled("MRT_Android_Fingerprint_Prod"));
        assertFalse(flags.isFlagEnabled("MRT_Android_Valhalla_KillSwitch_Prod"));
    }

    @Test
    public void targetValuesOverrideTheDefaults() {
        TargetFeatureFlags flags = MainApplication.getInstance().getFeatureFlagManager();

        flags.onFeatureFlagReceived("MRT_Android_Valhalla_KillSwitch_Prod", "TRUE");
        flags.onFeatureFlagReceived("MRT_Android_Fingerprint_Prod", "1");
        flags.onFeatureFlagReceived("Android-ScanCCProd", " ");
        flags.onFeatureFlagReceived("Unknown_Flag", "true");

        assertTrue(flags.isFlagEnabled("MRT_Android_Valhalla_KillSwitch_Prod"));
        assertFalse(flags.isFlagEnabled("MRT_Android_Fingerprint_Prod"));
        assertTrue(flags.isFlagEnabled("Android-ScanCCProd"));
        assertFalse(flags.isFlagEnabled("Unknown_Flag"));
    }
}
