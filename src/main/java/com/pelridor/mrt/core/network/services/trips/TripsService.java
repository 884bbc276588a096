/*
 * Declares the Retrofit HTTP endpoints for trips: querying and fetching trips, booking, modifying,
 * cancelling, check-in and check-out, key-use reporting, service-request cases, stay details and
 * suite-night award requests. Each method returns an unexecuted Call, so nothing is sent until the
 * caller executes or enqueues it. Paths that start with "/" are resolved from the host root, and
 * paths without it are resolved relative to the base URL's path.
 */
package com.pelridor.mrt.core.network.services.trips;

import com.pelridor.mrt.core.network.services.salesforce.request.TripsChatServiceRequest;
import com.pelridor.mrt.core.network.services.salesforce.response.TripsChatServiceRequestResponse;
import com.pelridor.mrt.core.network.services.suite_night_awards.request.SubmitSNAUpgradeRequestBodyParams;
import com.pelridor.mrt.core.network.services.suite_night_awards.response.SNACancellationResponse;
import com.pelridor.mrt.core.network.services.suite_night_awards.response.SNAUpgradeOptionsResponse;
import com.pelridor.mrt.core.network.services.suite_night_awards.response.SubmitSNAUpgradeResponse;
import com.pelridor.mrt.core.network.services.suite_night_awards.response.SuiteNightAwardsStatusResponse;
import com.pelridor.mrt.core.network.services.trips.check_in_check_out.request.CheckInCheckOutReservationRequestBodyParams;
import com.pelridor.mrt.core.network.services.trips.request.CancelReservationRequestBodyParams;
import com.pelridor.mrt.core.network.services.trips.request.PostKeyUsedRequestBodyParams;
import com.pelridor.mrt.core.network.services.trips.request.PostTripsRequestBodyParams;
import com.pelridor.mrt.core.network.services.trips.response.GetStayDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.PostKeyUsedResponse;
import com.pelridor.mrt.core.network.services.trips.response.PostTripBookResponse;
import com.pelridor.mrt.core.network.services.trips.response.PostTripsResponse;
import com.pelridor.mrt.core.network.services.trips.response.trips.CancelReservationResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.DELETE;
import retrofit2.Call;

import java.util.HashMap;

public interface TripsService
{
    /**
     * Paging and include values are plain strings, and Retrofit leaves out any query parameter
     * passed as null.
     */
    @Headers("Content-Type:application/json")
    @POST("v2/queries/trips")
    Call<PostTripsResponse> getTrips(@Body PostTripsRequestBodyParams queryParams, @Query("include") String properties, @Query("offset") String offSet, @Query("limit") String limit);

    /**
     * The booking body is an untyped map, so its keys and values are serialized as given.
     */
    @Headers("Content-Type:application/json")
    @POST("v2/trips")
    Call<PostTripBookResponse> bookTrip(@Body HashMap<String, Object> hashMap);

    /**
     * Modify, key-used, check-in/check-out and cancel all post to this same item path; only the
     * body type and the parsed response type differ.
     */
    @Headers("Content-Type:application/json")
    @POST("/v2/trips/{tripId}/items/{itemId}")
    Call<PostTripBookResponse> modifyTrip(@Path("tripId") String tripId, @Path("itemId") String itemId, @Body HashMap<String, Object> params);

    @Headers("Content-Type:application/json")
    @POST("/v2/trips/{tripId}/items/{itemId}/award-requests")
    Call<SubmitSNAUpgradeResponse> submitSNAUpgradeRequest(@Path("tripId") String tripId, @Path("itemId") String itemId, @Body SubmitSNAUpgradeRequestBodyParams body);

    @Headers("Content-Type:application/json")
    @POST("/v2/trips/{tripId}/items/{itemId}")
    Call<PostKeyUsedResponse> postKeyUsedSuccess(@Path("tripId") String tripId, @Path("itemId") String itemId, @Body() PostKeyUsedRequestBodyParams requestBodyParams);

    /**
     * Unlike most item routes here, this path has no leading slash, so it resolves relative to the
     * base URL's path.
     */
    @Headers("Content-Type:application/json")
    @POST("v2/trips/{confirmation-number}/items/{item-id}/service-requests")
    Call<TripsChatServiceRequestResponse> getCaseNumber(@Path("confirmation-number") String confirmationNumber, @Path("item-id") String itemId,
                                                        @Body TripsChatServiceRequest.TripsChatServiceRequestBodyParams body);

    @Headers("Content-Type:application/json")
    @POST("/v2/trips/{tripId}/items/{itemId}")
    Call<PostTripBookResponse> submitCheckInCheckOut(@Path("tripId") String tripId, @Path("itemId") String itemId, @Body CheckInCheckOutReservationRequestBodyParams body);

    /**
     * Submit, status and cancel share the award-requests path, using POST, GET and DELETE
     * respectively.
     */
    @GET("/v2/trips/{tripId}/items/{itemId}/award-requests")
    Call<SuiteNightAwardsStatusResponse> getSuiteNightAwardStatus(@Path("tripId") String tripId, @Path("itemId") String itemId);

    @GET("/v2/trips/{tripId}/items/{itemId}/award-room-types")
    Call<SNAUpgradeOptionsResponse> getSuiteNightAwardUpgradeOptionTypes(@Path("tripId") String tripId, @Path("itemId") String itemId);

    @GET("v2/trips/{tripId}")
    Call<GetTripBookDetailsResponse> getTripDetails(@Path("tripId") String tripId, @Query("include") String include);

    @Headers("Content-Type:application/json")
    @POST("/v2/trips/{tripId}/items/{itemId}")
    Call<CancelReservationResponse> cancelReservation(@Path("tripId") String tripId, @Path("itemId") String itemId, @Body CancelReservationRequestBodyParams params);

    /**
     * types is sent as a single query value naming the request types to cancel.
     */
    @DELETE("/v2/trips/{tripId}/items/{itemId}/award-requests")
    Call<SNACancellationResponse> cancelSNARequest(@Path("tripId") String tripId, @Path("itemId") String itemId, @Query("types") String requestTypes);

    @GET("/v2/trips/{tripId}/items/{itemId}/stay")
    Call<GetStayDetailsResponse> getStayDetailsWithDeviceId(@Path("tripId") String tripId, @Path("itemId") String itemId, @Query("deviceId") String deviceId);
}
