/*
 * Setup INIT event recording an HTTP status and a Status value.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import com.assaabloy.mobilekeys.api.MobileKeysErrorCode;

import java.util.AbstractMap;

public class SetupInitEvent extends StatisticsEventImpl {
    private static final String HTTP_STATUS = "HTTP Status";
    private static final String STATUS = "Status";

    /**
     * In this success form Status is the Integer 0. The other constructor stores the error code's
     * name instead, for example "TIMEOUT"-style enum names.
     */
    public SetupInitEvent(int httpStatus) {
        super(EventType.SETUP_INIT,
                new AbstractMap.SimpleEntry(HTTP_STATUS, httpStatus),
                new AbstractMap.SimpleEntry(STATUS, 0));
    }

    public SetupInitEvent(int httpStatus, MobileKeysErrorCode mobileKeysErrorCode) {
        super(EventType.SETUP_INIT,
                new AbstractMap.SimpleEntry(HTTP_STATUS, httpStatus),
                new AbstractMap.SimpleEntry(STATUS, mobileKeysErrorCode.name()));
    }
}
