/*
 * Builds the my-requests list for one reservation from trip book details and drives the network
 * calls that supply them. populateView sorts the first trip's service requests into open, closed
 * and failed groups and adds section headers and an optional chat row. It then pushes the items to
 * the view and stores the counts with an end-of-stay expiration. When no service requests are
 * held, populateView hands off to loadTripDetails, which uses a cached trip response or asks the
 * view to start the network service. onNetworkResponse routes later results into
 * loadServiceRequests, handleServiceRequestResponse or handleError, and
 * handleServiceRequestResponse writes the request list back and calls populateView again. The
 * refreshRequested flag set by refresh changes how the next trip response is handled.
 */
package com.pelridor.mrt.features.in_stay.service_request.my_requests.presenter;

import android.os.Bundle;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.Message;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.service_request.request.ServiceRequestRequest;
import com.pelridor.mrt.core.network.services.service_request.response.ServiceRequestResponse;
import com.pelridor.mrt.core.network.services.service_request.response.ServiceRequestResponseDetails;
import com.pelridor.mrt.core.network.services.trips.request.GetTripBookDetailsRequest;
import com.pelridor.mrt.core.network.services.trips.request.TripsServiceRequests;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.ItemsStay;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsServiceRequestResponse;
import com.pelridor.mrt.features.all_reservations.all_reservations.AllReservationsRequestHelper;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.features.in_stay.service_request.my_requests.MyRequestsContract;
import com.pelridor.mrt.features.in_stay.service_request.my_requests.view.ServiceRequestMyRequestsFragment;
import com.pelridor.mrt.features.in_stay.service_request.my_requests.view.list_view_adapter.ServiceRequestMyRequestChatItem;
import com.pelridor.mrt.features.in_stay.service_request.my_requests.view.list_view_adapter.ServiceRequestMyRequestHeaderItem;
import com.pelridor.mrt.features.in_stay.service_request.my_requests.view.list_view_adapter.ServiceRequestMyRequestHeaderWithErrorItem;
import com.pelridor.mrt.features.in_stay.service_request.my_requests.view.list_view_adapter.ServiceRequestMyRequestItem;
import com.pelridor.mrt.features.in_stay.service_request.my_requests.view.list_view_adapter.ServiceRequestItem;
import com.pelridor.mrt.features.in_stay.service_request.service_request_main.icons.ServiceRequestPresenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

public class MyRequestsPresenter {

    private final static String TAG = MyRequestsPresenter.class.getSimpleName();

    private final MyRequestsContract.View view;
    private final NetworkResponseListener userSession;
    private final CacheManager networkManager;
    /**
     * Holds the id of the chat-category request captured in populateView's loop, which
     * onItemAction hands to the chat fragment. It stays null until such a request has been seen.
     */
    private String salesforceRequestId;
    private String confirmationNumber;
    /**
     * May start null; mergeMultiStatus creates an empty one so later responses have somewhere to
     * be written. handleServiceRequestResponse fills its service request list, which is the list
     * populateView reads.
     */
    private GetTripBookDetailsResponse tripBookDetails;

    /**
     * Replaced with new lists on every populateView pass that has service requests. They hold only
     * items with a non-empty title.
     */
    private List<ServiceRequestItem> openRequests;
    private List<ServiceRequestItem> closedRequests;
    private List<ServiceRequestItem> failedRequests;

    /**
     * serverDateFormat parses dates from the server; dueDateFormat, issueDateFormat and
     * issueDateTimeFormat render them for display. endDateFormat parses the stay end date used for
     * the expiration.
     */
    private final SimpleDateFormat dueDateFormat;
    private final SimpleDateFormat issueDateFormat;
    private final SimpleDateFormat issueDateTimeFormat;
    private final SimpleDateFormat endDateFormat;
    private final SimpleDateFormat serverDateFormat;

    private String chatHeader;
    private String openHeader;
    private String closedHeader;
    private String failedHeaderTitle;
    private String failedHeaderDescription;
    private String quantityUnitLabel;
    private String priceUnitLabel;

    /**
     * When true, issue dates are rendered with issueDateTimeFormat instead of issueDateFormat.
     */
    private boolean useAlternateDateFormat;

