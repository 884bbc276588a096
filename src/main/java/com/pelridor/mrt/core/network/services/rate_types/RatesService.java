/*
 * Declares Retrofit GET calls that fetch a rate type or a rate collection by id; the leading slash
 * in each path resolves it from the host root of the base URL.
 */
package com.pelridor.mrt.core.network.services.rate_types;

import com.pelridor.mrt.core.network.services.rate_types.common.models.rate_collections.response.RateCollectionsResponse;
import com.pelridor.mrt.core.network.services.rate_types.response.RateTypeResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface RatesService {
    @GET("/v2/rate-types/{id}")
    public Call<RateTypeResponse> getRateType(@Path("id") String id);

    @GET("/v2/rate-collections/{id}")
    public Call<RateCollectionsResponse> getRateCollectionsType(@Path("id") String id);
}
