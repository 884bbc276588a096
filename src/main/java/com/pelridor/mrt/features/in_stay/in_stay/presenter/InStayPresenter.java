/*
 * Drives an in-stay reservation screen. It gathers trip, stay, property, product, consumer,
 * restaurant, attraction and headline data, reusing cached responses that are still fresh and
 * sending network requests otherwise, and hands the results to the view. Every network reply
 * arrives in handleNetworkResponse, which dispatches by response type. A set of handled flags plus
 * a trip response counter decide when onResponseHandled rebuilds the tabs and opens a pending
 * screen, while pendingRequestCount drives the progress indicator. When the trip is not yet
 * validated, the consumer lookup runs first and then starts a paged trips search, and trip details
 * load only after that search succeeds. Chat polling state, check-in eligibility records in
 * SharedPreferences, mobile key downloads and suite night award callbacks are also managed here.
 */
package com.pelridor.mrt.features.in_stay.in_stay.presenter;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.pelridor.keys.KeyRecord;
import com.pelridor.keys.OperationCallback;
import com.pelridor.mrt.core.chat.IChatService;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.Message;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.adobe_target.request.AdobeTargetRequest;
import com.pelridor.mrt.core.network.services.adobe_target.response.AdobeTargetResponse;
import com.pelridor.mrt.core.network.services.booking_screen.request.AdobeForWEMJsonRequest;
import com.pelridor.mrt.core.network.services.booking_screen.response.AdobeForWEMJsonResponse;
import com.pelridor.mrt.core.network.services.booking_screen.response.AdobeForWEMObjectResponse;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.inputs.request.AttractionsRequest;
import com.pelridor.mrt.core.network.services.inputs.request.RestaurantsRequest;
import com.pelridor.mrt.core.network.services.inputs.response.AttractionsResponse;
import com.pelridor.mrt.core.network.services.inputs.response.RestaurantsResponse;
import com.pelridor.mrt.core.network.services.products.request.GetProductsByIdRequest;
import com.pelridor.mrt.core.network.services.products.response.ProductsResponse;
import com.pelridor.mrt.core.network.services.properties.request.PropertyRequest;
import com.pelridor.mrt.core.network.services.properties.response.PropertyResponse;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.PropertyContactInformation;
import com.pelridor.mrt.core.network.services.service_request.request.ServiceRequestRequest;
import com.pelridor.mrt.core.network.services.service_request.response.ServiceRequestResponse;
import com.pelridor.mrt.core.network.services.service_request.response.ServiceRequestResponseDetails;
import com.pelridor.mrt.core.network.services.trips.request.GetStayDetailsRequest;
import com.pelridor.mrt.core.network.services.trips.request.GetTripBookDetailsRequest;
import com.pelridor.mrt.core.network.services.trips.request.PostTripsRequest;
import com.pelridor.mrt.core.network.services.trips.request.TripsServiceRequests;
import com.pelridor.mrt.core.network.services.trips.response.GetStayDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.PostTripsResponse;
import com.pelridor.mrt.core.network.services.trips.response.basic_information.TripsBasicInformation;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.DigitalKeyStatus;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.ItemsStay;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.RoomInformation;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.RoomInformationBlock;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsServiceRequestResponse;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.PushNotification;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.core.util.PipeFormat;
import com.pelridor.mrt.features.all_reservations.all_reservations.AllReservationsRequestHelper;
import com.pelridor.mrt.features.in_stay.in_stay.InStayContract;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.features.in_stay.reservation.presenter.StayInfoExtractor;
import com.pelridor.mrt.features.mobile_key.MobileKeyDownloader;
import com.pelridor.mrt.features.rewards_account.suite_night_awards.SuiteNightAwardsPresenter;
import com.pelridor.mrt.features.salesforce_chat.view.SalesforceChatInfoObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class InStayPresenter implements InStayContract.Presenter,
                                        SuiteNightAwardsPresenter.Listener,
                                        OperationCallback {

    private static final String TAG = InStayPresenter.class.getSimpleName();
    /**
     * Receives every result and UI action, so all screen updates go through this reference.
     */
    private final InStayContract.InStayView view;
    /**
     * Passed to every request builder and, in the constructor, to the suite night awards presenter
     * as its request config.
     */
    private final NetworkResponseListener requestContext;
    /**
     * Used here only to look up cached responses; sending goes through sendRequest, which never
     * touches this object.
     */
    private final CacheManager networkService;
    private final AuthTokenStore userSession;
    /**
     * Counts the GetTripBookDetails results taken into account, whether a network reply or a fresh
     * cache hit. Both loadTripBookDetails and loadTripStayItems produce this response type, and
     * the completion checks require at least 2. An expired cache hit does not count; only its
     * network reply does.
     */
    private int tripResponseCount = 0;
    /**
     * One flag per lookup, set once its response, a fresh cache hit or a failure has been taken
     * into account. updateReservationFlags resets them, and saveState stores them in the Bundle.
     * In this declaration only shouldUpdateTabs starts as true; the other flags start as false.
     */
    private boolean productsHandled, inStayHandled, propertyHandled, consumersHandled,
                            restaurantsHandled, attractionsHandled, brandDealHandled,
                            rewardsDealHandled, shouldUpdateTabs = true;
    /**
     * useCache decides whether the loaders look in the cache at all. refreshRequested additionally
     * makes loadTripStayItems and loadStayDetails skip the cache.
     */
    private boolean useCache = true, refreshRequested = true;
    /**
     * Guards the second branch of onResponseHandled so that updateTabs(true) runs from there only
     * once. Nothing in this class sets it back to false.
     */
    private boolean allDataLoaded;
    /**
     * pendingRequestCount goes up in sendRequest and down in handleNetworkResponse. tripEndIndex
     * is the offset of the trips page being searched, and it moves in steps of 10.
     */
    private int pendingRequestCount, tripEndIndex = 0;
    /**
     * updateTabs maps the ids 1001, 1002 and 1003 to pager positions. onTabReselected overwrites
     * this value.
     */
    private int viewPagerTabUponLaunch = 1001; // first tab by default
    private ConsumersResponse consumersResponse;
    private PropertyResponse propertyResponse;
    private GetTripBookDetailsResponse tripBookDetails;
    private GetStayDetailsResponse stayDetails;
    /**
     * headlineOneValue and headlineTwoValue are keys into adobeObjectsByKey.
     * handlePostTripsResponse may replace confirmationNumber with a number that starts with "V".
     */
    private String headlineOneValue, headlineTwoValue, confirmationNumber, propertyName;
    private AdobeForWEMObjectResponse headlineOneObject, headlineTwoObject;
    /**
     * Recorded in loadAdobeTarget so that handleNetworkResponse can tell which headline an
     * AdobeTargetResponse answers, since both replies share one class.
     */
    private String headlineOneRequestTag, headlineTwoRequestTag;
    private HashMap<String, AdobeForWEMObjectResponse> adobeObjectsByKey;
    private HashMap<String, String> salesforceParams;
    private IChatService chatService;
    /**
     * chatPollingRequested is set by onBackPressed and setLoading. chatPollingActive is true while
     * onDestroy has started polling and onRefresh has not yet stopped it. chatConnected follows
     * the connect and disconnect callbacks. newServiceRequest comes from the view's check in
     * onServiceRequestsLoaded.
     */
    private boolean chatPollingRequested, chatPollingActive, chatConnected, newServiceRequest;
    /**
     * Either given by the caller or set by a successful trips search. It decides whether
     * updateReservationFlags loads trip details directly or goes through the consumer and trips
     * search first.
     */
    private boolean tripValidated;
    private boolean suiteNightEligible;
    /**
     * When true, the next updateReservationFlags reads everything from the cache and then clears
     * this flag. While it is true, updateTabs also keeps tab 1002 in the list.
     */
    private boolean fetchTripOnLoad;
    /**
     * Code of a screen to open once the data allows it. showPendingScreen sets it back to 0 after
     * opening the screen. loadPropertyDetails checks for the value 2.
     */
    private int screen;
    private SuiteNightAwardsPresenter suiteNightAwards;
    private SimpleDateFormat shortDateFormat;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat endDateFormat;
    /**
     * Taken from the first stay item's stay status and sent with every trackEvent call.
     */
    private String stayStatusCode;
    private SharedPreferences inStayPreferences;
    private SharedPreferences checkInPreferences;
    private SuiteNightAwardsPresenter.Listener suiteNightAwardsListener;
    /**
     * Filled by updateLocale with the value from resolvePropertyColorHex, or from
     * getDefaultColorHex when that is empty. It is passed to the view calls that open screens and
     * dialogs.
     */
    private String propertyLocale;
    private MobileKeyDownloader mobileKeyManager;
    private TargetFeatureFlags featureFlags;
    /**
     * Parsed from the first basic information entry of a PostTrips response. markCheckInEligible
     * stores it, falling back to the current time while it is null.
     */
    private Date startDate;
    private PropertyInfoManager offlinePropertyManager;

    public InStayPresenter(InStayContract.InStayView view,
                           NetworkResponseListener requestContext,
                           AuthTokenStore userSession,
                           CacheManager networkService,
                           SharedPreferences inStayPreferences,
                           SharedPreferences checkInPreferences,
                           SimpleDateFormat dateFormat,
                           SimpleDateFormat shortDateFormat,
                           SimpleDateFormat endDateFormat,
                           String confirmationNumber,
                           int viewPagerTabUponLaunch,
                           boolean tripValidated,
                           int screen,
                           boolean fetchTripOnLoad, TargetFeatureFlags featureFlags,
                           SuiteNightAwardsPresenter suiteNightAward, MobileKeyDownloader mobileKeyManager,
                           PropertyInfoManager offlinePropertyManager) {
        this.view = view;
        this.requestContext = requestContext;
        this.networkService = networkService;
        this.userSession = userSession;
        this.mobileKeyManager = mobileKeyManager;
        this.inStayPreferences = inStayPreferences;
        this.checkInPreferences = checkInPreferences;
        this.dateFormat =  dateFormat;
        this.shortDateFormat = shortDateFormat;
        this.endDateFormat = endDateFormat;
        this.confirmationNumber = confirmationNumber;
        this.viewPagerTabUponLaunch = viewPagerTabUponLaunch;
        pendingRequestCount = 0;
        this.tripValidated = tripValidated;
        this.screen = screen;
        this.fetchTripOnLoad = fetchTripOnLoad;
        this.featureFlags = featureFlags;
        this.suiteNightAwards = suiteNightAward;
        // suiteNightAwards is used here without a null check, so a null argument throws.
        // Registering this presenter as its listener is how the award callbacks below arrive and
        // get forwarded to suiteNightAwardsListener.
        this.suiteNightAwards.setRequestConfig(this.requestContext);
        this.suiteNightAwards.setListener(this);
        this.offlinePropertyManager = offlinePropertyManager;
    }

    /**
     * Works only for screen 2, where the helper caches the trip book details for the confirmation
     * number. Other screens do nothing here.
     */
    @Override
    public void loadPropertyDetails() {
        if (screen == 2) {
            AllReservationsRequestHelper.cacheTripBookDetails(networkService, requestContext, confirmationNumber);
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // A null Bundle means a fresh start, so the constructor values and field defaults stay.
        if (savedInstanceState != null) {
            // A missing key gives useCache true. The other getters fall back to false or 0, so a
            // missing launch tab becomes 0, which updateTabs does not select.
            useCache = savedInstanceState.getBoolean("extra_use_cache", true);
            pendingRequestCount = savedInstanceState.getInt("extra_network_request_counter");
            inStayHandled = savedInstanceState.getBoolean("extra_in_stay_handled_response");
            productsHandled = savedInstanceState.getBoolean("extra_product_handled_response");
            propertyHandled = savedInstanceState.getBoolean("extra_property_handled_response");
            consumersHandled = savedInstanceState.getBoolean("extra_consumer_handled_response");
            restaurantsHandled = savedInstanceState.getBoolean("extra_restaurant_handled_response");
            attractionsHandled = savedInstanceState.getBoolean("extra_attractions_handled_response");
            brandDealHandled = savedInstanceState.getBoolean("extra_brand_deal_handled_response");
            rewardsDealHandled = savedInstanceState.getBoolean("extra_rewards_deal_handled_response");
            tripResponseCount = savedInstanceState.getInt("extra_trip_handled_response");
            shouldUpdateTabs = savedInstanceState.getBoolean("extra_should_update_current_view_pager_tab");
            viewPagerTabUponLaunch = savedInstanceState.getInt("extra_view_pager_tab_upon_launch");
            newServiceRequest = savedInstanceState.getBoolean("extra_is_new_service_request_to_display", false);
            tripValidated = savedInstanceState.getBoolean("extra_trip_validated");
            screen = savedInstanceState.getInt("extra_screen");
            tripEndIndex = savedInstanceState.getInt("extra_trip_end_index");

            // After a restore, the asterisk is refreshed when a new service request is pending or
            // when hasSeenAllChatMessages reports unseen messages.
            if (newServiceRequest || !isChatAvailable()) {
                view.updateAsteriskSymbol();
            }
        }
    }

    @Override
    public void saveState(Bundle outState) {
        // Each key must match the one read in restoreState. A field added on one side only would
        // be lost across recreation.
        outState.putBoolean("extra_use_cache", useCache);
        outState.putInt("extra_network_request_counter", pendingRequestCount);
        outState.putBoolean("extra_in_stay_handled_response", inStayHandled);
        outState.putBoolean("extra_product_handled_response", productsHandled);
        outState.putBoolean("extra_property_handled_response", propertyHandled);
        outState.putBoolean("extra_consumer_handled_response", consumersHandled);
        outState.putBoolean("extra_restaurant_handled_response", restaurantsHandled);
        outState.putBoolean("extra_attractions_handled_response", attractionsHandled);
        outState.putBoolean("extra_brand_deal_handled_response", brandDealHandled);
        outState.putBoolean("extra_rewards_deal_handled_response", rewardsDealHandled);
        outState.putInt("extra_trip_handled_response", tripResponseCount);
        outState.putBoolean("extra_should_update_current_view_pager_tab", shouldUpdateTabs);
        outState.putInt("extra_view_pager_tab_upon_launch", viewPagerTabUponLaunch);
        outState.putBoolean("extra_trip_validated", tripValidated);
        outState.putInt("extra_screen", screen);
        outState.putInt("extra_trip_end_index", tripEndIndex);
        outState.putBoolean("extra_is_new_service_request_to_display", newServiceRequest);
    }

    @Override
    public void handleNetworkResponse(NetworkResponse result) {
        // The counter drops for every reply, including those the suite night awards presenter
        // consumes or that match no branch, so each sendRequest is balanced here.
        pendingRequestCount--;
        if (pendingRequestCount <= 0) {
            view.hideProgressIndicator();
        }

        // The suite night awards presenter sees every reply first. If it claims one, none of the
        // branches below runs.
        if (suiteNightAwards != null && suiteNightAwards.handleResponse(result)) {
            return;
        }

        if (result instanceof AdobeTargetResponse) {
            AdobeTargetResponse adobeTargetResponse = (AdobeTargetResponse) result;

            // Matching ignores case. A target reply whose tag matches neither stored tag changes
            // no flag.
            if (StringUtils.equalsIgnoreCase(headlineOneRequestTag, result.getRequestTag())) {
                brandDealHandled = true;
                onHeadlineOneLoaded((String) adobeTargetResponse.getValue());
            } else if (StringUtils.equalsIgnoreCase(headlineTwoRequestTag, result.getRequestTag())) {
                rewardsDealHandled = true;
                onHeadlineTwoLoaded((String) adobeTargetResponse.getValue());
            }
        } else if (result instanceof AdobeForWEMJsonResponse) {
            // A successful content reply goes on to request both headlines. A failed one marks
            // both deals as handled without requesting them.
            if (result.isHttpStatusCodeSuccess()) {
                onAdobeResponse((AdobeForWEMJsonResponse) result);
            } else {
                // a failed lookup still counts as handled so loading can finish.
                brandDealHandled = true;
                rewardsDealHandled = true;
            }
        } else if (result instanceof GetTripBookDetailsResponse) {
            // The counter goes up before the success check, so a failed trip reply still counts
            // toward the threshold of 2 in the completion checks.
            tripResponseCount++;
            GetTripBookDetailsResponse response = (GetTripBookDetailsResponse) result;

            if (response.isHttpStatusCodeSuccess()) {
                // A reply without stay items goes to handleTripBookDetails, which merges it and
                // loads property, restaurants, attractions and products. A reply with stay items
                // updates the reservation status and loads service requests.
                if (response.getTripsItemsStayResponse() == null) {
                    //if items stay is null, then don't evaluate further.
                    handleTripBookDetails(response, false);

                } else {
                    // The first reply seeds tripBookDetails; without it, onTripBookDetailsLoaded
                    // would have no held copy to update and would skip its copying.
                    if (tripBookDetails == null) {
                        tripBookDetails = response;
                    }
                    onTripBookDetailsLoaded(response);
                    loadServiceRequests(response);
                }
            } else {
                handleErrorResponse(response);
            }
        } else if (result instanceof PropertyResponse) {
            // Set before the success check, so a failed property reply does not block completion.
            // On failure, however, no completion check runs from this branch.
            propertyHandled = true;
            PropertyResponse response = (PropertyResponse) result;

            if (response.isHttpStatusCodeSuccess()) {
                onPropertyLoaded(response);
            } else {
                handleErrorResponse(result);
            }
        } else if (result instanceof ProductsResponse) {
            productsHandled = true;
            ProductsResponse response = (ProductsResponse) result;

            if (response.isHttpStatusCodeSuccess()) {
                onProductsLoaded(response);
            } else {
                handleErrorResponse(result);
            }
        } else if (result instanceof ConsumersResponse) {
            // On success, consumersHandled is set inside onConsumersLoaded.
            ConsumersResponse response = (ConsumersResponse) result;

            if (response.isHttpStatusCodeSuccess()) {
                onConsumersLoaded(response);
            } else {
                // Marked handled like the other lookups, so a failed one does not stall the
                // completion checks; the consumer data loaded before is kept.
                consumersHandled = true;
                // Only a validated trip rechecks completion. On this failure path no trips search
                // starts, whereas onConsumersLoaded would start one.
                if (tripValidated) {
                    onResponseHandled();
                }
                handleErrorResponse(result);
            }
        } else if (result instanceof PostTripsResponse) {
            // Network replies reach handlePostTripsResponse with isAsync false; cache hits from
            // loadTripsPage pass true.
            if (result.isHttpStatusCodeSuccess()) {
                handlePostTripsResponse((PostTripsResponse) result, false);
            } else {
                handleErrorResponse(result);
            }
        } else if (result instanceof RestaurantsResponse) {
            // The restaurant and attraction bodies are not read here. Only the flag and the
            // completion check matter, whatever the status.
            restaurantsHandled = true;

            if (result.isHttpStatusCodeSuccess()) {
            }
            onResponseHandled();
        } else if (result instanceof AttractionsResponse) {
            attractionsHandled = true;

            if (result.isHttpStatusCodeSuccess()) {
            }
            onResponseHandled();
        } else if (result instanceof GetStayDetailsResponse){
            //if error, don't show mobile key icon on tab.
            if (result.isHttpStatusCodeSuccess()) {
                onStayDetailsLoaded((GetStayDetailsResponse) result);
            } else {
                handleErrorResponse(result);
            }
        } else if (result instanceof ServiceRequestResponse) {
            // A failed service request reply shows no error and sets no flag.
            if (result.isHttpStatusCodeSuccess()) {
                onServiceRequestsLoaded((ServiceRequestResponse) result);
            }
        }
    }

    /**
     * Depending on the status of the network response, the flags will be altered. If
     * all data has been handled without any errors, the method will display the
     * view pager and tab layout.
     */
    private void onResponseHandled() {
        // The first branch refreshes tabs without an adapter update once products, stay items, two
        // trip replies and stay details are all in. Because of the else, the second branch runs
        // only when the first fails. For example, with products and stay handled,
        // tripResponseCount at 2 and stayDetails set, every call ends in updateTabs(false).
        if (productsHandled &&
                inStayHandled &&
                tripResponseCount >= 2 &&
                stayDetails != null) {
            updateTabs(false);
        } else if (consumersHandled &&
                propertyHandled &&
                restaurantsHandled &&
                attractionsHandled && brandDealHandled &&
                rewardsDealHandled && !allDataLoaded){
           allDataLoaded = true;
           updateTabs(true);
        }

        // The pending screen needs all eight flags but neither the trip count nor the stay
        // details. Because showPendingScreen sets screen back to 0 after opening it, repeated
        // checks do not reopen a screen.
        if (productsHandled &&
                inStayHandled &&
                consumersHandled &&
                propertyHandled &&
                restaurantsHandled &&
                attractionsHandled && brandDealHandled &&
                rewardsDealHandled) {
            showPendingScreen();
        }
    }

    private void updateTabs(boolean updateAdapter) {
        // Overwritten on every call, so the last caller decides which value saveState stores.
        shouldUpdateTabs = updateAdapter;

        // This stricter check hides the progress indicator only when every listed lookup is done.
        // handleNetworkResponse hides it on the request count alone.
        if (productsHandled &&
                inStayHandled &&
                tripResponseCount >= 2 &&
                consumersHandled &&
                propertyHandled &&
                brandDealHandled &&
                rewardsDealHandled &&
                pendingRequestCount <= 0) {
            view.hideProgressIndicator();
        }

        // 1001 always comes first and 1003 always comes last. 1002 is added only for a deep link
        // or when the trip has service requests. For example, with no service requests and no deep
        // link the list is [1001, 1003].
        List<Integer> tabs = new ArrayList<>();
        tabs.add(1001);
        boolean updateServiceRequestTab = ReservationUtils.hasAnyServiceRequests(tripBookDetails);

        if (fetchTripOnLoad || updateServiceRequestTab) {
            tabs.add(1002);
        }

        tabs.add(1003);

        view.updateAdapterInformation(tripBookDetails, headlineOneValue, headlineTwoValue, tabs,
                propertyLocale, confirmationNumber);

        // A selection is made only when a tab update is wanted or service requests exist, and only
        // when the launch tab is in the list. A 1002 launch without service requests or a deep
        // link leaves the selection unchanged.
        if ((shouldUpdateTabs || updateServiceRequestTab) &&
            (viewPagerTabUponLaunch == 1001 ||
            viewPagerTabUponLaunch == 1003 ||
            (updateServiceRequestTab && viewPagerTabUponLaunch == 1002) ||
            (fetchTripOnLoad && viewPagerTabUponLaunch == 1002))) {
            int tab = 0;

            switch (viewPagerTabUponLaunch) {
                case 1001:
                    tab = 0;
                    break;
                case 1002:
                    tab = 1;
                    break;
                case 1003:
                    // The position of 1003 depends on whether 1002 is present: with three tabs it
                    // is 2, and with [1001, 1003] it is 1.
                    tab = tabs.size() > 2 ? 2 : 1;
                    break;
                default:
                    tab = 0;
                    break;
            }

            view.setSelectedTabUponLaunch(tab);
        }
    }

    private void loadAdobeContent() {
        AdobeForWEMJsonRequest.Builder adobeRequest = new AdobeForWEMJsonRequest.Builder
                (requestContext)
                .setCacheResponse(true);
        AdobeForWEMJsonRequest request = adobeRequest.build();

        if (networkService != null) {
            // A cached response no older than 86400000 is used directly. That path skips
            // sendRequest, so pendingRequestCount does not change.
            AdobeForWEMJsonResponse response = (AdobeForWEMJsonResponse) networkService.getCachedResponse(request,
                    86400000L);

            if (response != null) {
                onAdobeResponse(response);
            } else {
                sendRequest(request);
            }
        } else {
            sendRequest(request);
        }
    }

    @Override
    public void updateReservationFlags(boolean useCache, boolean updateAdapter,  boolean refreshRequested) {
        // In the deep link mode, trip, stay, property and consumer data come only from the cache,
        // and the flags are not reset. The property request uses the property id of the cached
        // trip details, and updateTabs(true) is called without waiting for any completion check.
        if (fetchTripOnLoad) {
            //we hit a deep link scenario, so don't call the adobe api.
            GetTripBookDetailsRequest tripBookDetailsRequest = ReservationUtils
                    .buildTripBookDetailsRequest(confirmationNumber, requestContext);
            tripBookDetails = networkService.getCachedResponse(tripBookDetailsRequest,
                    GetTripBookDetailsResponse.class);
            GetStayDetailsRequest stayDetailsRequest = ReservationUtils.buildStayDetailsRequest
                    (confirmationNumber, requestContext, true);
            stayDetails = networkService.getCachedResponse(stayDetailsRequest,
                    GetStayDetailsResponse.class);
            PropertyRequest propertyRequest = ReservationUtils.buildPropertyRequest(ReservationUtils
                    .getPropertyId(tripBookDetails), requestContext);
            propertyResponse = networkService.getCachedResponse(propertyRequest,
                    PropertyResponse.class);
            ConsumersRequest consumersRequest = ReservationUtils.buildConsumersRequest(userSession,
                    requestContext);
            consumersResponse = networkService.getCachedResponse(consumersRequest,
                    ConsumersResponse.class);
            updateLocale(tripBookDetails);
            updateTabs(true);

            // Cleared so that the next call takes the normal loading path.
            fetchTripOnLoad = false;
        } else {
            //store boolean if the current adapter should be updated.
            shouldUpdateTabs = updateAdapter;

            //reset flags to unknown state
            inStayHandled = false;
            propertyHandled = false;
            productsHandled = false;
            consumersHandled = false;
            restaurantsHandled = false;
            attractionsHandled = false;
            brandDealHandled = false;
            rewardsDealHandled = false;
            // Resetting the counter too means two fresh trip results are needed before the first
            // completion branch can match again.
            tripResponseCount = 0;
            // Stored before any loader runs, because every loader below reads these two fields.
            this.useCache = useCache;
            this.refreshRequested = refreshRequested;
            // The consumer lookup runs first. For a trip that is not validated, its reply is what
            // starts the trips search that validates it.
            loadConsumer();

            if (tripValidated) {
                //call GetTripBookDetails and GetStayDetails
                loadTripBookDetails();
                loadTripStayItems();
                loadStayDetails();
            }

            // When the adapter is not to be updated, the launch tab returns to 1001.
            if (!updateAdapter) {
                viewPagerTabUponLaunch = 1001;
            }

            // Headline content is requested in both the validated and the unvalidated case.
            loadAdobeContent();
        }
    }

    private void onConsumersLoaded(ConsumersResponse tripResponse) {
        // Kept for the trips search, the products request and the suite night eligibility check.
        consumersResponse = tripResponse;
        consumersHandled = true;

        if (tripValidated) {
            onResponseHandled();
        } else {
            // The search starts at the current tripEndIndex. That is 0 unless a restored Bundle or
            // an earlier page left it elsewhere.
            loadTripsPage(tripEndIndex);
        }
    }

    private void updateSuiteNightAwards(boolean createRequest) {
        // Runs only with the awards presenter, the SNA feature flag, and non-empty basic
        // information and pricing lists. Only the first entry of each list is used.
        if (suiteNightAwards != null &&
                view.isFeatureFlagEnabled("SPG_Android_SNA_Prod") &&
                tripBookDetails != null &&
                tripBookDetails.getTripsBasicInformationResponse() != null &&
                !tripBookDetails.getTripsBasicInformationResponse().isEmpty()  &&
                tripBookDetails.getTripsBasicInformationResponse().get(0) != null &&
                tripBookDetails.getTripsTotalPricingResponse() != null &&
                !tripBookDetails.getTripsTotalPricingResponse().isEmpty()) {
            boolean modifiable = tripBookDetails.getTripsBasicInformationResponse().get(0).isModifiable();
            int lengthOfStay = tripBookDetails.getTripsBasicInformationResponse().get(0).getLengthOfStay();
            String startDate = tripBookDetails.getTripsBasicInformationResponse().get(0).getStartDate();
            String endDate = tripBookDetails.getTripsBasicInformationResponse().get(0).getEndDate();
            int quantity = tripBookDetails.getTripsTotalPricingResponse().get(0).getQuantity();
            String marshaCode = ReservationUtils.getPropertyId(tripBookDetails);
            // isCheckedIn only tests whether the confirmation number starts with "V".
            boolean stayedAtProperty = isCheckedIn();
            boolean eliteRewardsNightReservation = tripBookDetails.isERSReservation();

            suiteNightEligible = suiteNightAwards.checkEligibility(consumersResponse, quantity, modifiable, lengthOfStay,
                    startDate, endDate, marshaCode, stayedAtProperty, eliteRewardsNightReservation);
            if (suiteNightEligible) {
                // Without createRequest, the awards are refreshed before the status is loaded.
                // registerListeners passes useCache as this argument.
                if (!createRequest) {
                    suiteNightAwards.refreshAwards();
                }

                suiteNightAwards.loadAwardStatus(confirmationNumber, createRequest);
            }
        }
    }

   private void handlePostTripsResponse(PostTripsResponse response, boolean isAsync) {
        // Reset first so that only a matching row in this page can mark the trip valid.
        tripValidated = false;

        if (response != null &&
                response.getTripsBasicInformationResponse() != null &&
                !response.getTripsBasicInformationResponse().isEmpty()) {
            if (response.getTripsBasicInformationResponse().get(0) != null) {
                try {
                    // A parse failure is only logged, and the previous startDate stays.
                    startDate = dateFormat.parse(response.getTripsBasicInformationResponse().get(0).getStartDate());
                } catch (ParseException e) {
                    Log2.debug(TAG, e.getMessage());
                }
            }

            for (TripsBasicInformation basicInfo : response.getTripsBasicInformationResponse()) {
                String number = basicInfo.getConfirmationNumber();

                //a "V" number whose first segment matches replaces the stored confirmation number.
                if (StringUtils.startsWith(basicInfo.getConfirmationNumber(), "V") &&
                        StringUtils.equalsIgnoreCase(PipeFormat.getSegment1(number), confirmationNumber)) {
                    confirmationNumber = number;
                }

                // A row matches only when its number equals the confirmation number, which may
                // have just been replaced from this same row, and it has no cancellation number.
                // The loop stops at the first match.
                if (StringUtils.equalsIgnoreCase(number, confirmationNumber) &&
                        StringUtils.isEmpty(basicInfo.getCancellationNumber())) {
                    tripValidated = true;
                    break;
                }
            }
        }

        // Once validated, trip details load directly and the page offset returns to 0.
        if (tripValidated) {
            //call GetTripBookDetails and GetStayDetails
            loadTripBookDetails();
            loadTripStayItems();
            loadStayDetails();
            tripEndIndex = 0;
        } else if (response == null ||
                response.getTotal() == null ||
                (tripEndIndex + 10) > response.getTotal()) {
            //go to upcoming reservations page, trip has been cancelled or trip is invalid.
            tripEndIndex = 0;

            // A cache hit, where isAsync is true, restarts the search at 0 over the network. A
            // network reply redirects to upcoming reservations instead.
            if (isAsync) {
                loadTripsPageAsync(tripEndIndex);
            } else {
                view.redirectToUpcomingReservations();
            }
        } else {
            // Cache hits continue through loadTripsPage, which looks in the cache first. Network
            // replies continue through loadTripsPageAsync, which always sends.
            tripEndIndex += 10;

            if (isAsync) {
                loadTripsPage(tripEndIndex);
            } else {
                loadTripsPageAsync(tripEndIndex);
            }
        }
    }

    private void loadTripsPage(int tripEndIndex) {
        // The search needs a rewards number from the consumer response. Without one nothing is
        // sent, so an unvalidated trip never gets validated.
        if (consumersResponse != null &&
                consumersResponse.getRewards() != null &&
                !StringUtils.isEmpty(consumersResponse.getRewards().getNumber())) {
            PostTripsRequest.Builder builder = new PostTripsRequest.Builder(requestContext)
                    .setRewardsNumber(consumersResponse.getRewards().getNumber())
                    .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                            .add("trips.basic-information").build())
                    .setOffset(String.valueOf(tripEndIndex))
                    .setLimit(String.valueOf(10))
                    .setCacheResponse(true)
                    .setIsAsync(true);
            PostTripsRequest request = builder.build();
            // A cached page no older than 900000 is processed at once with isAsync true, which
            // skips sendRequest.
            PostTripsResponse response = (PostTripsResponse) networkService.getCachedResponse(request,
                    900000L);

            if (response == null) {
                sendRequest(request);
            } else {
                handlePostTripsResponse(response, true);
            }
        }
    }

    private void loadTripsPageAsync(int tripEndIndex) {
        if (consumersResponse != null &&
                consumersResponse.getRewards() != null &&
                !StringUtils.isEmpty(consumersResponse.getRewards().getNumber())) {
            PostTripsRequest.Builder builder = new PostTripsRequest.Builder(requestContext)
                    .setRewardsNumber(consumersResponse.getRewards().getNumber())
                    .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                            .add("trips.basic-information").build())
                    .setOffset(String.valueOf(tripEndIndex))
                    .setLimit(String.valueOf(10))
                    .setCacheResponse(true)
                    .setIsAsync(true);
            PostTripsRequest request = builder.build();

            // Same request as loadTripsPage, but sent without looking in the cache.
            sendRequest(request);
        }
    }

    @Override
    public void loadTripBookDetails() {
        GetTripBookDetailsRequest request = ReservationUtils.buildTripBookDetailsRequest(confirmationNumber,
                requestContext);

        // A cached response older than 600000 is refreshed over the network, yet still processed
        // now with isRequestFromCache true, so products are not requested again until the trip
        // reply arrives. A fresh cached response counts toward tripResponseCount instead.
        if (useCache) {
            GetTripBookDetailsResponse response =
                    networkService.getCachedResponse(request, GetTripBookDetailsResponse.class);

            if (response != null) {
                if (response.hasResponseExpired(600000L)) {
                    // Refresh data from networkService
                    Log2.info(TAG, "GetTripIdRequest- Cache expired");
                    sendRequest(request);
                    handleTripBookDetails(response, true);
                } else {
                    tripResponseCount++;
                    handleTripBookDetails(response, false);
                }
            } else {
                sendRequest(request);
            }
        } else {
            sendRequest(request);
        }
    }

    private void loadTripStayItems() {
        // The request comes from AllReservationsRequestHelper, not ReservationUtils as in
        // loadTripBookDetails. A missing confirmation number marks the stay as handled so that
        // completion is not blocked.
        if (StringUtils.isNotEmpty(confirmationNumber)) {
            GetTripBookDetailsRequest request = AllReservationsRequestHelper
                    .buildGetTripBookDetailsRequest(confirmationNumber, requestContext);

            if (useCache && !refreshRequested) {
                GetTripBookDetailsResponse tripResponse =
                        networkService.getCachedResponse(request, GetTripBookDetailsResponse.class);

                if (tripResponse != null) {
                    // The cached response only seeds an empty held copy; an existing
                    // tripBookDetails is kept and updated.
                    if (tripBookDetails == null) {
                        tripBookDetails = tripResponse;
                    }

                    if (tripResponse.hasResponseExpired(600000L)) {
                        // Refresh data from networkService
                        sendRequest(request);
                    } else {
                        tripResponseCount++;
                    }

                    // Cached stay items are applied even when expired. The refreshed values arrive
                    // later through handleNetworkResponse.
                    onTripBookDetailsLoaded(tripResponse);
                    loadServiceRequests(tripResponse);
                } else {
                    sendRequest(request);
                }
            } else {
                sendRequest(request);
            }
        } else {
            inStayHandled = true;
            onResponseHandled();
        }
    }

    /**
     * Gather all room data to show information related to a user's stay.
     */
    private void loadStayDetails() {
        // Follows the same cache rules as loadTripStayItems. An expired cached response is still
        // applied now, and its refresh arrives through handleNetworkResponse.
        if (StringUtils.isNotEmpty(confirmationNumber)) {
            GetStayDetailsRequest stayDetailsRequest = ReservationUtils
                    .buildStayDetailsRequest(confirmationNumber, requestContext, true);

            if (useCache && !refreshRequested) {
                GetStayDetailsResponse response = (GetStayDetailsResponse) networkService
                        .getCachedResponse(stayDetailsRequest);

                if (response != null) {
                    if (stayDetails == null) {
                        stayDetails = response;
                    }

                    if (response.hasResponseExpired(600000L)) {
                        // Refresh data from networkService
                        sendRequest(stayDetailsRequest);
                    }
                    onStayDetailsLoaded(response);
                } else {
                    sendRequest(stayDetailsRequest);
                }
            } else {
                sendRequest(stayDetailsRequest);
            }
        } else {
            inStayHandled = true;
            onResponseHandled();
        }
    }

    private void loadProperty(String propertyId) {
        PropertyRequest request = ReservationUtils.buildPropertyRequest(propertyId, requestContext);

        if (useCache) {
            PropertyResponse response = networkService.getCachedResponse(request,
                    PropertyResponse.class);

            if (response != null) {
                // The cached property is applied before the flag is set, so the completion check
                // inside onPropertyLoaded still sees the previous flag value. The next check picks
                // up the new one.
                onPropertyLoaded(response);

                // With an expired entry, propertyHandled stays false until the network reply sets
                // it.
                if (response.hasResponseExpired(604800000L)) {
                    Log2.info(TAG, "GetPropertyRequest- Cache expired");
                    sendRequest(request);
                } else {
                    propertyHandled = true;
                }
            } else {
                sendRequest(request);
            }
        } else {
            sendRequest(request);
        }
    }

    private void loadRestaurants(String propertyId) {
        RestaurantsRequest request = ReservationUtils.buildRestaurantsRequest(propertyId, requestContext);

        if (useCache) {
            RestaurantsResponse response = networkService.getCachedResponse(request,
                    RestaurantsResponse.class);

            if (response != null) {
                // The cached restaurant body is not used; it only decides whether a request is
                // needed. A fresh hit sets the flag without running a completion check.
                if (response.hasResponseExpired(604800000L)) {
                    sendRequest(request);
                } else {
                    restaurantsHandled = true;
                }
            } else {
                sendRequest(request);
            }
        } else {
            sendRequest(request);
        }
    }

    private void loadAttractions(String propertyId) {
        AttractionsRequest request = ReservationUtils.buildAttractionsRequest(propertyId, requestContext);

        if (useCache) {
            AttractionsResponse response = networkService.getCachedResponse(request,
                    AttractionsResponse.class);

            if (response != null) {
                // Follows the same rules as restaurants: the cached body only decides whether a
                // request is sent.
                if (response.hasResponseExpired(604800000L)) {
                    sendRequest(request);
                } else {
                    attractionsHandled = true;
                }
            } else {
                sendRequest(request);
            }
        } else {
            sendRequest(request);
        }
    }

    private void loadConsumer() {
        // Without an access token and customer id nothing is loaded. consumersHandled then stays
        // false and no trips search starts.
        if (userSession.hasAccessToken() && !StringUtils.isEmpty(userSession.getCustomerId())) {
            ConsumersRequest consumersRequest = ReservationUtils.buildConsumersRequest(userSession,
                    requestContext);

            if (useCache) {
                ConsumersResponse response = networkService.getCachedResponse(consumersRequest,
                        ConsumersResponse.class);

                if (response != null) {
                    // The cached response is applied first, which may already run a completion
                    // check or start the trips search.
                    onConsumersLoaded(response);

                    if (response.hasResponseExpired(86400000L)) {
                        sendRequest(consumersRequest);
                        // For an expired entry the flag set by onConsumersLoaded is cleared again,
                        // so completion waits for the network reply.
                        consumersHandled = false;
                    } else {
                        consumersHandled = true;
                    }
                } else {
                    sendRequest(consumersRequest);
                }
            } else {
                sendRequest(consumersRequest);
            }
        }
    }

    private void loadProducts(String productId, boolean isFromCachedResponse) {
        // The request is built from consumersResponse, so its contents depend on which consumer
        // data was loaded before.
        GetProductsByIdRequest request = ReservationUtils.buildProductsRequest(consumersResponse,
                requestContext, productId);

        if (useCache) {
            ProductsResponse response = networkService.getCachedResponse(request,
                    ProductsResponse.class);
            if (response != null) {
                onProductsLoaded(response);

                if (response.hasResponseExpired(900000L)) {
                    Log2.info(TAG, "GetProductRequest- Cache expired");
                    // When the caller was itself processing a stale cached trip, no request is
                    // sent and productsHandled stays false. The trip's network reply later calls
                    // this again with false, and that call refreshes the products.
                    if (!isFromCachedResponse) {
                        sendRequest(request);
                    }
                } else {
                    productsHandled = true;
                }
            } else {
                sendRequest(request);
            }
        } else {
            sendRequest(request);
        }
    }

    private void handleTripBookDetails(GetTripBookDetailsResponse tripResponse, boolean isRequestFromCache) {
        if (tripResponse != null) {
            // The first response is adopted as is. A later one inherits the multi status list, the
            // non-empty guest service and service request lists, and the stay items from the held
            // copy. These were filled by other lookups that this response does not carry.
            if (tripBookDetails == null) {
                tripBookDetails = tripResponse;
            } else {
                tripResponse.setMultiStatusList(tripBookDetails.getMultiStatusList());

                if (tripBookDetails.getTripsGuestServiceList() != null &&
                        !tripBookDetails.getTripsGuestServiceList().isEmpty()) {
                    tripResponse.setTripsGuestServiceList(tripBookDetails.getTripsGuestServiceList());
                }

                if (tripBookDetails.getTripsServiceRequestList() != null &&
                        !tripBookDetails.getTripsServiceRequestList().isEmpty()) {
                    tripResponse.setTripsServiceRequestList(tripBookDetails.getTripsServiceRequestList());
                }

                if (tripBookDetails.getTripsItemsStayResponse() != null) {
                    tripResponse.setTripsItemsStayResponse(tripBookDetails.getTripsItemsStayResponse());
                }

                tripBookDetails = tripResponse;
            }

            // Property, restaurants, attractions and products all load for the property and
            // product of the merged response.
            String propertyId = ReservationUtils.getPropertyId(tripResponse);
            updateLocale(tripBookDetails);

            loadProperty(propertyId);
            loadRestaurants(propertyId);
            loadAttractions(propertyId);
            loadProducts(ReservationUtils.getProductId(tripResponse), isRequestFromCache);
        }
    }

    private void onProductsLoaded(ProductsResponse productsResponse) {
        // The products body is not read; loading them only triggers the completion check.
        onResponseHandled();
    }

    private void onPropertyLoaded(PropertyResponse propertyResponse) {
        // A null response changes nothing and runs no completion check.
        if (propertyResponse != null) {
            this.propertyResponse = propertyResponse;

            if (this.propertyResponse.getPropertyBasicInformation() != null &&
                    !this.propertyResponse.getPropertyBasicInformation().isEmpty()) {
                PropertyBasicInformation basicInfo = this.propertyResponse.getPropertyBasicInformation().get(0);

                if (basicInfo != null) {
                    propertyName = basicInfo.getName();
                    // The name is kept for the chat screen's hotel name as well.
                    view.getPropertyName(propertyName);
                }
            }

            onResponseHandled();
        }
    }

    private void onStayDetailsLoaded(GetStayDetailsResponse stayDetailsResponse) {
        // The icon shows as not downloaded unless the feature flag, stay details and a key status
        // of mobileKeyReady all allow the check below.
        boolean isKeyDownloaded = false;
        stayDetails = stayDetailsResponse;

        // only show the mobile key within the tab if the feature flag is enabled
        if (featureFlags.isFlagEnabled("MRT_Android_MobileKey_Prod") &&
                stayDetails != null) {
            DigitalKeyStatus digitalKeyStatus = stayDetails.getDigitalKeyStatus();
            RoomInformation roomInformation = stayDetails.getRoomInformation();

            // only add the mobile key within the tab after it is available.
            if (digitalKeyStatus != null && roomInformation != null &&
                    StringUtils.equals(digitalKeyStatus.getCode(), "mobileKeyReady")) {
                // The download state is read before startDownload runs, so the icon reflects the
                // state before this call.
                isKeyDownloaded = mobileKeyManager.isDownloaded(confirmationNumber,
                        roomInformation.getRoomNumber(), roomInformation.getKeyTimeIssued());

                // regardless if the key was downloaded or not, still refresh the tab view due to
                // the mobile key exists within the tab details for eligible reservations.
                updateTabs(true);

                // start the download process for mobile key.
                mobileKeyManager.startDownload(confirmationNumber, roomInformation.getRoomNumber(),
                        roomInformation.getPropertyCode(), roomInformation.getKeyTimeIssued(),
                        roomInformation.getLockVendorType(), false);
            }
        }

        // update the icon within the tab view.
        view.displayMobileKeyIcon(isKeyDownloaded);

        onResponseHandled();
    }

    private void handleErrorResponse(NetworkResponse networkResponse) {
        switch (networkResponse.getHttpStatusCode()) {
            // A 422 shows the first message whose type is "user". Without such a message nothing
            // is shown.
            case 422:
                List<Message> messages = networkResponse.getFailureMessages();
                if (messages != null) {
                    for (Message message : messages) {
                        if (!StringUtils.isEmpty(message.getType()) &&
                                message.getType().equals("user")) {
                            view.displayRequestErrorMessage(message.getMessage());
                            break;
                        }
                    }
                }

                break;
            case 503:
            case 400:
                // No message is displayed for service unavailable and bad request errors.
                break;
            // Status -1 uses displayRetrofitErrorMessage; every status not listed gets the default
            // message.
            case -1:
                view.displayRetrofitErrorMessage();

                break;
            default:
                view.displayDefaultErrorMessage();
                break;
        }
    }

    @Override
    public void onTabChanged(int position) {
        // propertyResponse is still null before the property loads, and that null is passed on.
        view.onPageSelected(propertyResponse, position);
    }

    @Override
    public void trackAction(String eventName, String pageName, String pageLinkTag,
                                        Hashtable<String, Object> contextData) {
        AnalyticsTracker.trackLinkWithoutLanding(eventName, pageName, pageLinkTag, contextData);
    }

    @Override
    public void trackState(String pageName, Hashtable<String, Object> contextData) {
        AnalyticsTracker.trackState(pageName, contextData);
    }

    @Override
    public void trackEvent(String pageName, Hashtable<String, Object> contextData,
                           String eventName, String pageLinkLocation) {
        // stayStatusCode is null until a stay item with a stay status has been loaded.
        String stayStatus = stayStatusCode;
        AnalyticsTracker.trackStateWithParams(pageName, contextData, stayStatus, eventName,
                pageLinkLocation);
    }

    private void sendRequest(NetworkRequest request) {
        // Each call must be matched by one reply in handleNetworkResponse for the count to return
        // to zero. Cache hits never pass through here.
        pendingRequestCount++;
        view.displayProgressIndicator();
        NetworkUtils.isRequestValid(request);
        view.startNetworkService();
    }

    /**
     * According to the status code for the reservation, the view will be updated to check if the
     * hotel is ready.
     */
    private void onTripBookDetailsLoaded(GetTripBookDetailsResponse tripBookDetailsResponse) {
        // Fields are copied only when a held copy exists. The completion check at the end runs
        // either way.
        if (tripBookDetailsResponse != null && tripBookDetails != null) {
            tripBookDetails.setMultiStatusList(tripBookDetailsResponse.getMultiStatusList());
            tripBookDetails.setPropertyBasicInformationResponse(tripBookDetailsResponse.getPropertyBasicInformationResponse());

            if (tripBookDetailsResponse.getTripsItemsStayResponse() != null) {
                // inStayHandled is set only by a response that carries stay items.
                inStayHandled = true;
                tripBookDetails.setTripsItemsStayResponse(tripBookDetailsResponse.getTripsItemsStayResponse());

                if (!tripBookDetails.getTripsItemsStayResponse().isEmpty() &&
                        tripBookDetails.getTripsItemsStayResponse().get(0) != null &&
                        tripBookDetails.getTripsItemsStayResponse().get(0).getStatus() != null &&
                        tripBookDetails.getTripsItemsStayResponse().get(0).getStatus().getCode() != null) {
                    String code = tripBookDetails.getTripsItemsStayResponse().get(0).getStatus().getCode();
                    updateLocale(tripBookDetails);

                    // The status code checkInEligible shows the reservation as ready and records
                    // check-in eligibility. Any other code reports it as not ready.
                    if (StringUtils.equalsIgnoreCase(code, "checkInEligible")) {
                        view.handleReservationStatus(true);
                        markCheckInEligible();
                    } else {
                        view.handleReservationStatus(false);
                    }

                    // Only a non-empty stay status code replaces stayStatusCode; otherwise the
                    // previous code stays.
                    if (tripBookDetails.getTripsItemsStayResponse().get(0) != null &&
                            tripBookDetails.getTripsItemsStayResponse().get(0).getStayStatus() != null &&
                            StringUtils.isNotEmpty(tripBookDetails.getTripsItemsStayResponse().get(0).getStayStatus().getCode())) {
                        stayStatusCode = tripBookDetails.getTripsItemsStayResponse().get(0).getStayStatus().getCode();
                    }
                }
            }
        }

        onResponseHandled();
    }

    private void buildSalesforceParams() {
        if (tripBookDetails != null) {
            // A fresh map is built on every call. Each call with trip details ends in
            // view.displaySalesforceChat, including the one from onServiceRequestsLoaded.
            salesforceParams = new HashMap<>();

            if (ReservationUtils.getAesCategoryCode(tripBookDetails) != null) {
                String serviceRequestID = ReservationUtils.getAesCategoryCode(tripBookDetails);
                //find AES key in TripsGuestService
                    salesforceParams.put("GuestServiceId", serviceRequestID);
            }
            // The case id here comes only from the first request of the first list, and only when
            // its service id is 1.AES or 1.ANE. findSalesforceCaseId, by contrast, scans every
            // list.
            if (tripBookDetails.getTripsServiceRequestList() != null &&
                    !tripBookDetails.getTripsServiceRequestList().isEmpty()) {
                TripsServiceRequestResponse response = tripBookDetails.getTripsServiceRequestList().get(0);
                List<TripsServiceRequests> requestList ;
                if (response != null) {
                    requestList = response.getServiceRequestsList();
                    if (requestList != null) {
                        if (!requestList.isEmpty()) {
                            if (requestList.get(0) != null) {
                                if (requestList.get(0).getService() != null) {
                                    if (StringUtils.equalsIgnoreCase(requestList.get(0).getService().getId(), "1.AES") ||
                                            StringUtils.equalsIgnoreCase(requestList.get(0).getService().getId(), "1.ANE")) {
                                        salesforceParams.put("SalesforceCaseId", requestList.get(0).getId());
                                    }
                                }
                            }
                        }
                    }
                }

            }
            // The cms entry is added only when the first stay item's cms equals the string
            // salesforce, ignoring case.
            if (tripBookDetails.getTripsItemsStayResponse() != null &&
                    !tripBookDetails.getTripsItemsStayResponse().isEmpty()) {
                ItemsStay itemsStay = tripBookDetails.getTripsItemsStayResponse().get(0);
                if (itemsStay != null) {
                    if (itemsStay.getCms() != null) {
                        if (itemsStay.getCms().equalsIgnoreCase("salesforce")) {
                            salesforceParams.put("cms", itemsStay.getCms());
                        }
                    }
                }
            }
            openSalesforceChat(salesforceParams);
        }
    }




    private void openSalesforceChat(HashMap<String, String> params) {
        SalesforceChatInfoObject salesInfo = new SalesforceChatInfoObject();

        // A missing or empty case id leads to a null case id. A missing or empty guest service id
        // falls back to 1.AES.
        if (params != null && params.get("SalesforceCaseId") != null &&
                params.get("SalesforceCaseId").length() > 0) {
            salesInfo.setCaseId(params.get("SalesforceCaseId"));
        } else {
            salesInfo.setCaseId(null);

        }

        // The confirmation number and hotel name are set only when they are non-null; the map is
        // passed to the view along with the info object.
        if (confirmationNumber != null) {
            salesInfo.setConfirmationId(confirmationNumber);
        }
        if (params != null && params.get("GuestServiceId") != null &&
                params.get("GuestServiceId").length() > 0) {
            salesInfo.setGuestServiceId(params.get("GuestServiceId"));
        } else {
            salesInfo.setGuestServiceId("1.AES");

        }


        if (propertyName != null) {
            salesInfo.setHotelName(propertyName);
        }
        view.displaySalesforceChat(salesInfo, params);
    }

    @Override
    public void onStart() {
        String address = "";
        String hotelName = "";
        LatLng latLng = null;

        // The map chooser opens only when both the contact and the basic information lists have
        // entries. The address comes from the first contact entry.
        if (propertyResponse != null &&
                propertyResponse.getPropertyContactInformationList() != null &&
                !propertyResponse.getPropertyContactInformationList().isEmpty() &&
                propertyResponse.getPropertyBasicInformation() != null &&
                !propertyResponse.getPropertyBasicInformation().isEmpty()) {
            // Get the Address value and set hotel address
            PropertyContactInformation propertyContactInfo = propertyResponse.getPropertyContactInformationList().get(0);
            address = propertyContactInfo.getAddressString();

            hotelName = propertyResponse.getPropertyBasicInformation().get(0).getName();

            // latLng stays null when either coordinate is missing.
            if (propertyResponse.getPropertyBasicInformation().get(0).getLatitude() != null &&
                    propertyResponse.getPropertyBasicInformation().get(0).getLongitude() != null) {
                latLng = new LatLng(propertyResponse.getPropertyBasicInformation().get(0).getLatitude(),
                        propertyResponse.getPropertyBasicInformation().get(0).getLongitude());
            }

            view.openMapIntentChooserDialog(address, hotelName, latLng);
        }
    }

    @Override
    public void onPause() {
        // Nothing is shown until stay details have loaded. The phone number falls back to an empty
        // string without property contact data.
        if (stayDetails != null) {
            RoomInformation roomInformation = stayDetails.getRoomInformation();
            String hotelPhoneNumber = "";
            String directionsToElevator = null;

            if (propertyResponse != null &&
                    propertyResponse.getPropertyContactInformationList() != null &&
                    !propertyResponse.getPropertyContactInformationList().isEmpty()) {
                hotelPhoneNumber = propertyResponse.getPropertyContactInformationList().get(0)
                                                   .getContactPhoneNumberFormatted();
            }

            // The first block whose code is direction or directionsToElevator wins; otherwise the
            // directions stay null.
            for (RoomInformationBlock roomInformationBlock : stayDetails.getRoomInformationList()) {
                if (StringUtils.equalsIgnoreCase(roomInformationBlock.getRoomInformationCode(),
                        "direction") ||
                        StringUtils.equalsIgnoreCase(roomInformationBlock.getRoomInformationCode(),
                                "directionsToElevator")) {
                    directionsToElevator = roomInformationBlock.getValue();
                    break;
                }
            }

            Date startDate = StayInfoExtractor.getTripStartDate(tripBookDetails, dateFormat);
            Date endDate = StayInfoExtractor.getTripEndDate(tripBookDetails, dateFormat);
            String marshaCode = ReservationUtils.getPropertyName(propertyResponse);
            String[] formattedDates = ReservationUtils.formatStayDates(startDate, endDate, shortDateFormat, endDateFormat);

            // The fragment is shown only when formatStayDates returns exactly two non-null
            // strings.
            if (formattedDates.length == 2 && formattedDates[0] != null && formattedDates[1] != null) {
                view.displayMobileKeyFragment(roomInformation, hotelPhoneNumber,
                        directionsToElevator, formattedDates[0], formattedDates[1], marshaCode,
                        propertyLocale);
            }
        }
    }

    @Override
    public boolean handlePushNotification(PushNotification pushNotification) {
        boolean pushNotificationSucceeded = true;

        Log2.info(TAG, "Push notification received....." + pushNotification.toString());

        // The action SFC for this confirmation number resets the chat state. The listed room-ready
        // and mobile-key kinds trigger a full reload, and anything else returns false.
        if (StringUtils.equalsIgnoreCase(pushNotification.getActionId(), "SFC") && StringUtils.equalsIgnoreCase(
                pushNotification.getCnum(), confirmationNumber)) {
            resetNewServiceRequest();
        } else if (pushNotification.isRoomReadyUpgradeSkipFrontDeskNotification() ||
                pushNotification.isRoomReadyUpgradeSeeFrontDeskNotification() ||
                pushNotification.isRoomReadySeeFrontDeskNotification() ||
                pushNotification.isRoomReadyMobileKeyReadySkipFrontDeskNotification() ||
                pushNotification.isMobileKeyReadySkipFrontDeskNotification() ||
                pushNotification.isMobileKeyReadySeeFrontDeskNotification() ||
                pushNotification.isRoomReadyMobileKeyReadySeeFrontDeskNotification()) {
            // The reload ignores the cache, forces the refresh and resets the launch tab to 1001,
            // since the adapter update is false.
            updateReservationFlags(false, false, true);
        } else {
            pushNotificationSucceeded = false;
        }

        return pushNotificationSucceeded;
    }

    /**
     * True once the last suite night awards check found this stay eligible.
     */
    @Override
    public boolean isSuiteNightEligible() {
        return suiteNightEligible;
    }

    /**
     * Without the property name the view can't open the chat itself: the chat is opened here
     * with the trip's Salesforce parameters.
     */
    @Override
    public void onLoginRequired() {
        buildSalesforceParams();
    }

    /**
     * Leaving the screen asks for chat polling, which onDestroy starts.
     */
    @Override
    public void onBackPressed() {
        chatPollingRequested = true;
    }

    @Override
    public boolean isChatAvailable() {
        // True when the stored preferences show every chat message for this confirmation number as
        // seen.
        return ReservationUtils.hasSeenAllChatMessages(confirmationNumber, inStayPreferences);
    }

    @Override
    public void onDestroy() {
        // Polling starts only once until onRefresh stops it, and never while a new service request
        // is pending. The case id passed on may be null.
        if(chatPollingRequested && !chatPollingActive && !newServiceRequest && isChatAvailable()) {
            view.startChatPollingService(findSalesforceCaseId());
            chatPollingActive = true;
            view.registerPushNotificationReceivedListener();
        }
    }

    /**
     * Returns the id of the first request across all service-request lists whose service id is
     * 1.AES or 1.ANE, or null when none matches or trip details are not loaded yet.
     */
    private String findSalesforceCaseId() {
        List<TripsServiceRequestResponse> responses = tripBookDetails != null ? tripBookDetails
                .getTripsServiceRequestList() : null;

        if (responses != null && !responses.isEmpty()) {
            for (TripsServiceRequestResponse response : responses) {
                List<TripsServiceRequests> requests = response.getServiceRequestsList();

                if (requests != null && !requests.isEmpty()) {
                    for (TripsServiceRequests request : requests) {
                        if (request.getService() != null &&
                                (StringUtils.equalsIgnoreCase(request.getService().getId(), "1.AES")
                                        || StringUtils.equalsIgnoreCase(request.getService().getId(),
                                        "1.ANE"))) {
                            return request.getId();
                        }
                    }
                }
            }
        }

        return null;
    }

    @Override
    public void onRefresh() {
        // Does nothing unless polling was started. Otherwise it undoes both registrations made in
        // onDestroy.
        if(chatPollingActive) {
            view.unregisterChatMessageServiceCallback();
            view.stopChatPollingService();
            chatPollingActive = false;
            view.unregisterPushNotificationReceivedListener();
        }
    }

    public void resetNewServiceRequest() {
        // Marking the messages unseen makes isChatAvailable false, which keeps onDestroy from
        // restarting polling. onRefresh then stops any polling that is running.
        ReservationUtils.markAllChatMessagesUnseen(confirmationNumber, inStayPreferences);
        view.updateAsteriskSymbol();
        onRefresh();
    }

    @Override
    public void onTripsUpdated() {
        // Reuses the conditions in onDestroy to decide whether to start polling.
        onDestroy();
    }

    @Override
    public void onReady() {
        onRefresh();
    }

    @Override
    public boolean hasNewServiceRequests() {
        return newServiceRequest;
    }

    @Override
    public void onFragmentVisible() {
        // newServiceRequest is cleared only once every chat message has been seen.
        if (isChatAvailable()) {
            view.updateAsteriskSymbol();
            newServiceRequest = false;
        }
    }

    /**
     * Shows the requested in-stay screen once the reservation status allows it.
     */
    public void showPendingScreen() {
        // Screens 6 and 16 open without checking the status. The other non-zero codes need a
        // status code on the first stay item.
        if (screen == 6 ||
            screen == 16) {
            view.showInStayScreen(screen, confirmationNumber, propertyLocale);

            screen = 0;
        } else if (screen != 0 && tripBookDetails != null &&
                tripBookDetails.getTripsItemsStayResponse() != null &&
                !tripBookDetails.getTripsItemsStayResponse().isEmpty() &&
                tripBookDetails.getTripsItemsStayResponse().get(0) != null &&
                tripBookDetails.getTripsItemsStayResponse().get(0).getStatus() != null &&
                tripBookDetails.getTripsItemsStayResponse().get(0).getStatus().getCode() != null) {
            String code = tripBookDetails.getTripsItemsStayResponse().get(0).getStatus().getCode();

            switch (screen) {
                case 1:
                    // Screen 1 opens for the codes checkInEligible or checkInModifiable. For any
                    // other code, screen keeps its value and a later completion check tries again.
                    if ((StringUtils.isNotEmpty(code) && code.equalsIgnoreCase("checkInEligible")) ||
                            code.equalsIgnoreCase("checkInModifiable")) {
                        view.showInStayScreen(screen, confirmationNumber, propertyLocale);

                        screen = 0;
                    }
                    break;
                case 2:
                    // Screen 2 follows the same rule with the codes checkOutEligible and
                    // checkOutModifiable.
                    if ((StringUtils.isNotEmpty(code) && code.equalsIgnoreCase("checkOutEligible")) ||
                            code.equalsIgnoreCase("checkOutModifiable")) {
                        view.showInStayScreen(screen, confirmationNumber, propertyLocale);

                        screen = 0;
                    }
                    break;
                case 3:
                    if (tripBookDetails != null) {
                        String serviceCategoryCode = "";
                        String cms = "";

                        if (ReservationUtils.getAesCategoryCode(tripBookDetails) != null) {
                            serviceCategoryCode = ReservationUtils.getAesCategoryCode(tripBookDetails);
                        }

                        if (tripBookDetails.getTripsItemsStayResponse() != null &&
                                !tripBookDetails.getTripsItemsStayResponse().isEmpty()) {
                            ItemsStay itemsStay = tripBookDetails.getTripsItemsStayResponse().get(0);

                            if (itemsStay != null && itemsStay.getCms() != null &&
                                    itemsStay.getCms().equalsIgnoreCase("salesforce")) {
                                cms = itemsStay.getCms();
                            }
                        }

                        // Screen 3 opens only when the cms is salesforce and the category code
                        // from getAesCategoryCode is 1.AES or 1.ANE.
                        if (StringUtils.equalsIgnoreCase(cms, "salesforce") &&
                            (StringUtils.equalsIgnoreCase(serviceCategoryCode, "1.AES") ||
                                StringUtils.equalsIgnoreCase(serviceCategoryCode, "1.ANE"))) {
                            view.showInStayScreen(screen, confirmationNumber, propertyLocale);

                            screen = 0;
                        }
                    }
                    break;
                // Other non-zero codes are never shown, and screen keeps its value.
                default:
                    break;
            }
        }
    }


    @Override
    public void onChatServiceConnected(IChatService chatService) {
        this.chatService = chatService;

        // setupChat runs only while no connection is recorded. onChatConnected and
        // onChatDisconnected keep chatConnected up to date.
        if (!isChatConnected()) {
            this.chatService.setupChat();
        }
    }

    public void pollChatMessages(Bundle data) {
       // The Bundle is not read; polling runs only once the chat service has been bound through
       // onChatServiceConnected.
       if(chatService != null) {
           Log2.info(TAG, "Now Poll message>>>>");
           chatService.pollNewMesssage(true);
       }
    }

    public void onChatMessagesPolled(Bundle data) {
        Log2.info(TAG, "On Message polling success>>>>");
    }

    @Override
    public void handleActivityResult(int requestCode, Bundle bundle) {
        // The codes 4096, 4097 and 4098 select polling, a log line, or resetting the new service
        // request state. Any other code is only logged.
        switch (requestCode) {
            case 4096:
                pollChatMessages(bundle);
                break;
            case 4097:
                onChatMessagesPolled(bundle);
                break;
            case 4098:
                resetNewServiceRequest();

                break;
            default:
                Log2.warn(TAG, "unknown result code");
                break;
        }
    }

    public boolean isChatConnected() {
       return chatConnected;
    }

    @Override
    public void onChatConnected() {
        chatConnected = true;
    }

    @Override
    public void onChatDisconnected() {
        chatConnected = false;
    }

    @Override
    public boolean isChatPollingRequested() {
        return chatPollingRequested;
    }

    @Override
    public void setLoading(boolean isLoading) {
        // The given value becomes chatPollingRequested, the same flag that onBackPressed sets and
        // onDestroy reads.
        chatPollingRequested = isLoading;
    }

    @Override
    public void onTabReselected(int position) {
        // updateTabs selects a tab only when this value is 1001, 1002 or 1003; any other position
        // leaves the selection as it is.
        viewPagerTabUponLaunch = position;
    }

    private void markCheckInEligible() {
        if (checkInPreferences != null && StringUtils.isNotEmpty(confirmationNumber)) {
            // The per-number flag means the dialog appears at most once for each confirmation
            // number, and only while the auto display feature flag is on.
            if (!checkInPreferences.getBoolean("IN_STAY_CHECK_IN_ELIGIBLE_RESERVATION_CONFIRMATION_NUMBER;"
                    + confirmationNumber, false)
                    && featureFlags.isFlagEnabled("MRT_Android_Auto_Display_Check_In_Modal_Prod")) {
                view.displayCheckInDialogFragment(confirmationNumber, propertyLocale, true);
            }

            SharedPreferences.Editor editor = checkInPreferences.edit();
            // The stored set is copied, because a set returned by SharedPreferences must not be
            // modified in place.
            Set<String> checkInEligibleReservationSet = new HashSet<>(checkInPreferences.getStringSet(
                    "IN_STAY_CHECK_IN_ELIGIBLE_RESERVATION_LIST", new HashSet<>()));

            editor.putBoolean("IN_STAY_CHECK_IN_ELIGIBLE_RESERVATION_CONFIRMATION_NUMBER;" + confirmationNumber, true);
            // Falls back to the current time when no start date was parsed from a trips search.
            long startDateMillis = startDate != null ? startDate.getTime() : System.currentTimeMillis();
            editor.putLong("IN_STAY_CHECK_IN_ELIGIBLE_RESERVATION_START_DATE;" + confirmationNumber, startDateMillis);

            // drop stored reservations whose start date lies after the start of tomorrow
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date(System.currentTimeMillis()));
            cal.add(Calendar.DAY_OF_YEAR, 1);
            DateUtil.clearTimeOfDay(cal);
            // Example: at any time on day D the limit is the start of day D+1. An entry starting
            // on D+2 is removed, and one starting on D is kept.
            long dateInMillis = cal.getTime().getTime();
            Iterator<String> set = checkInEligibleReservationSet.iterator();

            while (set.hasNext()) {
                String storedConfirmationNumber = set.next();

                // Reads see only stored values, not the pending edits above. The current number is
                // added after the loop, so this call never removes it.
                long tempDate = checkInPreferences.getLong("IN_STAY_CHECK_IN_ELIGIBLE_RESERVATION_START_DATE;"
                        + storedConfirmationNumber, 0L);

                if (tempDate > dateInMillis) {
                    editor.remove("IN_STAY_CHECK_IN_ELIGIBLE_RESERVATION_CONFIRMATION_NUMBER;"
                            + storedConfirmationNumber);
                    editor.remove("IN_STAY_CHECK_IN_ELIGIBLE_RESERVATION_START_DATE;" + storedConfirmationNumber);
                    set.remove();
                }
            }

            checkInEligibleReservationSet.add(confirmationNumber);
            editor.putStringSet("IN_STAY_CHECK_IN_ELIGIBLE_RESERVATION_LIST", checkInEligibleReservationSet);
            // Written asynchronously by apply, so a read right after this call may not yet see the
            // new values.
            editor.apply();
        }
    }

    @Override
    public void registerListeners() {
        // Passes useCache as createRequest, so a cached load creates an award request while a
        // forced refresh only refreshes the existing awards.
        updateSuiteNightAwards(useCache);
    }

    @Override
    public void setSuiteNightAwardsListener(SuiteNightAwardsPresenter.Listener listener) {
        this.suiteNightAwardsListener = listener;
    }

    @Override
    public void unregisterListeners() {
        if (suiteNightAwards != null) {
            suiteNightAwards.cancelAward();
        }
    }

    @Override
    public String getTripId() {
        // Returns the award status, or "none" without an awards presenter.
        return suiteNightAwards != null ? suiteNightAwards.getAwardStatus() : "none";
    }

    @Override
    public boolean isReservationActive() {
        // Returns isPastCutOff from the awards presenter, or false without one.
        return suiteNightAwards != null ? suiteNightAwards.isPastCutOff() : false;
    }

    @Override
    public void showDefaultScreen() {
        // Opens the check-in dialog without the per-number and feature flag checks used in
        // markCheckInEligible.
        view.displayCheckInDialogFragment(confirmationNumber, propertyLocale, true);
    }

    @Override
    public void onGuaranteed() {
        // Each award callback is forwarded to the registered listener and dropped while none is
        // set.
        if (suiteNightAwardsListener != null) {
            suiteNightAwardsListener.onGuaranteed();
        }
    }

    @Override
    public void onRequested() {
        if (suiteNightAwardsListener != null) {
            suiteNightAwardsListener.onRequested();
        }
    }

    @Override
    public void onDenied() {
        if (suiteNightAwardsListener != null) {
            suiteNightAwardsListener.onDenied();
        }
    }

    @Override
    public void onNoAwards() {
        if (suiteNightAwardsListener != null) {
            suiteNightAwardsListener.onNoAwards();
        }
    }

    @Override
    public void onNotEnoughPoints() {
        if (suiteNightAwardsListener != null) {
            suiteNightAwardsListener.onNotEnoughPoints();
        }
    }

    @Override
    public void onCancelled() {
        if (suiteNightAwardsListener != null) {
            suiteNightAwardsListener.onCancelled();
        }

        // After a cancellation, room details and award status are reloaded for the current trip.
        updateSuiteNightAwardsState();
    }

    @Override
    public void onSuiteNightAwardsClicked() {
        if (suiteNightAwardsListener != null) {
            suiteNightAwardsListener.onSuiteNightAwardsClicked();
        }
    }

    @Override
    public void onErrorCode(int errorCode) {
        if (suiteNightAwardsListener != null) {
            suiteNightAwardsListener.onErrorCode(errorCode);
        }
    }

    private void updateSuiteNightAwardsState() {
        if (suiteNightAwards != null) {
            // Both ids come from the held trip details, which may still be null at this point.
            String propertyId = ReservationUtils.getPropertyId(tripBookDetails);
            String productTypeId = ReservationUtils.getProductTypeId(tripBookDetails);

            suiteNightAwards.loadRoomDetails(propertyId, productTypeId);
            suiteNightAwards.loadAwardStatus(confirmationNumber, false);
        }
    }


    private void onAdobeResponse(AdobeForWEMJsonResponse response) {
        if (response != null &&
                response.getHashMap() != null &&
                !response.getHashMap().isEmpty()) {
            // The content map is stored before both headline lookups run, so a cached headline hit
            // can resolve its object at once.
            adobeObjectsByKey = response.getHashMap();
            String propertyId = ReservationUtils.getPropertyId(tripBookDetails);

            loadAdobeTarget(userSession.getCustomerId(),
                    "Android-SPG-MyReservations-Today-8-One-Headline-Border", propertyId);
            loadAdobeTarget(userSession.getCustomerId(),
                    "Android-SPG-MyReservations-Today-9-One-Headline-Border", propertyId);
        } else {
            // without content both deals count as handled so loading can finish.
            brandDealHandled = true;
            rewardsDealHandled = true;
        }
    }

    private void loadAdobeTarget(String customerId, String name, String propertyId) {
        // Both headlines use the customer id and the property id of the held trip.
        AdobeTargetRequest.Builder builder = new AdobeTargetRequest.Builder(requestContext)
                .setCustomerID(customerId)
                .setMarshaCode(propertyId)
                .setName(name)
                .setIsAsync(true)
                .setCacheResponse(true);
        AdobeTargetRequest request = builder.build();
        AdobeTargetResponse response = networkService
                .getCachedResponse(request, AdobeTargetResponse.class, 300000L);

        if (StringUtils.equalsIgnoreCase("Android-SPG-MyReservations-Today-8-One-Headline-Border", name)) {
            // The tag is recorded before the cache check, so a network reply that arrives later
            // still matches a branch in handleNetworkResponse.
            headlineOneRequestTag = request.getRequestTag();
        } else if (StringUtils.equalsIgnoreCase("Android-SPG-MyReservations-Today-9-One-Headline-Border", name)) {
            headlineTwoRequestTag = request.getRequestTag();
        }

        // A cached reply no older than 300000 is applied immediately without sendRequest.
        // Otherwise the deal flag stays false until the reply arrives.
        if (response != null) {
            //pass in the headline one value.
            if (StringUtils.equalsIgnoreCase("Android-SPG-MyReservations-Today-8-One-Headline-Border", name)) {
                brandDealHandled = true;
                onHeadlineOneLoaded((String) response.getValue());
            } else if (StringUtils.equalsIgnoreCase("Android-SPG-MyReservations-Today-9-One-Headline-Border",
                    name)) {
                rewardsDealHandled = true;
                onHeadlineTwoLoaded((String) response.getValue());
            }
        } else {
            sendRequest(request);
        }
    }

    private void onHeadlineOneLoaded(String headlineFilenameKey) {
        // The value is kept even when it matches no key; the object is set only when the map
        // contains it. Every call ends in a completion check.
        headlineOneValue = headlineFilenameKey;

        if (adobeObjectsByKey != null &&
                !adobeObjectsByKey.isEmpty() &&
                StringUtils.isNotEmpty(headlineOneValue) &&
                adobeObjectsByKey.containsKey(headlineOneValue)) {
            headlineOneObject = adobeObjectsByKey.get(headlineOneValue);
        }

        onResponseHandled();
    }

    private void onHeadlineTwoLoaded(String headlineFilenameKey) {
        // Same rules as onHeadlineOneLoaded, applied to the second headline.
        headlineTwoValue = headlineFilenameKey;

        if (adobeObjectsByKey != null &&
                !adobeObjectsByKey.isEmpty() &&
                StringUtils.isNotEmpty(headlineTwoValue) &&
                adobeObjectsByKey.containsKey(headlineTwoValue)) {
            headlineTwoObject = adobeObjectsByKey.get(headlineTwoValue);
        }

        onResponseHandled();
    }

    @Override
    public void onStatusChanged(String status) {

    }

    @Override
    public void onOperationSuccess(int operation, KeyRecord keyRecord) {

    }

    @Override
    public void onOperationFailure(int operation, Error error) {

    }

    private void updateLocale(GetTripBookDetailsResponse tripBookDetails) {
        // An empty value from resolvePropertyColorHex falls back to getDefaultColorHex, so
        // propertyLocale is never left empty here.
        propertyLocale = ReservationUtils.resolvePropertyColorHex(ReservationUtils.getPropertyId(tripBookDetails),
                offlinePropertyManager);

        if (StringUtils.isEmpty(propertyLocale)) {
            propertyLocale = ReservationUtils.getDefaultColorHex();
        }
    }

    @Override
    public boolean isCheckedIn() {
        // True only when the confirmation number starts with "V". A null number gives false.
        return StringUtils.startsWith(confirmationNumber, "V");
    }

    private void loadServiceRequests(GetTripBookDetailsResponse tripBookDetailsResponse) {
        ServiceRequestRequest serviceRequest = AllReservationsRequestHelper.
                buildServiceRequest(tripBookDetailsResponse, requestContext);

        // A null request from the helper means no service request lookup is made at all.
        if (serviceRequest != null) {
            if (useCache) {
                ServiceRequestResponse response = (ServiceRequestResponse)
                        networkService.getCachedResponse(serviceRequest);

                if (response != null) {
                    // An expired cached response is re-requested but still applied now; the fresh
                    // reply goes through handleNetworkResponse.
                    if (response.hasResponseExpired(600000L)) {
                        sendRequest(serviceRequest);
                    }

                    onServiceRequestsLoaded(response);
                } else {
                    sendRequest(serviceRequest);
                }

            } else {
                sendRequest(serviceRequest);
            }
        }
    }

    private void onServiceRequestsLoaded(ServiceRequestResponse response) {
        // Runs only with held trip details and a non-empty list of replies. Each reply is matched
        // by name, ignoring case.
        if (tripBookDetails != null && response != null &&
                response.getResponses() != null && !response.getResponses().isEmpty()) {
            for (ServiceRequestResponseDetails serviceRequestResponse :
                 response.getResponses()) {
                if (serviceRequestResponse != null &&
                    StringUtils.equalsIgnoreCase(serviceRequestResponse.getName(),
                        "trips.guest-services")) {
                    // The guest service list is replaced entirely, not merged.
                    tripBookDetails.setTripsGuestServiceList(ReservationUtils
                            .toGuestServicesResponses(serviceRequestResponse.getServiceRequestResponseBody()));
                } else if (serviceRequestResponse != null &&
                        StringUtils.equalsIgnoreCase(serviceRequestResponse.getName(),
                                "trips.service-requests")) {
                    List<TripsServiceRequestResponse> serviceRequestResponse1 = ReservationUtils.toServiceRequestResponses(
                            serviceRequestResponse.getServiceRequestResponseBody());
                    tripBookDetails.setTripsServiceRequestList(serviceRequestResponse1);

                    // The view decides whether the new list holds an unseen request; true updates
                    // the asterisk, and onDestroy will not start polling while it stays true.
                    newServiceRequest = view.isNewServiceRequestAvailable(
                            tripBookDetails.getTripsServiceRequestList());

                    if (newServiceRequest) {
                        view.updateAsteriskSymbol();
                    }
                }
            }

            // The chat parameters are rebuilt after the lists change, so the case id reflects the
            // new service requests.
            buildSalesforceParams();
            // the guest services may come after the last completion check: a pending chat screen
            // waits for them
            onResponseHandled();
        }
    }
}
