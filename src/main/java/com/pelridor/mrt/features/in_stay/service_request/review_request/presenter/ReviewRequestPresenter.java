/*
 * Drives the screen where a guest reviews selected in-stay service items before sending them. Once
 * the consumer's given name is loaded from the cache or the network, buildServiceItems turns the
 * chosen services and their counts into adapter rows, a text summary and a list of POST items.
 * onSendClicked then takes one of three paths: an itemized submit for stays whose first stay item
 * is marked "mystique", a chat message when the guest typed a comment, or an asynchronous batch
 * submit. onResponse routes each reply by its type and by the awaitingServiceRequest flag, and the
 * outcome flags decide the final message before navigating back.
 */
package com.pelridor.mrt.features.in_stay.service_request.review_request.presenter;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.Message;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.service_request.request.RitzMobileServiceSubmitRequest;
import com.pelridor.mrt.core.network.services.service_request.request.ServiceRequestItemDetails;
import com.pelridor.mrt.core.network.services.service_request.request.ServiceRequestItems;
import com.pelridor.mrt.core.network.services.service_request.request.ServiceRequestRequest;
import com.pelridor.mrt.core.network.services.service_request.request.ServiceRequestRequestBodyParams;
import com.pelridor.mrt.core.network.services.service_request.response.ServiceRequestResponse;
import com.pelridor.mrt.core.network.services.service_request.response.ServiceRequestResponseDetails;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.basic_information.TripsBasicInformation;
import com.pelridor.mrt.core.network.services.trips.response.guest_response.GuestsResponse;
import com.pelridor.mrt.core.network.services.trips.response.guest_response.TripsGuestResponse;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.ItemsStay;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsGuestService;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.all_reservations.all_reservations.AllReservationsRequestHelper;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.features.in_stay.service_request.request_type.model.OrderItem;
import com.pelridor.mrt.features.in_stay.service_request.review_request.ReviewRequestContract;
import com.pelridor.mrt.features.in_stay.service_request.review_request.view.list_view_adapter.ReviewRequestBaseItem;
import com.pelridor.mrt.features.in_stay.service_request.review_request.view.list_view_adapter.ReviewRequestRowItem;
import com.pelridor.mrt.features.in_stay.service_request.service_request_main.icons.ServiceRequestPresenter;
import com.pelridor.mrt.ui.common.datetimepicker.DateTimePickerUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

/**
 * Holds no network results beyond the fields below, so the order of responses matters: names must
 * arrive before items are built, and the batch-result flags must be set before the follow-up
 * submit response is handled.
 */
public class ReviewRequestPresenter {

