/*
 * Presents the in-stay service request screen for one reservation by turning cached trip, property
 * and service-request responses into rows for the view. The constructor reads whatever is already
 * cached. refreshScreen then merges those responses, fetches trip details when guest services are
 * missing, and calls buildServiceList, which sorts guest services into category buckets and emits
 * rows in a fixed order. Network replies come back through onNetworkResponse, which either
 * rebuilds the list or settles a pending survey submission. onItemSelected routes row taps to
 * navigation, calls, chat, survey posts and analytics, all reading the same mutable fields.
 */
package com.pelridor.mrt.features.in_stay.service_request.service_request_main.icons;

import android.os.Bundle;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.Message;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.properties.request.PropertyRequest;
import com.pelridor.mrt.core.network.services.properties.response.PropertyResponse;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.ContactNumber;
import com.pelridor.mrt.core.network.services.service_request.request.ServiceRequestItemDetails;
import com.pelridor.mrt.core.network.services.service_request.request.ServiceRequestItems;
import com.pelridor.mrt.core.network.services.service_request.request.ServiceRequestRequest;
import com.pelridor.mrt.core.network.services.service_request.request.ServiceRequestRequestBodyParams;
import com.pelridor.mrt.core.network.services.service_request.response.ServiceRequestResponse;
import com.pelridor.mrt.core.network.services.service_request.response.ServiceRequestResponseDetails;
import com.pelridor.mrt.core.network.services.trips.request.GetTripBookDetailsRequest;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.basic_information.TripsBasicInformation;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsGuestService;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsGuestServicesResponse;
import com.pelridor.mrt.core.persistence.chat.ChatStore;
import com.pelridor.mrt.core.util.ColorUtils;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.features.all_reservations.all_reservations.AllReservationsRequestHelper;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.features.in_stay.service_request.service_request_main.ServiceRequestMainContract;
import com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.InStayServiceRequestFragment;
import com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.list_view_adapter.ServiceRequestHeaderItem;
import com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.list_view_adapter.ServiceRequestIconsItem;
import com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.list_view_adapter.ServiceRequestItem;
import com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.list_view_adapter.ServiceRequestMyRequestItem;
import com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.list_view_adapter.ServiceRequestSurveyRowItem;
import com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.list_view_adapter.ServiceRequestTypeRowItem;
import com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.list_view_adapter.ServiceRequestUnavailableItem;
import com.pelridor.mrt.features.salesforce_chat.view.SalesforceChatInfoObject;
import com.draneria.spg.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Presenter for the Service Request screen
 */
public class ServiceRequestPresenter {

    /**
     * Tag handed to Log2 when a stay date string cannot be parsed.
     */
    private static final String logTag = ServiceRequestPresenter.class.getSimpleName();

    /**
     * The screen this presenter drives. It is also asked whether chat and feature flags are on,
     * and onNetworkResponse only accepts a response when its sender tag contains this object's
     * simple class name.
     */
    private final ServiceRequestMainContract.ServiceRequestMainView view;

    /**
     * Sender given to every request this presenter builds; its tag is what onNetworkResponse
     * compares with the view's class name.
     */
    private final NetworkResponseListener requestSender;
    /**
     * Source of cached responses; every read goes through getCachedResponse, and the code treats a
     * null result as nothing cached.
     */
    private final CacheManager networkExecutor;
    /**
     * These identity fields start as empty strings rather than null, so the quantity screen gets
     * empty values until refreshScreen finds them in the property response.
     */
    private String confirmationId = StringUtils.EMPTY;
    private String hotelName = StringUtils.EMPTY;
    private String marshaCode = StringUtils.EMPTY;
    private String city = StringUtils.EMPTY;
    /**
     * Header text placed above the second row group: 1.HOU, 1.VAL, 1.LUA, 1.WUC, RTZ.CRB, RTZ.LND
     * and RTZ.SSH.
     */
    private String housekeepingHeader;
    /**
     * Header text placed above the first row group: 1.TOW, 1.BAP, 1.BAA and RTZ.RMA.
     */
    private String roomServiceHeader;
    /**
     * Parses the trip's start and end date strings; a ParseException is logged and the date is
     * treated as unknown.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Time zone passed to DateUtil.daysUntilParsed when deciding whether a 1.PFP service still
     * fits in the stay.
     */
    private String timeZone;
    /**
     * Whether a My Requests row opens the list; set in refreshScreen from active service requests
     * or chat.
     */
    private boolean showMyRequests;
    private ChatStore chatStore;
    /**
     * Guest services bucketed by category code. initServiceCategories clears it and refills it
     * with the same fourteen keys at the start of each build, so after the first build a get on
     * any of those keys returns a list, never null.
     */
    private Map<String, List<TripsGuestService>> guestServicesByCategory;
    /**
     * Trip details for the reservation. mergeServiceResponses writes guest-service and
     * service-request lists into this object, and a successful trip-details response replaces it.
     */
    private GetTripBookDetailsResponse tripBookDetails;
    private PropertyResponse propertyResponse;
    private ServiceRequestResponse serviceRequestResponse;
    /**
     * Survey row last tapped; onSurveySuccess, onSurveyFailure and clearSurvey change its state
     * and ask the view to redraw it.
     */
    private ServiceRequestSurveyRowItem survey;
    /**
     * Href of the first service request in the trip; target of the survey POST and passed to the
     * quantity screen. It is null until a build finds one, and keeps its old value when a later
     * build finds none.
     */
    private String serviceRequestHref;
    /**
     * True between submitSurvey and the next service-request reply, so that reply is read as the
     * survey result and not as fresh list data.
     */
    private boolean surveySubmitted;
    /**
     * Set when the 1.INS services contain the ids 2.POS and 2.NEG respectively; the survey row is
     * offered only when both have been seen.
     */
    private boolean positiveSurvey, negativeSurvey;
    private String brandCode;
    /**
     * Color parsed from brandCode in the constructor; given to the view only once a property name
     * and code are known.
     */
    private int propertyColorCode;
    /**
     * Copy of the trip's basic information; only the first entry is read, for the stay start and
     * end dates.
     */
    private ArrayList<TripsBasicInformation> tripsBasicInformation;

    /**
     * Stores the collaborators and reads cached responses at once, so data is in place before
     * refreshScreen. Nothing reaches the view until refreshScreen is called.
     */
    public ServiceRequestPresenter(ServiceRequestMainContract.ServiceRequestMainView view,
                                   NetworkResponseListener requestSender,
                                   CacheManager networkExecutor,
                                   String confirmationId,
                                   String housekeepingHeader,
                                   String roomServiceHeader,
                                   SimpleDateFormat dateFormat,
                                   String timeZone,
                                   ChatStore chatStore,
                                   String brandCode) {
        this.view = view;
        this.requestSender = requestSender;
        this.networkExecutor = networkExecutor;
        this.confirmationId = confirmationId;
        this.housekeepingHeader = housekeepingHeader;
        this.roomServiceHeader = roomServiceHeader;
        this.dateFormat = dateFormat;
        this.timeZone = timeZone;
        this.chatStore = chatStore;
        this.brandCode = brandCode;
        // The brand code string is parsed as a color once here. isSpecialBrand does not use this
        // field; it reads the brand from the trip's property information.
        this.propertyColorCode = ColorUtils.parseColorWithHash(this.brandCode);
        loadTripAndServices();
    }

