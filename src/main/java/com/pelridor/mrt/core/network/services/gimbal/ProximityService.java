package com.pelridor.mrt.core.network.services.gimbal;

import com.pelridor.mrt.core.network.services.gimbal.model.Records;
import com.pelridor.mrt.core.network.services.gimbal.response.GimbalEventResponse;

import d.b.a_2;
import d.b.k;
import d.b.o;
import d.b_2;

/**
 * The path and Content-Type are fixed strings, so every Records batch goes out with both
 * unchanged.
 */
public interface ProximityService {
    @k(a = "Content-Type:application/vnd.kafka.json.v1+json")
    @o(a = "/kafka/topics/mobile-proximity-events")
    b_2<GimbalEventResponse> postGimbalEvent (@a_2 Records value);
}
