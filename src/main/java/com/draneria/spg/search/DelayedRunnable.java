package com.draneria.spg.search;

import java.lang.ref.WeakReference;

/**
 * Run a moment after the availability calendar opens while location services are on: keeps the
 * last known location of the device for the screen.
 */
class DelayedRunnable implements Runnable {

    private final WeakReference<AvailabilityCalendarActivity> activityRef;

    DelayedRunnable(AvailabilityCalendarActivity activity) {
        activityRef = new WeakReference<AvailabilityCalendarActivity>(activity);
    }

    @Override
    public void run() {
        AvailabilityCalendarActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            activity.lastLocation2 = activity.getLastLocation();
        }
    }
}