    /**
     * Loads the cached trip book details, property and service request responses.
     */
    private void loadTripAndServices() {
        // Each step depends on the one before: the property id comes from the cached trip details
        // and the service request is built from them. When no trip details are cached, null is
        // passed on to both builders.
        GetTripBookDetailsRequest tripDetailsRequest = ReservationUtils.buildTripBookDetailsRequest(confirmationId, requestSender);
        tripBookDetails = (GetTripBookDetailsResponse) networkExecutor.getCachedResponse(tripDetailsRequest);
        PropertyRequest propertyRequest = ReservationUtils.buildPropertyRequest(ReservationUtils.getPropertyId(tripBookDetails), requestSender);
        propertyResponse = (PropertyResponse) networkExecutor.getCachedResponse(propertyRequest);
        ServiceRequestRequest serviceRequest = AllReservationsRequestHelper.buildServiceRequest(tripBookDetails, requestSender);
        serviceRequestResponse = (ServiceRequestResponse) networkExecutor.getCachedResponse(serviceRequest);
    }

    /**
     * Shows cached data. The order matters: the cached service-request response is merged into the
     * trip details first, so its guest-service list can satisfy the null check below and avoid a
     * fetch. Without trip details no list work happens, while the property fields are still filled
     * independently.
     */
    public void refreshScreen(Bundle savedInstanceState) {
        if (tripBookDetails != null) {
            if (tripBookDetails.getTripsBasicInformationResponse() != null) {
                // Shallow copy whose first entry supplies the stay dates for the 1.PFP rule, the
                // survey row and the quantity screen.
                tripsBasicInformation = new ArrayList<>(tripBookDetails.getTripsBasicInformationResponse());
            }
            mergeServiceResponses(serviceRequestResponse);
            // Computed before the list is built so buildServiceList knows whether to put the My
            // Requests row first.
            showMyRequests = ReservationUtils.hasActiveServiceRequestsOrChat(confirmationId, tripBookDetails.getTripsServiceRequestList(), view.isChatEnabled(), chatStore);
            // Only a null guest-service list triggers a fetch. An empty list goes to
            // buildServiceList, which shows the unavailable row.
            if (tripBookDetails.getTripsGuestServiceList() == null) {
                fetchTripBookDetails();
            } else {
                buildServiceList();
            }
        }
        if (propertyResponse != null) {
            // Name and code are taken together, and only when both are non-empty. The view's color
            // is set in that same case, so a property missing either keeps empty identity fields
            // and the view gets no color from here.
            if (propertyResponse.getPropertyBasicInformation() != null &&
                    !propertyResponse.getPropertyBasicInformation().isEmpty() &&
                    propertyResponse.getPropertyBasicInformation().get(0) != null &&
                    StringUtils.isNotEmpty(propertyResponse.getPropertyBasicInformation().get(0).getMarshaCode()) &&
                    StringUtils.isNotEmpty(propertyResponse.getPropertyBasicInformation().get(0).getName())) {
                hotelName = propertyResponse.getPropertyBasicInformation().get(0).getName();
                marshaCode = propertyResponse.getPropertyBasicInformation().get(0).getMarshaCode();
                view.setPropertyColorCode(propertyColorCode);
            }
            // City comes from the first contact entry's address and is copied as it is, even when
            // empty or null.
            if (propertyResponse.getPropertyContactInformationList() != null &&
                    !propertyResponse.getPropertyContactInformationList().isEmpty() &&
                    propertyResponse.getPropertyContactInformationList().get(0) != null &&
                    propertyResponse.getPropertyContactInformationList().get(0).getAddress() != null) {
                city = propertyResponse.getPropertyContactInformationList().get(0).getAddress().getCity();
            }
        }
    }

    /**
     * Resets the category map to fourteen fixed codes, each with a new empty list. Every key
     * exists afterwards, which lets buildServiceList call get(...).isEmpty() without null checks.
     * The map keeps insertion order, but display order is coded separately in buildServiceList.
     */
    private void initServiceCategories() {
        if (guestServicesByCategory != null) {
            guestServicesByCategory.clear();
        } else {
            guestServicesByCategory = new LinkedHashMap<String, List<TripsGuestService>>();
        }
        guestServicesByCategory.put("1.TOW", new LinkedList<TripsGuestService>());
        guestServicesByCategory.put("1.BAP", new LinkedList<TripsGuestService>());
        guestServicesByCategory.put("1.BAA", new LinkedList<TripsGuestService>());
        guestServicesByCategory.put("1.HOU", new LinkedList<TripsGuestService>());
        guestServicesByCategory.put("1.VAL", new LinkedList<TripsGuestService>());
        guestServicesByCategory.put("1.LUA", new LinkedList<TripsGuestService>());
        guestServicesByCategory.put("1.WUC", new LinkedList<TripsGuestService>());
        guestServicesByCategory.put("1.AES", new LinkedList<TripsGuestService>());
        guestServicesByCategory.put("1.PFP", new LinkedList<TripsGuestService>());
        guestServicesByCategory.put("RTZ.CRB", new LinkedList<TripsGuestService>());
        guestServicesByCategory.put("RTZ.LND", new LinkedList<TripsGuestService>());
        guestServicesByCategory.put("RTZ.RMA", new LinkedList<TripsGuestService>());
        guestServicesByCategory.put("RTZ.SSH", new LinkedList<TripsGuestService>());
        guestServicesByCategory.put("1.INS", new LinkedList<TripsGuestService>());
    }

