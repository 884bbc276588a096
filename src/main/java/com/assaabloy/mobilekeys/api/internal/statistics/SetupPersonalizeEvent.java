/*
 * Setup PERSONALIZE event recording an HTTP status, a Status value and how many polls were made.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import com.assaabloy.mobilekeys.api.MobileKeysErrorCode;

import java.util.AbstractMap;

public class SetupPersonalizeEvent extends StatisticsEventImpl {
    private static final String HTTP_STATUS = "HTTP Status";
    private static final String STATUS = "Status";
    private static final String POLL_COUNT = "Poll count";

    /**
     * In this success form Status is the Integer 0, while the error form puts the error code's
     * name as a String. Poll count is recorded in both forms.
     */
    public SetupPersonalizeEvent(int httpStatus, int pollCount) {
        super(EventType.SETUP_PERSONALIZE,
                new AbstractMap.SimpleEntry(HTTP_STATUS, httpStatus),
                new AbstractMap.SimpleEntry(STATUS, 0),
                new AbstractMap.SimpleEntry(POLL_COUNT, pollCount));
    }

    public SetupPersonalizeEvent(int httpStatus, MobileKeysErrorCode mobileKeysErrorCode, int pollCount) {
        super(EventType.SETUP_PERSONALIZE,
                new AbstractMap.SimpleEntry(HTTP_STATUS, httpStatus),
                new AbstractMap.SimpleEntry(STATUS, mobileKeysErrorCode.name()),
                new AbstractMap.SimpleEntry(POLL_COUNT, pollCount));
    }
}
