/*
 * Declares two Retrofit POST calls, one to transliterate text and one to authorize a credit card.
 * Each serializes its body object and returns a Call, which does nothing until it is executed or
 * enqueued.
 */
package com.pelridor.mrt.core.network.services.utilities;

import com.pelridor.mrt.core.network.services.utilities.request.PaymentAuthBodyParams;
import com.pelridor.mrt.core.network.services.utilities.request.TransliterateBodyParams;
import com.pelridor.mrt.core.network.services.utilities.response.PaymentAuthResponse;
import com.pelridor.mrt.core.network.services.utilities.response.TransliterationResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface UtilitiesService {
    /**
     * Only transliterate sets the JSON content type here, and authorize declares no header of its
     * own.
     */
    @Headers("Content-Type:application/json")
    @POST("/v2/utilities/transliterate")
    Call<TransliterationResponse> transliterate(@Body TransliterateBodyParams body);

    @POST("/v2/utilities/credit-card-authorization")
    Call<PaymentAuthResponse>authorize(@Body PaymentAuthBodyParams body);
}