    /**
     * Set by refresh and cleared by the next successful trip details response, which then takes
     * the cancelServiceRequests path instead of loadServiceRequests.
     */
    private boolean refreshRequested;

    public MyRequestsPresenter(MyRequestsContract.View view,
                               NetworkResponseListener userSession,
                               CacheManager networkManager,
                               String confirmationNumber,
                               GetTripBookDetailsResponse tripBookDetails,
                               SimpleDateFormat dueDateFormat,
                               SimpleDateFormat issueDateFormat,
                               SimpleDateFormat issueDateTimeFormat,
                               SimpleDateFormat endDateFormat,
                               SimpleDateFormat serverDateFormat,
                               String chatHeader,
                               String openHeader,
                               String closedHeader,
                               String failedHeaderTitle,
                               String failedHeaderDescription,
                               String quantityUnitLabel,
                               String priceUnitLabel,
                               boolean useAlternateDateFormat) {
        this.view = view;
        this.userSession = userSession;
        this.networkManager = networkManager;
        this.confirmationNumber = confirmationNumber;
        this.tripBookDetails = tripBookDetails;
        this.dueDateFormat = dueDateFormat;
        this.issueDateFormat = issueDateFormat;
        this.issueDateTimeFormat = issueDateTimeFormat;
        this.endDateFormat = endDateFormat;
        this.serverDateFormat = serverDateFormat;
        this.chatHeader = chatHeader;
        this.openHeader = openHeader;
        this.closedHeader = closedHeader;
        this.failedHeaderTitle = failedHeaderTitle;
        this.failedHeaderDescription = failedHeaderDescription;
        this.quantityUnitLabel = quantityUnitLabel;
        this.priceUnitLabel = priceUnitLabel;
        this.useAlternateDateFormat = useAlternateDateFormat;
    }

