package com.assaabloy.mobilekeys.api.internal.statistics;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The names of the events that may be sent (read from the statistics server as JSON). */
class EventThrottle {

    private Set<String> events;

    EventThrottle(Set<String> events) {
        this.events = new HashSet<String>(events);
    }

    Set<String> getEvents() {
        return events == null ? Collections.<String>emptySet() : events;
    }
}
