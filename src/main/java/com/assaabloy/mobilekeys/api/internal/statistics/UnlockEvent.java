/*
 * Successful unlock event carrying the opening type's name, the RSSI and the scan duration. Each
 * instance adds one to "Successful unlock count".
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Map;

public class UnlockEvent extends StatisticsEventImpl {
    static final String OPENING_TYPE = "Opening type";
    static final String SUCCESSFUL_OPENINGS = "Successful unlock count";
    static final String RSSI = "RSSI";
    static final String SCAN_DURATION = "Seconds scanning";

    /**
     * These property keys are package-visible so UnlockFailEvent can reuse them, keeping
     * successful and failed unlocks comparable.
     */
    public UnlockEvent(UnlockEventType openingType, int rssi, long scanDuration) {
        super(EventType.UNLOCK,
                new AbstractMap.SimpleEntry(OPENING_TYPE, openingType.name()),
                new AbstractMap.SimpleEntry(RSSI, rssi),
                new AbstractMap.SimpleEntry(SCAN_DURATION, scanDuration));
    }

    @Override
    public Map<String, ? extends Number> increments() {
        return Collections.singletonMap(SUCCESSFUL_OPENINGS, 1);
    }
}
