/*
 * Declares the two Retrofit endpoints for location suggestions, both returning
 * AutoSuggestionsResponse.
 */
package com.pelridor.mrt.core.network.services.autosuggestions;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AutoSuggestionServices {

	/**
	 * The body object is serialized by the Retrofit converter into the JSON request body.
	 */
	@Headers(value = "Content-Type:application/json")
	@POST("/v2/queries/suggestions")
	Call<AutoSuggestionsResponse> getAutoSuggestions(
	    @Body AutoSuggestionsBodyParams autoSuggestionsBodyParams);

	/**
	 * Sends the typed characters and place id as the q and placeId query parameters; Retrofit
	 * leaves out a parameter whose value is null.
	 */
	@Headers( value = "Content-Type:application/json")
	@GET("/v2/suggestions")
	Call<AutoSuggestionsResponse> getSmartAutoSuggestions(@Query(value = "q") String characters, @Query(value = "placeId") String placeId);
}
