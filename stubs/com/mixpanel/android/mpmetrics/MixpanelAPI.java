// Stand-in for the Mixpanel analytics SDK's MixpanelAPI (an analytics back end, not rebuilt): it
// keeps what it is given in memory and sends nothing anywhere.
package com.mixpanel.android.mpmetrics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MixpanelAPI {

    private static final Map<String, MixpanelAPI> INSTANCES = new HashMap<String, MixpanelAPI>();

    private final People people = new People();
    private final Map<String, Object> superProperties = new HashMap<String, Object>();
    private final List<String> trackedEvents = new ArrayList<String>();
    private String distinctId;

    public static synchronized MixpanelAPI getInstance(Context context, String token) {
        MixpanelAPI api = INSTANCES.get(token);
        if (api == null) {
            api = new MixpanelAPI();
            INSTANCES.put(token, api);
        }
        return api;
    }

    public People getPeople() {
        return people;
    }

    public void identify(String distinctId) {
        this.distinctId = distinctId;
    }

    public String getDistinctId() {
        return distinctId;
    }

    public void registerSuperPropertiesMap(Map<String, Object> properties) {
        superProperties.putAll(properties);
    }

    /**
     * Empty here; in Mixpanel, timeEvent starts a timer whose elapsed time is added to the next
     * track of that event.
     */
    public void timeEvent(String eventName) {
    }

    public void trackMap(String eventName, Map<String, Object> properties) {
        // Only the name is kept: the properties are dropped and nothing is sent, unlike Mixpanel,
        // which queues the event for upload.
        trackedEvents.add(eventName);
    }

    /** The profile of the identified user. */
    public static class People {
        private final Map<String, Object> values = new HashMap<String, Object>();
        private String distinctId;

        public void identify(String distinctId) {
            this.distinctId = distinctId;
        }

        public void set(String property, Object value) {
            values.put(property, value);
        }

        public void increment(Map<String, ? extends Number> increments) {
            for (Map.Entry<String, ? extends Number> entry : increments.entrySet()) {
                Object current = values.get(entry.getKey());
                double base = current instanceof Number ? ((Number) current).doubleValue() : 0;
                values.put(entry.getKey(), base + entry.getValue().doubleValue());
            }
        }
    }
}
