/*
 * Turns the outcomes of BLE and HCE unlock sessions into statistics events sent through the
 * EventManager. sessionOpened initializes timed UNLOCK and UNLOCK_FAILED events.
 * bleSessionFinished sends an UnlockEvent for SUCCESS and an UnlockFailEvent for every other
 * status, the latter with the mapped status and the given BlePhase. hceSessionClosed sends an NFC
 * unlock event. Each public method does nothing when no EventManager was supplied.
 */
package com.assaabloy.mobilekeys.api.internal.util;

import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.internal.statistics.EventManager;
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsEvent;
import com.assaabloy.mobilekeys.api.internal.statistics.UnlockEvent;
import com.assaabloy.mobilekeys.api.internal.statistics.UnlockEventType;
import com.assaabloy.mobilekeys.api.internal.statistics.UnlockFailEvent;

@SuppressWarnings("WeakerAccess")
public class UnlockEventReporter {

    // The main phases in between a successful BLE unlock session.
    public enum BlePhase {
        CONNECT,
        SERVICE_DISCOVERY,
        SUBSCRIBE_TO_SERVICE,
        DATA_TRANSFER,
        UNKNOWN
    }

    /**
     * May be null, in which case no events are initialized or sent.
     */
    private final EventManager eventManager;

    public UnlockEventReporter(
            final EventManager eventManager
    ) {
        this.eventManager = eventManager;
    }

    /**
     * Maps by constant name, so each OpeningStatus that reaches here needs a same-named
     * UnlockFailEvent.Status, or valueOf throws IllegalArgumentException. Only non-SUCCESS
     * statuses reach this method.
     */
    private UnlockFailEvent.Status toOpeningEventStatus(
            final OpeningStatus status
    ) {
        return UnlockFailEvent.Status.valueOf(status.name());
    }

    /**
     * For example, MOTION maps to BLE_TG. Any type outside the four cases throws
     * IllegalArgumentException, which escapes bleSessionFinished before any event is sent.
     */
    private UnlockEventType toOpeningEventType(final OpeningType type) {
        switch (type) {
            case PROXIMITY:
                return UnlockEventType.BLE_TAP;
            case MOTION:
                return UnlockEventType.BLE_TG;
            case SEAMLESS:
                return UnlockEventType.BLE_SEAMLESS;
            case APPLICATION_SPECIFIC:
                return UnlockEventType.BLE_APP;
            default:
                throw new IllegalArgumentException("Unknown opening type: " + type);
        }
    }

    public void bleSessionFinished(
            final Reader reader,
            final OpeningStatus openingStatus,
            final OpeningType openingType,
            final BlePhase bleInteractionPhase,
            final long attemptDuration
    ) {
        if (this.eventManager != null) {
            switch (openingStatus) {
                case SUCCESS:
                    // The RSSI is read from the reader, and the attempt duration is passed on as
                    // given by the caller.
                    this.eventManager.sendEvent(
                            new UnlockEvent(
                                    this.toOpeningEventType(openingType),
                                    reader.rssi(),
                                    attemptDuration
                            )
                    );
                    break;
                // Every status other than SUCCESS is reported as a failure, together with the
                // phase.
                default:
                    this.eventManager.sendEvent(
                            new UnlockFailEvent(
                                    this.toOpeningEventType(openingType),
                                    reader.rssi(),
                                    this.toOpeningEventStatus(openingStatus),
                                    bleInteractionPhase,
                                    attemptDuration
                            )
                    );
                    break;
            }
        }
    }

    public void hceSessionClosed() {
        if (this.eventManager != null) {
            // NFC events carry 0 for both RSSI and duration because no reader or timing is
            // supplied on this path.
            this.eventManager.sendEvent(
                    new UnlockEvent(
                            UnlockEventType.NFC,
                            0,
                            0L
                    )
            );
        }
    }

    public void sessionOpened() {
        if (this.eventManager != null) {
            // Both timed event types are initialized because, when the session opens, it is not
            // yet known whether it will succeed or fail.
            this.eventManager.initializeTimedEvent(StatisticsEvent.EventType.UNLOCK);
            this.eventManager.initializeTimedEvent(StatisticsEvent.EventType.UNLOCK_FAILED);
        }
    }
}
