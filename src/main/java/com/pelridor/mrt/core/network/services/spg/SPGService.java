/*
 * Declares the Retrofit interface for the SPG rate, booking, reservation, preference and property
 * endpoints. Each path starts with a slash, so Retrofit resolves it against the host of the base
 * URL and drops any path the base URL carries. Most paths fix a version query parameter in the
 * annotation, and Retrofit appends any @Query or @QueryMap values after it. Member IDs, access
 * tokens and confirmation lookups often travel as HTTP headers rather than in the URL.
 */
package com.pelridor.mrt.core.network.services.spg;

import com.pelridor.mrt.core.network.services.spg.booking.request.SPGBooking;
import com.pelridor.mrt.core.network.services.spg.booking.response.SPGBookingResponse;
import com.pelridor.mrt.core.network.services.spg.lowest_possible_quote.response.SPGLowestPriceQuoteResponse;
import com.pelridor.mrt.core.network.services.spg.preferences.response.spg_response.SPGRPResponse;
import com.pelridor.mrt.core.network.services.spg.property.response.SPGPropertyResponse;
import com.pelridor.mrt.core.network.services.spg.property_config.response.SPGPropertyConfigResponse;
import com.pelridor.mrt.core.network.services.spg.rates.response.SPGRatesResponse;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response.SPGCancelReservationResponse;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response.SPGCancelledReservationResponse;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response.SPGUpcomingReservationsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface SPGService {

    /**
     * The hotel code fills the {hotelCode} segment, and a null code makes Retrofit throw. Each map
     * entry becomes one more query parameter; a null map or a null value throws. For example,
     * hotel code "ABC" with map {a=1} requests /rates/ABC?v=4&a=1.
     */
    @GET("/rates/{hotelCode}?v=4")
    Call<SPGRatesResponse> getSPGRates(@Path("hotelCode") String hotelCode,@QueryMap Map<String, String> map);

    @POST("/reservation?v=4")
    Call<SPGBookingResponse> makeSPGReservation(@Body SPGBooking spgBooking);

    /**
     * Both lookup keys are sent as HTTP headers, not as query parameters. A null value drops its
     * header.
     */
    @GET("/reservations?v=4")
    Call<SPGUpcomingReservationsResponse> getReservationInformationWithConfirmationCode(@Header("confirmationNumber") String confirmationNumber
            , @Header("lastName") String lastName);

    /**
     * The second argument is named lastName, but it is sent as the confirmationNumber query
     * parameter and is left out when null. The member ID and the access token go as headers.
     */
    @GET("/user/upcomingStays?v=5")
    Call<SPGUpcomingReservationsResponse> getSPGUpcomingReservations(@Header("swmiMemberId") String swmemberId
                                                                    , @Query("confirmationNumber") String lastName
                                                                    , @Header("MiAccessToken") String miaccessToken);


    @GET("/user/cancelledStays?v=5")
    Call<SPGCancelledReservationResponse> getSPGCancelledReservations(@Header("swmiMemberId") String swmemberId
                                                                    , @Header("MiAccessToken") String miaccessToken);

    /**
     * The map values are Objects, which Retrofit turns into query strings, by default with
     * toString. Each entry is appended after v=5.
     */
    @GET("/preferences/createBooking/{hotelCode}?v=5")
    Call<SPGRPResponse> getSPGRoomPreferences(@Path("hotelCode") String hotelCode,@QueryMap Map<String, Object> querys);

    /**
     * Cancels the reservation named in the path segment. The surname goes as a query parameter and
     * is omitted when null.
     */
    @DELETE("/reservation/{reservationId}?v=4")
    Call<SPGCancelReservationResponse> cancelSPGReservation(@Path("reservationId") String reservationId
                                                         , @Query("surName") String surName);

    /**
     * The filters string is passed through as one query parameter, exactly as given.
     */
    @GET("/property/{hotelCode}?v=4")
    Call<SPGPropertyResponse> getSPGProperty(@Path("hotelCode") String hotelCode, @Query("filters") String filters);

    /**
     * The map supplies the geographic search parameters, appended after the fixed ones in the
     * path. The region search below returns the same response type.
     */
    @GET("/property/search/geo?v=4&apiKey=YOUR_API_KEY")
    Call<SPGLowestPriceQuoteResponse> getLatLongSPGLowestPriceQuote(@QueryMap Map<String, String> map);

    @GET("/property/search/location?v=4&apiKey=YOUR_API_KEY")
    Call<SPGLowestPriceQuoteResponse> getRegionSPGLowestPriceQuote(@QueryMap Map<String, String> map);

    /**
     * Takes no arguments and adds no version parameter. It fetches a static JSON file from under
     * the host root.
     */
    @GET("/swi-props/swi-propertyconfig.json")
    Call<SPGPropertyConfigResponse> getSPGPropertyConfig();
}
