// Stand-in for the Gimbal proximity SDK's sensor monitor (internal): whether the device's motion
// sensors report activity; without the SDK nothing reports, so it is inactive unless told otherwise.
package com.zalsavo.faar.service.location.sensors;

public class SensorMonitor {
    private volatile boolean mActive;

    public boolean isActive() {
        return mActive;
    }

    public void setActive(boolean active) {
        mActive = active;
    }
}
