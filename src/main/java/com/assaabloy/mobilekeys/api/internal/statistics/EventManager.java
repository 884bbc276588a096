/*
 * Contract for reporting statistics: timed events, single events, endpoint and environment
 * changes, and startup with a key count.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

public interface EventManager {
    void initializeTimedEvent(StatisticsEvent.EventType eventName);

    void sendEvent(StatisticsEvent event);

    void setEndpoint(String endpoint, String environment);

    void startup(String endpoint, String environment, int keyCount);
}