    /**
     * Builds the list of services from the trip details and passes it back to the view.
     */
    private void buildServiceList() {
        // Arrival date used only to choose the survey row text; it stays null when parsing fails,
        // which selects the post-arrival text.
        Date parsedArrivalDate = null;
        // Must run before bucketing so every key exists and no services from an earlier build
        // remain.
        initServiceCategories();
        if (tripBookDetails != null) {
            // Rows come from guest services only when the trip holds a non-empty guest-service
            // list. Otherwise the My Requests row, if enabled, and an unavailable row are shown.
            List<ServiceRequestItem> items = new ArrayList<>();

            //check to see if matching trip details and guest services have been retrieved.
            if (tripBookDetails.getTripsGuestServiceList() != null && !tripBookDetails.getTripsGuestServiceList().isEmpty()) {
                if (showMyRequests) {
                    ServiceRequestMyRequestItem items1 = new ServiceRequestMyRequestItem(confirmationId, tripBookDetails);
                    items.add(items1);
                }

                // Only the first guest-services response is used. A null first entry produces the
                // unavailable row instead of icons and category rows.
                TripsGuestServicesResponse guestServicesResponse = tripBookDetails.getTripsGuestServiceList().get(0);
                if (guestServicesResponse != null) {
                    //check to see if both the guest services arraylist contains anything first and then create the
                    //arraylist for each category
                    List<TripsGuestService> guestServices = guestServicesResponse.getGuestServiceList();
                    if (guestServices != null && !guestServices.isEmpty()) {
                        // Each service goes into at most one bucket by exact, case-sensitive code
                        // match. Services with no category, an empty code or a code outside the
                        // fourteen keys are dropped.
                        for (TripsGuestService guestService : guestServices) {
                            if (guestService.getCategory() != null && StringUtils.isNotEmpty(guestService.getCategory().getCode())) {
                                //check to see if the base categories exist
                                String categoryCode = guestService.getCategory().getCode();
                                if (guestServicesByCategory != null) {
                                    if (StringUtils.equals(categoryCode, "1.TOW") && guestServicesByCategory.get("1.TOW") != null) {
                                        guestServicesByCategory.get("1.TOW").add(guestService);
                                    } else if (StringUtils.equals(categoryCode, "1.BAP") && guestServicesByCategory.get("1.BAP") != null) {
                                        guestServicesByCategory.get("1.BAP").add(guestService);
                                    } else if (StringUtils.equals(categoryCode, "1.BAA") && guestServicesByCategory.get("1.BAA") != null) {
                                        guestServicesByCategory.get("1.BAA").add(guestService);
                                    } else if (StringUtils.equals(categoryCode, "1.HOU") && guestServicesByCategory.get("1.HOU") != null) {
                                        guestServicesByCategory.get("1.HOU").add(guestService);
                                    } else if (StringUtils.equals(categoryCode, "1.VAL") && guestServicesByCategory.get("1.VAL") != null) {
                                        guestServicesByCategory.get("1.VAL").add(guestService);
                                    } else if (StringUtils.equals(categoryCode, "1.LUA") && guestServicesByCategory.get("1.LUA") != null) {
                                        guestServicesByCategory.get("1.LUA").add(guestService);
                                    } else if (StringUtils.equals(categoryCode, "1.WUC") && guestServicesByCategory.get("1.WUC") != null) {
                                        guestServicesByCategory.get("1.WUC").add(guestService);
                                    } else if (StringUtils.equals(categoryCode, "1.AES") && guestServicesByCategory.get("1.AES") != null) {
                                        guestServicesByCategory.get("1.AES").add(guestService);
                                    } else if (StringUtils.equals(categoryCode, "RTZ.CRB") && guestServicesByCategory.get("RTZ.CRB") != null) {
                                        guestServicesByCategory.get("RTZ.CRB").add(guestService);
                                    } else if (StringUtils.equals(categoryCode, "RTZ.LND") && guestServicesByCategory.get("RTZ.LND") != null) {
                                        guestServicesByCategory.get("RTZ.LND").add(guestService);
                                    } else if (StringUtils.equals(categoryCode, "RTZ.RMA") && guestServicesByCategory.get("RTZ.RMA") != null) {
                                        guestServicesByCategory.get("RTZ.RMA").add(guestService);
                                    } else if (StringUtils.equals(categoryCode, "RTZ.SSH") && guestServicesByCategory.get("RTZ.SSH") != null) {
                                        guestServicesByCategory.get("RTZ.SSH").add(guestService);
                                    } else if (StringUtils.equals(categoryCode, "1.PFP") && guestServicesByCategory.get("1.PFP") != null && tripsBasicInformation != null && !tripsBasicInformation.isEmpty() && tripsBasicInformation.get(0) != null) {
                                        // 1.PFP services pass further checks: the trip needs a
                                        // first basic-information entry with non-empty start and
                                        // end dates, and the offer must still fit in the stay.
                                        Date SecondaryCheckInDate;
                                        // The calendar starts at the current time and moves to
                                        // arrival only when now lies outside the stay, so during a
                                        // stay the count starts today. If either date fails to
                                        // parse, the calendar stays at now.
                                        final Calendar calendar = Calendar.getInstance();
                                        if (StringUtils.isNotEmpty(tripsBasicInformation.get(0).getStartDate()) &&
                                                StringUtils.isNotEmpty(tripsBasicInformation.get(0).getEndDate())) {
                                            try { //when not currently within the stay, count from the arrival date
                                                Date arrivalDate = dateFormat.parse(tripsBasicInformation.get(0).getStartDate());
                                                if (!DateUtil.isNowBetween(arrivalDate, dateFormat.parse(tripsBasicInformation.get(0).getEndDate()))) {
                                                    calendar.setTime(arrivalDate);
                                                }
                                            } catch (ParseException pe) {
                                                Log2.info(logTag, "Unable to parse the date formats");
                                            }
                                            // Adds the service's minimum count in days. For
                                            // example, with arrival on the 10th, a check on the
                                            // 5th and minCount 2, the calendar moves to the 10th
                                            // and then the 12th. The service is kept only if
                                            // daysUntilParsed from the 12th to the end date is
                                            // positive.
                                            calendar.add(Calendar.DAY_OF_YEAR, guestService.getMinCount());
                                            SecondaryCheckInDate = calendar.getTime();
                                            // A first stay item with a status is also required,
                                            // and its code must match neither checkOutEligible nor
                                            // checkOutModifiable, ignoring case. A missing status
                                            // drops the service.
                                            if (DateUtil.daysUntilParsed(SecondaryCheckInDate, tripsBasicInformation.get(0).getEndDate(), dateFormat, timeZone) > 0 &&
                                                    tripBookDetails.getTripsItemsStayResponse() != null && !tripBookDetails.getTripsItemsStayResponse().isEmpty() &&
                                                    tripBookDetails.getTripsItemsStayResponse().get(0) != null &&
                                                    tripBookDetails.getTripsItemsStayResponse().get(0).getStatus() != null &&
                                                    !StringUtils.equalsIgnoreCase(tripBookDetails.getTripsItemsStayResponse().get(0).getStatus().getCode(), "checkOutEligible") &&
                                                    !StringUtils.equalsIgnoreCase(tripBookDetails.getTripsItemsStayResponse().get(0).getStatus().getCode(), "checkOutModifiable")) {
                                                guestServicesByCategory.get("1.PFP").add(guestService);
                                            }
                                        }
                                    } else if (StringUtils.equals(categoryCode, "1.INS") && guestServicesByCategory.get("1.INS") != null) {
                                        guestServicesByCategory.get("1.INS").add(guestService);
                                    }
                                }
                            }
                        }
                        //get the CMS from the trip
                        String cms = null;
                        // cms comes from the first stay item; it stays null when there is none,
                        // and a null cms hides chat.
                        if (tripBookDetails.getTripsItemsStayResponse() != null &&
                                !tripBookDetails.getTripsItemsStayResponse().isEmpty() &&
                                tripBookDetails.getTripsItemsStayResponse().get(0) != null) {
                            cms = tripBookDetails.getTripsItemsStayResponse().get(0).getCms();
                        }
                        boolean showChat = false;
                        boolean showProgram = false;
                        List<TripsGuestService> programServices = null;
                        if (guestServicesByCategory != null) {
                            // The program icon is enabled only by 1.PFP services that passed the
                            // date and status checks above; those same services travel with the
                            // icons row for the opt-out action.
                            if (!guestServicesByCategory.get("1.PFP").isEmpty()) {
                                showProgram = true;
                                programServices = guestServicesByCategory.get("1.PFP");
                            }
                            // Chat needs at least one 1.AES service and a cms equal to salesforce,
                            // ignoring case.
                            if (!guestServicesByCategory.get("1.AES").isEmpty() && StringUtils.equalsIgnoreCase(cms, "salesforce")) {
                                showChat = true;
                            }
                            // The icons row is emitted whenever the guest-service list is
                            // non-empty, even if every bucket stayed empty.
                            items.add(new ServiceRequestIconsItem(showProgram, true, showChat, programServices));//icons row

                            /*header for the towels, bedding, bath and room group*/
                            if (guestServicesByCategory.get("1.TOW").size() > 0 || guestServicesByCategory.get("1.BAP").size() > 0 || guestServicesByCategory.get("1.BAA").size() > 0 || guestServicesByCategory.get("RTZ.RMA").size() > 0) {
                                // This header appears when any of the four first-group buckets has
                                // entries.
                                items.add(new ServiceRequestHeaderItem(roomServiceHeader));
                            }
                            // First-group rows follow in the order 1.BAP, 1.BAA, RTZ.RMA, 1.TOW.
                            // Each row is titled with its first service's category description and
                            // is skipped when that first entry or its category is null.
                            if (!guestServicesByCategory.get("1.BAP").isEmpty() && guestServicesByCategory.get("1.BAP").get(0) != null && guestServicesByCategory.get("1.BAP").get(0).getCategory() != null) {
                                items.add(new ServiceRequestTypeRowItem(
                                        guestServicesByCategory.get("1.BAP").get(0).getCategory().getDescription(),
                                        guestServicesByCategory.get("1.BAP")));
                            }
                            if (!guestServicesByCategory.get("1.BAA").isEmpty() && guestServicesByCategory.get("1.BAA").get(0) != null && guestServicesByCategory.get("1.BAA").get(0).getCategory() != null) {
                                items.add(new ServiceRequestTypeRowItem(
                                        guestServicesByCategory.get("1.BAA").get(0).getCategory().getDescription(),
                                        guestServicesByCategory.get("1.BAA")));
                            }
                            if (!guestServicesByCategory.get("RTZ.RMA").isEmpty() && guestServicesByCategory.get("RTZ.RMA").get(0) != null && guestServicesByCategory.get("RTZ.RMA").get(0).getCategory() != null) {
                                items.add(new ServiceRequestTypeRowItem(
                                        guestServicesByCategory.get("RTZ.RMA").get(0).getCategory().getDescription(),
                                        guestServicesByCategory.get("RTZ.RMA")));
                            }
                            if (!guestServicesByCategory.get("1.TOW").isEmpty() && guestServicesByCategory.get("1.TOW").get(0) != null && guestServicesByCategory.get("1.TOW").get(0).getCategory() != null) {
                                items.add(new ServiceRequestTypeRowItem(
                                        guestServicesByCategory.get("1.TOW").get(0).getCategory().getDescription(),
                                        guestServicesByCategory.get("1.TOW")));
                            }

                            //header for the second group; RZ, ZC and EB brands list its categories in their own order
                            if (guestServicesByCategory.get("1.HOU").size() > 0 ||
                                    guestServicesByCategory.get("1.VAL").size() > 0 ||
                                    guestServicesByCategory.get("1.LUA").size() > 0 ||
                                    guestServicesByCategory.get("1.WUC").size() > 0 ||
                                    guestServicesByCategory.get("RTZ.CRB").size() > 0 ||
                                    guestServicesByCategory.get("RTZ.LND").size() > 0 ||
                                    guestServicesByCategory.get("RTZ.SSH").size() > 0) {
                                // The header counts all seven second-group buckets, including the
                                // three RTZ ones.
                                items.add(new ServiceRequestHeaderItem(housekeepingHeader));
                            }

                            // RZ, ZC and EB properties list 1.VAL, 1.HOU, RTZ.CRB, RTZ.LND,
                            // RTZ.SSH, 1.LUA, 1.WUC. Other brands list 1.HOU, 1.VAL, 1.LUA, 1.WUC
                            // and get no rows for those three RTZ codes, though those codes still
                            // count toward the header above.
                            if (isSpecialBrand()) {
                                if (!guestServicesByCategory.get("1.VAL").isEmpty() && guestServicesByCategory.get("1.VAL").get(0) != null && guestServicesByCategory.get("1.VAL").get(0).getCategory() != null) {
                                    items.add(new ServiceRequestTypeRowItem(
                                            guestServicesByCategory.get("1.VAL").get(0).getCategory().getDescription(),
                                            guestServicesByCategory.get("1.VAL")));
                                }
                                if (!guestServicesByCategory.get("1.HOU").isEmpty() && guestServicesByCategory.get("1.HOU").get(0) != null && guestServicesByCategory.get("1.HOU").get(0).getCategory() != null) {
                                    items.add(new ServiceRequestTypeRowItem(
                                            guestServicesByCategory.get("1.HOU").get(0).getCategory().getDescription(),
                                            guestServicesByCategory.get("1.HOU")));
                                }
                                if (!guestServicesByCategory.get("RTZ.CRB").isEmpty() && guestServicesByCategory.get("RTZ.CRB").get(0) != null && guestServicesByCategory.get("RTZ.CRB").get(0).getCategory() != null) {
                                    items.add(new ServiceRequestTypeRowItem(
                                            guestServicesByCategory.get("RTZ.CRB").get(0).getCategory().getDescription(),
                                            guestServicesByCategory.get("RTZ.CRB")));
                                }
                                if (!guestServicesByCategory.get("RTZ.LND").isEmpty() && guestServicesByCategory.get("RTZ.LND").get(0) != null && guestServicesByCategory.get("RTZ.LND").get(0).getCategory() != null) {
                                    items.add(new ServiceRequestTypeRowItem(
                                            guestServicesByCategory.get("RTZ.LND").get(0).getCategory().getDescription(),
                                            guestServicesByCategory.get("RTZ.LND")));
                                }
                                if (!guestServicesByCategory.get("RTZ.SSH").isEmpty() && guestServicesByCategory.get("RTZ.SSH").get(0) != null && guestServicesByCategory.get("RTZ.SSH").get(0).getCategory() != null) {
                                    items.add(new ServiceRequestTypeRowItem(
                                            guestServicesByCategory.get("RTZ.SSH").get(0).getCategory().getDescription(),
                                            guestServicesByCategory.get("RTZ.SSH")));
                                }
                                if (!guestServicesByCategory.get("1.LUA").isEmpty() && guestServicesByCategory.get("1.LUA").get(0) != null && guestServicesByCategory.get("1.LUA").get(0).getCategory() != null) {
                                    items.add(new ServiceRequestTypeRowItem(
                                            guestServicesByCategory.get("1.LUA").get(0).getCategory().getDescription(),
                                            guestServicesByCategory.get("1.LUA")));
                                }
                                if (!guestServicesByCategory.get("1.WUC").isEmpty() && guestServicesByCategory.get("1.WUC").get(0) != null && guestServicesByCategory.get("1.WUC").get(0).getCategory() != null) {
                                    items.add(new ServiceRequestTypeRowItem(
                                            guestServicesByCategory.get("1.WUC").get(0).getCategory().getDescription(),
                                            guestServicesByCategory.get("1.WUC")));
                                }
                            } else {
                                if (!guestServicesByCategory.get("1.HOU").isEmpty() && guestServicesByCategory.get("1.HOU").get(0) != null && guestServicesByCategory.get("1.HOU").get(0).getCategory() != null) {
                                    items.add(new ServiceRequestTypeRowItem(
                                            guestServicesByCategory.get("1.HOU").get(0).getCategory().getDescription(),
                                            guestServicesByCategory.get("1.HOU")));
                                }
                                if (!guestServicesByCategory.get("1.VAL").isEmpty() && guestServicesByCategory.get("1.VAL").get(0) != null && guestServicesByCategory.get("1.VAL").get(0).getCategory() != null) {
                                    items.add(new ServiceRequestTypeRowItem(
                                            guestServicesByCategory.get("1.VAL").get(0).getCategory().getDescription(),
                                            guestServicesByCategory.get("1.VAL")));
                                }
                                if (!guestServicesByCategory.get("1.LUA").isEmpty() && guestServicesByCategory.get("1.LUA").get(0) != null && guestServicesByCategory.get("1.LUA").get(0).getCategory() != null) {
                                    items.add(new ServiceRequestTypeRowItem(
                                            guestServicesByCategory.get("1.LUA").get(0).getCategory().getDescription(),
                                            guestServicesByCategory.get("1.LUA")));
                                }
                                if (!guestServicesByCategory.get("1.WUC").isEmpty() && guestServicesByCategory.get("1.WUC").get(0) != null && guestServicesByCategory.get("1.WUC").get(0).getCategory() != null) {
                                    items.add(new ServiceRequestTypeRowItem(
                                            guestServicesByCategory.get("1.WUC").get(0).getCategory().getDescription(),
                                            guestServicesByCategory.get("1.WUC")));
                                }
                            }
                        }
                    }
                } else {
                    // Reached when the first guest-services entry is null.
                    items.add(new ServiceRequestUnavailableItem());
                }

                // The first service request's href is kept for the quantity screen and the survey
                // POST.
                if(tripBookDetails.getTripsServiceRequestList() != null &&
                   !tripBookDetails.getTripsServiceRequestList().isEmpty() &&
                   tripBookDetails.getTripsServiceRequestList().get(0) != null) {
                    serviceRequestHref = tripBookDetails.getTripsServiceRequestList().get(0).getHref();
                }
            } else {
                // With no guest services, the My Requests row still appears when enabled, followed
                // by the unavailable row, and serviceRequestHref is left unchanged.
                if (showMyRequests) {
                    ServiceRequestMyRequestItem items1 = new ServiceRequestMyRequestItem(confirmationId, tripBookDetails);
                    items.add(items1);
                }
                items.add(new ServiceRequestUnavailableItem());
            }

            // Scans the 1.INS services for the two survey ids, ignoring case, and stops once both
            // flags are set. For example, ids 2.POS then 2.NEG set both flags, and the loop ends
            // after the second item.
            if(guestServicesByCategory != null && !guestServicesByCategory.get("1.INS").isEmpty()) {
                for (TripsGuestService guestService : guestServicesByCategory.get("1.INS")) {
                    if (StringUtils.equalsIgnoreCase(guestService.getId(), "2.POS")) {
                        positiveSurvey = true;
                    } else if (StringUtils.equalsIgnoreCase(guestService.getId(), "2.NEG")) {
                        negativeSurvey = true;
                    }
                    if(isSurveyComplete()) {
                        break;
                    }
                }
            }
            /*Proactive survey row, behind a feature flag*/
            if (tripsBasicInformation != null && !tripsBasicInformation.isEmpty() && tripsBasicInformation.get(0) != null &&
                    view.isFeatureEnabled("SPG_PROACTIVE_SURVEY_PROD") && isSurveyComplete()) {
                // Reached only with trip basic information, the feature flag on and both survey
                // ids seen; the survey row always goes last. A start date that fails to parse or
                // is not today selects the post-arrival text.
                try {
                    parsedArrivalDate = dateFormat.parse(tripsBasicInformation.get(0).getStartDate());
                } catch (ParseException pe) {
                    Log2.info(logTag, "Unable to parse the date formats");
                }
                if (parsedArrivalDate != null && DateUtil.isToday(parsedArrivalDate)) {
                    items.add(new ServiceRequestSurveyRowItem(R.string.STAY_SERVICES_SURVEY_ARRIVAL_CELL_TITLE, R.string.STAY_SERVICES_SURVEY_ARRIVAL_CELL_BODY));
                } else{
                    items.add(new ServiceRequestSurveyRowItem(R.string.STAY_SERVICES_SURVEY_POST_ARRIVAL_CELL_TITLE, R.string.STAY_SERVICES_SURVEY_POST_ARRIVAL_CELL_BODY));
                }
            }

            // The view gets a new list on every build. The only later in-place change is to the
            // survey row, through notifySurveyDataChange.
            view.updateAdapter(items);
        }
    }