    @SuppressWarnings("unused")
    private static final String TAG = ReviewRequestPresenter.class.getSimpleName();
    /**
     * Receives every UI update; the presenter never touches views directly.
     */
    private final com.pelridor.mrt.features.in_stay.service_request.review_request
            .ReviewRequestContract.ReviewRequestView view;
    /**
     * Passed into every request builder so responses come back through the listener and into
     * onResponse.
     */
    private final NetworkResponseListener requestContext;
    /**
     * Formats due dates sent to the server, both wake-up times and the default due time of now
     * plus 15 minutes.
     */
    private final SimpleDateFormat dateFormat;
    /**
     * The services chosen on the previous screen; the first entry also supplies the analytics
     * category.
     */
    private ArrayList<TripsGuestService> services;
    /**
     * Filled from the consumers response and copied into every ServiceRequestItemDetails, so it is
     * null if items are built before a name arrives.
     */
    private String guestGivenName;
    /**
     * Rebuilt from scratch on every buildServiceItems call and sent as the body of the batch
     * submit or iterated for the itemized submit.
     */
    private List<ServiceRequestItems> serviceRequestItems = new ArrayList<>();
    /**
     * Keyed by guest service id; only services with an entry here become review rows or request
     * items.
     */
    private HashMap<String, OrderItem> serviceItemCounts;
    /**
     * Formats the wake-up time shown in the review row and in the summary text.
     */
    private SimpleDateFormat timeFormat;
    private String stayId;
    private String confirmationNumber;
    private String propertyCode;
    private String reservationId;
    private String itemUnitLabel;
    private String priceUnitLabel;
    private String orderSummaryHeader;
    private boolean showCommentField;
    private AuthTokenStore userSession;
    /**
     * Summary text prepended to the guest's comment when the request goes out as a chat message.
     */
    private StringBuilder commentBuilder = new StringBuilder();
    /**
     * May be null; isMystiqueStay, getMarshaCode and trackSubmission all check for that before
     * reading it.
     */
    private GetTripBookDetailsResponse tripBookDetails;
    private ArrayList<String> pendingItemIds = new ArrayList<>();
    private CacheManager networkManager;
    private SharedPreferences sharedPreferences;
    /**
     * The outcome flags are reset on each batch submit and otherwise change only in
     * handleServiceRequestResults.
     * allSucceeded only goes from true to false; someSucceeded and noAcceptedRequests flip
     * together on any 201.
     */
    private boolean allSucceeded = true;
    /**
     * Stays true until a 201 arrives, so with the reset in onSendClicked it is always the inverse
     * of someSucceeded.
     */
    private boolean noAcceptedRequests = true;
    /**
     * True only between the batch submit in onSendClicked and its response, so the next
     * ServiceRequestResponse goes to handleServiceRequestResults and later ones go to
     * handleSubmitResponse.
     */
    private boolean awaitingServiceRequest;
    /**
     * Set when at least one item in the batch result came back with 201.
     */
    private boolean someSucceeded = false;

    /**
     * Only stores its arguments; no request is started until onCreate runs.
     */
    public ReviewRequestPresenter(ReviewRequestContract.ReviewRequestView view,
                                  CacheManager networkManager, AuthTokenStore userSession, SharedPreferences
                                          sharedPreferences, NetworkResponseListener requestContext, ArrayList<TripsGuestService>
                                          services, HashMap<String, OrderItem> serviceItemCounts, SimpleDateFormat timeFormat,
                                  SimpleDateFormat dateFormat, String stayId, String confirmationNumber, String
                                          propertyCode, String reservationId, String itemUnitLabel, String priceUnitLabel, String
                                          orderSummaryHeader, boolean showCommentField, GetTripBookDetailsResponse tripBookDetails) {
        this.view = view;
        this.networkManager = networkManager;
        this.userSession = userSession;
        this.sharedPreferences = sharedPreferences;
        this.requestContext = requestContext;
        this.services = services;
        this.serviceItemCounts = serviceItemCounts;
        this.timeFormat = timeFormat;
        this.dateFormat = dateFormat;
        this.stayId = stayId;
        this.confirmationNumber = confirmationNumber;
        this.propertyCode = propertyCode;
        this.reservationId = reservationId;
        this.itemUnitLabel = itemUnitLabel;
        this.priceUnitLabel = priceUnitLabel;
        this.orderSummaryHeader = orderSummaryHeader;
        this.showCommentField = showCommentField;
        this.tripBookDetails = tripBookDetails;
    }

