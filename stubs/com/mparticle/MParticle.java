// Stand-in for the mParticle analytics SDK's MParticle entry point: the app's calls are kept in memory
// (the last events, the user's identities, attributes and tags) and sent nowhere.
package com.mparticle;

import android.net.Uri;

import com.mparticle.commerce.CommerceEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MParticle {
    private static final int MAX_KEPT_EVENTS = 100;
    private static MParticle sInstance;

    public enum EventType {
        Navigation, Location, Search, Transaction, UserContent, UserPreference, Social, Other
    }

    public enum IdentityType {
        Other, CustomerId, Facebook, Twitter, Google, Microsoft, Yahoo, Email, Alias
    }

    public enum LogLevel {
        NONE, ERROR, WARNING, DEBUG, VERBOSE, INFO
    }

    private final List<Object> mEvents = new ArrayList<>();
    private final Map<IdentityType, String> mIdentities = new HashMap<>();
    private final Map<String, Object> mUserAttributes = new HashMap<>();
    private final Set<String> mUserTags = new HashSet<>();

    public static synchronized MParticle getInstance() {
        if (sInstance == null) {
            sInstance = new MParticle();
        }
        return sInstance;
    }

    /**
     * Events go only into this list, which keeps the newest 100 (adding a 101st drops the oldest),
     * whereas the mParticle SDK uploads the events it logs to its servers.
     */
    private synchronized void keep(Object event) {
        if (event == null) {
            return;
        }
        mEvents.add(event);
        if (mEvents.size() > MAX_KEPT_EVENTS) {
            mEvents.remove(0);
        }
    }

    public void logEvent(MPEvent event) {
        keep(event);
    }

    public void logEvent(CommerceEvent event) {
        keep(event);
    }

    public void logEvent(String eventName, EventType eventType) {
        keep(new MPEvent.Builder(eventName, eventType).build());
    }

    public void logEvent(String eventName, EventType eventType, Map<String, String> info) {
        keep(new MPEvent.Builder(eventName, eventType).info(info).build());
    }

    public void logException(Exception exception) {
        keep(exception);
    }

    public void logError(String message) {
        keep(message);
    }

    public synchronized void setUserIdentity(String id, IdentityType identityType) {
        mIdentities.put(identityType, id);
    }

    public synchronized void setUserAttribute(String key, Object value) {
        mUserAttributes.put(key, value);
    }

    public synchronized void removeUserAttribute(String key) {
        mUserAttributes.remove(key);
    }

    public synchronized void setUserTag(String tag) {
        mUserTags.add(tag);
    }

    /**
     * No survey service is connected: there is no survey URL.
     */
    public Uri getSurveyUrl(int serviceProviderId) {
        return null;
    }

    /** The events kept so far (newest last). */
    public synchronized List<Object> getLoggedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(mEvents));
    }
}
