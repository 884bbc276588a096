/*
 * Failed unlock event. It reuses UnlockEvent's keys for opening type, RSSI and scan duration, adds
 * the failure Status name and the BLE phase name as properties, and counts one failure.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import com.assaabloy.mobilekeys.api.internal.util.UnlockEventReporter;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Map;

public class UnlockFailEvent extends StatisticsEventImpl {
    static final String ERROR = "Error";
    static final String PHASE = "Error phase";
    static final String FAILED_OPENINGS = "Failed unlock count";

    /**
     * Only the enum constant's name is sent, as the "Error" property, so renaming a constant
     * changes the reported value.
     */
    public enum Status {
        BLUETOOTH_COMMUNICATION_FAILED,
        TIMED_OUT,
        OUT_OF_RANGE,
        BUSY,
        MOTION_NOT_SUPPORTED,
        TAP_NOT_SUPPORTED,
        MOBILE_KEY_NOT_FOUND,
        READER_ANTI_PASSBACK,
        READER_FAILURE
    }

    public UnlockFailEvent(UnlockEventType openingType, int rssi, Status status, UnlockEventReporter.BlePhase blePhase, long scanDuration) {
        super(EventType.UNLOCK_FAILED,
                new AbstractMap.SimpleEntry(UnlockEvent.OPENING_TYPE, openingType.name()),
                new AbstractMap.SimpleEntry(UnlockEvent.RSSI, rssi),
                new AbstractMap.SimpleEntry(ERROR, status.name()),
                new AbstractMap.SimpleEntry(UnlockEvent.SCAN_DURATION, scanDuration),
                new AbstractMap.SimpleEntry(PHASE, blePhase.name()));
    }

    @Override
    public Map<String, ? extends Number> increments() {
        // Creates a new immutable map on each call that adds 1 to "Failed unlock count", which is
        // a separate counter from successful unlocks.
        return Collections.singletonMap(FAILED_OPENINGS, 1);
    }
}
