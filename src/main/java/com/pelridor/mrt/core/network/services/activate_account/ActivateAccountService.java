/*
 * Declares the Retrofit endpoints for online account activation. One POST checks whether an
 * account is ready to activate, and the other creates the online consumer account. Both send JSON
 * bodies and return Calls for the request classes to run.
 */
package com.pelridor.mrt.core.network.services.activate_account;

import com.pelridor.mrt.core.network.services.activate_account.online_account.request.ActivateAccountRequestBodyParams;
import com.pelridor.mrt.core.network.services.activate_account.online_account.request.ActivateAccountSearchRequestBodyParams;
import com.pelridor.mrt.core.network.services.activate_account.online_account.response.ActivateAccountResponse;
import com.pelridor.mrt.core.network.services.activate_account.online_account.response.ActivateAccountSearchResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ActivateAccountService {
    @POST("/v2/consumers")
    @Headers("Content-Type:application/json")
    Call<ActivateAccountResponse> onlineAccountActivate(@Body ActivateAccountRequestBodyParams activateAccountRequestBodyParams);

    /**
     * ActivateAccountSearchRequest uses this endpoint, while ActivateAccountRequest uses
     * onlineAccountActivate.
     */
    @POST("/v2/accounts/activation-readiness")
    @Headers("Content-Type:application/json")
    Call<ActivateAccountSearchResponse> onlineAccountSearch(@Body ActivateAccountSearchRequestBodyParams absrbp);
}