    /**
     * Ignores a response unless the sender tag contains the view's simple class name, which
     * filters out replies meant for other screens. Failed trip-details responses are dropped.
     * Service-request responses are passed on whatever their status, because handleServiceResponse
     * reports errors itself.
     */
    public void onNetworkResponse(final NetworkResponse response) {
        if (response != null && requestSender != null && requestSender.getSenderTag() != null &&
                view != null && requestSender.getSenderTag().contains(view.getClass().getSimpleName())) {
            if (response instanceof GetTripBookDetailsResponse) {
                if (response.isHttpStatusCodeSuccess()) {
                    // The field is replaced before refreshServiceRequests because
                    // mergeServiceResponses writes into this field, not into its argument.
                    tripBookDetails = (GetTripBookDetailsResponse) response;
                    tripsBasicInformation = tripBookDetails.getTripsBasicInformationResponse() != null ?
                            new ArrayList<>(tripBookDetails.getTripsBasicInformationResponse()) : null;
                    refreshServiceRequests((GetTripBookDetailsResponse) response);
                }
            } else if (response instanceof ServiceRequestResponse) {
                handleServiceResponse((ServiceRequestResponse) response);
            }
        }
    }


    /**
     * Handles a tapped row by action. The item is cast without a check to the type the action
     * implies: type row, my-requests row, icons row or survey row. The analytics state built in p
     * and map is sent at the end only when p is non-empty, so actions that leave p empty send no
     * state call here.
     */
    public void onItemSelected(ServiceRequestItem item, InStayServiceRequestFragment.ServiceRequestAction action) {
        if (action != null) {
            List<TripsGuestService> services;
            String p = StringUtils.EMPTY;
            Hashtable<String, Object> map = new Hashtable<>();
            String category = "";
            switch (action) {
                case REQUEST_SERVICE:
                    // p stays empty for category codes outside the eight listed, so those taps
                    // open the quantity screen without a state call.
                    services = ((ServiceRequestTypeRowItem) item).guestServices;
                    String categoryCode = null;
                    // open the quantity screen with the services and the stay dates
                    if (services != null) {
                        if (!services.isEmpty() && services.get(0) != null &&
                                services.get(0).getCategory() != null) {
                            // The row's title and code come from its first service; the code
                            // selects the analytics page name.
                            category = services.get(0).getCategory().getDescription();
                            categoryCode = services.get(0).getCategory().getCode();
                            if (StringUtils.equals(categoryCode, "1.TOW") && guestServicesByCategory.get("1.TOW") != null) {
                                p = "Active Stay|Services|Towels";
                            } else if (StringUtils.equals(categoryCode, "RTZ.RMA") && guestServicesByCategory.get("RTZ.RMA") != null) {
                                p = "Active Stay|Services|Room";
                            } else if (StringUtils.equals(categoryCode, "1.BAP") && guestServicesByCategory.get("1.BAP") != null) {
                                p = "Active Stay|Services|Bedding";
                            } else if (StringUtils.equals(categoryCode, "1.BAA") && guestServicesByCategory.get("1.BAA") != null) {
                                p = "Active Stay|Services|Bath";
                            } else if (StringUtils.equals(categoryCode, "1.HOU") && guestServicesByCategory.get("1.HOU") != null) {
                                p = "Active Stay|Services|Housekeeping";
                            } else if (StringUtils.equals(categoryCode, "1.VAL") && guestServicesByCategory.get("1.VAL") != null) {
                                p = "Active Stay|Services|Valet";
                            } else if (StringUtils.equals(categoryCode, "1.LUA") && guestServicesByCategory.get("1.LUA") != null) {
                                p = "Active Stay|Services|Luggage";
                            } else if (StringUtils.equals(categoryCode, "1.WUC") && guestServicesByCategory.get("1.WUC") != null) {
                                p = "Active Stay|Services|Wake-Up";
                            }
                        }
                        String startDate = null;
                        String endDate = null;
                        if (tripsBasicInformation != null && !tripsBasicInformation.isEmpty() && tripsBasicInformation.get(0) != null) {
                            startDate = tripsBasicInformation.get(0).getStartDate();
                            endDate = tripsBasicInformation.get(0).getEndDate();
                        }
                        // The services are passed as a new list, so adding to or removing from it
                        // on the quantity screen leaves the bucket unchanged.
                        view.displayOrderServiceRequestQuantityFragment(tripBookDetails, new ArrayList<TripsGuestService>(services), startDate, endDate, serviceRequestHref, confirmationId, hotelName, city, marshaCode, category);
                    }
                    // The category code and, when known, the upper-cased property code prefixed
                    // with ";" become the data for the state call below.
                    map.put("mhr.serviceRequest.category", categoryCode);
                    if(StringUtils.isNotEmpty(marshaCode)){
                        map.put("&&products", ";" + marshaCode.toUpperCase());
                    }
                    break;

                case MY_REQUESTS:
                    // Null when the property has no basic information; the My Requests screen
                    // receives it as it is.
                    String propertyName = getPropertyName();
                    final ServiceRequestMyRequestItem myRequestItem = ((ServiceRequestMyRequestItem) item);
                    view.displayServiceRequestMyRequestsFragment(myRequestItem.label, myRequestItem.tripDetails, propertyName);
                    p = "Active Stay|Services|My Requests";
                    break;

                case OPT_OUT_AND_EARN_POINTS:
                    // Opt-out uses the 1.PFP services held by the icons row and opens the same
                    // quantity screen. The analytics state is set only when those services exist.
                    services = ((ServiceRequestIconsItem) item).guestServices;
                    if (services != null) {
                        if (!services.isEmpty() && services.get(0) != null &&
                                services.get(0).getCategory() != null) {
                            category = services.get(0).getCategory().getDescription();
                        }
                        String startDate = null;
                        String endDate = null;
                        if (tripsBasicInformation != null && !tripsBasicInformation.isEmpty() && tripsBasicInformation.get(0) != null) {
                            startDate = tripsBasicInformation.get(0).getStartDate();
                            endDate = tripsBasicInformation.get(0).getEndDate();
                        }
                        view.displayOrderServiceRequestQuantityFragment(tripBookDetails, new ArrayList<TripsGuestService>(services), startDate, endDate, serviceRequestHref, confirmationId, hotelName, city, marshaCode, category);
                        p = "Active Stay|Services|Opt-Out & Earn Points";
                    }
                    break;

                case CHAT_WITH_US:
                    // Chat is tracked with a link call under the My Requests page name and leaves
                    // p empty, so no state call follows.
                    showSalesforceChat();
                    AnalyticsTracker.trackLink("Active Stay|Services|My Requests", "body", "View Chat");
                    break;

                case CALL_US:
                    // Dials the first contact number whose type code is phone, ignoring case, and
                    // whose number is non-empty, then stops. With no such number nothing is dialed
                    // and no click is tracked.
                    if (propertyResponse != null && propertyResponse.getPropertyContactInformationList() != null &&
                            !propertyResponse.getPropertyContactInformationList().isEmpty() &&
                            propertyResponse.getPropertyContactInformationList().get(0) != null &&
                            propertyResponse.getPropertyContactInformationList().get(0).getContactNumbers() != null &&
                            !propertyResponse.getPropertyContactInformationList().get(0).getContactNumbers().isEmpty()) {
                        for (ContactNumber number : propertyResponse.getPropertyContactInformationList().get(0).getContactNumbers()) {
                            if (number != null && number.getType() != null && StringUtils.equalsIgnoreCase(number.getType().getCode(), "phone") && StringUtils.isNotEmpty(number.getNumber())) {
                                view.callServiceRequest(number.getNumber());
                                /*Call Click*/
                                trackCallClick();
                                break;
                            }
                        }
                    }
                    break;
                case SURVEY_SUBMIT:
                    // Both survey actions keep the row so the reply handler can update it. Submit
                    // sends 2.NEG with the row's comment and a reason flag; positive sends 2.POS
                    // with neither.
                    survey = (ServiceRequestSurveyRowItem) item;
                    submitSurvey(false, "2.NEG", survey.comment, true);
                    break;
                case SURVEY_POSITIVE:
                    survey = (ServiceRequestSurveyRowItem) item;
                    submitSurvey(true, "2.POS", null, false);
                    break;
            }
            if (StringUtils.isNotEmpty(p)) {
                AnalyticsTracker.trackStateWithData(p, map);
            }
        }
    }

