// Stand-in for the ForeSee survey SDK's tracker (a survey service is not rebuilt): it counts the app's
// significant events and remembers the survey requests, and never shows an invitation or a survey.
package com.foresee.sdk.tracker;

import android.app.Application;

import com.foresee.sdk.configuration.Configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackingContext {
    private static TrackingContext sInstance;

    private Configuration configuration;
    private final Map<String, Integer> significantEvents = new HashMap<>();
    private final List<String> requestedSurveys = new ArrayList<>();

    public static synchronized boolean start(Application application, Configuration configuration) {
        if (sInstance == null) {
            sInstance = new TrackingContext();
        }
        sInstance.configuration = configuration;
        return true;
    }

    public static synchronized TrackingContext Instance() {
        return sInstance;
    }

    public synchronized void update(Application application, Configuration configuration) {
        this.configuration = configuration;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    /** Would decide whether to invite the user; without a survey service nobody is invited. */
    public void checkState() {
    }

    public synchronized void triggerInvitation(String surveyId) {
        requestedSurveys.add(surveyId);
    }

    public synchronized void triggerSurvey(String surveyId) {
        requestedSurveys.add(surveyId);
    }

    public synchronized void incrementSignificantEventsCountWithKey(String key) {
        Integer count = significantEvents.get(key);
        significantEvents.put(key, count == null ? 1 : count + 1);
    }

    public synchronized int getSignificantEventsCount(String key) {
        Integer count = significantEvents.get(key);
        return count == null ? 0 : count;
    }

    public synchronized void resetAll() {
        significantEvents.clear();
        requestedSurveys.clear();
    }
}
