/*
 * Declares one Retrofit GET for a fixed JSON document path and returns its body as an
 * AdobeForWEMJsonResponse.
 */
package com.pelridor.mrt.core.network.services.booking_screen;

import com.pelridor.mrt.core.network.services.booking_screen.response.AdobeForWEMJsonResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface BookingScreenService {
    @GET(value = "/Global_Utilities/Controlled%20Lists/Mobile/Native_Apps/POCs/Adobe_JSON_for_WEM_SPG.json")
    Call<AdobeForWEMJsonResponse> getBookingScreenResponse();
}
