// Stand-in for the Uber rides SDK's RideParameters (the SDK is not served by any registry): the
// query parameters of a ride request (pickup, drop-off and the like), in the order they were put.
package com.uber.sdk.android.rides;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RideParameters {
    private final Map<String, String> parameters;

    public RideParameters(Map<String, String> parameters) {
        this.parameters = new LinkedHashMap<>(parameters);
    }

    public Map<String, String> getParameters() {
        return Collections.unmodifiableMap(parameters);
    }
}
