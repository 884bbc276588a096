package com.pelridor.mrt.core.network.services.brands;

import com.pelridor.mrt.core.network.services.brands.response.BrandsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * BrandsService - Interface that define various methods for calling REST service to get Brands.
 */

public interface BrandsService {

    /**
     * Sends the include value as the "include" query parameter; Retrofit leaves the parameter out
     * when the value is null.
     */
    @GET("/v2/brands")
    Call<BrandsResponse> getListOfBrands(@Query("include") String includeParams);

}
