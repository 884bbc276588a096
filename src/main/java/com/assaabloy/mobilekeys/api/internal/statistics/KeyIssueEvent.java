/*
 * Key-issued event with no properties. Its increment raises the people-profile "Key count" by one,
 * and the map is built once per instance.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import java.util.Collections;
import java.util.Map;

public class KeyIssueEvent extends StatisticsEventImpl {
    static final String KEY_COUNT = "Key count";

    private final Map<String, ? extends Number> increments = initIncrements();

    private Map<String, ? extends Number> initIncrements() {
        return Collections.singletonMap(KEY_COUNT, 1);
    }

    public KeyIssueEvent() {
        super(EventType.KEY_ISSUED);
    }

    @Override
    public Map<String, ? extends Number> increments() {
        return increments;
    }
}