    /**
     * Comment field visibility comes from the constructor flag; the consumer name is loaded last
     * because building the items depends on it.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (showCommentField) {
            view.showCommentView();
        } else {
            view.hideCommentView();
        }
        loadConsumerName();
    }

    /**
     * Does nothing unless there is an access token and a non-empty customer id, so with no session
     * the review list is never built.
     */
    public void loadConsumerName() {
        if (userSession.hasAccessToken() && !StringUtils.isEmpty(userSession.getCustomerId())) {
            // Asks only for the consumer names and marks the response as cacheable, which lets the
            // next visit take the cached branch below.
            ConsumersRequest request = new ConsumersRequest.Builder(requestContext).setConsumerId(userSession.getCustomerId()).setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().add("consumers.names")
                                                                                                                                                                                        .build()).setCacheResponse(true).build();

            // A cached response is shown right away and re-requested once older than 86400000 ms
            // (24 hours); with no cache or no cache manager the request goes straight to the
            // network.
            if (networkManager != null) {
                ConsumersResponse response = networkManager.getCachedResponse(request, ConsumersResponse.class);
                if (response != null) {
                    // Builds the list from cached data at once, so a later fresh response calls
                    // buildServiceItems a second time.
                    handleConsumersResponse(response);

                    // Cached consumer data is refreshed after one day
                    boolean hasExpired = response.hasResponseExpired(86400000L);
                    if (hasExpired) {
                        NetworkUtils.isRequestValid(request);
                        view.startNetworkService();
                    }
                } else {
                    NetworkUtils.isRequestValid(request);
                    view.startNetworkService();
                }
            } else {
                NetworkUtils.isRequestValid(request);
                view.startNetworkService();
            }
        }
    }

    /**
     * Null responses are ignored. A ServiceRequestResponse is a batch result while
     * awaitingServiceRequest is set and a final submit result otherwise; trip details trigger the
     * follow-up request; any other type is treated as an error.
     */
    public void onResponse(NetworkResponse response) {
        if (response != null) {
            if (response instanceof ServiceRequestResponse) {
                if (awaitingServiceRequest) {
                    // Cleared before handling so the follow-up ServiceRequestResponse started
                    // after the trip refresh is routed to handleSubmitResponse.
                    awaitingServiceRequest = false;
                    handleServiceRequestResults((ServiceRequestResponse) response);
                } else {
                    handleSubmitResponse((ServiceRequestResponse) response);
                }

            } else if (response instanceof ConsumersResponse) {
                handleConsumersResponse((ConsumersResponse) response);
            } else if (response instanceof GetTripBookDetailsResponse) {
                GetTripBookDetailsResponse tripDetails = (GetTripBookDetailsResponse) response;

                if (tripDetails.isHttpStatusCodeSuccess()) {
                    handleTripBookDetails(tripDetails);
                } else {
                    handleError(tripDetails);
                }

            } else {
                handleError(response);
            }
        }
    }

    /**
     * Handles the response that ends a submission: on success the outcome flags choose the message
     * and the screen navigates back, otherwise the status code picks an error message.
     */
    private void handleSubmitResponse(ServiceRequestResponse response) {
        view.hideLoadingIndicator();
        if (response.isHttpStatusCodeSuccess()) {
            showSuccessAndNavigate();
        } else {
            handleError(response);
        }

    }

    /**
     * With allSucceeded true the default success message shows; with only some successes the
     * partial-failure message shows; with neither no message shows, but navigation happens in
     * every case.
     */
    private void showSuccessAndNavigate() {
        view.hideLoadingIndicator();
        if (allSucceeded) {
            view.displayDefaultSuccessMessage();
        } else if (someSucceeded) {
            view.displayMessageForSomeRequestServicesFailed();
        }
        view.navigateToServiceRequestScreen(confirmationNumber, propertyCode, reservationId);
    }

    /**
     * Stores the given name when present, then rebuilds the review items; a failed status goes to
     * handleError and leaves the list unbuilt.
     */
    private void handleConsumersResponse(ConsumersResponse response) {
        if (response != null) {
            if (response.isHttpStatusCodeSuccess()) {

                if (response.getNames() != null) {
                    guestGivenName = response.getNames().getGivenName();
                }
                buildServiceItems();

            } else {
                handleError(response);
            }
        }
    }

    /**
     * Sends all items in one non-async request, one query entry per item. Only reached when
     * isMystiqueStay is true, which already requires tripBookDetails to be non-null.
     */
    private void submitRitzRequest() {
        String surname = null;
        String marshaCode;
        String tripConfirmationNumber = null;

        // Surname comes from the name of the first guest in the first guest response; it stays
        // null if either list is missing or empty.
        if (tripBookDetails.getTripsGuestResponse() != null && tripBookDetails.getTripsGuestResponse().size() > 0) {
            TripsGuestResponse tripsGuestResponse = tripBookDetails.getTripsGuestResponse().get(0);
            if (tripsGuestResponse != null) {
                if (tripsGuestResponse.getGuestsResponseList() != null && tripsGuestResponse.getGuestsResponseList().size() > 0) {
                    GuestsResponse guestsResponse = tripsGuestResponse.getGuestsResponseList().get(0);
                    if (guestsResponse.getName() != null) {
                        surname = guestsResponse.getName().getSurname();
                    }
                }
            }
        }

        marshaCode = getMarshaCode();

        // This confirmation number comes from the trip's first basic information entry, not from
        // the confirmationNumber field.
        if (tripBookDetails.getTripsBasicInformationResponse() != null && tripBookDetails.getTripsBasicInformationResponse().size() >
                                                                          0) {
            TripsBasicInformation bookDetails = tripBookDetails.getTripsBasicInformationResponse().get(0);

            if (bookDetails != null) {
                tripConfirmationNumber = bookDetails.getConfirmationNumber();
            }
        }

        Iterator<ServiceRequestItems> iterator = serviceRequestItems.iterator();
        RitzMobileServiceSubmitRequest.Builder builder = new
                RitzMobileServiceSubmitRequest.Builder(requestContext);

        while (iterator.hasNext()) {
            ServiceRequestItems item = iterator.next();
            String comment = item.getServiceRequestItemDetails().getComment();
            String quantity;

            // Quantity per item: for "1.VAL" the details' comment is sent as the quantity and the
            // comment is sent empty; "RTZ.CRD" sends "deliver"; otherwise the integer quantity, or
            // "1" when none is set.
            if (StringUtils.equalsIgnoreCase(item.getServiceRequestItemDetails().getGuestServiceId(), "1.VAL")) {
                quantity = item.getServiceRequestItemDetails().getComment();
                comment = "";
            } else if (StringUtils.equalsIgnoreCase(item.getServiceRequestItemDetails().getGuestServiceId(), "RTZ.CRD")) {
                quantity = "deliver";
            } else if (item.getServiceRequestItemDetails().getQuantity() != null) {
                quantity = Integer.toString(item.getServiceRequestItemDetails().getQuantity().intValue());
            } else {
                quantity = "1";
            }

            String dueDate = item.getServiceRequestItemDetails().getDueDate();

            //Service request doesn't have due date.  Set it to current time plus an offset.
            if (dueDate == null || dueDate.trim().isEmpty()) {
                // Example: with no due date at 10:05 the item is due at 10:20, formatted with
                // dateFormat.
                dueDate = dateFormat.format(DateUtils.addMinutes(new Date(System.currentTimeMillis()), 15));
            }

            // Looks up the item id in serviceItemCounts by the same guest service id used when the
            // item was built.
            int ritzItemId = serviceItemCounts.get(item.getServiceRequestItemDetails().getGuestServiceId()).getRitzItemId();

            // The expression StringUtils.isEmpty("") is always true, so the value from
            // getMarshaCode is what gets sent.
            builder.addQueryParams(new RitzMobileServiceSubmitRequest.QueryBuilder().setConfirmationNumber
                                                                                                                                   (tripConfirmationNumber).setLastName(surname).setMarshaCode(StringUtils.isEmpty
                                                                                                                                                                                                                       ("") ? marshaCode : ("")).setQuantity(quantity).setComment(comment).setDueDate(dueDate).setItemId(ritzItemId).build());
        }

        // Built synchronous and uncached, then handed to the network service like the other
        // requests.
        final RitzMobileServiceSubmitRequest requestOne = builder.setIsAsync(false).setCacheResponse(false).build();

        NetworkUtils.isRequestValid(requestOne);
        view.startNetworkService();
    }

    /**
     * True only when the first stay item's cms equals "mystique" ignoring case; missing trip
     * details or an empty stay list give false.
     */
    private boolean isMystiqueStay() {
        boolean result = false;

        if (tripBookDetails != null) {
            if (tripBookDetails.getTripsItemsStayResponse() != null && tripBookDetails.getTripsItemsStayResponse()
                                                                               .size() > 0) {
                ItemsStay itemsStay = tripBookDetails.getTripsItemsStayResponse().get(0);
                if (StringUtils.equalsIgnoreCase(itemsStay.getCms(), "mystique")) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Reads each per-item status: 201 counts as success, 404, 503 and 500 clear allSucceeded, and
     * other codes change nothing. With no success at all the failure message shows, plus
     * navigation when a 500 was seen; otherwise trip details are refreshed.
     */
    private void handleServiceRequestResults(ServiceRequestResponse response) {
        view.hideLoadingIndicator();

        if (response != null) {
            // Set only by a 500 item, and only consulted when nothing succeeded.
            boolean triggerUiCorrectionNetworkRequest = false; // This flag exists for server error only.
            if (response.isHttpStatusCodeSuccess()) {
                if (response.getResponses() != null) {
                    for (ServiceRequestResponseDetails details : response.getResponses()) {
                        if (details.getStatusCode() == 201) {
                            someSucceeded = true;
                            noAcceptedRequests = false;
                        } else if (details.getStatusCode() == 404) {
                            allSucceeded = false;
                        } else if (details.getStatusCode() == 503) {
                            allSucceeded = false;
                        } else if (details.getStatusCode() == 500) {
                            allSucceeded = false;
                            triggerUiCorrectionNetworkRequest = true; // signal the special case when server error occurs.
                        }
                    }

                    // Example: statuses 404 and 503 give allSucceeded false and someSucceeded
                    // false, no 500, so only the all-failed message shows and the screen stays.
                    // Statuses 201 and 404 reach refreshTripDetails, as does a list with only
                    // unlisted codes such as 200.
                    if (!allSucceeded && !someSucceeded) {
                        if (triggerUiCorrectionNetworkRequest) {
                            view.displayMessageForAllRequestServicesFailed();
                            view.navigateToServiceRequestScreen(confirmationNumber, propertyCode, reservationId);
                        } else {
                            // Always true here, since someSucceeded is false in this branch and
                            // the two flags change together.
                            if (noAcceptedRequests) {
                                view.displayMessageForAllRequestServicesFailed();
                            }
                        }
                    } else {
                        refreshTripDetails();
                    }
                }
            } else {
                handleError(response);
            }
        }

    }

    /**
     * Requests fresh trip details for the stay's confirmation number; its response reaches
     * handleTripBookDetails through onResponse.
     */
    private void refreshTripDetails() {
        NetworkUtils.isRequestValid(AllReservationsRequestHelper.buildGetTripBookDetailsRequest
                (confirmationNumber, requestContext));
        view.startNetworkService();

    }

    /**
     * Always hides the loading indicator first. -1 shows the connection error, 400 and 503 show
     * nothing more, 422 shows the first message whose type is "user", and any other code shows the
     * default error.
     */
    private void handleError(NetworkResponse response) {
        view.hideLoadingIndicator();

        switch (response.getHttpStatusCode()) {
            case -1:
                view.displayRetrofitErrorMessage();
                break;
            case 400:
            case 503:
                break;
            case 422:
                List<Message> messages = response.getFailureMessages();
                if (messages != null) {
                    for (Message message : messages) {
                        // Only the first "user" message is shown; the break leaves the loop, not
                        // the switch.
                        if (!StringUtils.isEmpty(message.getType()) && message.getType().equals("user")) {
                            view.displayRequestErrorMessage(message.getMessage());
                            break;
                        }
                    }
                }
                break;
            default:
                view.displayDefaultErrorMessage();
                break;
        }
    }

    /**
     * Clearing both builders first keeps a second consumer response (cache then network) from
     * duplicating rows, items or summary lines. Each service found in serviceItemCounts yields one
     * review row and one POST item, with the row text chosen by guest service id.
     */
    private void buildServiceItems() {
        commentBuilder.setLength(0);
        serviceRequestItems.clear();
        // The summary starts with the header line; item lines follow as " - text".
        commentBuilder.append(orderSummaryHeader).append("\n");
        if (services != null) {

            List<ReviewRequestBaseItem> reviewItems = new ArrayList<>();
            for (TripsGuestService serviceItem : services) {
                if (serviceItem != null) {
                    String guestServiceId = serviceItem.getId();

                    if (serviceItemCounts != null && serviceItemCounts.get(guestServiceId) != null) {
                        String description = null;

                        // These five ids use the service description as row text and send no
                        // count, due date or comment.
                        if (StringUtils.equalsIgnoreCase(guestServiceId, "1.LUA") || StringUtils.equalsIgnoreCase
                                                                                                                                               (guestServiceId, "1.HOU") || StringUtils.equalsIgnoreCase(guestServiceId, "RTZ.CRD") ||
                            StringUtils.equalsIgnoreCase(guestServiceId, "RTZ.SSH") || StringUtils.equalsIgnoreCase(guestServiceId, "RTZ.LND")) {
                            description = serviceItem.getDescription();
                            serviceRequestItems.add(new ServiceRequestItems("POST", description, stayId, new ServiceRequestItemDetails
                                    (guestGivenName, guestServiceId)));

                        } else if (StringUtils.equalsIgnoreCase(guestServiceId, "2.WAU")) {
                            // Starts at the current time and is replaced by the chosen wake-up
                            // time when one exists, with seconds zeroed.
                            Calendar wakeUpCalendar = Calendar.getInstance();

                            if (serviceItemCounts.get("2.WAU") != null) {
                                if (serviceItemCounts.get("2.WAU").getWakeUpCallTime
                                        () != null) {
                                    wakeUpCalendar.setTime(serviceItemCounts.get("2.WAU").getWakeUpCallTime().getTime());
                                    wakeUpCalendar.set(Calendar.SECOND, 0);
                                }
                            }

                            Calendar now = Calendar.getInstance();
                            now.set(Calendar.SECOND, 0);

                            // A time already past is handed to DateTimePickerUtils.adjustToFuture
                            // before being shown and sent as the due date.
                            if (wakeUpCalendar.before(now)) {
                                wakeUpCalendar = DateTimePickerUtils.adjustToFuture(wakeUpCalendar);
                            }

                            description = timeFormat.format(wakeUpCalendar.getTime());
                            String dueDate = dateFormat.format(wakeUpCalendar.getTime());

                            serviceRequestItems.add(new ServiceRequestItems("POST", serviceItem.getDescription(), stayId, new
                                    ServiceRequestItemDetails(guestGivenName, guestServiceId, dueDate, false)));

                        } else if (StringUtils.equalsIgnoreCase(guestServiceId, "1.VAL")) {
                            // Row text is the category description plus " #" and the valet number
                            // from the count entry.
                            description = serviceItem.getCategory().getDescription() + " #" + serviceItemCounts.get
                                    ("1.VAL").getValetNumber();
                            serviceRequestItems.add(new ServiceRequestItems("POST", serviceItem.getDescription(), stayId, new
                                    ServiceRequestItemDetails(guestGivenName, guestServiceId, serviceItemCounts.get
                                    ("1.VAL").getValetNumber(), true)));

                        } else if (StringUtils.equalsIgnoreCase(guestServiceId, "2.PPF")) {
                            // Example: an item count of 3 gives "3 <itemUnitLabel>; 1500
                            // <priceUnitLabel>", as each unit is multiplied by 500.
                            description = serviceItemCounts.get(guestServiceId).getItemCount() + " " + itemUnitLabel + "; " +
                                          (serviceItemCounts.get(guestServiceId).getItemCount() * 500) + " " + priceUnitLabel;
                            serviceRequestItems.add(new ServiceRequestItems("POST", serviceItem.getDescription(), stayId, new
                                    ServiceRequestItemDetails(guestGivenName, guestServiceId, serviceItemCounts.get(guestServiceId).getItemCount
                                    ())));

                        } else if (StringUtils.equalsIgnoreCase(guestServiceId, "2.PPT")) {
                            // Example: an item count of 2 gives "2 <itemUnitLabel>; 500
                            // <priceUnitLabel>", as each unit is multiplied by 250.
                            description = serviceItemCounts.get(guestServiceId).getItemCount() + " " + itemUnitLabel + "; " +
                                          (serviceItemCounts.get(guestServiceId).getItemCount() * 250) + " " + priceUnitLabel;
                            serviceRequestItems.add(new ServiceRequestItems("POST", serviceItem.getDescription(), stayId, new
                                    ServiceRequestItemDetails(guestGivenName, guestServiceId, serviceItemCounts.get(guestServiceId).getItemCount
                                    ())));

                        } else {
                            // Default row text is the service description and its count, such as
                            // "Towels: 2" for a description "Towels" and a count of 2.
                            description = serviceItem.getDescription() + ": " + serviceItemCounts.get(guestServiceId).getItemCount();
                            serviceRequestItems.add(new ServiceRequestItems("POST", serviceItem.getDescription(), stayId, new
                                    ServiceRequestItemDetails(guestGivenName, guestServiceId, serviceItemCounts.get(guestServiceId).getItemCount
                                    ())));
                        }

                        // Every row shows the item count from the map and the category icon picked
                        // by guest service id.
                        ReviewRequestRowItem reviewItem = new ReviewRequestRowItem(description, serviceItemCounts.get(guestServiceId)
                                                                                                                  .getItemCount(), ServiceRequestPresenter.getCategoryIconRes(guestServiceId));
                        reviewItems.add(reviewItem);

                        // Summary lines: "1.VAL" adds only the valet number, "2.WAU" adds the
                        // description and formatted time, "1.LUA" adds nothing, and every other id
                        // adds its row text.
                        if (StringUtils.equalsIgnoreCase(guestServiceId, "1.VAL")) {
                            commentBuilder.append(" - ").append(serviceItemCounts.get("1.VAL")
                                                                                 .getValetNumber()).append("\n");
                        } else if (StringUtils.equalsIgnoreCase(guestServiceId, "2.WAU")) {
                            commentBuilder.append(" - ").append(serviceItem.getDescription()).append(": ").append(description).append("\n");
                        } else if (!StringUtils.equalsIgnoreCase(guestServiceId, "1.LUA")) {
                            commentBuilder.append(" - ").append(description).append("\n");
                        }
                    }
                }
            }
            // Skipped when services is null, so the adapter keeps whatever it showed before.
            view.updateAdapter(reviewItems);
        }
    }

    /**
     * Offline shows the connection error and sends nothing. Online, the stay type and the comment
     * pick the path, and the submission is tracked whichever path runs.
     */
    public void onSendClicked(String comment, boolean isConnected) {

        if (isConnected) {
            view.displayLoadingIndicator();

            if (isMystiqueStay()) {
                submitRitzRequest();
            } else if (!StringUtils.isEmpty(comment)) {
                // The summary ends with a newline, so adding "\n" leaves a blank line between the
                // item list and the guest's comment.
                String message = commentBuilder.toString() + "\n" + comment;
                // Sent under service id "1.AES" with no chat id.
                view.sendMessage(null, "1.AES", confirmationNumber,
                        message);
            } else {
                // The flag and the three outcome flags must be reset before the request starts so
                // the previous batch's result cannot leak into this one.
                awaitingServiceRequest = true;
                allSucceeded = true;
                someSucceeded = false;
                noAcceptedRequests = true;
                ServiceRequestRequestBodyParams params = new ServiceRequestRequestBodyParams.Builder().setServiceRequestItems
                        (serviceRequestItems).build();
                ServiceRequestRequest requestOne = new
                        ServiceRequestRequest.Builder(requestContext).addBodyParams(params).setIsAsync(true).build();

                NetworkUtils.isRequestValid(requestOne);
                view.startNetworkService();
            }

            trackSubmission(comment);
        } else {
            view.displayRetrofitErrorMessage();
        }
    }

    /**
     * Marks the stay's chat messages unseen, shows success and returns to the service request
     * screen.
     */
    public void onConfirmationSuccess() {
        ReservationUtils.markAllChatMessagesUnseen(confirmationNumber, sharedPreferences);
        view.displayDefaultSuccessMessage();
        view.hideLoadingIndicator();
        view.navigateToServiceRequestScreen(confirmationNumber, propertyCode, reservationId);
    }

    /**
     * Shows the all-failed message and hides the loader without navigating away.
     */
    public void onAllRequestsFailed() {
        view.displayMessageForAllRequestServicesFailed();
        view.hideLoadingIndicator();
    }

    public void trackScreenView() {
        String category = "Active Stay|Services|Review Your Request";
        AnalyticsTracker.trackState(category);
    }

    /**
     * Tracked only when the first service has a category code and the trip has a non-empty
     * property code; the event name is "Submit Request" without a comment and "Submit
     * Request-Chat" with one.
     */
    private void trackSubmission(String comment) {
        if (services != null && !services.isEmpty()) {
            TripsGuestService service = services.get(0);
            if (service != null && service.getCategory() != null && StringUtils.isNotEmpty(service.getCategory().getCode()) &&
                tripBookDetails != null && tripBookDetails.getPropertyBasicInformationResponse() != null && !tripBookDetails
                                                                                                                    .getPropertyBasicInformationResponse().isEmpty() && StringUtils.isNotEmpty
                    (tripBookDetails.getPropertyBasicInformationResponse().get(0).getMarshaCode())) {
                String prodstring;
                String event;

                if (StringUtils.isEmpty(comment)) {
                    event = "Submit Request";
                } else {
                    event = "Submit Request-Chat";
                }

                Hashtable<String, Object> detailsMap = new Hashtable<>();
                String serviceCategory = service.getCategory().getCode();

                // The products value is ";" followed by the property code from the first property
                // entry.
                detailsMap.put("&&products", ";" + tripBookDetails.getPropertyBasicInformationResponse().get(0).getMarshaCode());
                detailsMap.put("mhr.serviceRequest.category", serviceCategory);
                detailsMap.put("mhr.serviceRequest.items", buildItemCodes());

                prodstring = "Active Stay|Services|Review Your Request";
                AnalyticsTracker.trackLink(prodstring, "header", event, detailsMap);
            }
        }
    }

    /**
     * Returns the code of the first property entry, or null when trip details or the property list
     * are missing or empty.
     */
    private String getMarshaCode() {
        if (tripBookDetails != null) {
            List<PropertyBasicInformation> propertyBasicInformationResponses = tripBookDetails.getPropertyBasicInformationResponse();
            if (propertyBasicInformationResponses != null && propertyBasicInformationResponses.size() > 0) {
                PropertyBasicInformation information = propertyBasicInformationResponses.get(0);
                return information.getMarshaCode();
            }
        }
        return null;
    }

    /**
     * Joins every key of serviceItemCounts with ";", for example "2.PPF;1.VAL"; the trailing ";"
     * is removed and the order follows HashMap iteration.
     */
    private String buildItemCodes() {
        StringBuilder items = new StringBuilder();

        if (serviceItemCounts != null) {
            Set<String> keys = serviceItemCounts.keySet();
            for (String key : keys) {
                items.append(key).append(";");
            }
            items.deleteCharAt(items.length() - 1);
        }

        return items.toString();
    }

    /**
     * Builds the follow-up service request from the refreshed trip details; its
     * ServiceRequestResponse arrives after awaitingServiceRequest was cleared and so ends in
     * handleSubmitResponse.
     */
    private void handleTripBookDetails(GetTripBookDetailsResponse response) {
        NetworkUtils.isRequestValid(AllReservationsRequestHelper.buildServiceRequest(response, requestContext));
        NetworkUtils.startService();
    }
}
