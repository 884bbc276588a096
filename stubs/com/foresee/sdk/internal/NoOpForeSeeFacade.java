// Stand-in for the ForeSee survey SDK's facade on an unsupported Android version: no tracker, nothing
// recorded.
package com.foresee.sdk.internal;

import com.foresee.mobileReplay.NoOpRecordingModule;

public class NoOpForeSeeFacade extends ForeSeeFacade {

    public NoOpForeSeeFacade() {
        super(null, null, new NoOpRecordingModule());
    }
}
