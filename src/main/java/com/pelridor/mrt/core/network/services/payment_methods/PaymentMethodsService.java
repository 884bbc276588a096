package com.pelridor.mrt.core.network.services.payment_methods;

import com.pelridor.mrt.core.network.services.payment_methods.get.response.GetPaymentMethodsByIdResponse;
import com.pelridor.mrt.core.network.services.payment_methods.post.request.PostPaymentMethodsRequestBodyParams;
import com.pelridor.mrt.core.network.services.payment_methods.post.response.PostPaymentMethodsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit interface for payment methods web service.
 */

public interface PaymentMethodsService {

    /**
     *  Get payment methods with Id
     */
    @GET("/v2/payment-methods/{id}")
    Call<GetPaymentMethodsByIdResponse> getPaymentMethodsById(@Path("id") String id);

    /**
     *  Post payment method details
     */
    @POST("/v2/payment-methods")
    Call<PostPaymentMethodsResponse> postPaymentMethods(@Body PostPaymentMethodsRequestBodyParams paymentMethodsRequestBodyParams);

    /**
     * This API call is used to update the details for the selected payment method
     *
     * @param id - payment method Unique ID
     */

    @Headers("Content-Type:application/json")
    @POST("/v2/payment-methods/{id}")
    Call<PostPaymentMethodsResponse> postUpdatePaymentMethods(@Header ("If-Match") String etag, @Path("id") String id, @Body PostPaymentMethodsRequestBodyParams paymentMethodsRequestBodyParams);
}
