// Stand-in for the ForeSee survey SDK's facade on an unsupported Android version: no tracker, nothing
// recorded.
package com.mitetia.sdk.internal;

import com.mitetia.mobileReplay.NoOpRecordingModule;

public class NoOpForeSeeFacade extends ForeSeeFacade {

    public NoOpForeSeeFacade() {
        super(null, null, new NoOpRecordingModule());
    }
}
