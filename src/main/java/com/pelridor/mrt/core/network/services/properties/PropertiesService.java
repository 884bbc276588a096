/*
 * Retrofit interface for property endpoints: each method returns a Call that does nothing until it
 * is executed or enqueued. Retrofit substitutes the @Path values into the URL template and appends
 * each @Query value, leaving out any query parameter passed as null. Limits are passed as strings,
 * not numbers.
 */
package com.pelridor.mrt.core.network.services.properties;

import com.pelridor.mrt.core.network.services.products.response.ProductsDescriptionResponse;
import com.pelridor.mrt.core.network.services.properties.media.response.PropertyMediaResponse;
import com.pelridor.mrt.core.network.services.properties.phototour.response.PropertyPhotoTourResponse;
import com.pelridor.mrt.core.network.services.properties.response.PropertyResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PropertiesService {
	/**
	 * The include value selects which sections come back; PropertyMerger checks the same section
	 * names, such as properties.basic-information, by substring.
	 */
	@GET(value = "/v2/properties/{id}")
	Call<PropertyResponse> getPropertyById(@Path("id") String id, @Query("include") String include);

	@GET(value = "/v2/properties/{id}/media")
	Call<PropertyMediaResponse> getPropertyMedia(@Path("id") String id, @Query("categories") String categories, @Query("limit") String limit);

	@GET(value = "/v2/properties/{id}/phototour")
	Call<PropertyPhotoTourResponse> getPropertyPhotoTour(@Path("id") String id, @Query("limit") String limit);

	/**
	 * Both path segments are filled from the two arguments, so the marsha code and room id must be
	 * given in that order.
	 */
	@GET(value = "/v2/properties/{marsha-code}/room-types/{room-id}")
	Call<ProductsDescriptionResponse> getRoomDescription(@Path(value = "marsha-code") String marshaCode, @Path(value = "room-id") String roomId);
}
