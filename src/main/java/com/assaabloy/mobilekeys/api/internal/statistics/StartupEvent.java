/*
 * "Started" event carrying the key count; EventManagerMixpanelImpl sends it from startup when the
 * device state changed.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import java.util.AbstractMap;

public class StartupEvent extends StatisticsEventImpl {
    static final String KEY_COUNT = "Key count";

    public StartupEvent(int keyCount) {
        super(EventType.STARTED,
                new AbstractMap.SimpleEntry(KEY_COUNT, keyCount));
    }


}
