// Stand-in for the Gimbal proximity SDK's Clock: the device's time and time zone (the SDK's own can be
// replaced in its tests; this one reads the system).
package com.gimbal.android.util;

import java.util.TimeZone;

public class Clock {

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public TimeZone getTimeZone() {
        return TimeZone.getDefault();
    }
}