    /**
     * Returns the first basic-information name, or null when it is absent. Unlike refreshScreen,
     * it does not require the property code to be present.
     */
    private String getPropertyName() {
        String name = null;
        if (propertyResponse != null && propertyResponse.getPropertyBasicInformation() != null && !propertyResponse.getPropertyBasicInformation().isEmpty()) {
            final PropertyBasicInformation basicInformation = propertyResponse.getPropertyBasicInformation().get(0);
            if (basicInformation != null) {
                name = basicInformation.getName();
            }
        }
        return name;
    }

    /**
     * Builds salesforce chat with confirmation number
     */
    private void showSalesforceChat() {
        // Opens chat only once trip details exist. The guest service id is the first 1.AES
        // service's id, or null when that bucket is empty or not yet built. The hotel name is
        // looked up again here rather than read from the field.
        if (tripBookDetails != null) {
            SalesforceChatInfoObject infoObject = new SalesforceChatInfoObject();
            infoObject.setConfirmationId(confirmationId);
            infoObject.setGuestServiceId(guestServicesByCategory != null && guestServicesByCategory.get("1.AES") != null &&
                    !guestServicesByCategory.get("1.AES").isEmpty() ? guestServicesByCategory.get("1.AES").get(0).getId() : null);
            String hotelName = null;
            if (propertyResponse != null && propertyResponse.getPropertyBasicInformation() != null && !propertyResponse.getPropertyBasicInformation().isEmpty()) {
                final PropertyBasicInformation basicInformation = propertyResponse.getPropertyBasicInformation().get(0);
                if (basicInformation != null) {
                    hotelName = basicInformation.getName();
                }
            }
            infoObject.setHotelName(hotelName);
            view.displaySalesforceChat(infoObject);
        }
    }

