/*
 * Common shape of a statistics event: a type, numeric increments for profile counters, and a
 * property map sent with the event. Each type's display name is both the tracked event name and
 * the key EventConfig filters on.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import java.util.Map;

public interface StatisticsEvent {
    enum EventType {
        UNLOCK("Unlock"),
        UNLOCK_FAILED("Unlock failed"),
        KEY_ISSUED("Key issued"),
        KEY_REVOKED("Key revoked"),
        KEY_UPDATED("Key updated"),
        STARTED("Started"),
        PERSONALIZATION("Personalization"),
        PERSONALIZATION_FAILED("Personalization failed"),
        SETUP_INIT("Setup INIT"),
        SETUP_CDM("Setup CDM"),
        SETUP_PERSONALIZE("Setup PERSONALIZE");

        private final String eventName;

        EventType(String eventName) {
            this.eventName = eventName;
        }

        public String eventName() {
            return eventName;
        }
    }

    EventType eventType();

    Map<String, ? extends Number> increments();

    Map<String, Object> properties();
}
