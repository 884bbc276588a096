/*
 * Raises a location throttle by a factor of 1.5 during the nightly quiet window, judged from the
 * injected clock's time in its own time zone, unless the sensor monitor reports activity. The
 * filter always allows delivery and does nothing when a request ends, so throttleOutsideHours is
 * its only effect. locationThrottle is a public field and must be assigned before that method
 * runs.
 */
package com.zalsavo.faar.service.location.filter;

import com.gimbal.android.util.Clock;
import com.zalsavo.faar.service.location.LocationFilter;
import com.zalsavo.faar.service.location.LocationRule;
import com.zalsavo.faar.service.location.LocationThrottle;
import com.zalsavo.faar.service.location.request.LocationRequest2;
import com.zalsavo.faar.service.location.sensors.SensorMonitor;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public final class QuietHoursLocationFilter implements LocationFilter {
    private final Clock clock;
    private final SensorMonitor sensorMonitor;
    public LocationThrottle locationThrottle;

    public QuietHoursLocationFilter(Clock clock, SensorMonitor sensorMonitor) {
        this.clock = clock;
        this.sensorMonitor = sensorMonitor;
    }

    @Override
    public final void onRequestEnded(LocationRequest2 request) { /* Do Nothing */ }

    @Override
    public final boolean shouldDeliver(LocationRequest2 request, List<LocationRule> filters) {
        return true;
    }

    @Override
    public final void throttleOutsideHours(LocationRequest2 request) {
        // Sensor activity skips the throttle entirely, whatever the hour.
        if (sensorMonitor.isActive()) {
            return;
        } else {
            GregorianCalendar calendar = new GregorianCalendar(clock.getTimeZone());
            calendar.setTimeInMillis(clock.currentTimeMillis());
            // Hour of day from 0 to 23, taken in the clock's zone so the window follows local
            // time.
            int hours = calendar.get(Calendar.HOUR_OF_DAY);

            // Quiet hours run from 22:00 until 06:00
            boolean isQuietHours = !(hours < 22 && hours >= 6);

            // Example: hour 23 or 3 counts as quiet and raises the throttle; hour 6 or 21 does
            // not.
            if (isQuietHours) {
                locationThrottle.applyFactor(1.5);
            }
        }
    }
}
