/*
 * Declares the Retrofit endpoints for account recovery: a member-number lookup and a password
 * reset. Each one POSTs a JSON body and returns a Call, which the request classes then enqueue or
 * execute.
 */
package com.pelridor.mrt.core.network.services.account_management;

import com.pelridor.mrt.core.network.services.account_management.request.reset_password.ResetPasswordRequestBodyParams;
import com.pelridor.mrt.core.network.services.account_management.response.ResetPasswordResponse;
import com.pelridor.mrt.core.network.services.forgot_member_number.request.ForgotMemberNumberRequestBodyParams;
import com.pelridor.mrt.core.network.services.forgot_member_number.response.ForgotMemberNumberResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AccountManagementService {
    /**
     * sendEmail is added to the URL as a query-string parameter and is kept apart from the JSON
     * body.
     */
    @POST("/v2/queries/accounts")
    @Headers("Content-Type:application/json")
    Call<ForgotMemberNumberResponse> forgotMemberNumber(@Body ForgotMemberNumberRequestBodyParams forgotMemberNumberRequestBodyParams,
                                                        @Query("sendEmail") boolean sendEmail);

    @POST("/v2/accounts/password/reset")
    Call<ResetPasswordResponse> resetPassword(@Body ResetPasswordRequestBodyParams resetPasswordRequestBodyParams);
}
