// Stand-in for the Gimbal proximity SDK's location throttle (internal): the interval between location
// updates, stretched by factors.
package com.zalsavo.faar.service.location;

public class LocationThrottle {
    private long mIntervalMs;

    public LocationThrottle(long intervalMs) {
        mIntervalMs = intervalMs;
    }

    /** Multiply the interval by the factor. */
    public void applyFactor(double factor) {
        mIntervalMs = Math.round(mIntervalMs * factor);
    }

    public long getIntervalMs() {
        return mIntervalMs;
    }
}
