/*
 * Personalization-failure event with two properties: the invitation code and the error code's enum
 * name. Each instance also counts one failure on the profile.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import com.assaabloy.mobilekeys.api.MobileKeysErrorCode;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Map;

public class PersonalizationFailEvent extends StatisticsEventImpl {
    private static final String PERSONALIZATION_FAILED_COUNT = "Personalization failed count";
    private static final String STATUS = "Status";
    private static final String INVITATION_CODE = "Invitation code";

    public PersonalizationFailEvent(String invitationCode, MobileKeysErrorCode mobileKeysErrorCode) {
        super(EventType.PERSONALIZATION_FAILED,
                new AbstractMap.SimpleEntry(INVITATION_CODE, invitationCode),
                new AbstractMap.SimpleEntry(STATUS, mobileKeysErrorCode.name()));
    }

    /**
     * Builds a new immutable single-entry map on every call, adding 1 to "Personalization failed
     * count".
     */
    @Override
    public Map<String, ? extends Number> increments() {
        return Collections.singletonMap(PERSONALIZATION_FAILED_COUNT, 1);
    }
}
