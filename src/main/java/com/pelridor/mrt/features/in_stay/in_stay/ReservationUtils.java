/*
 * Static helpers for the reservation and in-stay screens. They read trip, property, product and
 * service-request responses, build the cached asynchronous network requests those screens send,
 * and format dates, colors, trip summaries and terms text for display. Chat and service-request
 * state persists between calls in SharedPreferences, under keys made of the reservation number
 * plus a fixed suffix: markAllChatMessagesUnseen writes the seen flag, hasSeenAllChatMessages
 * reads it, and hasServiceRequestStatusChanged reads stored status counts. Most response readers
 * take the first element of a list section and fall back to null, false or an empty string when
 * that section is absent. toGuestServicesResponses and toServiceRequestResponses wrap a standalone
 * service-request body in the same single-element list shape that the trip-details readers expect.
 */
package com.pelridor.mrt.features.in_stay.in_stay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.widget.RadioButton;

import com.google.android.gms.maps.model.LatLng;
import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.common.models.MultiStatus;
import com.pelridor.mrt.core.network.services.common.models.RewardBenefit;
import com.pelridor.mrt.core.network.services.common.models.Rule;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.inputs.request.AttractionsRequest;
import com.pelridor.mrt.core.network.services.inputs.request.RestaurantsRequest;
import com.pelridor.mrt.core.network.services.products.request.GetProductsByIdRequest;
import com.pelridor.mrt.core.network.services.products.response.ProductsResponse;
import com.pelridor.mrt.core.network.services.properties.request.PropertyRequest;
import com.pelridor.mrt.core.network.services.properties.response.PropertyResponse;
import com.pelridor.mrt.core.network.services.service_request.response.ServiceRequestResponseBody;
import com.pelridor.mrt.core.network.services.trips.request.GetStayDetailsRequest;
import com.pelridor.mrt.core.network.services.trips.request.GetTripBookDetailsRequest;
import com.pelridor.mrt.core.network.services.trips.request.PostKeyUsedRequest;
import com.pelridor.mrt.core.network.services.trips.request.PostKeyUsedRequestBodyParams;
import com.pelridor.mrt.core.network.services.trips.request.TripsServiceRequests;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.PostTripsResponse;
import com.pelridor.mrt.core.network.services.trips.response.basic_information.TripsBasicInformation;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsGuestService;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsGuestServicesResponse;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsServiceRequestResponse;
import com.pelridor.mrt.core.network.services.trips.response.trips.TripsResponse;
import com.pelridor.mrt.core.persistence.chat.ChatStore;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.util.MemberAccount;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.core.util.PipeFormat;
import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.AllReservationsBaseItem;
import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.CancelledReservationItem;
import com.pelridor.mrt.features.book_stay.reservation.view.ChangeSearchDialogFragment;
import com.pelridor.mrt.ui.common.DialogKind;
import com.pelridor.mrt.ui.common.datetimepicker.DateTimePickerUtils;
import com.pelridor.mrt.ui.common.intent_chooser.CustomBottomSheetDialog;
import com.pelridor.mrt.ui.common.intent_chooser.IntentChooserListAdapter;
import com.pelridor.mrt.ui.home.HomeActivity;
import com.draneria.spg.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public class ReservationUtils {

    /**
     * Tag passed to every Log2 debug and error call in these helpers.
     */
    private static final String logTag = ReservationUtils.class.getSimpleName();

    /**
     * Callback that openMapChooser fires just before it launches a map app itself. That happens
     * only when at most one activity handles the geo intent, so no chooser sheet is shown.
     */
    public interface MapClickListener {
        void onMapClick();
    }

    /**
     * Decides whether a trip-details response has service requests or guest services worth
     * showing. Real items in the first service-request entry or the first guest-service entry give
     * true at once. Otherwise the per-section HTTP statuses in the multi-status list decide. A
     * null response gives false.
     */
    public static boolean hasAnyServiceRequests(GetTripBookDetailsResponse response) {
        boolean result = false;

        if (response != null) {
            // At least one of the optional sections has returned data
            if ((response.getTripsServiceRequestList() != null && !response.getTripsServiceRequestList().isEmpty() &&
                    response.getTripsServiceRequestList().get(0) != null && response.getTripsServiceRequestList().get(0).getServiceRequestsList() != null &&
                    !response.getTripsServiceRequestList().get(0).getServiceRequestsList().isEmpty()) ||
                    ((response.getTripsGuestServiceList() != null && !response.getTripsGuestServiceList().isEmpty() &&
                            response.getTripsGuestServiceList().get(0) != null && response.getTripsGuestServiceList().get(0).getGuestServiceList() != null &&
                            !response.getTripsGuestServiceList().get(0).getGuestServiceList().isEmpty()))) {

                result = true;
            }
            // Without data, decide from the statuses returned for the optional sections
            else if (response.getMultiStatusList() != null && !response.getMultiStatusList().isEmpty()) {
                // Each status stays empty when its section id is absent from the status list, and
                // an empty status counts as non-200 in the checks below.
                String guestServicesResponseStatus = "";
                String serviceRequestsResponseStatus = "";

                // Ids match ignoring case. If an id appears more than once, the last status read
                // for it wins.
                for (MultiStatus multiStatus : response.getMultiStatusList()) {
                    if (multiStatus != null) {
                        if (StringUtils.equalsIgnoreCase(multiStatus.getId(), "trips.guest-services")) {
                            guestServicesResponseStatus = multiStatus.getStatus();
                        } else if (StringUtils.equalsIgnoreCase(multiStatus.getId(), "trips.service-requests")) {
                            serviceRequestsResponseStatus = multiStatus.getStatus();
                        }
                    }
                }

                // Statuses are compared as strings against "200". This branch is reached only when
                // neither list held items, so both sections at 200 still give true even with
                // nothing to show.
                if (StringUtils.equalsIgnoreCase(guestServicesResponseStatus, String.valueOf(200))
                        && StringUtils.equalsIgnoreCase(serviceRequestsResponseStatus, String.valueOf(200))) {

                    result = true;
                } else if (!StringUtils.equalsIgnoreCase(guestServicesResponseStatus, String.valueOf(200))
                        && StringUtils.equalsIgnoreCase(serviceRequestsResponseStatus, String.valueOf(200))) {

                    // Guest services not at 200 but requests at 200: the decision falls to the
                    // total on the first service-request entry. A total of 3 gives true even
                    // though its item list was empty.
                    if (response.getTripsServiceRequestList() != null && !response.getTripsServiceRequestList().isEmpty()) {
                        TripsServiceRequestResponse tripsServiceRequestResponse = response.getTripsServiceRequestList().get(0);
                        result = tripsServiceRequestResponse != null && tripsServiceRequestResponse.getTotal() > 0;
                    }
                } else if (!StringUtils.equalsIgnoreCase(guestServicesResponseStatus, String.valueOf(200))
                        && !StringUtils.equalsIgnoreCase(serviceRequestsResponseStatus, String.valueOf(200))) {

                    // With neither section at 200 the same total check applies. The remaining
                    // case, guest services at 200 and requests not at 200, matches no branch and
                    // leaves the result false.
                    if (response.getTripsServiceRequestList() != null && !response.getTripsServiceRequestList().isEmpty()) {
                        TripsServiceRequestResponse tripsServiceRequestResponse = response.getTripsServiceRequestList().get(0);
                        result = tripsServiceRequestResponse != null && tripsServiceRequestResponse.getTotal() > 0;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Scans the first guest-service entry for a service whose category code equals "1.AES"
     * ignoring case, and returns that code spelled exactly as in the response. Returns null when
     * there is no list or no match. The response itself is dereferenced without a null check, so
     * callers must pass a non-null one.
     */
    public static String getAesCategoryCode(GetTripBookDetailsResponse response) {
        if (response.getTripsGuestServiceList() != null && !response.getTripsGuestServiceList().isEmpty()) {
            TripsGuestServicesResponse tripsGuestServicesResponse = response.getTripsGuestServiceList().get(0);

            if (tripsGuestServicesResponse != null) {
                List<TripsGuestService> tripsGuestServices = tripsGuestServicesResponse.getGuestServiceList();

                if (tripsGuestServices != null && !tripsGuestServices.isEmpty()) {
                    for (TripsGuestService tripsGuestService : tripsGuestServices) {
                        // Services with no category or an empty code are skipped, and the scan
                        // continues with the next one.
                        if (tripsGuestService.getCategory() != null && StringUtils.isNotEmpty(tripsGuestService.getCategory().getCode())) {
                            String categoryCode = tripsGuestService.getCategory().getCode();
                            if (StringUtils.equalsIgnoreCase(categoryCode, "1.AES")) {
                                return categoryCode;
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Sorts the list in place by mStartDate, ascending. Any exception thrown during the sort is
     * logged at debug level and swallowed, so the caller never sees it.
     */
    public static void sortCancelledReservations(ArrayList<CancelledReservationItem> cancelledReservationItemsList) {

        try {
            Collections.sort(cancelledReservationItemsList, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return compareStartDates((CancelledReservationItem) o1, (CancelledReservationItem) o2);
                }

                public int compareStartDates(CancelledReservationItem ita, CancelledReservationItem itb) {
                    int result = 0;

                    // When either item lacks a start date, the pair compares as equal (0) rather
                    // than throwing.
                    if (ita.mStartDate != null && itb.mStartDate != null) {
                        result = ita.mStartDate.compareTo(itb.mStartDate);
                    }

                    return result;
                }
            });
        } catch (Exception ex) {
            Log2.debug(logTag, ex.getLocalizedMessage());
        }
    }

    /**
     * Sorts the list in place on three ascending keys. Every element must be an
     * AllReservationsBaseItem whose start date, end date and confirmation number are non-null,
     * because each is compared without a check. Example: two stays with equal start and end dates
     * are ordered by confirmation number alone.
     */
    public static void sortAllReservations(ArrayList allReservationsItemList) {
        // Sorted by start date, then end date, then confirmation number
        Collections.sort(allReservationsItemList, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareAllReservations((AllReservationsBaseItem) o1, (AllReservationsBaseItem) o2);
            }

            @SuppressWarnings("unchecked")
            public int compareAllReservations(AllReservationsBaseItem ita, AllReservationsBaseItem itb) {
                int result;

                // The end date is consulted only on a start-date tie, and the confirmation number
                // only when both dates tie.
                result = ita.mStartDate.compareTo(itb.mStartDate);
                if (result == 0) {
                    result = ita.mEndDate.compareTo(itb.mEndDate);
                }
                if (result == 0) {
                    result = ita.mConfirmationNumber.compareTo(itb.mConfirmationNumber);
                }

                return result;
            }
        });
    }

    /**
     * Reports whether the open, closed and failed counts of the current service requests differ
     * from the counts stored for this reservation. Returns false for a null preferences object, an
     * empty reservation number, a null or empty list, or a null first entry. This method only
     * compares and never writes the counts back.
     */
    public static boolean hasServiceRequestStatusChanged(final SharedPreferences sharedPreferences, final String reservationNumber, final List<TripsServiceRequestResponse> requestResponses) {
        boolean result = false;

        if (sharedPreferences != null && StringUtils.isNotEmpty(reservationNumber) && requestResponses != null) {
            // Each reservation has its own keys, built from its number plus a fixed suffix. A key
            // that was never written reads as 0, so the first call with any counted request
            // reports a change.
            int sharedPrefServiceRequestOpenQuantity = sharedPreferences.getInt(reservationNumber + ":SERVICE_REQUESTS_OPEN_STATUS_QUANTITY", 0);
            int sharedPrefServiceRequestClosedQuantity = sharedPreferences.getInt(reservationNumber + ":SERVICE_REQUESTS_CLOSED_STATUS_QUANTITY", 0);
            int sharedPrefServiceRequestFailedQuantity = sharedPreferences.getInt(reservationNumber + ":SERVICE_REQUESTS_FAILED_STATUS_QUANTITY", 0);

            // Only the first entry's requests are counted, and that entry's request list must be
            // non-null.
            if (!requestResponses.isEmpty() && requestResponses.get(0) != null) {
                int currentServiceRequestFailedQuantity = 0;
                int currentServiceRequestClosedQuantity = 0;
                int currentServiceRequestOpenQuantity = 0;

                for (TripsServiceRequests serviceRequest : requestResponses.get(0).getServiceRequestsList()) {
                    // Requests missing a status, a service or a category, or in category "1.ANE"
                    // (ignoring case), are left out of all three counts.
                    if (serviceRequest != null && serviceRequest.getStatus() != null && serviceRequest.getService() != null &&
                            serviceRequest.getService().getCategory() != null && !StringUtils.equalsIgnoreCase(serviceRequest.getService().getCategory().getCode(), "1.ANE")) {
                        // The switch matches status codes exactly and case-sensitively.
                        // "in-progress" counts as open, and any other code is ignored.
                        switch (serviceRequest.getStatus().getCode()) {
                            case "open":
                            case "in-progress":
                                currentServiceRequestOpenQuantity++;
                                break;
                            case "closed":
                                ++currentServiceRequestClosedQuantity;
                                break;
                            case "failed":
                                ++currentServiceRequestFailedQuantity;
                                break;
                        }
                    }
                }

                // A single mismatch is enough. Example: stored open 2, closed 0, failed 0 against
                // current open 1, closed 1, failed 0 gives true because open differs.
                result = sharedPrefServiceRequestOpenQuantity != currentServiceRequestOpenQuantity
                        || sharedPrefServiceRequestClosedQuantity != currentServiceRequestClosedQuantity
                        || sharedPrefServiceRequestFailedQuantity != currentServiceRequestFailedQuantity;
            }
        }

        return result;
    }

    /**
     * Returns true when the first service-request entry holds at least one request with one of
     * four status codes outside category "1.ANE", or when the chat store has a confirmed message
     * for the given reservation number.
     */
    public static boolean hasActiveServiceRequestsOrChat(String reservationNumber, final List<TripsServiceRequestResponse> serviceRequestResponse, boolean isActive, ChatStore chatStore) {
        boolean result = false;
        boolean hasActiveOrClosedServiceRequests = false;

        if (serviceRequestResponse != null && !serviceRequestResponse.isEmpty()
                && serviceRequestResponse.get(0) != null && serviceRequestResponse.get(0).getServiceRequestsList() != null
                && !serviceRequestResponse.get(0).getServiceRequestsList().isEmpty()) {
            for (TripsServiceRequests serviceRequest : serviceRequestResponse.get(0).getServiceRequestsList()) {
                if (serviceRequest != null && serviceRequest.getStatus() != null && serviceRequest.getService() != null &&
                        serviceRequest.getService().getCategory() != null && !StringUtils.equalsIgnoreCase(serviceRequest.getService().getCategory().getCode(), "1.ANE")) {
                    // Statuses outside these four leave the flag as it was. Once set, the flag
                    // stays true for the rest of the loop.
                    switch (serviceRequest.getStatus().getCode()) {
                        case "open":
                        case "in-progress":
                        case "closed":
                        case "failed":
                            hasActiveOrClosedServiceRequests = true;
                            break;
                    }
                }
            }
        }

        // The empty check short-circuits. chatStore is consulted, and so must be non-null, only
        // when a reservation number is given.
        boolean hasActiveChatMessages = StringUtils.isNotEmpty(reservationNumber) && chatStore.hasConfirmedMessage(reservationNumber);

        result = hasActiveOrClosedServiceRequests || hasActiveChatMessages;

        return result;
    }

    /**
     * Reads the per-reservation seen flag. It defaults to true when the key was never written or
     * the number is empty, so nothing counts as unseen until markAllChatMessagesUnseen stores
     * false.
     */
    public static boolean hasSeenAllChatMessages(final String reservationNumber, SharedPreferences sharedPreferences) {
        boolean result = true;

        if (StringUtils.isNotEmpty(reservationNumber)) {
            result = sharedPreferences.getBoolean(reservationNumber + ":SERVICE_REQUESTS_IS_USER_SEEN_ALL_CHAT_MESSAGES", true);
        }

        return result;
    }

    /**
     * Picks the six-digit hex color for a property from a three-way choice on BuildFlags, with
     * enableDebugMenu checked first. A cached property color from PropertyInfoManager is used only
     * when either of the other two flags is set and both the manager and the id are present. Every
     * other path uses the default color.
     */
    public static String resolvePropertyColorHex(String propertyId, PropertyInfoManager propertyInfoManager) {
        String colorHex = "";

        if (BuildFlags.enableDebugMenu) {
            colorHex = getFormColorHex();
        }
        else if ((BuildFlags.enableCertificatePinning || BuildFlags.enableStrictMode) && (propertyInfoManager != null && StringUtils.isNotEmpty(propertyId))) {
            colorHex = propertyInfoManager.getImageColor(propertyId);

            // An image color that is null or empty falls back to the default, so this branch never
            // returns an empty string.
            if (!StringUtils.isNotEmpty(colorHex)) {
                colorHex = getDefaultColorHex();
            }
        }
        else {
            colorHex = getDefaultColorHex();
        }

        return colorHex;
    }

    /**
     * Filled lazily by getDefaultColorHex and kept for the life of the process, so later changes
     * to the color resource are not picked up.
     */
    private static String cachedHexColor = null;

    /**
     * Reads R.color.form_on as a string, which is why the ResourceType lint is suppressed, and
     * parses it with Color.parseColor. Each of red, green and blue is then formatted as two
     * lowercase hex digits, and alpha is dropped. Example: 0xFF00A3C8 gives "00", "a3", "c8", so
     * "00a3c8". Locale.US keeps the digits ASCII.
     */
    @SuppressLint("ResourceType")
    public static String getDefaultColorHex() {
        if (cachedHexColor == null) {
            final int formGreenLight = Color.parseColor(MainApplication.getInstance().getString(R.color.form_on));
            final String r = String.format(Locale.US, "%02x", Color.red(formGreenLight));
            final String g = String.format(Locale.US, "%02x", Color.green(formGreenLight));
            final String b = String.format(Locale.US, "%02x", Color.blue(formGreenLight));
            cachedHexColor = r + g + b;
        }
        return cachedHexColor;
    }

    /**
     * Converts the ARGB color int to hex and drops the first two characters, which are alpha.
     * Example: 0xFF00A3C8 becomes "ff00a3c8" and then "00a3c8".
     */
    private static String getFormColorHex() {
        return Integer.toHexString(ContextCompat.getColor(MainApplication.getInstance(), R.color.form_on)).substring(2);
    }

    /**
     * Builds a geo URI for the place and counts the activities that can view it. When more than
     * one can, a bottom sheet lists them and receives the place data and the directions choice.
     * Otherwise the listener is notified, and the helper opens either directions or the plain geo
     * view, both restricted to the Maps package.
     */
    public static void openMapChooser(Context context, MapClickListener listener, String address, String city, LatLng latLng, IntentChooserListAdapter.OnIntentChooserItemClickListener onIntentChooserItemClickListener, boolean isNativeMapDirectionChosen) {
        PackageManager packageManager = context.getPackageManager();
        Uri uri = buildMapUri(address, city, latLng);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);

        if (resolveInfos != null && resolveInfos.size() > 1) {
            Bundle bundle = new Bundle();
            // Keys as the code stands: the address goes under the property-name key and the city
            // under the property-address key, together with the coordinates and whether directions
            // were chosen.
            bundle.putString("EXTRA_PROPERTY_NAME", address);
            bundle.putString("EXTRA_PROPERTY_ADDRESS", city);
            bundle.putParcelable("EXTRA_PROPERTY_GPS_COORDINATES", latLng);
            bundle.putBoolean("EXTRA_PROPERTY_DIRECTION", isNativeMapDirectionChosen);
            CustomBottomSheetDialog customBottomSheetDialog = new CustomBottomSheetDialog(context, bundle, onIntentChooserItemClickListener);
            customBottomSheetDialog.show();
        } else {
            // The listener fires only on this direct-launch path. On the chooser path, selection
            // is reported through onIntentChooserItemClickListener instead.
            if (listener != null) {
                listener.onMapClick();
            }

            if (isNativeMapDirectionChosen) {
                openGoogleMapsDirections(context, address, city, latLng);
            } else {
                // Restricting the intent to the Maps package means no other app can receive it on
                // this path.
                intent.setPackage("com.google.android.apps.maps");
                context.startActivity(intent);
            }
        }
    }

    public static void openGoogleMapsDirections(Context context, String address, String city, LatLng latLng) {
        Uri.Builder locationUriBuilder = new Uri.Builder();
        locationUriBuilder.scheme("https")
                .authority("www.google.com")
                .appendPath("maps")
                .appendPath("dir")
                .appendPath("")
                .appendQueryParameter("api", "1")
                .appendQueryParameter("destination", ReservationUtils.buildAddressQuery(address, city, latLng));

        Intent mapIntent = new Intent(Intent.ACTION_VIEW, locationUriBuilder.build());
        mapIntent.setPackage("com.google.android.apps.maps");
        context.startActivity(mapIntent);
    }

    /**
     * Prefers the text address when both address and city are non-empty, otherwise uses the
     * coordinates, otherwise returns an empty string. Example: "1 Main St" and "Springfield" give
     * "1 Main St, Springfield". With no city and coordinates 40.7, -74.0 the result is
     * "40.7,-74.0".
     */
    private static String buildAddressQuery(String address, String city, LatLng latLng) {
        String result = "";

        if (StringUtils.isNotEmpty(address) && StringUtils.isNotEmpty(city)) {
            result = address + ", " + city;
        } else if (latLng != null) {
            result = latLng.latitude + "," + latLng.longitude;
        }

        return result;
    }

    /**
     * A stay counts as active when today is the check-in day, today is the check-out day, or now
     * falls between the two dates. Example: check-in yesterday and check-out tomorrow gives true
     * through the between check. A null date on either side gives false.
     */
    public static boolean isStayActive(Date checkInDate, Date checkOutDate) {
        boolean isStayActive = false;
        if (checkInDate != null && checkOutDate != null) {
            Date todayDate = new Date();
            isStayActive = DateUtil.isSameDay(checkInDate, todayDate) || DateUtil.isSameDay(checkOutDate, todayDate)
                    || DateUtil.isNowBetween(checkInDate, checkOutDate);
        }
        return isStayActive;
    }

    /**
     * Builds the trip-details request for one reservation. The eight section names are joined into
     * a single comma-separated include parameter, the reservation number serves as the trip id,
     * and the request is marked asynchronous and cacheable.
     */
    public static GetTripBookDetailsRequest buildTripBookDetailsRequest(String reservationNumber, NetworkResponseListener responseListener) {
        List<String> optionalGetTripDetailsRequestIncludes = new ArrayList<>();
        optionalGetTripDetailsRequestIncludes.add("properties");
        optionalGetTripDetailsRequestIncludes.add("trips.basic-information");
        optionalGetTripDetailsRequestIncludes.add("trips.guests");
        optionalGetTripDetailsRequestIncludes.add("trips.payment-methods");
        optionalGetTripDetailsRequestIncludes.add("trips.total-pricing");
        optionalGetTripDetailsRequestIncludes.add("products");
        optionalGetTripDetailsRequestIncludes.add("products.basic-information");
        optionalGetTripDetailsRequestIncludes.add("trips.add-ons");

        CommaSeparatedList includeParams = new CommaSeparatedList.IncludeParamsBuilder().addAll(optionalGetTripDetailsRequestIncludes).build();

        return new GetTripBookDetailsRequest.Builder(responseListener).
                setTripId(reservationNumber)
                .setIncludeParams(includeParams)
                .setIsAsync(true)
                .setCacheResponse(true)
                .build();
    }

    /**
     * Builds the property request with eight property sections in its include parameter, marked
     * cacheable and asynchronous.
     */
    public static PropertyRequest buildPropertyRequest(String propertyId, NetworkResponseListener responseListener) {
        List<String> optionalPropertyRequestIncludes = new ArrayList<>();
        optionalPropertyRequestIncludes.add("properties.basic-information");
        optionalPropertyRequestIncludes.add("properties.contact-information");
        optionalPropertyRequestIncludes.add("properties.transportation");
        optionalPropertyRequestIncludes.add("properties.primary-images");
        optionalPropertyRequestIncludes.add("properties.policies");
        optionalPropertyRequestIncludes.add("properties.spa");
        optionalPropertyRequestIncludes.add("properties.fitness");
        optionalPropertyRequestIncludes.add("properties.swimming");

        CommaSeparatedList propertyIncludeParams = new CommaSeparatedList.IncludeParamsBuilder().addAll(optionalPropertyRequestIncludes).build();

        return new PropertyRequest.Builder(responseListener).setPropertyId(propertyId)
                .setIncludeParams(propertyIncludeParams)
                .setCacheResponse(true).setIsAsync(true).build();
    }

    /**
     * Restaurants request for one property, cached and asynchronous, with no include parameter.
     */
    public static RestaurantsRequest buildRestaurantsRequest(String propertyId, NetworkResponseListener responseListener) {
        return new RestaurantsRequest.Builder(responseListener).setProperty(propertyId).setCacheResponse(true).setIsAsync(true).build();
    }

    /**
     * Attractions request for one property, built the same way as the restaurants request.
     */
    public static AttractionsRequest buildAttractionsRequest(String propertyId, NetworkResponseListener responseListener) {
        return new AttractionsRequest.Builder(responseListener).setProperty(propertyId).setCacheResponse(true).setIsAsync(true).build();
    }

    /**
     * Builds the consumer request for the signed-in member, with five consumer sections in the
     * include parameter. The consumer id comes from authTokenStore.getCustomerId(), so
     * authTokenStore must be non-null.
     */
    public static ConsumersRequest buildConsumersRequest(MemberAccount authTokenStore, NetworkResponseListener responseListener) {

        CommaSeparatedList consumersIncludeParams = new CommaSeparatedList.IncludeParamsBuilder()
                .add("consumers.names")
                .add("consumers.rewards")
                .add("consumers.saved-properties")
                .add("consumers.payment-methods")
                .add("consumers.suite-night-awards").build();

        return new ConsumersRequest.Builder(responseListener).setConsumerId(authTokenStore.getCustomerId()).setIncludeParams(consumersIncludeParams).setCacheResponse(true).setIsAsync(true).build();
    }

    /**
     * Builds the product request for productId, with five include sections. The member type is the
     * raw elite status from the consumer rewards. It stays null when there is no consumer response
     * or no rewards, and an empty status is passed through as is, unlike getEliteStatus, which
     * turns it into null.
     */
    public static GetProductsByIdRequest buildProductsRequest(ConsumersResponse consumersResponse, NetworkResponseListener responseListener, String productId) {

        List<String> productsIncludeParamsList = new ArrayList<>();
        productsIncludeParamsList.add("products.basic-information");
        productsIncludeParamsList.add("products.rates");
        productsIncludeParamsList.add("products.rate-details");
        productsIncludeParamsList.add("products.terms-and-conditions");
        productsIncludeParamsList.add("properties.notices");

        CommaSeparatedList productsIncludeParams = new CommaSeparatedList.IncludeParamsBuilder().addAll(productsIncludeParamsList).build();

        String memberType = null;

        if (consumersResponse != null && consumersResponse.getRewards() != null) {
            memberType = consumersResponse.getRewards().getXEliteStatus();
        }

        return new GetProductsByIdRequest.Builder(responseListener).setProductId(productId).setMemberType(memberType).setIncludeParams(productsIncludeParams).setCacheResponse(true).setIsAsync(true).build();
    }

    /**
     * Tints the radio button's background drawable with SRC_IN, so the drawable's colors are
     * replaced by the given color while its alpha is kept. A null button is ignored, but a
     * non-null button must have a background.
     */
    public static void setRadioButtonTint(int color, RadioButton radioButton){
        if(radioButton!=null) {
            radioButton.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Builds the stay-details request. Its item id is the encoded form of the reservation number
     * from encodeItemId, and its device parameter comes from AppUtils.getInstanceId(). The
     * key-syncing flag is set on the built request object, not through the builder.
     */
    public static GetStayDetailsRequest buildStayDetailsRequest(String reservationNumber, NetworkResponseListener responseListener, boolean keySyncingRequired) {
        GetStayDetailsRequest getStayDetailsRequest = new GetStayDetailsRequest.Builder(responseListener).
                setTripId(reservationNumber).setItemId(ReservationUtils.encodeItemId(reservationNumber))
                .setDeviceIdParam(AppUtils.getInstanceId())
                .setIsAsync(true)
                .setCacheResponse(true)
                .build();

        getStayDetailsRequest.setKeySyncingRequired(keySyncingRequired);

        return getStayDetailsRequest;
    }

    /**
     * Builds an asynchronous report that a key was used successfully, with the success flag always
     * true. The builder is given a null listener. A new SimpleDateFormat is created on each call
     * because that class is not thread-safe to share.
     */
    public static PostKeyUsedRequest buildPostKeyUsedRequest(String reservationNumber, String itemId) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // The pattern writes a literal Z, so the clock must be in GMT for the timestamp to read as
        // UTC.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

        PostKeyUsedRequestBodyParams postKeyUsedRequestBodyParams = new PostKeyUsedRequestBodyParams.Builder().setKeyUsedSuccess(true).setKeyUsedTimestamp(formatter.format(new Date())).build();
        return new PostKeyUsedRequest.Builder(null).setTripId(reservationNumber).setItemId(itemId)
                .setIsAsync(true)
                .addBodyParams(postKeyUsedRequestBodyParams)
                .build();
    }

    /**
     * Returns the elite status from the consumer rewards, with null standing for a missing
     * response, missing rewards or an empty status.
     */
    public static String getEliteStatus(ConsumersResponse consumersResponse) {

        String memberType = null;

        if (consumersResponse != null && consumersResponse.getRewards() != null && StringUtils.isNotEmpty(consumersResponse.getRewards().getXEliteStatus())) {
            memberType = consumersResponse.getRewards().getXEliteStatus();
        }

        return memberType;
    }

    /**
     * Stores false under the same key that hasSeenAllChatMessages reads. apply() writes in the
     * background, and the in-memory preferences reflect the value at once. An empty reservation
     * number writes nothing.
     */
    public static void markAllChatMessagesUnseen(final String reservationNumber, final SharedPreferences sharedPreferences) {
        if (StringUtils.isNotEmpty(reservationNumber)) {
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(reservationNumber + ":SERVICE_REQUESTS_IS_USER_SEEN_ALL_CHAT_MESSAGES", false);
            editor.apply();
        }
    }

    /**
     * Turns null address or city into empty text before building the URI. Without coordinates the
     * URI is geo:0,0 with the encoded "address, city" as the query. With coordinates they lead the
     * URI and the query labels them. Example: "Hotel", "Rome" and 41.9, 12.5 give geo:41.9,12.5?q=
     * followed by the encoded "41.9,12.5(Hotel, Rome)".
     */
    public static Uri buildMapUri(String address, String city, LatLng props) {
        String name = address == null ? "": address;
        String location = city == null ? "": city;
        String uri;
        if (props == null) {
            uri = "geo:0,0?q="+Uri.encode(name+", "+location);
        } else {
            uri = "geo:"+props.latitude+","+props.longitude+"?q="+Uri.encode(props.latitude+","+props.longitude+"("+name+", "+location+")");
        }
        return Uri.parse(uri);
    }

    /**
     * Returns true when the check-in date is today and the guest has not checked in, or when the
     * check-in date is the same calendar day as the normalized current date. The second test
     * ignores isCheckinedIn. checkinDate is passed straight to DateUtil without a null check.
     */
    public static boolean isEligibleForCheckIn(boolean isCheckinedIn, Calendar checkinDate) {
        boolean isEligibleForCheckIn = false;

        // Only the second comparison uses the value returned by
        // DateTimePickerUtils.normalizeCalendar. The first uses DateUtil's own idea of today.
        Calendar currentDate = Calendar.getInstance();
        currentDate = DateTimePickerUtils.normalizeCalendar(currentDate);

        // Eligible when the check-in date is today and the user has not checked in,
        // or when the check-in date falls on the same day as the adjusted current date
        if ((DateUtil.isCalendarToday(checkinDate) && !isCheckinedIn) ||
                DateUtil.isSameCalendarDay(checkinDate, currentDate)) {
            isEligibleForCheckIn = true;
        }

        return isEligibleForCheckIn;
    }

    /**
     * Adds the reservation to the static check-in-eligible list on HomeActivity, or removes it.
     * Any activity that is not a HomeActivity, and null, is ignored.
     */
    public static void updateCheckInEligibleReservation(Activity parentActivity, String reservationNumber, boolean isCheckInEligible) {
        if (parentActivity != null && parentActivity instanceof HomeActivity) {
            if (isCheckInEligible) {
                HomeActivity.addToCheckInEligibleReservationsList(reservationNumber);
            } else {
                HomeActivity.removeFromCheckInEligibleReservationsList(reservationNumber);
            }
        }
    }

    /**
     * Builds a semicolon-led summary with four fields: property code in upper case, number of
     * nights, rate and room quantity. A missing section leaves its field empty but keeps all the
     * separators. Example: ";ABC;3;459.99;mhr.rooms=1". A null response gives null.
     */
    public static String buildTripSummary(GetTripBookDetailsResponse getTripBookDetailsResponse, SimpleDateFormat sdfs) {
        String tripSummary = null;

        if (getTripBookDetailsResponse != null) {
            StringBuilder sb = new StringBuilder();

            sb.append(";");

            if (getTripBookDetailsResponse.getPropertyBasicInformationResponse() != null && !getTripBookDetailsResponse.getPropertyBasicInformationResponse().isEmpty() &&
                    getTripBookDetailsResponse.getPropertyBasicInformationResponse().get(0) != null && StringUtils.isNotEmpty(getTripBookDetailsResponse.getPropertyBasicInformationResponse().get(0).getMarshaCode())) {

                sb.append(getTripBookDetailsResponse.getPropertyBasicInformationResponse().get(0).getMarshaCode().toUpperCase());
            }

            sb.append(";");

            if (getTripBookDetailsResponse.getTripsBasicInformationResponse() != null && !getTripBookDetailsResponse.getTripsBasicInformationResponse().isEmpty() &&
                    getTripBookDetailsResponse.getTripsBasicInformationResponse().get(0) != null) {

                // The night count comes from compareStayDates, which parses the trip's start and
                // end strings with sdfs.
                sb.append(compareStayDates(getTripBookDetailsResponse.getTripsBasicInformationResponse().get(0).getStartDate(),
                                getTripBookDetailsResponse.getTripsBasicInformationResponse().get(0).getEndDate(),
                                sdfs));
            }

            sb.append(";");

            if (getTripBookDetailsResponse.getRateAmounts() != null && !getTripBookDetailsResponse.getRateAmounts().isEmpty() &&
                    getTripBookDetailsResponse.getRateAmounts().get(0) != null && getTripBookDetailsResponse.getRateAmounts().get(0).getAmount() != null) {

                // Only the first rate amount's origin value is used, and a null value leaves the
                // field empty.
                Double totalRate = getTripBookDetailsResponse.getRateAmounts().get(0).getAmount().getOriginValue();

                if (totalRate != null) {
                    // The value is divided by 100 and printed with two decimals in Locale.US, so
                    // the decimal point is always a dot. Example: 45999 becomes "459.99".
                    sb.append(String.format(Locale.US, "%.2f", totalRate / 100.0));
                }
            }

            sb.append(";");

            if (getTripBookDetailsResponse.getTripsTotalPricingResponse() != null && !getTripBookDetailsResponse.getTripsTotalPricingResponse().isEmpty() &&
                    getTripBookDetailsResponse.getTripsTotalPricingResponse().get(0) != null) {

                // The room count comes from the first total-pricing entry and is written as the
                // key "mhr.rooms" followed by its value.
                sb.append("mhr.rooms=").append(getTripBookDetailsResponse.getTripsTotalPricingResponse().get(0).getQuantity());
            }

            tripSummary = sb.toString();
        }

        return tripSummary;
    }

    /**
     * Parses both date strings with sdfs and returns the day difference from
     * DateTimePickerUtils.getDaysBetween. A ParseException is logged, and any date not yet parsed
     * keeps its calendar at the moment of the call, so the count is then taken against now.
     */
    private static int compareStayDates(String checkIn, String checkOut, SimpleDateFormat sdfs) {
        Calendar calendarCheckIn = Calendar.getInstance();
        Calendar calendarCheckOut = Calendar.getInstance();

        try {
            calendarCheckIn.setTime(sdfs.parse(checkIn));
            calendarCheckOut.setTime(sdfs.parse(checkOut));
        }
        catch (ParseException ex) {
            Log2.debug(logTag, ex.getMessage());
        }

        return DateTimePickerUtils.getDaysBetween(calendarCheckIn, calendarCheckOut);
    }

    /**
     * Returns the id of the first product, with null for a missing response or list and for an
     * empty id.
     */
    public static String getProductId(GetTripBookDetailsResponse getTripBookDetailsResponse) {
        String productId = null;

        if (getTripBookDetailsResponse != null && getTripBookDetailsResponse.getProductsList() != null && !getTripBookDetailsResponse.getProductsList().isEmpty()) {
            productId = getTripBookDetailsResponse.getProductsList().get(0).getId();

            if (StringUtils.isEmpty(productId)) {
                productId = null;
            }
        }

        return productId;
    }

    /**
     * Returns the id of the first property entry. A missing response, list or first entry, or an
     * empty id, gives null.
     */
    public static String getPropertyId(GetTripBookDetailsResponse getTripBookDetailsResponse) {
        String propertyId = null;

        if (getTripBookDetailsResponse != null && getTripBookDetailsResponse.getPropertiesList() != null && !getTripBookDetailsResponse.getPropertiesList().isEmpty() &&
                getTripBookDetailsResponse.getPropertiesList().get(0) != null) {

            propertyId = getTripBookDetailsResponse.getPropertiesList().get(0).getId();

            if (!StringUtils.isNotEmpty(propertyId)) {
                propertyId = null;
            }
        }

        return propertyId;
    }

    /**
     * Returns the type id of the first product's basic information, or null when that type is
     * absent. Unlike the two id readers above, an empty id is returned as is rather than turned
     * into null.
     */
    public static String getProductTypeId(GetTripBookDetailsResponse getTripBookDetailsResponse) {

        String productTypeId = null;

        if( getTripBookDetailsResponse != null &&
                getTripBookDetailsResponse.getProductsBasicInformationResponse() != null &&
                !getTripBookDetailsResponse.getProductsBasicInformationResponse().isEmpty() &&
                getTripBookDetailsResponse.getProductsBasicInformationResponse().get( 0 ).getType() != null ) {

            productTypeId = getTripBookDetailsResponse.getProductsBasicInformationResponse().get( 0 ).getType().getId();
        }

        return productTypeId;
    }

    /**
     * Returns the name from the first basic-information entry of the property response, or null
     * when there is none.
     */
    public static String getPropertyName(PropertyResponse propertyResponse) {
        String propertyName = null;

        if (propertyResponse != null && propertyResponse.getPropertyBasicInformation() != null && !propertyResponse.getPropertyBasicInformation().isEmpty() &&
                propertyResponse.getPropertyBasicInformation().get(0) != null) {

            propertyName = propertyResponse.getPropertyBasicInformation().get(0).getName();
        }

        return propertyName;
    }

    /**
     * Appends "_item" to the reservation number and Base64-encodes the result. NO_WRAP keeps the
     * output on one line with no trailing newline. Example: "ABC" becomes "ABC_item", which
     * encodes to "QUJDX2l0ZW0=". An empty or null number gives "", and an encoding exception is
     * logged and also gives "".
     */
    public static String encodeItemId(String reservationNumber) {
        String encodeItemIdResult = "";

        if (StringUtils.isEmpty(reservationNumber)) {
            return encodeItemIdResult;
        }

        String itemId = reservationNumber + "_item";

        try {
            // getBytes() uses the platform default charset, and the Base64 output is pure ASCII,
            // so decoding it as UTF-8 cannot change it.
            encodeItemIdResult = new String(Base64.encode(itemId.getBytes(), Base64.NO_WRAP), "UTF-8");
        }
        catch (Exception ex) {
            Log2.error(logTag, ex.getMessage(), ex);
        }

        return encodeItemIdResult;
    }

    /**
     * Sorts the basic-information list in place by start date, then end date, then confirmation
     * number. It then rebuilds the trips list in that same order, keeping only trips whose id
     * matches some entry's confirmation number. Trips with no match are dropped. Nothing happens
     * when the response or either list is null.
     */
    public static void sortAndFilterTrips(PostTripsResponse postTripsResponse) {

        if (postTripsResponse != null && postTripsResponse.getTripsBasicInformationResponse() != null && postTripsResponse.getTripsResponse() != null) {
            List<TripsBasicInformation> tripsBasicInformationList = postTripsResponse.getTripsBasicInformationResponse();

            Collections.sort(tripsBasicInformationList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareTripInfo((TripsBasicInformation) o1, (TripsBasicInformation) o2);
                }

                public int compareTripInfo(TripsBasicInformation infoA, TripsBasicInformation infoB) {
                    int result = 0;

                    // A key whose value is missing on either side is skipped, and the comparison
                    // moves on to the next key.
                    if (infoA.getStartDate() != null && infoB.getStartDate() != null) {
                        result = infoA.getStartDate().compareTo(infoB.getStartDate());
                    }

                    if (result == 0 && infoA.getEndDate() != null && infoB.getEndDate() != null) {
                        result = infoA.getEndDate().compareTo(infoB.getEndDate());
                    }

                    if (result == 0 && infoA.getConfirmationNumber() != null && infoB.getConfirmationNumber() != null) {
                        result = infoA.getConfirmationNumber().compareTo(infoB.getConfirmationNumber());
                    }

                    return result;
                }
            });

            List<TripsResponse> tripsResponseList = postTripsResponse.getTripsResponse();

            List<TripsResponse> filteredTripsResponseList = new ArrayList<>();

            // Keep only the trips that match a basic information entry, in the sorted order
            for (int i = 0; i < tripsBasicInformationList.size(); i++) {

                TripsBasicInformation tripsBasicInformation = tripsBasicInformationList.get(i);

                if (tripsBasicInformation != null) {

                    String confirmationNumber1 = tripsBasicInformation.getConfirmationNumber();
                    // When PipeFormat reports a value as versioned, only its first segment is
                    // compared. The same normalization is applied to trip ids below so that both
                    // sides match.
                    confirmationNumber1 = PipeFormat.isVersioned(confirmationNumber1) ? PipeFormat.getSegment1(confirmationNumber1) : confirmationNumber1;

                    // Trip ids are compared ignoring case. The break keeps only the first matching
                    // trip for each entry, so two entries with the same number add that trip
                    // twice.
                    for (int j = 0; j < tripsResponseList.size(); j++) {

                        String confirmationNumber2 = tripsResponseList.get(j).getId();
                        confirmationNumber2 = PipeFormat.isVersioned(confirmationNumber2) ? PipeFormat.getSegment1(confirmationNumber2) : confirmationNumber2;

                        if (StringUtils.equalsIgnoreCase(confirmationNumber1, confirmationNumber2)) {
                            filteredTripsResponseList.add(tripsResponseList.get(j));
                            break;
                        }
                    }
                }
            }

            // The response now holds the filtered and reordered trips, and its basic-information
            // list stays in the sorted order.
            postTripsResponse.setTripsResponse(filteredTripsResponseList);
        }
    }

    /**
     * Shows the cancel-reservation dialog. The message is the call label followed by the
     * cancellation phone number, with a call button on the left, a cancel button on the right, and
     * the CANCEL_RESERVATION kind so the fragment can tell the buttons apart.
     */
    public static void showCancelReservationDialog(Context context,  FragmentManager supportFragmentManager) {
        String phoneNumberLabel = context.getString(R.string.call_title);
        String phoneNumberText = context.getString(R.string.upcoming_reservation_cancel_svo_phone_number);
        String callActionButtonText = context.getString(R.string.call_title);
        String cancelActionButtonText = context.getString(R.string.cancel_title);

        String dialogMessage = phoneNumberLabel + " " + phoneNumberText;

        showDialog(null, dialogMessage, callActionButtonText, cancelActionButtonText, DialogKind.CANCEL_RESERVATION, supportFragmentManager);
    }

    /**
     * Shows a message with a single OK button on the right and no dialog kind. A null or empty
     * message shows nothing.
     */
    public static void showAlertDialog(String dialogMessage, Context context, FragmentManager supportFragmentManager) {
        if (StringUtils.isNotEmpty(dialogMessage)) {
            String okActionButtonText = context.getString(R.string.ok);
            showDialog(null, dialogMessage, null, okActionButtonText, null, supportFragmentManager);
        }
    }

    /**
     * Both dialog helpers use one fixed fragment tag, so any FragmentManager lookup by that tag
     * finds whichever of the two was shown.
     */
    private static void showDialog(String dialogTitle, String dialogMessage, String leftActionButtonText, String rightActionButtonText, DialogKind dialogKind, FragmentManager supportFragmentManager) {
        ChangeSearchDialogFragment reservNumAndEmailDialog = ChangeSearchDialogFragment.newInstance(dialogTitle, dialogMessage, dialogKind, leftActionButtonText, rightActionButtonText);
        reservNumAndEmailDialog.show(supportFragmentManager, "com.pelridor.mrt.ALERT_DIALOG_ID");
    }

    /**
     * Dials the same cancellation number that showCancelReservationDialog displays, through
     * PhoneUtils with a null second argument.
     */
    public static void callCancelPhoneNumber(Context context) {
        String phoneNumber = context.getString(R.string.upcoming_reservation_cancel_svo_phone_number);

        if (phoneNumber != null) {
            PhoneUtils.dialPhoneNumber(context, null, phoneNumber);
        }
    }

    /**
     * Returns a two-element array holding formatted check-in and check-out dates. If either date
     * is null, or formatting throws, the slots not yet filled stay null.
     */
    public static String[] formatStayDates(Date checkInDate, Date checkOutDate, SimpleDateFormat sdfs, SimpleDateFormat sdf) {

        String[] formattedDates = new String[2];
        try {
            if (checkInDate != null && checkOutDate != null) {
                // German locale: check-in uses sdfs when both dates fall in the same month and sdf
                // otherwise, and check-out always uses sdf. Every other locale uses sdf for
                // check-in and sdfs for check-out.
                if (AppUtils.isGermanLocale()) {
                    if (DateUtil.isSameMonth(checkInDate, checkOutDate)) {
                        formattedDates[0] = sdfs.format(checkInDate);
                    } else {
                        formattedDates[0] = sdf.format(checkInDate);
                    }
                    formattedDates[1] = sdf.format(checkOutDate);
                } else {
                    formattedDates[0] = sdf.format(checkInDate);
                    formattedDates[1] = sdfs.format(checkOutDate);
                }
            }
        } catch (Exception ex) {
            Log2.error(logTag, "Exception parsing reservation start or end date", ex);
        }
        return formattedDates;
    }

    /**
     * Builds an HTML-like terms string from the first terms-and-conditions entry. Optional
     * reward-benefit text comes first, followed by "<br/>". Then each CP rule follows in
     * descending ordinal order, each followed by the CF rule that has the same ordinal. Returns ""
     * when there are no terms or the rule list is empty.
     */
    public static String buildTermsAndConditionsText(ProductsResponse productsResponse, SimpleDateFormat formatter) {
        if (productsResponse != null && productsResponse.getProductsTermsAndConditionsList() != null && !productsResponse.getProductsTermsAndConditionsList().isEmpty() &&
                productsResponse.getProductsTermsAndConditionsList().get(0) != null) {
            StringBuilder termsAndConditions = new StringBuilder();

            RewardBenefit rewardBenefit = productsResponse.getProductsTermsAndConditionsList().get(0).getRewardBenefit();
            // Benefit descriptions are added only when the benefit is present and isInvoked() is
            // true. Null descriptions are skipped, and each description is followed by a space.
            if (rewardBenefit != null && rewardBenefit.isInvoked()) {
                StringBuilder rewardBenefitStringList = new StringBuilder();
                List<String> rewardBenefitDescriptionsList = rewardBenefit.getDescriptions();

                for (String rewardBenefitDescription : rewardBenefitDescriptionsList) {
                    if (rewardBenefitDescription != null) {
                        rewardBenefitStringList.append(rewardBenefitDescription).append(" ");
                    }
                }

                termsAndConditions.append(rewardBenefitStringList).append("<br/>");
            }

            // The rule list must be non-null. When it is empty, the method returns "" and discards
            // any benefit text already built.
            if (!productsResponse.getProductsTermsAndConditionsList().get(0).getRulesList().isEmpty()) {
                // CP and CF rules keyed by ordinal, in descending order
                Map<Integer, String> cpMap = new TreeMap<>(new Comparator<Integer>() {
                    @Override
                    public int compare(Integer o1, Integer o2) {
                        return compareKeys(o1, o2);
                    }

                    // Returns 1 when k2 is greater and -1 when k1 is greater, so larger keys sort
                    // first. Example: ordinals 1, 3 and 2 iterate as 3, 2, 1.
                    public int compareKeys(Integer k1, Integer k2) {
                        int result = -1;

                        if (k2 > k1) {
                            result = 1;
                        } else if (k2.intValue() == k1.intValue()) {
                            result = 0;
                        }

                        return result;
                    }
                });

                Map<Integer, String> cfMap = new TreeMap<>(new Comparator<Integer>() {
                    @Override
                    public int compare(Integer o1, Integer o2) {
                        return compareKeys(o1, o2);
                    }

                    public int compareKeys(Integer k1, Integer k2) {
                        int result = -1;

                        if (k2 > k1) {
                            result = 1;
                        } else if (k2.intValue() == k1.intValue()) {
                            result = 0;
                        }

                        return result;
                    }
                });

                for (Rule rule : productsResponse.getProductsTermsAndConditionsList().get(0).getRulesList()) {
                    if (rule.getType() != null) {
                        if (StringUtils.equalsIgnoreCase(rule.getType().getCode(), "CP")) {
                            // A rule without a positive ordinal takes the current map size plus
                            // one as its key. Example: the first such CP rule on an empty map gets
                            // key 1.
                            int priority = rule.getOrdinal() > 0 ? rule.getOrdinal() : cpMap.size() + 1;

                            if (rule.getDescriptions() != null && !rule.getDescriptions().isEmpty()) {
                                StringBuilder rulesList = new StringBuilder();
                                for (String rulesDescription : rule.getDescriptions()) {
                                    rulesList.append(rulesDescription).append(" ");
                                }

                                // put replaces any entry already under that key, so of two CP
                                // rules that share an ordinal only the later one survives. A rule
                                // with no descriptions adds nothing.
                                cpMap.put(priority, rulesList.toString());
                            }
                        }
                        else if (StringUtils.equalsIgnoreCase(rule.getType().getCode(), "CF")) {
                            int priority = rule.getOrdinal() > 0 ? rule.getOrdinal() : cfMap.size() + 1;

                            if (rule.getDescriptions() != null && !rule.getDescriptions().isEmpty()) {
                                StringBuilder rulesList = new StringBuilder();
                                for (String rulesDescription : rule.getDescriptions()) {
                                    rulesList.append(rulesDescription).append(" ");
                                }
                                // CF descriptions are joined the same way, each followed by a
                                // space, and the same key rules apply to cfMap.
                                cfMap.put(priority, rulesList.toString());
                            }
                        }
                    }
                }

                // Join the CP and CF rules here
                for (Map.Entry<Integer, String> entry : cpMap.entrySet()) {
                    String cpRulesString = entry.getValue();

                    // Rewrites dates matching yyyy-MM-dd into the formatter's own pattern, then
                    // times matching HH:mm:ss into h:mm a, such as 15:30:00 shown as an hour and
                    // minutes with AM or PM. If the second step throws, the result of the first
                    // step is kept.
                    try {
                        // Format the dates and times in the CP
                        cpRulesString = DateUtil.replaceMatchedDate(cpRulesString, formatter, "[0-9]{4}-[0-9]{2}-[0-9]{2}", "yyyy-MM-dd", formatter.toPattern());
                        cpRulesString = DateUtil.replaceMatchedDate(cpRulesString, formatter, "[0-9]{2}:[0-9]{2}:[0-9]{2}", "HH:mm:ss", "h:mm a");
                    }
                    catch (ParseException ex) {
                        Log2.debug(logTag, "Ignore Parsing and date formatting ");
                    }
                    termsAndConditions.append(cpRulesString);

                    // Append the CF with the same ordinal, if any
                    String cfRulesString = cfMap.get(entry.getKey());

                    if (StringUtils.isNotEmpty(cfRulesString)) {
                        termsAndConditions.append(" ").append(cfRulesString);
                    }
                }

                String result = termsAndConditions.toString();

                // A trailing "<br/>" (5 characters) remains only when benefit text was added and
                // no CP rule followed it, and it is trimmed here.
                if (result.endsWith("<br/>")) {
                    result = termsAndConditions.substring(0, termsAndConditions.length() - 5);
                }

                return result;
            }
            else {
                Log2.debug(logTag, "Terms and condition rules are null or empty ");
            }
        }

        return "";
    }

    /**
     * Wraps the body's href and guest services in a one-element list, the same shape readers such
     * as getAesCategoryCode expect. A null body gives an empty list.
     */
    public static List<TripsGuestServicesResponse> toGuestServicesResponses(ServiceRequestResponseBody body) {
        final List<TripsGuestServicesResponse> list = new ArrayList<>();
        final TripsGuestServicesResponse response = new TripsGuestServicesResponse();
        if (body != null) {
            response.setHref(body.getHref());
            response.setGuestServiceList(body.getGuestServiceList());
            list.add(response);
        }
        return list;
    }

    /**
     * Wraps the body's href and service requests in a one-element list, the same shape
     * hasServiceRequestStatusChanged and hasActiveServiceRequestsOrChat expect. A null body gives
     * an empty list.
     */
    public static List<TripsServiceRequestResponse> toServiceRequestResponses(ServiceRequestResponseBody body) {
        final List<TripsServiceRequestResponse> list = new ArrayList<>();
        final TripsServiceRequestResponse response = new TripsServiceRequestResponse();
        if (body != null) {
            response.setHref(body.getHref());
            response.setServiceRequestsList(body.getServiceRequestsList());
            list.add(response);
        }
        return list;
    }
}
