/*
 * Personalization event whose only property is the invitation code; it adds no increments.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import java.util.AbstractMap;

public class PersonalizationEvent extends StatisticsEventImpl {
    private static String INVITATION_CODE = "Invitation code";

    public PersonalizationEvent(String invitationCode) {
        super(EventType.PERSONALIZATION,
                new AbstractMap.SimpleEntry(INVITATION_CODE, invitationCode));
    }
}