    /**
     * Needs a non-empty service request list in tripBookDetails. Without one it only calls
     * loadTripDetails, and the list is built later when handleServiceRequestResponse calls back
     * here with data.
     */
    public void populateView() {

        if (tripBookDetails != null && tripBookDetails.getTripsServiceRequestList() != null && !tripBookDetails.getTripsServiceRequestList().isEmpty()) {

            // Create adapter items
            List<ServiceRequestMyRequestItem> items = new ArrayList<>();

            // Find all open requests, closed (completed) requests
            List<TripsServiceRequestResponse> serviceRequests = new ArrayList<>(tripBookDetails.getTripsServiceRequestList());
            openRequests = new ArrayList<>();
            closedRequests = new ArrayList<>();
            failedRequests = new ArrayList<>();

            int openRequestCount = 0;
            int closedRequestCount = 0;
            int failedRequestCount = 0;

            // Only the first trip entry's requests are read. If that entry is null or empty, the
            // groups stay empty, but chat, the view update and zero counts are still processed and
            // written.
            if (serviceRequests.get(0) != null && serviceRequests.get(0).getServiceRequestsList() != null && !serviceRequests.get(0).getServiceRequestsList().isEmpty()) {

                List<TripsServiceRequests> serviceRequestsList = new ArrayList<>(serviceRequests.get(0).getServiceRequestsList());

                // The reversal is done on a copy so the held response keeps its order. The loop
                // visits the last server entry first, and each group keeps that reversed order.
                Collections.reverse(serviceRequestsList);

                for (TripsServiceRequests serviceRequest : serviceRequestsList) {

                    String status = null;

                    if (serviceRequest.getStatus() != null) {
                        status = serviceRequest.getStatus().getCode();
                    }

                    String title = null;
                    int quantity = serviceRequest.getQuantity();

                    // When the request has no service or an empty id, iconRes stays 0 and the
                    // title stays null. Such a request is counted but never listed.
                    int iconRes = 0;
                    String categoryCode = null;

                    if (serviceRequest.getService() != null) {

                        categoryCode = serviceRequest.getService().getId();

                        if (StringUtils.isNotEmpty(categoryCode)) {

                            iconRes = ServiceRequestPresenter.getCategoryIconRes(categoryCode);

                            // An empty title for these two codes has the same effect as null: the
                            // request is counted, but items are only added for non-empty titles.
                            if (StringUtils.equalsIgnoreCase(categoryCode, "1.AES") || StringUtils.equalsIgnoreCase(categoryCode, "1.ANE")) {
                                title = "";
                            } else if (StringUtils.equalsIgnoreCase(categoryCode, "1.LUA") || StringUtils.equalsIgnoreCase(categoryCode, "1.HOU")) {
                                title = serviceRequest.getService().getDescription();
                            } else if (StringUtils.equalsIgnoreCase(categoryCode, "2.WAU")) {
                                // The due date is parsed with serverDateFormat and reformatted
                                // with dueDateFormat. A parse failure falls back to the service
                                // description, and a missing due date leaves the title null.
                                if (StringUtils.isNotEmpty(serviceRequest.getDueDate())) {
                                    try {
                                        Date date = serverDateFormat.parse(serviceRequest.getDueDate());
                                        title = dueDateFormat.format(date);
                                    } catch (ParseException e) {
                                        title = serviceRequest.getService().getDescription();
                                    }
                                }
                            } else if (StringUtils.equalsIgnoreCase(categoryCode, "1.VAL")) {
                                if (serviceRequest.getService().getCategory() != null) {
                                    title = serviceRequest.getService().getCategory().getDescription() + " #" + serviceRequest.getComment();
                                }
                            } else if (StringUtils.equalsIgnoreCase(categoryCode, "2.PPT")) {
                                // Example: quantity 3 gives "3 <quantityUnitLabel>: 750
                                // <priceUnitLabel>". The next branch multiplies by 500 instead, so
                                // the same quantity gives 1500.
                                title = serviceRequest.getQuantity() + " " + quantityUnitLabel + ": " + (serviceRequest.getQuantity() * 250) + " " + priceUnitLabel;
                            } else if (StringUtils.equalsIgnoreCase(categoryCode, "2.PPF")) {
                                title = serviceRequest.getQuantity() + " " + quantityUnitLabel + ": " + (serviceRequest.getQuantity() * 500) + " " + priceUnitLabel;
                            } else if (StringUtils.equalsIgnoreCase(categoryCode, "RTZ.CRD") || StringUtils.equalsIgnoreCase(categoryCode, "RTZ.SSH") || StringUtils.equalsIgnoreCase(categoryCode, "RTZ.LND")) {
                                title = serviceRequest.getService().getDescription();
                            } else if (StringUtils.equalsIgnoreCase(categoryCode, "2.POS") || StringUtils.equalsIgnoreCase(categoryCode, "2.NEG")) {
                                // A null title means these requests are counted in their status
                                // group but never shown as rows.
                                title = null;
                            } else {
                                // For any other code, a description D with quantity 2 gives "D:
                                // 2".
                                title = serviceRequest.getService().getDescription() + ": " + quantity;
                            }

                            // Each matching request overwrites the id. With several, the one
                            // visited last wins, which in the reversed loop is the earliest in
                            // server order.
                            if (StringUtils.equalsIgnoreCase("1.ANE", categoryCode)) {
                                salesforceRequestId = serviceRequest.getId();
                            }
                        }
                    }

                    String issueDate = serviceRequest.getIssueDate();

                    if (StringUtils.isNotEmpty(issueDate)) {
                        try {
                            // This changes the shared serverDateFormat to the device's default
                            // zone, and the change stays on the formatter. Due dates parsed for
                            // later requests in this loop therefore use it too.
                            TimeZone pdt = TimeZone.getDefault();
                            serverDateFormat.setTimeZone(pdt);
                            if (useAlternateDateFormat) {
                                Date date = serverDateFormat.parse(issueDate);
                                issueDate = issueDateTimeFormat.format(date);
                            } else {
                                Date date = serverDateFormat.parse(issueDate);
                                issueDate = issueDateFormat.format(date);
                            }
                        } catch (ParseException e) {
                            // An unparseable issue date becomes null rather than the raw server
                            // text. An empty or null one skips parsing and passes through
                            // unchanged.
                            issueDate = null;
                        }
                    }

                    // Chat Item is created separately, don't add service requests with request category to the list.
                    if (StringUtils.equalsIgnoreCase(categoryCode, "1.ANE")) {
                        // Skipping here also keeps chat requests out of every count written to
                        // preferences, after their id has been captured above.
                        continue;
                    }

                    // Status matching ignores case, and "open" and "in-progress" both count as
                    // open. A null or unrecognised status is neither counted nor listed.
                    if (StringUtils.equalsIgnoreCase(status, "open") || StringUtils.equalsIgnoreCase(status, "in-progress")) {
                        openRequestCount++;
                        if (StringUtils.isNotEmpty(title)) {
                            openRequests.add(new ServiceRequestItem(title, issueDate, iconRes));
                        }
                    } else if (StringUtils.equalsIgnoreCase(status, "closed")) {
                        closedRequestCount++;
                        if (StringUtils.isNotEmpty(title)) {
                            closedRequests.add(new ServiceRequestItem(title, issueDate, iconRes));
                        }
                    } else if (StringUtils.equalsIgnoreCase(status, "failed")) {
                        failedRequestCount++;
                        if (StringUtils.isNotEmpty(title)) {
                            failedRequests.add(new ServiceRequestItem(title, issueDate, iconRes));
                        }
                    }
                }

            }

            List<ItemsStay> itemStays = tripBookDetails.getTripsItemsStayResponse();

            String chatEnabled = null;

            if (itemStays != null && !itemStays.isEmpty()) {
                ItemsStay itemsStay = itemStays.get(0);
                if (itemsStay != null) {
                    // chatEnabled is set only when the first stay item's cms matches this fixed
                    // value, ignoring case. A missing stay item or a different value leaves it
                    // null, which leaves out the chat header and row.
                    if (StringUtils.equalsIgnoreCase(itemsStay.getCms(), "salesforce")) {
                        chatEnabled = itemsStay.getCms();
                    }
                }
            }

            // Add Chat header and Chat item if chat is enabled
            if (StringUtils.isNotEmpty(chatEnabled)) {
                // The list always runs chat, open, closed, failed in that order. A header is added
                // only when its section has rows.
                items.add(new ServiceRequestMyRequestHeaderItem(chatHeader));
                items.add(new ServiceRequestMyRequestChatItem());
            }

            // Add Open Requests
            if (!openRequests.isEmpty()) {
                items.add(new ServiceRequestMyRequestHeaderItem(openHeader));
                for (ServiceRequestItem item : openRequests) {
                    items.add(item);
                }
            }

            // Add Closed Requests
            if (!closedRequests.isEmpty()) {
                items.add(new ServiceRequestMyRequestHeaderItem(closedHeader));
                for (ServiceRequestItem item : closedRequests) {
                    items.add(item);
                }
            }

            // Add Failed Requests
            if (!failedRequests.isEmpty()) {
                // The failed section uses the header variant that carries a description as well as
                // a title.
                items.add(new ServiceRequestMyRequestHeaderWithErrorItem(failedHeaderTitle, failedHeaderDescription));
                for (ServiceRequestItem item : failedRequests) {
                    items.add(item);
                }
            }

            // Populate adapter
            view.updateAdapterInformation(items);

            // Save request counts and expiration millis to shared pref
            long expirationTimeInMillis = System.currentTimeMillis();
            // The expiration defaults to the current time. When the first basic-information entry
            // has an end date, it moves to 23:59:59 on that date in the Calendar's default zone. A
            // parse failure keeps the current time and only logs.
            if (tripBookDetails.getTripsBasicInformationResponse() != null && !tripBookDetails.getTripsBasicInformationResponse().isEmpty() &&
                    tripBookDetails.getTripsBasicInformationResponse().get(0) != null &&
                    tripBookDetails.getTripsBasicInformationResponse().get(0).getEndDate() != null) {

                try {
                    Calendar c = Calendar.getInstance();
                    c.setTime(endDateFormat.parse(tripBookDetails.getTripsBasicInformationResponse().get(0).getEndDate()));
                    c.set(Calendar.HOUR_OF_DAY, 23);
                    c.set(Calendar.MINUTE, 59);
                    c.set(Calendar.SECOND, 59);
                    expirationTimeInMillis = c.getTimeInMillis();
                } catch (ParseException e) {
                    Log2.debug(TAG, "Could not parse the date.");
                }
            }

            // The counts include requests with no displayable title, so they can exceed the rows
            // shown. The messages are marked as seen only after the counts are written.
            view.writeToSharedPreferences(openRequestCount, closedRequestCount, failedRequestCount, expirationTimeInMillis);
            view.userHasSeenAllServiceRequestMessages();

        } else {
            loadTripDetails();
        }
    }