    /**
     * Reuses a cached trip-details response that hasResponseExpired reports as within the 600000
     * limit, passing it straight to refreshServiceRequests without storing it in tripBookDetails.
     * Otherwise it validates the request and asks the view to start the network service, and the
     * reply arrives through onNetworkResponse.
     */
    private void fetchTripBookDetails() {
        final GetTripBookDetailsRequest detailsRequest = AllReservationsRequestHelper.buildGetTripBookDetailsRequest(confirmationId, requestSender);
        GetTripBookDetailsResponse response = networkExecutor.getCachedResponse(detailsRequest, GetTripBookDetailsResponse.class);
        if (response != null) {
            if (response.hasResponseExpired(600000L)) {
                NetworkUtils.isRequestValid(detailsRequest);
                view.startNetworkService();
            } else {
                refreshServiceRequests(response);
            }
        } else {
            NetworkUtils.isRequestValid(detailsRequest);
            view.startNetworkService();
        }
    }

    /**
     * Sends a click-to-call link event carrying the property id prefixed with ";". It reads
     * propertyResponse without a null check, which CALL_US has already done before calling.
     */
    private void trackCallClick() {
        Hashtable<String, Object> map = new Hashtable<>();
        String products = ";" + propertyResponse.getId();
        if (!StringUtils.isEmpty(products)) {
            String page = "Active Stay|Info";
            String link = "body";
            String linkName = "Click to Call";
            map.put("&&products", products);
            AnalyticsTracker.trackLink(page, link, linkName, map);
        }
    }

