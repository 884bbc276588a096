// Stand-in for the Gimbal proximity SDK's location request (internal): who asked for locations.
package com.zalsavo.faar.service.location.request;

public class LocationRequest2 {
    private final String mRequester;

    public LocationRequest2(String requester) {
        mRequester = requester;
    }

    public String getRequester() {
        return mRequester;
    }
}