    /**
     * Only VIEW_CHAT is acted on, and other actions or a null action do nothing. The chat request
     * id may still be null if the last populateView saw no chat-category request.
     */
    public void onItemAction(ServiceRequestMyRequestItem serviceRequestMyRequestItem, ServiceRequestMyRequestsFragment.RequestItemAction action) {
        if (action != null) {
            switch (action) {
                case VIEW_CHAT:
                    view.displaySalesforceChatFragment(salesforceRequestId, confirmationNumber);
                    break;
            }
        }
    }

    /**
     * A successful trip response first copies its multi-status list into the held details. After a
     * refresh it then refetches service requests directly; otherwise it goes through the
     * cache-aware loader. Unsuccessful trip or service-request responses go to handleError, while
     * null and other response types are ignored.
     */
    public void onNetworkResponse(NetworkResponse response) {
        if (response != null) {
            if (response instanceof GetTripBookDetailsResponse) {
                GetTripBookDetailsResponse tripBookDetailsResponse = (GetTripBookDetailsResponse)response;
                if (tripBookDetailsResponse.isHttpStatusCodeSuccess()) {
                    mergeMultiStatus(tripBookDetailsResponse);
                    if (refreshRequested) {
                        refreshRequested = false;
                        cancelServiceRequests(tripBookDetailsResponse);
                    } else {
                        loadServiceRequests(tripBookDetailsResponse);
                    }
                } else {
                    handleError(tripBookDetailsResponse);
                }
            } else if (response instanceof ServiceRequestResponse) {
                if (response.isHttpStatusCodeSuccess()) {
                    handleServiceRequestResponse((ServiceRequestResponse) response);
                } else {
                    handleError(response);
                }
            }
        }
    }