    /**
     * Records the base services page state, with no extra data.
     */
    public void trackServicesScreen() {
        AnalyticsTracker.trackState("Active Stay|Services");
    }

    /**
     * Maps an item or category code to a drawable resource. It returns 0 for null, empty or
     * unknown codes, so callers must treat 0 as no icon. Matching is exact and case-sensitive,
     * 2.PPF and 2.PPT share one icon, and no presenter state is read.
     */
    public static int getCategoryIconRes(String categoryCode) {
        int resId = 0;

        if (!StringUtils.isEmpty(categoryCode)) {
            switch (categoryCode) {
                case "2.SOA":
                    resId = R.drawable.ic_soap;
                    break;
                case "2.SHA":
                    resId = R.drawable.ic_shampoo;
                    break;
                case "2.CON":
                    resId = R.drawable.ic_conditioner;
                    break;
                case "2.BOL":
                    resId = R.drawable.ic_body_lotion;
                    break;
                case "2.DEK":
                    resId = R.drawable.ic_dental_kit;
                    break;
                case "2.BOW":
                    resId = R.drawable.ic_body_wash;
                    break;
                case "2.SHK":
                    resId = R.drawable.ic_razor;
                    break;
                case "2.SHC":
                    resId = R.drawable.ic_shower_cap;
                    break;
                case "2.COM":
                    resId = R.drawable.ic_comb;
                    break;
                case "2.FEP":
                    resId = R.drawable.ic_feather_pillow;
                    break;
                case "2.FOP":
                    resId = R.drawable.ic_foam_pillow;
                    break;
                case "2.BLA":
                    resId = R.drawable.ic_blanket;
                    break;
                case "2.SHS":
                    resId = R.drawable.ic_sheet;
                    break;
                case "2.BAT":
                    resId = R.drawable.ic_bath_towel;
                    break;
                case "2.HAT":
                    resId = R.drawable.ic_handtowel;
                    break;
                case "2.WAC":
                    resId = R.drawable.ic_washcloth;
                    break;
                case "2.BAM":
                    resId = R.drawable.ic_bath_mat;
                    break;
                case "2.ROB":
                    resId = R.drawable.ic_robe;
                    break;
                case "1.HOU":
                    resId = R.drawable.ic_housekeeping;
                    break;
                case "1.LUA":
                    resId = R.drawable.ic_luggage;
                    break;
                case "2.WAU":
                    resId = R.drawable.ic_wake_up;
                    break;
                case "1.VAL":
                    resId = R.drawable.ic_parking;
                    break;
                case "2.PPF":
                case "2.PPT":
                    resId = R.drawable.ico_greenchoice;
                    break;
                case "RTZ.TST":
                    resId = R.drawable.ic_towel_set;
                    break;
                case "RTZ.CRD":
                    resId = R.drawable.ico_crib;
                    break;
                case "RTZ.HNG":
                    resId = R.drawable.ico_hangers;
                    break;
                case "RTZ.LND":
                    resId = R.drawable.ico_laundry;
                    break;
                case "RTZ.SSH":
                    resId = R.drawable.ico_shoeshine;
                    break;
                case "RTZ.SLP":
                    resId = R.drawable.ico_slippers;
                    break;
            }
        }
        return resId;
    }

