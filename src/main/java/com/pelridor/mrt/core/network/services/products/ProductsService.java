/*
 * Declares the Retrofit endpoints for the products gateway: a query search, a lookup by product
 * ID, and two ways of fetching product descriptions. Each method returns an unexecuted Call that
 * the caller runs with execute or enqueue.
 */
package com.pelridor.mrt.core.network.services.products;

import com.pelridor.mrt.core.network.services.products.request.ProductsRequestBodyParams;
import com.pelridor.mrt.core.network.services.products.response.ProductDescriptionsListResponse;
import com.pelridor.mrt.core.network.services.products.response.ProductsDescriptionResponse;
import com.pelridor.mrt.core.network.services.products.response.ProductsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ProductsService {
    /**
     * The request-body params are serialized as the JSON body, while include and offset go on the
     * query string; Retrofit leaves out a query parameter whose value is null.
     */
    @POST("/v2/queries/products")
    Call<ProductsResponse> postProducts(@Query(value = "include") String fields,
                                        @Query(value = "offset") String offset,
                                        @Body ProductsRequestBodyParams queryParams);

    /**
     * The rateType argument is sent as the x-member-info header, and Retrofit drops the header
     * when the value is null.
     */
    @GET("/v2/products/{id}")
    Call<ProductsResponse> getProductsById(@Path(value = "id") String id,
                                           @Query(value = "include") String include,
                                           @Header(value = "x-member-info") String rateType
    );

    @GET("/v2/products/{id}/descriptions")
    Call<ProductsDescriptionResponse> getProductsDescriptions(@Path(value = "id") String id);

    /**
     * Hits the same path as getProductsById, but Retrofit parses the body as a descriptions list;
     * the overload is told apart from the other getProductsDescriptions only by its extra include
     * argument.
     */
    @GET("/v2/products/{id}")
    Call<ProductDescriptionsListResponse> getProductsDescriptions(@Path(value = "id") String id,
                                                                  @Query(value = "include") String include);
}
