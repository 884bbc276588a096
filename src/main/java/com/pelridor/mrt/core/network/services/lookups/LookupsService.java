/*
 * Retrofit interface for GET /v2/lookups. It sends the include string as a query parameter, and
 * Retrofit leaves that parameter out when the value is null.
 */
package com.pelridor.mrt.core.network.services.lookups;

import com.pelridor.mrt.core.network.services.lookups.response.LookupsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LookupsService {

  @GET("/v2/lookups")
  Call<LookupsResponse> getLookups(@Query("include") String includeParams);
}
