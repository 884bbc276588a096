/*
 * Declares the Retrofit calls for carts: creating a cart from a JSON body, posting edits to an
 * existing cart by its id, and reading the total pricing of one item in a cart. Path segments are
 * filled from the @Path arguments.
 */
package com.pelridor.mrt.core.network.services.carts;

import com.pelridor.mrt.core.network.services.carts.get.response.GetCartsByIdResponse;
import com.pelridor.mrt.core.network.services.carts.post.request.EditCartRequestBodyParams;
import com.pelridor.mrt.core.network.services.carts.post.request.PostCartsRequestBodyParams;
import com.pelridor.mrt.core.network.services.carts.post.response.EditCartResponse;
import com.pelridor.mrt.core.network.services.carts.post.response.PostCartsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface CartsService {

    @Headers("Content-Type:application/json")
    @POST("/v2/carts")
    Call<PostCartsResponse> postCarts(@Body PostCartsRequestBodyParams cartsRequestBodyParams);

    @POST("v2/carts/{existing-cart-id}")
    Call<EditCartResponse> editCart(@Path("existing-cart-id") String editCartId,
                                    @Body EditCartRequestBodyParams editCartRequestBodyParams);

    /**
     * For id "P1" and itemId "3" this becomes GET /v2/carts/P1/items/3/total-pricing.
     */
    @GET("/v2/carts/{id}/items/{itemId}/total-pricing")
    Call<GetCartsByIdResponse> getCartsById(@Path("id") String id,
                                            @Path("itemId") String itemId);
}
