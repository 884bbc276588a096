/*
 * Static helpers that build and cache the trips network calls behind the reservations screens. The
 * POST trips request is built per status and page; cacheTripsByStatus reads the cached first page
 * to learn the total, then executes a request for every 10-trip page of active and/or cancelled
 * trips. Other helpers build a trip book-details request and a batched service request from the
 * links of a book-details response. They also collect property codes from trips, format amounts
 * and test whether today falls within a date range.
 */
package com.pelridor.mrt.features.all_reservations.all_reservations;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.services.common.models.Amount;
import com.pelridor.mrt.core.network.services.service_request.request.ServiceRequestItems;
import com.pelridor.mrt.core.network.services.service_request.request.ServiceRequestRequest;
import com.pelridor.mrt.core.network.services.service_request.request.ServiceRequestRequestBodyParams;
import com.pelridor.mrt.core.network.services.trips.request.GetTripBookDetailsRequest;
import com.pelridor.mrt.core.network.services.trips.request.PostTripsRequest;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.PostTripsResponse;
import com.pelridor.mrt.core.network.services.trips.response.trips.Item;
import com.pelridor.mrt.core.network.services.trips.response.trips.TripsResponse;
import com.pelridor.mrt.core.util.UnitConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

public class AllReservationsRequestHelper {

    /**
     * Log tag used for the per-page cache debug lines.
     */
    private static final String TAG = AllReservationsRequestHelper.class.getSimpleName();

    /**
     * Builds a Post Trip Request
     * @param listener The Network Response Listener
     * @param status The status being queried
     * @return a POST Trips Request
     */
    public static PostTripsRequest buildPostTripsRequest(NetworkResponseListener listener,
                                                         String rewardsAccountNumber,
                                                         String status,
                                                         int offSet,
                                                         int limit) {

        CommaSeparatedList includeParams;

        // Certificate pinning builds ask only for basic trip information; other builds also
        // request property information, images and contact details in the same call.
        if (BuildFlags.enableCertificatePinning) {
            includeParams = new CommaSeparatedList.IncludeParamsBuilder()
                    .add("trips.basic-information")
                    .build();
        } else {
            includeParams = new CommaSeparatedList.IncludeParamsBuilder()
                    .add("properties.basic-information")
                    .add("properties.primary-images")
                    .add("properties.contact-information")
                    .add("trips.basic-information")
                    .build();
        }

        // Offset and limit are sent as strings.
        return new PostTripsRequest.Builder(listener)
                .setRewardsNumber(rewardsAccountNumber)
                .setStatus(status)
                .setIncludeParams(includeParams)
                .setOffset(String.valueOf(offSet))
                .setLimit(String.valueOf(limit))
                .setCacheResponse(true)
                .setIsAsync(true)
                .build();
    }

