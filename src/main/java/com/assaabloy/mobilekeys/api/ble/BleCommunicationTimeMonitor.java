/*
 * Logs the timing of one BLE session at info level. The constructor logs a banner with the reader
 * address. Each logEvent call logs the time since the first event and since the previous one.
 * close logs the session duration up to the last event, plus how long after that event the close
 * came.
 */
package com.assaabloy.mobilekeys.api.ble;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class BleCommunicationTimeMonitor {

    private static final Logger LOGGER =
            LoggerFactory.getLogger(BleCommunicationTimeMonitor.class);

    private long startTime = 0;
    private long lastEventTime = 0;

    public BleCommunicationTimeMonitor(Reader reader) {
        logMessage("======== BLE session with device " + reader.address() + " ========");
    }

    private void logMessage(String message) {
        LOGGER.info(message);
    }

    public void close(int sessionId, OpeningStatus openingStatus, OpeningResult.OpeningAction action) {
        long currentEventTime = System.currentTimeMillis();
        String message = sessionId + " # BLE session closed," +
                " action: " + action +
                ", reason: " + openingStatus +
                ", duration: " + (lastEventTime - startTime) + "ms" +
                ", time until close detected: " + (currentEventTime - lastEventTime) + "ms";
        logMessage(message);
    }

    public void logEvent(int sessionId, String event) {
        long currentEventTime = System.currentTimeMillis();
        // The first logged event sets both times, so its elapsed time and delta both print as 0
        // ms; later events measure from it.
        if (startTime == 0) {
            startTime = currentEventTime;
            lastEventTime = currentEventTime;
        }
        String message = sessionId + " # Event : " + event +
                ", time elapsed: " + (currentEventTime - startTime) + "ms" +
                ", delta: " + (currentEventTime - lastEventTime) + "ms";
        logMessage(message);
        lastEventTime = currentEventTime;
    }
}