    /**
     * A cached trip response is used immediately. It is refetched only when
     * hasResponseExpired(60000L) reports it expired. With no cache, the view starts the network
     * service and the result later arrives through onNetworkResponse.
     */
    private void loadTripDetails() {
        // Get trip book details, which hold the chat info.
        GetTripBookDetailsRequest request = AllReservationsRequestHelper.buildGetTripBookDetailsRequest(confirmationNumber, userSession);
        GetTripBookDetailsResponse response = (GetTripBookDetailsResponse) networkManager.getCachedResponse(request);
        if (response != null) {
            mergeMultiStatus(response);
            loadServiceRequests(response);
            if (response.hasResponseExpired(60000L)) {
                NetworkUtils.isRequestValid(request);
                view.startNetworkService();
            }
        } else {
            NetworkUtils.isRequestValid(request);
            view.startNetworkService();
        }
    }

    /**
     * A null bundle or a missing flag does nothing, since getBoolean returns false for an absent
     * key.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getBoolean("extra_should_show_progress_bar")) {
            view.displayProgressIndicator();
        }
    }

    /**
     * The flag is set before the service starts, so the trip response handled next in
     * onNetworkResponse takes the network-only service request path instead of the cache.
     */
    public void refresh() {
        refreshRequested = true;
        view.displayProgressIndicator();
        final GetTripBookDetailsRequest tripBookDetailsRequest = AllReservationsRequestHelper.buildGetTripBookDetailsRequest(confirmationNumber, userSession);
        NetworkUtils.isRequestValid(tripBookDetailsRequest);
        NetworkUtils.startService();
    }

    /**
     * Only the multi-status list is copied into the held details; other fields of the response are
     * not kept here. The details object is created on first use so the copy always has a target.
     */
    private void mergeMultiStatus(GetTripBookDetailsResponse tripBookResponse) {
        if (tripBookResponse != null) {
            if (tripBookDetails == null) {
                tripBookDetails = new GetTripBookDetailsResponse();
            }
            tripBookDetails.setMultiStatusList(tripBookResponse.getMultiStatusList());
        }
    }