    /**
     * Method to cache Trips by Status
     */
    public static void cacheTripsByStatus(CacheManager cacheManager, NetworkResponseListener listener,
                                          final String rewardsAccountNumber, int status) {
        // Status codes: 0 caches active trips, 1 cancelled trips, 2 both in that order, and any
        // other value does nothing.
        switch (status) {
            case 0: {
                cacheTripPages(cacheManager, listener, rewardsAccountNumber, "active");
                break;
            }

            case 1: {
                cacheTripPages(cacheManager, listener, rewardsAccountNumber, "cancelled");
                break;
            }

            case 2: {
                cacheTripPages(cacheManager, listener, rewardsAccountNumber, "active");
                cacheTripPages(cacheManager, listener, rewardsAccountNumber, "cancelled");
                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * Caches all the pages based on the total number of trips present
     *
     * @param cacheManager       The Cache Manager
     * @param listener           The Network Response Listener
     * @param rewardsAccountNumber    The rewards account number
     * @param status             The Trip Status for which all the trips are being Fetched
     */
    private static void cacheTripPages(CacheManager cacheManager, NetworkResponseListener listener,
                                final String rewardsAccountNumber, String status) {
        //Extract the total number of trips

        PostTripsResponse response = cacheManager.getCachedResponse(
            buildPostTripsRequest(listener, rewardsAccountNumber,status,
                    0, 10), PostTripsResponse.class);

        if (response != null) {
            // A null or zero total is treated as 1, so exactly one page, offset 0, is still
            // requested.
            int totalTrips = 1;
            if (response.getTotal() != null && response.getTotal() != 0) {
                totalTrips = response.getTotal();
            }

            //Calculate the Offset and start caching the results
            for (int offset = 0; offset < totalTrips; offset = offset + 10) {
                Log2.debug(TAG, "Cache Offset : " + String.valueOf(offset));
                cacheManager.execute(buildPostTripsRequest(listener, rewardsAccountNumber, status,
                        offset, 10), PostTripsResponse.class);
            }
        }
    }

    /**
     * Builds a Trip Book Details Request
     *
     * @return Get Trip Book Details Request
     */
    public static GetTripBookDetailsRequest buildGetTripBookDetailsRequest(String tripId, NetworkResponseListener listener) {
        // Only the stay data of the trip items is requested.
        List<String> includeParams = new ArrayList<>();
        includeParams.add("trips.items.stay");

        CommaSeparatedList commaSeparatedList = new CommaSeparatedList.IncludeParamsBuilder()
                .addAll(includeParams)
                .build();

        return new GetTripBookDetailsRequest.Builder(listener)
                .setTripId(tripId)
                .setIncludeParams(commaSeparatedList)
                .setIsAsync(true)
                .setCacheResponse(true)
                .build();
    }

    /**
     * Caches the Trip Book Details API respose
     */
    public static void cacheTripBookDetails(CacheManager cacheManager, NetworkResponseListener listener,
                                            String tripId) {
        // Executes the request built with setCacheResponse(true) so the response is stored for
        // later cached reads.
        cacheManager.execute(buildGetTripBookDetailsRequest(tripId, listener), GetTripBookDetailsResponse.class);
    }

    /**
     * Returns null for a null amount; otherwise the formatted value, a space, then the origin
     * currency, so an empty currency leaves a trailing space.
     */
    public static String formatAmount(Amount amount) {
        String formattedAmount = null;
        if (amount != null) {
            String amountCurrency = StringUtils.isNotEmpty(amount.getOriginCurrency()) ? amount.getOriginCurrency() : "";
            String amountValue = UnitConverter.formatDecimal(amount.getOriginValue(), amount.getOriginValueDecimalPoint());
            formattedAmount = amountValue + " " + amountCurrency;
        }
        return formattedAmount;
    }

    /**
     * Method to get the property MARSHA codes linked from the trips
     */
    public static Set<String> getPropertyMarshaCodes(PostTripsResponse postTripsResponse) {
        // A set, so a property linked from several trips appears once; the result is empty, never
        // null, when the response has no trips.
        Set<String> propertyMarshaCodes = new HashSet<>();

        if (postTripsResponse != null && postTripsResponse.getTripsResponse() != null && !postTripsResponse.getTripsResponse().isEmpty()) {
            // Iterate through the Items, get the links
            for (TripsResponse tripsItem : postTripsResponse.getTripsResponse()) {

                for (Item item : tripsItem.getItems()) {
                    for (InternalLink link : item.getLinks()) {
                        // The rel is lower-cased before comparing, so Properties also matches; a
                        // null rel lower-cases to null and does not match. Only the first matching
                        // link of each item is used.
                        if (StringUtils.equals(StringUtils.lowerCase(link.getRel()), "properties")) {
                            propertyMarshaCodes.add(link.getMarshaCode());
                            break;
                        }
                    }
                }
            }
        }

        return propertyMarshaCodes;
    }

    /**
     * Inclusive at day granularity: with a start of yesterday and an end of today, the result is
     * true even if the end time has already passed today. Either date null gives false.
     */
    public static boolean isDateInRange(Date startDate, Date endDate) {
        boolean dateInRange = false;
        if (startDate != null && endDate != null) {
            // Current time is taken once so both comparisons use the same instant.
            Date now = new Date();
            boolean greaterThanStartDate = (now.after(startDate) || DateUtils.isSameDay(startDate, now));
            boolean lessThanEndDate = (now.before(endDate) || DateUtils.isSameDay(endDate, now));
            if (greaterThanStartDate && lessThanEndDate) {
                dateInRange = true;
            }
        }
        return dateInRange;
    }

    public static ServiceRequestRequest buildServiceRequest(GetTripBookDetailsResponse getTripBookDetailsResponse, NetworkResponseListener listener) {
        ServiceRequestRequest serviceRequest = null;

        // Every step of the chain down to the first item's link list must be present and
        // non-empty, otherwise null is returned; only the first item's links are searched.
        if (getTripBookDetailsResponse != null && getTripBookDetailsResponse.getItems() != null
                && !getTripBookDetailsResponse.getItems().isEmpty()
                && getTripBookDetailsResponse.getItems().get(0) != null
                && getTripBookDetailsResponse.getItems().get(0).getLinks() != null
                && !getTripBookDetailsResponse.getItems().get(0).getLinks().isEmpty()) {
            String guestServicesHref = null;
            String serviceRequestHref = null;
            // Scans for the two rels case-insensitively and stops once both hrefs are non-empty;
            // before that, a later link with the same rel overwrites the earlier href.
            for (InternalLink internalLink : getTripBookDetailsResponse.getItems().get(0).getLinks()) {
                if (internalLink != null) {
                    if (StringUtils.equalsIgnoreCase(internalLink.getRel(), "trips.guest-services")) {
                        guestServicesHref = internalLink.getHref();
                    } else if (StringUtils.equalsIgnoreCase(internalLink.getRel(), "trips.service-requests")) {
                        serviceRequestHref = internalLink.getHref();
                    }
                }
                if (StringUtils.isNotEmpty(guestServicesHref) && StringUtils.isNotEmpty(serviceRequestHref)) {
                    break;
                }
            }

            List<ServiceRequestItems> serviceRequestItems = new ArrayList<>();
            if (StringUtils.isNotEmpty(guestServicesHref)) {
                // The guest-services call is sent with this query appended, so the request also
                // covers entries not marked guest-visible.
                guestServicesHref += "?includeOnlyGuestVisible=false";
                serviceRequestItems.add(new ServiceRequestItems("GET", "trips.guest-services", guestServicesHref, null));
            }
            if (StringUtils.isNotEmpty(serviceRequestHref)) {
                serviceRequestItems.add(new ServiceRequestItems("GET", "trips.service-requests", serviceRequestHref, null));
            }

            // With neither link found the list stays empty and the method returns null; callers
            // must check before executing.
            if (!serviceRequestItems.isEmpty()) {
                ServiceRequestRequestBodyParams bodyParams = new ServiceRequestRequestBodyParams.Builder()
                        .setServiceRequestItems(serviceRequestItems)
                        .build();

                serviceRequest = new ServiceRequestRequest.Builder(listener)
                        .addBodyParams(bodyParams)
                        .setIsAsync(true)
                        .setCacheResponse(true)
                        .build();
            }
        }
        return serviceRequest;
    }


}
