// Stand-in for Flurry's analytics agent (analytics back end, not rebuilt): counts open sessions and
// keeps the events logged in this process; sends nothing.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
    private static boolean logEvents;
    private static int openSessions;
    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private FlurryAgent() {
    }

    public static void setLogEvents(boolean enabled) {
        logEvents = enabled;
    }

    public static void onStartSession(Context context, String apiKey) {
        openSessions++;
    }

    public static void onEndSession(Context context) {
        if (openSessions > 0) {
            openSessions--;
        }
    }

    public static void logEvent(String eventId) {
        events.add(eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        events.add(parameters == null ? eventId : eventId + parameters);
    }

    public static List<String> getLoggedEvents() {
        return new ArrayList<String>(events);
    }
}
