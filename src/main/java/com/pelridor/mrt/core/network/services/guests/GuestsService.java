/*
 * Retrofit interface with one endpoint that POSTs the body params to /v2/guests; the leading slash
 * makes the path start at the host root, dropping any path in the base URL.
 */
package com.pelridor.mrt.core.network.services.guests;

import com.pelridor.mrt.core.network.services.guests.request.PostGuestsRequestBodyParams;
import com.pelridor.mrt.core.network.services.guests.response.PostGuestsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GuestsService {
    @POST("/v2/guests")
    Call<PostGuestsResponse> postGuests(@Body PostGuestsRequestBodyParams postGuestsRequestBodyParams);
}
