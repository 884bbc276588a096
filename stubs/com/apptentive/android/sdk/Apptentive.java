// Stand-in for the Apptentive SDK (customer feedback service; not served by a registry here): it
// records the events that the app engages, and shows no interaction for them.
package com.apptentive.android.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Apptentive {

    private static final List<String> ENGAGED_EVENTS = new ArrayList<>();

    private Apptentive() {
    }

    /** Returns whether an interaction was shown for the event: never, here. */
    public static synchronized boolean engage(Context context, String event) {
        ENGAGED_EVENTS.add(event);
        return false;
    }

    public static synchronized List<String> getEngagedEvents() {
        return new ArrayList<>(ENGAGED_EVENTS);
    }
}
