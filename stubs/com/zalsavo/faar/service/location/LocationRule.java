// Stand-in for the Gimbal proximity SDK's location rule (internal): a named condition on location
// delivery.
package com.zalsavo.faar.service.location;

public class LocationRule {
    private final String mName;

    public LocationRule(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
