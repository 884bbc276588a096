/*
 * Retrofit interface for three gateway endpoints: a GET of consumer inputs filtered by country
 * code, and two POSTs whose JSON bodies are serialized from the attraction and restaurant
 * body-param objects. Each method returns an unstarted Call, which the request classes either
 * enqueue or execute.
 */
package com.pelridor.mrt.core.network.services.inputs;

import com.pelridor.mrt.core.network.services.inputs.request.AttractionsRequestBodyParams;
import com.pelridor.mrt.core.network.services.inputs.request.RestaurantsRequestBodyParams;
import com.pelridor.mrt.core.network.services.inputs.response.AttractionsResponse;
import com.pelridor.mrt.core.network.services.inputs.response.InputsResponse;
import com.pelridor.mrt.core.network.services.inputs.response.RestaurantsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface InputsService {

    @GET(value = "/v2/inputs/consumers")
    Call<InputsResponse> getConsumers(@Query(value = "countryCode") String countryCode);

    @POST(value = "/v2/queries/attractions")
    Call<AttractionsResponse> postAttractions(@Body AttractionsRequestBodyParams params);

    @POST(value = "/v2/queries/restaurants")
    Call<RestaurantsResponse> postRestaurants(@Body RestaurantsRequestBodyParams params);
}
