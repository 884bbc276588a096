/*
 * Declares the Retrofit calls for the properties-by-location and lowest-available-rates endpoints.
 * Both POST a JSON body with sort, offset, limit and include as query parameters, and each returns
 * a Call that the caller must execute or enqueue.
 */
package com.pelridor.mrt.core.network.services.search_results;

import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.request.LowestAvailableRatesBodyParams;
import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.response.LowestAvailableRatesResponse;
import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.request.PropertiesByLatLngBodyParams;
import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.response.PropertiesByLatLngResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SearchResultsService
{
	/**
	 * offset and limit are primitive ints, so they are always sent. A null sort or include is left
	 * out of the query by Retrofit.
	 */
	@Headers("Content-Type:application/json")
	@POST ("/v2/queries/properties")
	Call<PropertiesByLatLngResponse> getPropertiesByLatLng(
            @Query("sort") String sort,
            @Query("offset") final int offset,
            @Query("limit") final int limit,
            @Query("include") String include,
			@Body PropertiesByLatLngBodyParams propertiesByLatLngBodyParams);

	@Headers("Content-Type:application/json")
	@POST ("/v2/queries/lowest-available-rates")
	Call<LowestAvailableRatesResponse> getLowestAvailableRates(
            @Query("sort") String sort,
            @Query("offset") final int offset,
            @Query("limit") final int limit,
            @Query("include") String include,
			@Body LowestAvailableRatesBodyParams lowestAvailableRatesBodyParams);
}
