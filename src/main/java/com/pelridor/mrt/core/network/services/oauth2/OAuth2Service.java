package com.pelridor.mrt.core.network.services.oauth2;

import com.pelridor.mrt.core.network.services.oauth2.request.LoginRequestBodyParams;
import com.pelridor.mrt.core.network.services.oauth2.response.LoginResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit interface for the OAuth2 token web service.
 */
public interface OAuth2Service {

    /**
     * Retrieve login response from the login service.
     *
     * @return call for the login response
     */
    @POST("/v2/oauth2/token")
    Call<LoginResponse> login(@Body LoginRequestBodyParams body);

}
