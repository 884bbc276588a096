/*
 * Retrofit endpoint that posts a batch of Records as JSON to the mobile-proximity-events topic
 * path, with a header marking the body as Kafka REST JSON. The path's leading slash makes Retrofit
 * resolve it from the host root instead of the base URL's path.
 */
package com.pelridor.mrt.core.network.services.gimbal;

import com.pelridor.mrt.core.network.services.gimbal.model.Records;
import com.pelridor.mrt.core.network.services.gimbal.response.GimbalEventResponse;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.Call;

public interface ProximityService {
    @Headers("Content-Type:application/vnd.kafka.json.v1+json")
    @POST("/kafka/topics/mobile-proximity-events")
    Call<GimbalEventResponse> postGimbalEvent (@Body Records value);
}