    /**
     * True when the brand id of the trip's first property entry is RZ, ZC or EB, ignoring case.
     * False when the trip details, that list, its first entry or its brand is missing. The result
     * changes only the order and content of the second row group.
     */
    private boolean isSpecialBrand() {
        if (tripBookDetails != null) {
            List<PropertyBasicInformation> propertyBasicInformationList = tripBookDetails.getPropertyBasicInformationResponse();
            if (propertyBasicInformationList != null && propertyBasicInformationList.size() > 0) {
                final PropertyBasicInformation propertyInfo = propertyBasicInformationList.get(0);
                if (propertyInfo != null && propertyInfo.getBrand() != null) {
                    return StringUtils.equalsIgnoreCase(propertyInfo.getBrand().getId(), "RZ") ||
                            StringUtils.equalsIgnoreCase(propertyInfo.getBrand().getId(), "ZC") ||
                            StringUtils.equalsIgnoreCase(propertyInfo.getBrand().getId(), "EB");
                }
            }
        }
        return false;
    }

    /**
     * Answer of the last submitted survey, applied to the survey row when the reply arrives.
     */
    private boolean surveyAnswer;
    /**
     * Marks a survey pending, then posts one item to serviceRequestHref and starts the service;
     * the reply comes through onNetworkResponse to handleServiceResponse. The flag must be set
     * before the request starts, or the reply would be taken as list data and trigger a rebuild.
     */
    private void submitSurvey(boolean positive, String id, String comment, boolean hasReason) {
        surveySubmitted = true;
        surveyAnswer = positive;
        List<ServiceRequestItems> items = new ArrayList<>();
        items.add(new ServiceRequestItems("POST", "Proactive Survey Service", serviceRequestHref, new ServiceRequestItemDetails(null, id, comment, hasReason)));
        ServiceRequestRequestBodyParams bodyParams = new ServiceRequestRequestBodyParams.Builder().setServiceRequestItems(items).build();
        ServiceRequestRequest request = new ServiceRequestRequest.Builder(requestSender).addBodyParams(bodyParams).setIsAsync(true).build();
        NetworkUtils.isRequestValid(request);
        NetworkUtils.startService();
    }

    /**
     * When a survey is pending and the reply succeeds, each response entry is checked for status
     * 201. Any other status marks the row failed and shows errors. For example, entries with 201
     * then 422 call success and then failure, leaving the row not submitted. A successful reply
     * with no survey pending is list data to merge and rebuild. A failed reply clears any pending
     * survey, marks failure and shows the error.
     */
    private void handleServiceResponse(ServiceRequestResponse response) {
        if (response.isHttpStatusCodeSuccess()) {
            if (surveySubmitted) {
                surveySubmitted = false;
                List<ServiceRequestResponseDetails> responseDetailsList = response.getResponses();
                if(responseDetailsList != null){
                    for(ServiceRequestResponseDetails details: responseDetailsList){
                        if(details.getStatusCode().intValue() == 201){
                            onSurveySuccess();
                        } else{
                            onSurveyFailure();
                            showErrors(response);
                        }
                    }
                }
            } else {
                mergeServiceResponses(response);
                buildServiceList();
            }
        } else {
            if (surveySubmitted) {
                surveySubmitted = false;
                onSurveyFailure();
            }
            showErrors(response);
        }
    }

    /**
     * Tells the view the survey succeeded, then marks the row submitted with the stored answer.
     */
    private void onSurveySuccess() {
        view.updateSurveySuccess();
        if (survey != null) {
            survey.setPositiveResult(surveyAnswer);
            survey.setSubmitted(true);
            view.notifySurveyDataChange(survey);
        }
    }

    /**
     * Keeps the stored answer on the row but marks it not submitted.
     */
    private void onSurveyFailure() {
        if (survey != null) {
            survey.setPositiveResult(surveyAnswer);
            survey.setSubmitted(false);
            view.notifySurveyDataChange(survey);
        }
    }
    /**
     * Clears the answer on the survey row; the submitted state is left unchanged.
     */
    public void clearSurvey(){
        if (survey != null) {
            survey.setPositiveResult(null);
            view.notifySurveyDataChange(survey);
        }
    }

    /**
     * Complete only when both survey ids have been seen in the 1.INS services.
     */
    private boolean isSurveyComplete() {
        if(positiveSurvey && negativeSurvey) {
            return true;
        }
        return false;
    }

    /**
     * Chooses a message by status code. -1 calls displayRetrofitErrorMessage. 422 shows the first
     * failure message typed user and nothing if there is none. 400 and 503 show nothing, and any
     * other code, success codes included, shows the default message.
     */
    private void showErrors(final NetworkResponse response) {
        switch (response.getHttpStatusCode()) {
            case -1:
                view.displayRetrofitErrorMessage();
                break;
            case 422:
                final List<Message> errorFailureMessages = response.getFailureMessages();
                if (errorFailureMessages != null) {
                    for (final Message message : errorFailureMessages) {
                        if (!StringUtils.isEmpty(message.getType()) && message.getType().equals("user")) {
                            view.displayRequestErrorMessage(message.getMessage());
                            break;
                        }
                    }
                }
                break;
            case 400:
            case 503:
                break;
            default:
                view.displayDefaultErrorMessage();
                break;
        }
    }

    /**
     * Uses the cached service-request response for the given trip when it is present and within
     * the 600000 limit, merging it into the tripBookDetails field and rebuilding the list.
     * Otherwise it validates the request and starts the service, and the reply arrives through
     * onNetworkResponse. A null request does nothing.
     */
    private void refreshServiceRequests(final GetTripBookDetailsResponse response) {
        final ServiceRequestRequest request = AllReservationsRequestHelper.buildServiceRequest(response, requestSender);
        if (request != null) {
            ServiceRequestResponse serviceRequestResponse = (ServiceRequestResponse) networkExecutor.getCachedResponse(request);
            if (serviceRequestResponse != null) {
                if (serviceRequestResponse.hasResponseExpired(600000L)) {
                    NetworkUtils.isRequestValid(request);
                    NetworkUtils.startService();
                } else {
                    mergeServiceResponses(serviceRequestResponse);
                    buildServiceList();
                }
            } else {
                NetworkUtils.isRequestValid(request);
                NetworkUtils.startService();
            }
        }
    }

    /**
     * Copies the trips.guest-services and trips.service-requests entries of a service-request
     * response into tripBookDetails, matching names while ignoring case; other entries are
     * skipped. If a name appears twice, the later entry wins. Nothing happens without trip details
     * or a response.
     */
    private void mergeServiceResponses(final ServiceRequestResponse response) {
        if (tripBookDetails != null && response != null) {
            if (response != null && response.getResponses() != null && !response.getResponses().isEmpty()) {
                for (ServiceRequestResponseDetails details : response.getResponses()) {
                    if (details != null && StringUtils.equalsIgnoreCase(details.getName(), "trips.guest-services")) {
                        tripBookDetails.setTripsGuestServiceList(ReservationUtils.toGuestServicesResponses(details.getServiceRequestResponseBody()));
                    } else if (details != null && StringUtils.equalsIgnoreCase(details.getName(), "trips.service-requests")) {
                        tripBookDetails.setTripsServiceRequestList(ReservationUtils.toServiceRequestResponses(details.getServiceRequestResponseBody()));
                    }
                }
            }
        }
    }
}