    /**
     * The progress indicator is always hidden first. A 422 shows the first message of type "user",
     * or the default message if there is none. A 400 shows nothing.
     */
    private void handleError(NetworkResponse response) {
        view.hideProgressIndicator();
        // 503 and 500 share the unavailable message and -1 gets its own message. Any code not
        // listed shows the default message.
        switch (response.getHttpStatusCode()) {
            case 422:
                List<Message> failureMessages = response.getFailureMessages();

                if (failureMessages != null) {
                    for (Message message : failureMessages) {

                        // The loop stops at the first user-type message, so later messages are
                        // never shown.
                        if (StringUtils.isNotEmpty(message.getType()) && StringUtils.equalsIgnoreCase(message.getType(), "user")) {
                            view.displayRequestErrorMessage(message.getMessage());
                            return;
                        }
                    }
                }
                view.displayDefaultErrorMessage();
                break;
            case 503: // intentional fall through
            case 500:
                view.displayServiceUnavailableErrorMessage();
                break;
            case -1:
                view.displayRetrofitErrorMessage();
                break;
            case 400:
                break;
            default:
                view.displayDefaultErrorMessage();
                break;
        }
    }

    /**
     * If the helper returns null, nothing happens, and any progress indicator stays up. A cached
     * response is shown right away even when expired, after a refetch starts, so the list is
     * rebuilt again when the network result arrives.
     */
    private void loadServiceRequests(GetTripBookDetailsResponse tripBookDetailsResponse) {
        final ServiceRequestRequest request = AllReservationsRequestHelper.buildServiceRequest(tripBookDetailsResponse, userSession);

        if (request != null) {
            ServiceRequestResponse response = (ServiceRequestResponse) networkManager.getCachedResponse(request);

            if (response != null) {
                if (response.hasResponseExpired(60000L)) {
                    NetworkUtils.isRequestValid(request);
                    NetworkUtils.startService();
                }
                handleServiceRequestResponse(response);
            } else {
                NetworkUtils.isRequestValid(request);
                NetworkUtils.startService();
            }
        }
    }

    /**
     * Always goes to the network without consulting the cache, so a refresh ends with current
     * service requests rather than cached ones.
     */
    private void cancelServiceRequests(GetTripBookDetailsResponse previousResponse) {
        final ServiceRequestRequest request = AllReservationsRequestHelper.buildServiceRequest(previousResponse, userSession);
        if (request != null) {
            NetworkUtils.isRequestValid(request);
            NetworkUtils.startService();
        }
    }

    /**
     * Replaces the guest service and service request lists from the entries with matching names,
     * then rebuilds the view when the service request list is not empty. With no held details or
     * an empty response, only the progress indicator is hidden.
     */
    private void handleServiceRequestResponse(ServiceRequestResponse response) {

        // Hidden first so every outcome, including a response that ends up ignored, clears the
        // progress indicator.
        view.hideProgressIndicator();

        if (tripBookDetails != null && response != null && response.getResponses() != null && !response.getResponses().isEmpty()) {
            for (ServiceRequestResponseDetails serviceRequestResponse : response.getResponses()) {
                // Entry names are compared ignoring case, and entries with any other name are
                // skipped.
                if (serviceRequestResponse != null && StringUtils.equalsIgnoreCase(serviceRequestResponse.getName(), "trips.guest-services")) {
                    tripBookDetails.setTripsGuestServiceList(ReservationUtils.toGuestServicesResponses(serviceRequestResponse.getServiceRequestResponseBody()));
                } else if (serviceRequestResponse != null && StringUtils.equalsIgnoreCase(serviceRequestResponse.getName(), "trips.service-requests")) {
                    tripBookDetails.setTripsServiceRequestList(ReservationUtils.toServiceRequestResponses(serviceRequestResponse.getServiceRequestResponseBody()));
                }
            }
            // populateView is called only with a non-empty list, so it builds the list rather than
            // falling back to loadTripDetails and starting another fetch.
            if (tripBookDetails.getTripsServiceRequestList() != null && !tripBookDetails.getTripsServiceRequestList().isEmpty()) {
                populateView();
            }
        }
    }
}
