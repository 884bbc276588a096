/*
 * Base event that stores its type and copies the constructor entries into a mutable property map.
 * By default it has no increments, and subclasses override increments() to update counters.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class StatisticsEventImpl implements StatisticsEvent {

    private final Map<String, Object> properties = new HashMap<>();
    private final EventType eventType;

    public StatisticsEventImpl(EventType eventType) {
        this.eventType = eventType;
    }

    @SafeVarargs
    public StatisticsEventImpl(EventType eventType, Map.Entry<String, Object>... properties) {
        this.eventType = eventType;
        for (Map.Entry<String, Object> property : properties) {
            this.properties.put(property.getKey(), property.getValue());
        }
    }

    @Override
    public EventType eventType() {
        return eventType;
    }

    @Override
    public Map<String, ? extends Number> increments() {
        return Collections.emptyMap();
    }

    @Override
    public Map<String, Object> properties() {
        // Returns the live map rather than a copy, so EventManagerMixpanelImpl's added "Running
        // time h" stays on the event.
        return properties;
    }
}
