/*
 * Holds static builders for the two asynchronous network requests that the push-notification
 * presenter sends. Each builder attaches the caller's response listener and turns on response
 * caching with its own expiry.
 */
package com.pelridor.mrt.features.pushnotifications;

import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.request.SPGUpcomingReservationRequest;
import com.pelridor.mrt.core.network.services.trips.request.GetTripBookDetailsRequest;

import java.util.ArrayList;
import java.util.List;

public class PushNotificationRequests {

	/**
	 * Builds the include list in a fixed order. With forceUpdate false it has three entries (trip
	 * basics, property basics, stay items); with true, service requests are inserted before the
	 * stay items, giving four. CommaSeparatedList then joins them into one parameter.
	 */
	public static GetTripBookDetailsRequest buildTripDetailsRequest(NetworkResponseListener listener, String tripId, boolean forceUpdate) {
		List<String> includeParamsList = new ArrayList<>();
		includeParamsList.add("trips.basic-information");
		includeParamsList.add("properties.basic-information");
		if (forceUpdate) {
			includeParamsList.add("trips.service-requests");
		}
		includeParamsList.add("trips.items.stay");
		CommaSeparatedList includeParams = new CommaSeparatedList.IncludeParamsBuilder().addAll(
			includeParamsList).build();

		// The returned request is cached for 5 minutes.
		return new GetTripBookDetailsRequest.Builder(listener)
			.setTripId(tripId)
			.setIncludeParams(includeParams)
			.setIsAsync(true)
			.setCacheResponse(true)
			.setCacheExpiration(300000L)
			.build();
	}

    /**
     * Sends the given value as a confirmation-number header and caches the response for 600000 ms,
     * which is 10 minutes.
     */
    public static SPGUpcomingReservationRequest buildUpcomingReservationsRequest(NetworkResponseListener listener, String confirmationNumber) {
        return new SPGUpcomingReservationRequest.Builder(listener)
                .setConfirmationNumberHeader(confirmationNumber)
                .setIsAsync(true)
				.setCacheResponse(true)
				.setCacheExpiration(600000L)
                .build();
    }

}
