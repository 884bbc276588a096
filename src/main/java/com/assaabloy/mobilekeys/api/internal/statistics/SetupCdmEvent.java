/*
 * Setup CDM event recording an HTTP status and a Status value.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import com.assaabloy.mobilekeys.api.MobileKeysErrorCode;

import java.util.AbstractMap;

public class SetupCdmEvent extends StatisticsEventImpl {
    private static final String HTTP_STATUS = "HTTP Status";
    private static final String STATUS = "Status";

    /**
     * In this success form Status is the Integer 0. The error form stores the error code's name as
     * a String, so Status differs in type between the two.
     */
    public SetupCdmEvent(int httpStatus) {
        super(EventType.SETUP_CDM,
                new AbstractMap.SimpleEntry(HTTP_STATUS, httpStatus),
                new AbstractMap.SimpleEntry(STATUS, 0));
    }

    public SetupCdmEvent(int httpStatus, MobileKeysErrorCode mobileKeysErrorCode) {
        super(EventType.SETUP_CDM,
                new AbstractMap.SimpleEntry(HTTP_STATUS, httpStatus),
                new AbstractMap.SimpleEntry(STATUS, mobileKeysErrorCode.name()));
    }
}
