// Stand-in for the Gimbal proximity SDK's location filter contract (internal package of the SDK): a
// filter decides whether a fix is delivered to a request and may throttle requests outside its hours.
package com.zalsavo.faar.service.location;

import com.zalsavo.faar.service.location.request.LocationRequest2;

import java.util.List;

public interface LocationFilter {

    void onRequestEnded(LocationRequest2 request);

    boolean shouldDeliver(LocationRequest2 request, List<LocationRule> filters);

    void throttleOutsideHours(LocationRequest2 request);
}
