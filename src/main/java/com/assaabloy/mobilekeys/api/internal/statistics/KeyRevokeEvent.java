/*
 * Key-revoked event with no properties. Its increment lowers "Key count" by one, so an issue
 * followed by a revoke nets zero on the profile.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import java.util.Collections;
import java.util.Map;

public class KeyRevokeEvent extends StatisticsEventImpl {
    static final String KEY_COUNT = "Key count";
    
    private final Map<String, ? extends Number> increments = initIncrements();

    public KeyRevokeEvent() {
        super(EventType.KEY_REVOKED);
    }

    private Map<String, ? extends Number> initIncrements() {
       return Collections.singletonMap(KEY_COUNT, -1);
    }

    @Override
    public Map<String, ? extends Number> increments() {
        return this.increments;
    }
}
