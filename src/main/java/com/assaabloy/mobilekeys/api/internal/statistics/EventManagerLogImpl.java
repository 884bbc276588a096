/*
 * Implements EventManager by writing to the SLF4J log only. Nothing is filtered through
 * EventConfig, timed or sent anywhere. Timer starts and endpoint changes are logged at debug
 * level; sent events and startup are logged at info level.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventManagerLogImpl implements EventManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(EventManagerLogImpl.class);

    @Override
    public void initializeTimedEvent(StatisticsEvent.EventType eventName) {
        LOGGER.debug("Starting event timer for event type {}", eventName);
    }

    @Override
    public void sendEvent(StatisticsEvent statisticsEvent) {
        // Only the event's display name is logged, not its properties or increments.
        LOGGER.info("Send event {}",
                statisticsEvent.eventType().eventName());
    }

    @Override
    public void setEndpoint(String endpoint, String environment) {
        LOGGER.debug("Set endpoint: {}, environment: {}", endpoint, environment);
    }

    @Override
    public void startup(String endpoint, String environment, int keyCount) {
        LOGGER.info("Startup event, endpoint {}, environment: {}, keyCount {}",
                endpoint, environment, keyCount);
    }
}
