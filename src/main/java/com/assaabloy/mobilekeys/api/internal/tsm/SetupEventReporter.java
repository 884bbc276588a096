/*
 * Turns endpoint setup progress into statistics events for an optional event manager. Each send
 * method builds one event and passes it on, or does nothing when the manager is null. The poll
 * counter is the only state: it grows with each reported poll and is never reset, so a reused
 * reporter keeps counting from earlier runs.
 */
package com.assaabloy.mobilekeys.api.internal.tsm;

import com.assaabloy.mobilekeys.api.MobileKeysErrorCode;
import com.assaabloy.mobilekeys.api.internal.statistics.EventManager;
import com.assaabloy.mobilekeys.api.internal.statistics.PersonalizationEvent;
import com.assaabloy.mobilekeys.api.internal.statistics.PersonalizationFailEvent;
import com.assaabloy.mobilekeys.api.internal.statistics.SetupCdmEvent;
import com.assaabloy.mobilekeys.api.internal.statistics.SetupInitEvent;
import com.assaabloy.mobilekeys.api.internal.statistics.SetupPersonalizeEvent;
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsEvent;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommandType;

/**
 * Reports the steps of an endpoint setup as statistics events: the init request, each CDM or
 * personalization command (personalization counts the polls before it), and the end. Without an
 * event manager nothing is reported.
 */
class SetupEventReporter {

    private final EventManager eventManager;
    /**
     * Counts the POLL commands reported so far, and PERSONALIZE events carry this count. For
     * example, POLL, POLL, PERSONALIZE sends one personalize event with count 2.
     */
    private int pollCount;

    SetupEventReporter(EventManager eventManager) {
        this.eventManager = eventManager;
    }

    /**
     * Every event passes through here, which keeps the null-manager rule in one place.
     */
    private void send(StatisticsEvent event) {
        if (eventManager != null) {
            eventManager.sendEvent(event);
        }
    }

    void setEndpoint(String endpointId, String environment) {
        if (eventManager != null) {
            eventManager.setEndpoint(endpointId, environment);
        }
    }

    void sendSetupInitEvent(int httpStatus) {
        send(new SetupInitEvent(httpStatus));
    }

    void sendSetupInitFailedEvent(int httpStatus, MobileKeysErrorCode errorCode) {
        send(new SetupInitEvent(httpStatus, errorCode));
    }

    void sendSetupProgressEvent(SetupCommand command, int httpStatus) {
        SetupCommandType type = command.getCommandType();
        // A poll sends no event of its own; it only raises the count.
        if (type == SetupCommandType.POLL) {
            pollCount++;
        } else if (type == SetupCommandType.CDM) {
            send(new SetupCdmEvent(httpStatus));
        } else if (type == SetupCommandType.PERSONALIZE) {
            send(new SetupPersonalizeEvent(httpStatus, pollCount));
        }
    }

    /**
     * Failed polls are neither sent nor counted, and any command type other than CDM or
     * PERSONALIZE is dropped, as in the success path.
     */
    void sendSetupProgressFailedEvent(SetupCommand command, MobileKeysErrorCode errorCode, int httpStatus) {
        SetupCommandType type = command.getCommandType();
        if (type == SetupCommandType.CDM) {
            send(new SetupCdmEvent(httpStatus, errorCode));
        } else if (type == SetupCommandType.PERSONALIZE) {
            send(new SetupPersonalizeEvent(httpStatus, errorCode, pollCount));
        }
    }

    void sendSetupFinishedEvent(String invitationCode) {
        send(new PersonalizationEvent(invitationCode));
    }

    /**
     * Unlike the success event, the failure event also carries the error code.
     */
    void sendSetupFinishedFailedEvent(MobileKeysErrorCode errorCode, String invitationCode) {
        send(new PersonalizationFailEvent(invitationCode, errorCode));
    }
}
