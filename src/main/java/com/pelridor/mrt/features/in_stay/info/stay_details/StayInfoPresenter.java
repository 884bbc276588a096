/*
 * Drives the in-stay information screen for one trip. It reads the trip, consumer, products and
 * property responses from the cache manager, writes their details to the view, and copies them
 * onto the shared booking object so the confirmation and modify screens can reuse them. updateView
 * runs onCancellationToggled, the main rendering pass. That pass fills the header fields and
 * booking state first, because the rate summary, cancellation and room-preference steps read
 * values set there. Missing data is fetched asynchronously, and onNetworkResponse routes each
 * response type back into display or error handling; the remaining methods turn user actions and
 * SNA status callbacks into dialogs or navigation with the prepared booking.
 */
package com.pelridor.mrt.features.in_stay.info.stay_details;

import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.image.ImageUrls;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.adobe_target.request.AdobeTargetRequest;
import com.pelridor.mrt.core.network.services.adobe_target.response.AdobeTargetResponse;
import com.pelridor.mrt.core.network.services.booking_screen.request.AdobeForWEMJsonRequest;
import com.pelridor.mrt.core.network.services.booking_screen.response.AdobeForWEMJsonResponse;
import com.pelridor.mrt.core.network.services.booking_screen.response.AdobeForWEMObjectResponse;
import com.pelridor.mrt.core.network.services.common.models.Amount;
import com.pelridor.mrt.core.network.services.common.models.Email;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.common.models.RateAmount;
import com.pelridor.mrt.core.network.services.consumers.common.models.payment_methods.CreditCard;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.products.request.GetProductsByIdRequest;
import com.pelridor.mrt.core.network.services.products.response.AddOns;
import com.pelridor.mrt.core.network.services.products.response.CategoryTypes;
import com.pelridor.mrt.core.network.services.products.response.HotelMessage;
import com.pelridor.mrt.core.network.services.products.response.ProductsRateDetails;
import com.pelridor.mrt.core.network.services.products.response.ProductsRates;
import com.pelridor.mrt.core.network.services.products.response.ProductsResponse;
import com.pelridor.mrt.core.network.services.products.response.RateDetails;
import com.pelridor.mrt.core.network.services.properties.phototour.request.PropertyPhotoTourRequest;
import com.pelridor.mrt.core.network.services.properties.phototour.response.PropertyPhotoTourResponse;
import com.pelridor.mrt.core.network.services.properties.request.PropertyRequest;
import com.pelridor.mrt.core.network.services.properties.response.PropertyResponse;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.ContactNumber;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.PropertyContactInformation;
import com.pelridor.mrt.core.network.services.properties.response.transportation.PropertyTransportation;
import com.pelridor.mrt.core.network.services.properties.response.transportation.Transportation;
import com.pelridor.mrt.core.network.services.trips.request.CancelReservationRequest;
import com.pelridor.mrt.core.network.services.trips.request.CancelReservationRequestBodyParams;
import com.pelridor.mrt.core.network.services.trips.request.GetTripBookDetailsRequest;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.basic_information.ProductsBasicInformation;
import com.pelridor.mrt.core.network.services.trips.response.basic_information.TripsBasicInformation;
import com.pelridor.mrt.core.network.services.trips.response.guest_response.GuestsResponse;
import com.pelridor.mrt.core.network.services.trips.response.guest_response.TripsGuestResponse;
import com.pelridor.mrt.core.network.services.trips.response.total_pricing.Fee;
import com.pelridor.mrt.core.network.services.trips.response.total_pricing.TripsTotalPricingResponse;
import com.pelridor.mrt.core.network.services.trips.response.trips.CancelReservationResponse;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.async.TaskExecutor;
import com.pelridor.mrt.core.util.MemberAccount;
import com.pelridor.mrt.core.util.UnitConverter;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.core.util.PipeFormat;
import com.pelridor.mrt.features.all_reservations.all_reservations.AllReservationsRequestHelper;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.reservation.room_preferences.addons.AddOnsSorter;
import com.pelridor.mrt.features.in_stay.info.InStayInfoContract;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.features.rewards_account.suite_night_awards.SuiteNightAwardsPresenter;
import com.pelridor.mrt.ui.common.BrandLookup;
import com.pelridor.mrt.ui.common.DialogKind;
import com.pelridor.mrt.ui.common.property_images_slide.PropertyImageItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

public class StayInfoPresenter implements InStayInfoContract.InStayInfoPresenter, SuiteNightAwardsPresenter.Listener {
    private static final String LOG_TAG = StayInfoPresenter.class.getSimpleName();
    private InStayInfoContract.InStayInfoView view;
    private NetworkResponseListener requestContext;
    private String tripId;
    private GetTripBookDetailsResponse tripDetails;
    private ProductsResponse productsResponse;
    private PropertyResponse propertyResponse;
    private ConsumersResponse consumersResponse;
    private String propertyName;
    private String propertyAddress;
    private boolean ersReservation;
    private String cancelPolicy;
    private PropertyInfoManager offlinePropertyManager;
    /**
     * Copied from the trip entry whose confirmation number matches the trip id;
     * onCancellationToggled passes it to shouldShowModify.
     */
    private boolean modifiable;
    /**
     * First set by the matching-entry loop in onCancellationToggled, then replaced in
     * updateCancellationState by the first basic-information entry's value, where the owner flag
     * can also force it to true.
     */
    private boolean cancellable;
    /**
     * Owner flag copied from the matching trip entry. When true, the stay counts as modifiable and
     * cancellable, cancelReservation asks the view for a phone call instead of sending a request,
     * and isSnaEligible returns it.
     */
    private boolean vistanaOwner;
    /**
     * Read only by updateView, which passes its negation as showMbox.
     */
    private boolean tablet;
    /**
     * Becomes true as soon as any trip entry carries a versioned confirmation number and is never
     * set back to false; onStart uses it to pick the cancel dialog and isValhallaStay2 returns it.
     */
    private boolean confirmationNumberAltered;
    /**
     * True when the consumer profile lists at least one credit card, whether or not that card
     * matches the reservation's card; onBackPressed uses it to choose between picking a saved card
     * and adding a new one.
     */
    private boolean hasSavedCard;
    /**
     * Shared booking object that collects confirmation details and modify-flow state here and is
     * handed to the view on navigation; several paths call it without a null check.
     */
    private BookingObject booking;
    private MemberAccount sessionInfo;
    private CacheManager networkManager;
    /**
     * Number of photo items last built, reset to zero by handlePhotoError; onPropertyImageChanged
     * shows the position indicator only while it is positive.
     */
    private int propertyImageCount;
    /**
     * Content entries keyed by the targeting value; handleAdobeContent stores the map and
     * applyHeadline reads it.
     */
    private HashMap<String, AdobeForWEMObjectResponse> adobeContentMap;
    private String headlineText;
    private boolean modifyFlow;
    private TargetFeatureFlags targetFeatures;
    private String themeColor;
    private TaskExecutor asyncRunner;

    /**
     * Stores the collaborators and date formats, then loads cached data at once. loadInitialData
     * must remain the last call, because it reads requestContext, sessionInfo, networkManager,
     * tripId and view, which are all assigned above it.
     */
    public StayInfoPresenter(InStayInfoContract.InStayInfoView view,
                             NetworkResponseListener requestContext,
                             String tripId,
                             SimpleDateFormat inputDateFormat,
                             SimpleDateFormat displayDateFormat,
                             SimpleDateFormat apiDateFormat,
                             SimpleDateFormat shortDateFormat,
                             SimpleDateFormat monthDayFormat,
                             PropertyInfoManager offlinePropertyManager, BookingObject
                                     booking,
                             MemberAccount sessionInfo,
                             CacheManager networkManager,
                             boolean modifyFlow,
                             SimpleDateFormat dateFormatWithYear,
                             SimpleDateFormat dateFormatWithoutYear,
                             TargetFeatureFlags targetFeatures,
                             String themeColor,
                             TaskExecutor asyncRunner) {
        this.view = view;
        this.requestContext = requestContext;
        this.tripId = tripId;
        this.inputDateFormat = inputDateFormat;
        this.displayDateFormat = displayDateFormat;
        this.apiDateFormat = apiDateFormat;
        this.shortDateFormat = shortDateFormat;
        this.monthDayFormat = monthDayFormat;
        this.offlinePropertyManager = offlinePropertyManager;
        this.booking = booking;
        this.sessionInfo = sessionInfo;
        this.networkManager = networkManager;
        this.modifyFlow = modifyFlow;
        this.dateFormatWithYear = dateFormatWithYear;
        this.dateFormatWithoutYear = dateFormatWithoutYear;
        this.targetFeatures = targetFeatures;
        this.themeColor = themeColor;
        this.asyncRunner = asyncRunner;
        loadInitialData();
    }

    /**
     * Reads four responses from the cache only, with no network call, so any of them may be null
     * and later methods check each one. The order matters: the products request needs the consumer
     * response and the product id taken from the trip, and the property request needs the property
     * id from the trip, so the trip lookup must come first.
     */
    private void loadInitialData() {
        GetTripBookDetailsRequest tripBookDetailsRequest = ReservationUtils.buildTripBookDetailsRequest(tripId, requestContext);
        tripDetails = (GetTripBookDetailsResponse) networkManager.getCachedResponse(tripBookDetailsRequest);
        ConsumersRequest consumersRequest = ReservationUtils.buildConsumersRequest(sessionInfo, requestContext);
        consumersResponse = (ConsumersResponse) networkManager.getCachedResponse(consumersRequest);
        GetProductsByIdRequest productsRequest = ReservationUtils.buildProductsRequest(consumersResponse, requestContext, ReservationUtils.getProductId
                (tripDetails));
        productsResponse = (ProductsResponse) networkManager.getCachedResponse(productsRequest);
        PropertyRequest propertyRequest = ReservationUtils.buildPropertyRequest(ReservationUtils.getPropertyId(tripDetails), requestContext);
        propertyResponse = (PropertyResponse) networkManager.getCachedResponse(propertyRequest);
        // The saved-hotels presenter is initialized only when the property response exists, using
        // that property's id.
        if (propertyResponse != null) {
            view.initalizeSavedHotelsPresenter(propertyResponse.getId());
        }
    }

    /**
     * Main rendering pass, called by updateView with showMbox false on tablets. It fills trip,
     * property and product details, then runs the additional-charges, cancellation, rate-summary
     * and modify checks, then shows the promotional boxes and room preferences. Locals gathered in
     * the early sections feed the later checks. Booking fields set early (property code, room
     * count, dates) are read by getCheckOutDate and loadRoomPreferences, so the sections must keep
     * this order.
     */
    @Override
    public void onCancellationToggled(boolean showMbox) {
        String title;
        String marshaCode = null;
        String brandId = null;
        String startDate = null;
        String endDate = null;
        String confirmationNumber = null;
        boolean redemption = false;
        boolean luxuryBrand = false;
        if (tripDetails != null) {
            view.setSNAEventListenerToParent(this);
            // The trip id is the value each basic-information entry's confirmation number is
            // compared against.
            title = tripDetails.getId();
            // Payment and guest details run before the confirmation loop; displayGuestInfo starts
            // a guest fetch when the held trip has no guest list.
            displayPaymentMethod();
            displayGuestInfo();
            if (title != null && tripDetails.getTripsBasicInformationResponse() != null && !tripDetails.getTripsBasicInformationResponse().isEmpty()) {
                for (int i = 0; i < tripDetails.getTripsBasicInformationResponse().size(); i++) {
                    TripsBasicInformation tripsBasicInformation = tripDetails.getTripsBasicInformationResponse().get(i);

                    if (tripsBasicInformation != null) {
                        // A versioned confirmation number is cut to its first segment before the
                        // comparison and sets the altered flag; a plain number is used as it is.
                        // The local keeps the last entry's value even when that entry doesn't
                        // match.
                        if (PipeFormat.isVersioned(tripsBasicInformation.getConfirmationNumber())) {
                            confirmationNumber = PipeFormat.getSegment1(tripsBasicInformation.getConfirmationNumber());
                            confirmationNumberAltered = true;
                        } else {
                            confirmationNumber = tripsBasicInformation.getConfirmationNumber();
                        }
                    }

                    if (tripsBasicInformation != null) {
                        // Only an entry whose confirmation number equals the trip id, ignoring
                        // case, supplies dates, flags and the displayed number; when several
                        // entries match, the last one wins because each overwrites the fields.
                        if (StringUtils.equalsIgnoreCase(confirmationNumber, title)) {
                            startDate = tripsBasicInformation.getStartDate();
                            endDate = tripsBasicInformation.getEndDate();
                            modifiable = tripsBasicInformation.isModifiable();
                            redemption = tripsBasicInformation.isRedemption();
                            cancellable = tripsBasicInformation.isCancellable();
                            vistanaOwner = tripsBasicInformation.isVistanaOwner();
                            view.displayConfirmationNumber(confirmationNumber);
                            booking.setResConfirmationNumber(confirmationNumber);
                            // Both dates are parsed with the API format and stored on the booking
                            // as calendars before the view shows them in the display format. A
                            // parse failure is only logged, which leaves the booking dates, the
                            // displayed dates and the stay length unset.
                            if (tripsBasicInformation.getStartDate() != null && tripsBasicInformation.getEndDate() != null) {
                                Date startDateFromApi = null;
                                Date endDateFromApi = null;
                                try {
                                    startDateFromApi = apiDateFormat.parse(tripsBasicInformation.getStartDate());
                                    endDateFromApi = apiDateFormat.parse(tripsBasicInformation.getEndDate());
                                    if (booking != null) {
                                        booking.setStartDate(DateUtil.toCalendar(startDateFromApi));
                                        booking.setEndDate(DateUtil.toCalendar(endDateFromApi));
                                    }
                                    view.displayStayDates(displayDateFormat.format(startDateFromApi.getTime()), displayDateFormat.format
                                            (endDateFromApi.getTime()));
                                    view.displayStayAmountOfDays(tripsBasicInformation.getLengthOfStay());
                                } catch (Exception exception) {
                                    Log2.debug(LOG_TAG, exception.getMessage());
                                }
                            }
                        }
                    }
                }
            }
            if (tripDetails.getTripsTotalPricingResponse() != null && !tripDetails.getTripsTotalPricingResponse().isEmpty()) {
                // Picks the first pricing entry whose quantity equals the number of entries,
                // otherwise the last entry. Example: two entries with quantities 1 and 2 give the
                // second; quantities 1 and 1 also end on the second, because no match stops the
                // loop.
                int count = tripDetails.getTripsTotalPricingResponse().size();
                TripsTotalPricingResponse tripsTotalPricingResponse = null;
                for (int i = 0; i < tripDetails.getTripsTotalPricingResponse().size(); i++) {
                    tripsTotalPricingResponse = tripDetails.getTripsTotalPricingResponse().get(i);
                    if (tripsTotalPricingResponse.getQuantity() == count) {
                        break;
                    }
                }
                // The room count stored here is later read by loadRoomPreferences to add an empty
                // preference list for every room.
                booking.setNumberOfRooms(tripsTotalPricingResponse.getQuantity());
                booking.setNumberOfGuestsPerRoom(tripsTotalPricingResponse.getNumberInParty());
                view.displayRoomsAndGuests(tripsTotalPricingResponse.getQuantity(), tripsTotalPricingResponse.getNumberInParty());
            }
        }
        if (propertyResponse != null) {
            // The property's policy, basic-information and contact lists are copied to the booking
            // before their contents are checked.
            booking.setPropertyPolicyList(propertyResponse.getPropertyPolicyList());
            booking.setPropertyBasicInformationFromResponse(propertyResponse.getPropertyBasicInformation());
            booking.setPropertyContactInformationList(propertyResponse.getPropertyContactInformationList());
            if (propertyResponse.getPropertyBasicInformation() != null && !propertyResponse.getPropertyBasicInformation().isEmpty()) {
                PropertyBasicInformation propertyBasicInformation = propertyResponse.getPropertyBasicInformation().get(0);
                if (propertyBasicInformation != null) {
                    // The property code drives the photo fetch and is written to the booking,
                    // where getPropertyTimeZone reads it; it is also passed to the modify check at
                    // the end.
                    marshaCode = propertyBasicInformation.getMarshaCode();
                    fetchPropertyPhotos(marshaCode);
                    if (propertyBasicInformation.getBrand() != null) {
                        brandId = propertyBasicInformation.getBrand().getId();
                    }
                    // The default color from ReservationUtils is replaced by the injected theme
                    // color only when a property code is present.
                    String color = ReservationUtils.getDefaultColorHex();
                    if (StringUtils.isNotEmpty(marshaCode)) {
                        color = themeColor;
                    }
                    view.setPropertyThemeColor(color);
                    if (booking != null) {
                        booking.setLocationString(propertyBasicInformation.getName());
                        booking.setPropertyMarshaCode(marshaCode);
                    }
                    propertyName = propertyBasicInformation.getName();
                    view.displayPropertyName(propertyName);
                    booking.setResConfirmationPropertyName(propertyName);
                    // The logo and the luxury flag need both a brand id and a property code. The
                    // flag is true only for brand "RZ" or "ZC", and under strict mode it
                    // suppresses the credit-card box further down.
                    if (StringUtils.isNotEmpty(brandId) && StringUtils.isNotEmpty(marshaCode)) {
                        final int icon = BrandLookup.getBrandIcon(brandId, marshaCode);
                        view.displayPropertyLogo(icon);
                        luxuryBrand = StringUtils.equalsIgnoreCase(brandId, "RZ") || StringUtils.equalsIgnoreCase(brandId, "ZC");
                    }
                }
            }
            if (propertyResponse.getPropertyContactInformationList() != null && !propertyResponse.getPropertyContactInformationList().isEmpty()) {
                PropertyContactInformation propertyContactInformation = propertyResponse.getPropertyContactInformationList().get(0);
                if (propertyContactInformation != null) {
                    propertyAddress = propertyContactInformation.getAddressString();
                    view.displayPropertyAddress(propertyAddress);
                    booking.setResConfirmationPropertyAddress(propertyAddress);
                    // Only the first contact number whose type code equals "phone", ignoring case,
                    // is formatted and shown; the loop stops there.
                    if (propertyContactInformation.getContactNumbers() != null && !propertyContactInformation.getContactNumbers().isEmpty()) {
                        for (ContactNumber contactNumber : propertyContactInformation.getContactNumbers()) {
                            if (contactNumber != null && contactNumber.getType() != null && StringUtils.isNotEmpty(contactNumber.getType()
                                    .getCode()) &&
                                    StringUtils.equalsIgnoreCase(contactNumber.getType().getCode(), "phone")) {
                                String phoneNumber = PhoneUtils.formatPhoneNumber(contactNumber.getNumber());
                                view.displayPropertyPhoneNumber(phoneNumber);
                                booking.setResConfirmationPropertyPhoneNumber(phoneNumber);
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (productsResponse != null) {
            // Hotel notices are shown whenever product data exists, before the room and rate
            // details.
            displayHotelNotices();
            if (productsResponse.getPropertyBasicInformation() != null && !productsResponse.getPropertyBasicInformation().isEmpty()) {
                ProductsBasicInformation productsBasicInformation = productsResponse.getPropertyBasicInformation().get(0);
                if (productsBasicInformation != null) {
                    String roomAndRate = "";
                    if (productsBasicInformation != null) {
                        // Joins the trimmed name and description with a comma when both are
                        // present. Example: name " King " and description "City view" give "King,
                        // City view"; a blank description gives "King", and a blank name gives
                        // just the description.
                        StringBuilder roomTypeRateInfo = new StringBuilder();
                        if (productsBasicInformation.getName() != null && !productsBasicInformation.getName().trim().isEmpty()) {
                            roomTypeRateInfo.append(productsBasicInformation.getName().trim());
                        }
                        if (productsBasicInformation.getDescription() != null && !productsBasicInformation.getDescription().trim().isEmpty()) {
                            if (roomTypeRateInfo.length() > 0)
                                roomTypeRateInfo.append(", ");
                            roomTypeRateInfo.append(productsBasicInformation.getDescription().trim());
                        }
                        roomAndRate = roomTypeRateInfo.toString();
                    }
                    view.displayRoomType(roomAndRate);
                    ersReservation = productsBasicInformation.isERSReservation();

                    booking.setPreviousRoomTypeInfo(roomAndRate);
                    booking.setResConfirmationRoomType(roomAndRate);

                }
            }
            // Only the first rate entry is shown, and it is also stored on the booking for the
            // confirmation and modify flows.
            if (productsResponse.getRatesList() != null && !productsResponse.getRatesList().isEmpty()) {
                ProductsRates productsRates = productsResponse.getRatesList().get(0);
                if (productsRates != null) {
                    view.displayRateType(productsRates.getRateName(), productsRates.getRateDescription());
                    booking.setResConfirmationRateDetails(productsRates.getRateName());
                    booking.setProductsRates(productsRates);
                }
            }
        }
        // These three read fields and booking values set above, so they have to run after the
        // property and products sections.
        showAdditionalCharges();
        updateCancellationState(brandId);
        displayRateSummary();

        boolean showModify = false;

        // The modify buttons need both dates from the matching entry. Each button also needs its
        // own feature flag, so a true showModify with both flags off shows nothing, and a date
        // parse failure keeps showModify false.
        if (StringUtils.isNotEmpty(startDate) && StringUtils.isNotEmpty(endDate)) {
            try {
                showModify = shouldShowModify(apiDateFormat.parse(startDate), apiDateFormat.parse(endDate), modifiable, redemption, marshaCode,
                        brandId);
            } catch (ParseException e) {
                Log2.debug(LOG_TAG, e.getMessage());
            }
            if (showModify) {
                if (targetFeatures.isFlagEnabled("AndroidModifyResProd"))
                    view.displayModifyDatesAndRatesButtons();
                if (targetFeatures.isFlagEnabled("MRT_Android_Modify_Payment_Prod"))
                    view.displayModifyPaymentButton();
            }
        }
        // Promotional boxes appear only when showMbox is true. With strict mode on, the
        // credit-card box is skipped for luxury brands; the second box is shown in either case.
        if (showMbox) {
            if (BuildFlags.enableStrictMode) {
                if (!luxuryBrand) {
                    showCreditCardMbox();
                }
            } else {
                showCreditCardMbox();
            }
            showHertzMbox();
        }
        // Runs last because the sorter callback reads the room count stored on the booking earlier
        // in this pass.
        loadRoomPreferences();
    }


    /**
     * Builds per-room preference lists from the trip's available add-ons and hands them to the
     * view; stays for which view.isValhallaStay is true get no preference update at all. When
     * there is no trip, no add-on groups or no add-ons, or when the sorter returns null, the view
     * is asked for the description alone with its second argument true.
     */
    private void loadRoomPreferences() {
        final boolean isValhalla = view.isValhallaStay();
        if (!isValhalla) {
            List<AddOns> addOns = new ArrayList<>();
            if (tripDetails != null) {
                if (tripDetails.getTripsAvailableAddOnsList() != null && !tripDetails.getTripsAvailableAddOnsList().isEmpty()) {
                    // A single add-on group's list is used directly; several groups are merged
                    // into one new list in group order.
                    if (tripDetails.getTripsAvailableAddOnsList().size() == 1) {
                        addOns = tripDetails.getTripsAvailableAddOnsList().get(0).getAddOnsList();
                    } else {
                        for (int i = 0; i < tripDetails.getTripsAvailableAddOnsList().size(); i++) {
                            addOns.addAll(tripDetails.getTripsAvailableAddOnsList().get(i).getAddOnsList());
                        }
                    }
                    if (addOns != null && !addOns.isEmpty()) {
                        // The sorter is given the task executor and reports through the listener,
                        // so the view may be updated after this method has returned.
                        final AddOnsSorter parser = new AddOnsSorter(null, asyncRunner);
                        parser.loadAddOns(addOns, new AddOnsSorter.OnAddOnsSortedListener() {
                            @Override
                            public void onAddOnsSorted(List<AddOns> guaranteedLastRoom) {
                                if (guaranteedLastRoom != null) {
                                    view.showRoomPreferenceDescription(booking.isPropertySmokeFree(), false);
                                    // Groups the sorted add-ons by their ordinal string in a
                                    // Bundle, one list per key, keeping the sorter's order within
                                    // each list.
                                    Bundle bundle = new Bundle();
                                    for (AddOns addOns : guaranteedLastRoom) {
                                        String ordinal = addOns.getOrdinal();
                                        if (!bundle.containsKey(ordinal)) {
                                            ArrayList<AddOns> preferences = new ArrayList<>();
                                            preferences.add(addOns);
                                            bundle.putParcelableArrayList(ordinal, preferences);
                                        } else {
                                            ArrayList<AddOns> preferences = bundle.getParcelableArrayList(ordinal);
                                            preferences.add(addOns);
                                        }
                                    }

                                    // Adds an empty list under each room number from 1 to the
                                    // booking's room count that has no add-ons yet. Example: two
                                    // rooms with add-ons only for ordinal "1" give key "1" with
                                    // its list and key "2" with an empty list.
                                    for(int k = 1; k <= booking.getNumberOfRooms(); k++) {
                                        if (!bundle.containsKey(Integer.toString(k))) {
                                            bundle.putParcelableArrayList(Integer.toString(k), new ArrayList<AddOns>());
                                        }
                                    }

                                    view.displayRoomPreferences(bundle, hasMatchingRoomPreference(bundle, parser));
                                } else {
                                    view.showRoomPreferenceDescription(booking.isPropertySmokeFree(), true);
                                }
                            }
                        });
                    } else {
                        view.showRoomPreferenceDescription(booking.isPropertySmokeFree(), true);
                    }
                } else {
                    view.showRoomPreferenceDescription(booking.isPropertySmokeFree(), true);
                }
            } else {
                view.showRoomPreferenceDescription(booking.isPropertySmokeFree(), true);
            }
        }
    }

    /**
     * Returns true as soon as some key's list has a first element that the sorter reports as
     * guaranteed; only the first element of each list is checked. An empty bundle, or lists that
     * are all empty, give false.
     */
    private boolean hasMatchingRoomPreference(Bundle bundle, AddOnsSorter parser) {
        if (bundle == null || bundle.size() == 0) {
            return false;
        }

        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            ArrayList<AddOns> preferences = bundle.getParcelableArrayList(key);
            if (preferences != null && preferences.size() != 0) {
                if (parser.isGuaranteed(preferences.get(0))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Groups consecutive nights with the same nightly amount into date-range rows, then shows
     * fees, taxes and the grand total, copying each value onto the booking. It returns early
     * unless both products and trip data exist. Rows are stored under "start%end" keys in a
     * LinkedHashMap, so they are displayed in the order they were built.
     */
    private void displayRateSummary() {
        String startDate = "";
        String endDate = "";
        double currentAmount = 0.00;
        double amount = 0.00;
        Amount amountObject = null;
        List<ProductsRateDetails> productsRateDetailsList;
        if (productsResponse == null || tripDetails == null) {
            return;
        }
        if (productsResponse.getRateDetailsList() != null && !productsResponse.getRateDetailsList().isEmpty()) {
            productsRateDetailsList = productsResponse.getRateDetailsList();
            if (productsRateDetailsList != null && !productsRateDetailsList.isEmpty() && productsRateDetailsList.get(0) != null) {
                if (productsRateDetailsList.get(0).getRateDetailsList() != null) {
                    HashMap<String, Amount> dateAmountHashMap = new LinkedHashMap<>();
                    // Walks the first rate-details entry night by night. A run starts while amount
                    // is 0.00, an equal amount moves the run's end forward, and a different amount
                    // closes the run and starts a new one. Example: nights of 100, 100 and 120
                    // close a 100 row from the first night to the day after the second night when
                    // the third night arrives; the 120 row is closed after the last entry and ends
                    // on the checkout date.
                    for (int i = 0; i < productsRateDetailsList.get(0).getRateDetailsList().size(); i++) {
                        RateDetails rateDetails = productsRateDetailsList.get(0).getRateDetailsList().get(i);
                        if (rateDetails != null && rateDetails.getRateAmountsList() != null) {
                            for (RateAmount rateAmount : rateDetails.getRateAmountsList()) {
                                if (rateAmount.getAmount() != null) {
                                    currentAmount = rateAmount.getAmount().getLocaleValue();
                                    // Amounts are compared by locale value, but the Amount object
                                    // kept for a row is the one from the run's first night.
                                    if (amount == 0.00) {
                                        amountObject = rateAmount.getAmount();
                                        startDate = rateDetails.getStartDate();
                                        endDate = rateDetails.getStartDate();
                                        amount = currentAmount;
                                    } else if (amount == currentAmount) {
                                        amount = currentAmount;
                                        endDate = rateDetails.getStartDate();
                                    } else {
                                        // Closing a run: the end moves one day forward, so the
                                        // range ends on the morning after the run's last night.
                                        // The injected inputDateFormat is switched to yyyy-MM-dd
                                        // in place for parsing and is then set back to the saved
                                        // pattern.
                                        try {
                                            // The German branch formats the start with
                                            // formatDateRange and the end without a year; the
                                            // other branch formats both with the input format's
                                            // own pattern.
                                            if (AppUtils.isGermanLocale()) {
                                                String oldPattern = inputDateFormat.toLocalizedPattern();
                                                inputDateFormat.applyLocalizedPattern("yyyy-MM-dd");
                                                Date startDate1 = inputDateFormat.parse(startDate);
                                                Date endDate1 = parseDatePlusOneDay(endDate);
                                                startDate = formatDateRange(startDate1, endDate1);
                                                endDate = dateFormatWithoutYear.format(endDate1);
                                                inputDateFormat.applyLocalizedPattern(oldPattern);
                                            } else {
                                                String oldPattern = inputDateFormat.toLocalizedPattern();
                                                startDate = DateUtil.reformatDate(startDate, inputDateFormat, "yyyy-MM-dd", oldPattern);
                                                inputDateFormat.applyLocalizedPattern("yyyy-MM-dd");
                                                Date endDate1 = parseAndRestorePattern(endDate, oldPattern);
                                                endDate = inputDateFormat.format(endDate1);
                                            }
                                        } catch (ParseException parseException) {
                                            Log2.debug(LOG_TAG, "Ignore Parsing and date formatting ");
                                        }
                                        // Stores the closed run under its "start%end" key with the
                                        // first night's Amount, then seeds the next run from the
                                        // current night's date and amount.
                                        dateAmountHashMap.put(startDate + "%" + endDate, amountObject);
                                        amount = currentAmount;
                                        amountObject = rateAmount.getAmount();
                                        startDate = rateDetails.getStartDate();
                                        endDate = rateDetails.getStartDate();
                                    }
                                }
                            }
                        }
                        // After the last rate-details entry, the open run is closed against the
                        // checkout date instead of the day after its last night, provided it has
                        // both dates and a positive amount.
                        if (i == productsRateDetailsList.get(0).getRateDetailsList().size() - 1) {
                            if (startDate.length() > 0 && endDate.length() > 0 && amount > 0.00) {
                                try {
                                    if (AppUtils.isGermanLocale()) {
                                        String oldPattern = inputDateFormat.toLocalizedPattern();
                                        inputDateFormat.applyLocalizedPattern("yyyy-MM-dd");
                                        Date startDate1 = inputDateFormat.parse(startDate);
                                        // getCheckOutDate parses with inputDateFormat, so the
                                        // yyyy-MM-dd pattern has to be applied before this call.
                                        Date endDate1 = getCheckOutDate();
                                        startDate = formatDateRange(startDate1, endDate1);
                                        endDate = dateFormatWithoutYear.format(endDate1);
                                        inputDateFormat.applyLocalizedPattern(oldPattern);
                                    } else {
                                        String oldPattern = inputDateFormat.toLocalizedPattern();
                                        startDate = DateUtil.reformatDate(startDate, inputDateFormat, "yyyy-MM-dd", oldPattern);
                                        inputDateFormat.applyLocalizedPattern("yyyy-MM-dd");
                                        // In this branch the saved pattern is applied before the
                                        // end date is formatted, so the end uses the input
                                        // format's usual pattern.
                                        Date endDate1 = getCheckOutDate();
                                        inputDateFormat.applyLocalizedPattern(oldPattern);
                                        endDate = inputDateFormat.format(endDate1);
                                    }
                                } catch (ParseException parseException) {
                                    Log2.debug(LOG_TAG, "Ignore Parsing and date formatting ");
                                }
                                dateAmountHashMap.put(startDate + "%" + endDate, amountObject);
                            }
                        }
                    }

                    String subTotalAmount = "";
                    ArrayList<ArrayList<String>> displaySubTotalStringList = new ArrayList<>();
                    // Each row key is split back on "%" and shown. The booking's subtotal ends up
                    // as the last row's amount, and its stored row list grows by one entry per
                    // row.
                    for (Map.Entry<String, Amount> mapEntry : dateAmountHashMap.entrySet()) {
                        if (mapEntry != null && StringUtils.isNotEmpty(mapEntry.getKey())) {
                            subTotalAmount = formatAmount(mapEntry.getValue());
                            booking.setResConfirmationSubTotal(subTotalAmount);
                            String dateRange[] = mapEntry.getKey().split("%");
                            if (dateRange != null && dateRange.length > 1) {
                                view.displaySummaryDatesAndSubtotalAmount(dateRange[0], dateRange[1], subTotalAmount);
                                ArrayList<String> subTotalArrayList = new ArrayList<String>();
                                subTotalArrayList.add(dateRange[0]);
                                subTotalArrayList.add(dateRange[1]);
                                subTotalArrayList.add(subTotalAmount);
                                displaySubTotalStringList.add(subTotalArrayList);
                                booking.setResConfirmationSubTotalStringList(displaySubTotalStringList);
                            }
                        }
                    }

                    if (tripDetails.getTripsTotalPricingResponse() != null && !tripDetails.getTripsTotalPricingResponse().isEmpty()) {
                        if (tripDetails.getTripsTotalPricingResponse().get(0) != null && tripDetails.getTripsTotalPricingResponse().get(0).getFees() != null) {
                            List<Fee> feeList = tripDetails.getTripsTotalPricingResponse().get(0).getFees();
                            // Default-charge and default-service-charge fees use the amount whose
                            // rate mode code equals the cost type code; any other fee with a
                            // description uses its first amount. Each fee is sent to the view even
                            // when neither branch matched, with both values null, and each one
                            // overwrites the booking's subtotal.
                            for (Fee fee : feeList) {
                                String feeAmount = null;
                                String feeDescription = null;
                                if (fee.getCostType() != null && StringUtils.isNotEmpty(fee.getCostType().getCode()) && (StringUtils.equalsIgnoreCase("default-charge",
                                        fee.getCostType().getCode()) || StringUtils.equalsIgnoreCase("default-service-charge", fee.getCostType()
                                        .getCode()))
                                        && StringUtils.isNotEmpty(fee.getCostType().getDescription()) && fee.getRateAmountsList() != null && !fee
                                        .getRateAmountsList().isEmpty()) {
                                    for (RateAmount rateAmount : fee.getRateAmountsList()) {
                                        if (StringUtils.equalsIgnoreCase(fee.getCostType().getCode(), rateAmount.getRateMode().getCode())) {
                                            feeAmount = formatAmount(rateAmount.getAmount());
                                            feeDescription = fee.getCostType().getDescription();
                                            break;
                                        }

                                    }
                                } else if (fee.getCostType() != null && StringUtils.isNotEmpty(fee.getCostType().getDescription()) && fee
                                        .getRateAmountsList()
                                        != null && !fee.getRateAmountsList().isEmpty() && fee.getRateAmountsList().get(0).getAmount() != null) {
                                    feeAmount = formatAmount(fee.getRateAmountsList().get(0).getAmount());
                                    feeDescription = fee.getCostType().getDescription();

                                }
                                view.displaySummaryFeesAmount(feeDescription, feeAmount);
                                booking.setResConfirmationSummaryFeesDescription(feeDescription);
                                booking.setResConfirmationSubTotal(feeAmount);

                            }
                        }
                    }


                    // The charges block is shown for non-redemption stays that have pricing. When
                    // the trip's product basic information is missing, empty or null at index 0,
                    // the ternary counts the stay as non-redemption. Redemption stays, and stays
                    // with no pricing entries, get the redemption layout instead.
                    if (((tripDetails.getProductsBasicInformationResponse() == null) || tripDetails.getProductsBasicInformationResponse().isEmpty
                            () || (tripDetails
                            .getProductsBasicInformationResponse().get(0) == null) ? true :
                            !tripDetails.getProductsBasicInformationResponse().get(0).getIsRedemption()) && tripDetails
                            .getTripsTotalPricingResponse() != null && !tripDetails.getTripsTotalPricingResponse().isEmpty()) {

                        TripsTotalPricingResponse tripsTotalPricingResponse = tripDetails.getTripsTotalPricingResponse().get(0);
                        if (tripsTotalPricingResponse != null) {
                            List<RateAmount> rateAmountsList = tripsTotalPricingResponse.getRateAmounts();
                            for (RateAmount rateAmount : rateAmountsList) {
                                if (rateAmount != null && rateAmount.getRateMode() != null) {
                                    // Taxes are shown only when the amount formats and its origin
                                    // value is above zero; otherwise null is passed to the view
                                    // and nothing is stored on the booking.
                                    if (StringUtils.equalsIgnoreCase(rateAmount.getRateMode().getCode(), "total-taxes-per-quantity")) {
                                        String taxesFeesAmount = null;
                                        Double taxValue = null;
                                        if (rateAmount.getAmount() != null) {
                                            taxesFeesAmount = formatAmount(rateAmount.getAmount());
                                            taxValue = rateAmount.getAmount().getOriginValue();
                                        }
                                        if (StringUtils.isNotEmpty(taxesFeesAmount) && taxValue != null && taxValue > 0) {
                                            view.displaySummaryTaxesAndFees(taxesFeesAmount);
                                            booking.setResConfirmationTaxesAndFees(taxesFeesAmount);
                                        } else {
                                            view.displaySummaryTaxesAndFees(null);
                                        }
                                    } else if (StringUtils.equalsIgnoreCase(rateAmount.getRateMode().getCode(), "grand-total")) {
                                        String total = formatAmount(rateAmount.getAmount());
                                        if (!StringUtils.isEmpty(total)) {
                                            view.displaySummaryTotal(total);
                                            booking.setResConfirmationTotal(total);
                                        }
                                    }

                                }
                            }
                        }
                    } else {
                        view.displaySummaryOfChargesRedemptionLayout();
                    }
                }
            }
        }

    }

    /**
     * Returns the first basic-information entry's end date, parsed with whatever pattern
     * inputDateFormat currently holds. Without entries it returns the current time plus one day,
     * counted in the property's time zone.
     */
    private Date getCheckOutDate() {
        Calendar calendar = Calendar.getInstance(getPropertyTimeZone());
        Date endDate = null;
        if (tripDetails.getTripsBasicInformationResponse() != null && !tripDetails.getTripsBasicInformationResponse().isEmpty()) {
            try {
                endDate = inputDateFormat.parse(tripDetails.getTripsBasicInformationResponse().get(0).getEndDate());
            } catch (ParseException parseException) {
                Log2.debug(LOG_TAG, parseException.getMessage());
            }
            calendar.setTime(endDate);
        } else {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return calendar.getTime();
    }

    /**
     * Looks up the zone by the property code stored on the booking, so it depends on
     * onCancellationToggled having set that code.
     */
    private TimeZone getPropertyTimeZone() {
        return offlinePropertyManager.getTimeZone(booking.getPropertyMarshaCode());
    }

    /**
     * Collects parking lines and the first pricing entry's additional content into one
     * newline-separated text. The view is called only when both trip and property data exist.
     */
    private void showAdditionalCharges() {
        if (tripDetails != null && propertyResponse != null) {
            StringBuilder additionalFees = new StringBuilder();
            if (propertyResponse.getPropertyTransportationList() != null) {
                List<PropertyTransportation> propertyTransportationList = propertyResponse.getPropertyTransportationList();
                if (propertyTransportationList != null && !propertyTransportationList.isEmpty()) {
                    for (PropertyTransportation propertyTransportation : propertyTransportationList) {
                        if (propertyTransportation.getTransportation() != null && !propertyTransportation.getTransportation().isEmpty()) {
                            for (Transportation transportation : propertyTransportation.getTransportation()) {
                                // The three named parking types add their name, the generic
                                // "parking" type adds its description, and other types are
                                // skipped; codes match ignoring case.
                                if (transportation.getType() != null) {
                                    if (StringUtils.equalsIgnoreCase(transportation.getType().getCode(), "On-site parking")) {
                                        additionalFees.append(transportation.getName()).append("\n");
                                    } else if (StringUtils.equalsIgnoreCase(transportation.getType().getCode(), "Off-site parking")) {
                                        additionalFees.append(transportation.getName()).append("\n");
                                    } else if (StringUtils.equalsIgnoreCase(transportation.getType().getCode(), "Valet parking")) {
                                        additionalFees.append(transportation.getName()).append("\n");
                                    } else if (StringUtils.equalsIgnoreCase(transportation.getType().getCode(), "parking")) {
                                        additionalFees.append(transportation.getDescription()).append("\n");
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (tripDetails.getTripsTotalPricingResponse() != null && !tripDetails.getTripsTotalPricingResponse().isEmpty() && tripDetails
                    .getTripsTotalPricingResponse
                            ().get(0) != null && tripDetails.getTripsTotalPricingResponse().get(0).getAdditionalContent() != null && !tripDetails
                    .getTripsTotalPricingResponse
                            ().get(0).getAdditionalContent().isEmpty()) {
                List<String> abc = tripDetails.getTripsTotalPricingResponse().get(0).getAdditionalContent();
                for (String item : abc) {
                    additionalFees.append(item).append("\n");
                }

                // The trailing newline is dropped only in this branch. Example: parking "Garage"
                // plus content "Resort fee" gives "Garage\nResort fee".
                if (additionalFees.length() > 0) {
                    additionalFees.deleteCharAt(additionalFees.length() - 1);
                }
            }
            view.displayAdditionalCharges(additionalFees.toString());
        }
    }

    /**
     * Returns the origin value formatted to its own decimal-point count, followed by a space and
     * the origin currency code. It returns null when the amount, its value or its currency is
     * missing; callers either pass that null to the view or test for emptiness.
     */
    private String formatAmount(Amount amount) {
        String formattedAmount = null;
        if (amount != null && amount.getOriginValue() != null && amount.getOriginCurrency() != null) {
            String currency = amount.getOriginCurrency();
            formattedAmount = UnitConverter.formatDecimal(amount.getOriginValue(), amount.getOriginValueDecimalPoint()) + " " + currency;
        }
        return formattedAmount;
    }

    /**
     * Shows the first payment method of the first payment entry. Type code "30.PMT" shows a null
     * type, "0" as the digits and no alias, and stores no card. Otherwise the reservation's first
     * card is matched against profile cards by number, last four digits and expiry, all ignoring
     * case, and takes the profile card's id on a match. The card is then stored on the booking and
     * shown, with an expiry warning when it has expired.
     */
    private void displayPaymentMethod() {
        if (tripDetails.getTripsPaymentMethodsResponse() != null && !tripDetails.getTripsPaymentMethodsResponse().isEmpty() && tripDetails
                .getTripsPaymentMethodsResponse().get(0) != null && tripDetails.getTripsPaymentMethodsResponse().get(0).getPaymentMethodsResponse
                () != null && !tripDetails.getTripsPaymentMethodsResponse().get(0).getPaymentMethodsResponse().isEmpty() && tripDetails
                .getTripsPaymentMethodsResponse().get(0).getPaymentMethodsResponse().get(0) != null) {
            String paymentType = null;
            String paymentNumber = null;
            String aliasName = null;
            if (tripDetails.getTripsPaymentMethodsResponse().get(0).getPaymentMethodsResponse().get(0).getType() != null &&
                    StringUtils.equalsIgnoreCase("30.PMT", tripDetails.getTripsPaymentMethodsResponse().get(0).getPaymentMethodsResponse().get(0)
                            .getType().getCode())) {
                view.displayCreditCardInformation(null, "0", null);
            } else if (tripDetails.getTripsPaymentMethodsResponse().get(0).getPaymentMethodsResponse().get(0).getCreditCardsResponse() != null &&
                    !tripDetails.getTripsPaymentMethodsResponse().get(0).getPaymentMethodsResponse().get(0).getCreditCardsResponse().isEmpty()) {
                CreditCard profileCardOnRes = tripDetails.getTripsPaymentMethodsResponse().get(0).getPaymentMethodsResponse().get(0)
                        .getCreditCardsResponse().get(0);
                if (consumersResponse != null && profileCardOnRes != null && consumersResponse.getPaymentMethods() != null && consumersResponse
                        .getPaymentMethods().getCreditCards() != null && !consumersResponse.getPaymentMethods().getCreditCards().isEmpty()) {
                    // Set as soon as the profile has any card, before the matching loop runs.
                    hasSavedCard = true;
                    for (CreditCard profileCard : consumersResponse.getPaymentMethods().getCreditCards()) {
                        if (StringUtils.equalsIgnoreCase(profileCardOnRes.getNumber(), profileCard.getNumber()) && StringUtils.equalsIgnoreCase
                                (profileCardOnRes.getLastFourDigits(), profileCard.getLastFourDigits()) && StringUtils.equalsIgnoreCase
                                (profileCardOnRes.getExpiryDate(), profileCard.getExpiryDate())) {
                            profileCardOnRes.setId(profileCard.getId());
                            break;
                        }
                    }
                }

                if (booking != null) {
                    booking.setCreditCard(profileCardOnRes);
                }

                if (profileCardOnRes != null) {
                    paymentType = profileCardOnRes.getType() == null ? null : profileCardOnRes.getType().getCode();
                    paymentNumber = profileCardOnRes.getLastFourDigits();
                    aliasName = profileCardOnRes.getAlias();
                    view.displayCreditCardInformation(paymentType, paymentNumber, aliasName);
                    if (profileCardOnRes.isExpired()) {
                        view.displayCreditCardExpiredMessage();
                    }
                }

            }
        }
    }

    /**
     * Shows the cancellation policy built from the products data and decides whether the cancel
     * option is visible. The option shows only when the brand isn't "ZC", the stay is cancellable
     * (or the owner flag forces it), the start date parses, and the start lies after now or falls
     * today.
     */
    private void updateCancellationState(String brandId) {
        boolean futureStays = false;
        if (tripDetails != null) {
            cancelPolicy = ReservationUtils.buildTermsAndConditionsText(productsResponse, displayDateFormat);
            if (StringUtils.isNotEmpty(cancelPolicy)) {
                //show cancellation policy
                view.displayCancellingReservationPolicy(cancelPolicy);
                booking.setResConfirmationCancelPolicy(cancelPolicy);
            }
            if (tripDetails.getTripsBasicInformationResponse() != null && !tripDetails.getTripsBasicInformationResponse().isEmpty() && tripDetails
                    .getTripsBasicInformationResponse().get(0) != null) {
                boolean isNotZc = !StringUtils.equalsIgnoreCase(brandId, "ZC");
                // Replaces the value set by the confirmation loop with the first basic-information
                // entry's flag.
                cancellable = tripDetails.getTripsBasicInformationResponse().get(0).isCancellable();

                Date today = new Date();
                String tripStartDate = tripDetails.getTripsBasicInformationResponse().get(0).getStartDate();

                Date stayStartDate2 = null;
                try {
                    stayStartDate2 = apiDateFormat.parse(tripStartDate);
                } catch (ParseException parseException) {
                    Log2.debug(LOG_TAG, "Could not parse the date.");
                }
                if (vistanaOwner && !cancellable) {
                    cancellable = true;
                }
                futureStays = isNotZc && cancellable && stayStartDate2 != null && (stayStartDate2.after(today) || DateUtil.isToday(stayStartDate2));
                view.showOrHideCancellation(futureStays);
            }
        }
    }

    /**
     * Shows the first guest's name and email. With no guest list it starts fetchTripGuests, whose
     * response calls this method again. Name parts are lower-cased and then capitalized per word,
     * so "AB" and "CD DE" give "Ab Cd De"; a missing part leaves an empty side around the space.
     */
    private void displayGuestInfo() {
        String guestName = "";
        String firstName = "";
        String lastName = "";
        TripsGuestResponse tripsGuestResponse = null;
        String emailAddress = "";
        if (tripDetails.getTripsGuestResponse() != null && !tripDetails.getTripsGuestResponse().isEmpty()
                && tripDetails.getTripsGuestResponse().get(0) != null) {
            tripsGuestResponse = tripDetails.getTripsGuestResponse().get(0);
            GuestsResponse guestsResponse = null;
            if (tripsGuestResponse.getGuestsResponseList() != null && !tripsGuestResponse.getGuestsResponseList().isEmpty()) {
                guestsResponse = tripsGuestResponse.getGuestsResponseList().get(0);
                if (guestsResponse != null) {
                    if (guestsResponse.getName() != null) {
                        firstName = guestsResponse.getName().getGivenName();
                        firstName = StringUtils.isEmpty(firstName) ? "" : firstName;
                        lastName = guestsResponse.getName().getSurname();
                        lastName = StringUtils.isEmpty(lastName) ? "" : lastName;
                        guestName = WordUtils.capitalize(firstName.toLowerCase()) + " " + WordUtils.capitalize(lastName.toLowerCase());
                        view.displayGuestName(guestName);
                    }
                    if (guestsResponse.getEmailsList() != null && !guestsResponse.getEmailsList().isEmpty()) {
                        // only the first non-null email is considered
                        for (Email email : guestsResponse.getEmailsList()) {
                            // The break sits outside the empty check, so a first non-null email
                            // with an empty address also ends the search, and nothing is shown.
                            if (email != null) {
                                if (StringUtils.isNotEmpty(email.getAddress())) {
                                    emailAddress = email.getAddress().toLowerCase();
                                    view.displayGuestEmailAddress(emailAddress);
                                    booking.setResConfirmationGuestEmail(emailAddress);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            fetchTripGuests();
        }
    }

    @Override
    public void onStayDatesFormatted(String stayDates, String adaString) {
        booking.setResConfirmationStayDates(stayDates);
        booking.setResConfirmationStayDatesADAString(adaString);
    }

    @Override
    public void onRoomsAndGuestsFormatted(String roomsAndGuests) {
        booking.setResConfirmationNumberRoomsAndGuests(roomsAndGuests);
    }

    /**
     * Requests the trip again, asynchronously and cached, with only the "trips.guests" include.
     * The response is handled by the GetTripBookDetailsResponse branch of onNetworkResponse, which
     * fills in the guests and shows them.
     */
    private void fetchTripGuests() {
        final List<String> includeParamsList = new ArrayList<>();
        includeParamsList.add("trips.guests");
        CommaSeparatedList listIncludeParams = new CommaSeparatedList.IncludeParamsBuilder().addAll(includeParamsList).build();
        final GetTripBookDetailsRequest getTripBookDetailsRequest = new GetTripBookDetailsRequest.Builder(requestContext).setTripId(tripDetails.getId())
                .setIncludeParams(listIncludeParams).setIsAsync(true).setCacheResponse(true).build();
        NetworkUtils.isRequestValid(getTripBookDetailsRequest);
        view.startNetworkService();
    }

    /**
     * Joins the text of every hotel message tagged "alerts" (ignoring case), separated by a blank
     * line, and trims the final two newline characters. Example: alerts "A" and "B" give "A\n\nB".
     * A message carrying two "alerts" categories is appended twice. The view is called, possibly
     * with an empty string, whenever the first notices entry has messages.
     */
    private void displayHotelNotices() {
        StringBuilder notices = new StringBuilder();

        if (productsResponse != null && productsResponse.getPropertyNoticesList() != null && !productsResponse.getPropertyNoticesList().isEmpty() &&
                productsResponse.getPropertyNoticesList().get(0) != null && productsResponse.getPropertyNoticesList().get(0).getHotelMessages() !=
                null && !productsResponse.getPropertyNoticesList().get(0).getHotelMessages().isEmpty() && productsResponse.getPropertyNoticesList()
                .get
                        (0).getHotelMessages().size() > 0) {
            List<HotelMessage> hotelMessagesList = productsResponse.getPropertyNoticesList().get(0).getHotelMessages();

            for (HotelMessage hotelMessage : hotelMessagesList) {
                if (hotelMessage.getCategoryTypes() != null) {
                    List<CategoryTypes> categoryTypesList = hotelMessage.getCategoryTypes();
                    for (CategoryTypes categoryTypes : categoryTypesList) {
                        if (StringUtils.equalsIgnoreCase("alerts", categoryTypes.getCode())) {
                            notices.append(hotelMessage.getText()).append("\n").append("\n");
                        }
                    }
                }

            }
            int noticesSize = notices.toString().length();
            String message = notices.toString();
            if (noticesSize > 0) {
                message = notices.substring(0, noticesSize - 2);
            }
            view.displayHotelMessage(message);
        }
    }

    /**
     * Shows cached photos at once and also requests a fresh copy when the cached one is older than
     * seven days (604,800,000 ms); with no cached copy it only requests. The fresh response
     * reaches displayPhotos or handlePhotoError through onNetworkResponse. The property code is
     * passed in as the property id, with a limit of 100 photos.
     */
    private void fetchPropertyPhotos(String propertyId) {
        PropertyPhotoTourRequest propertyPhotoTourRequest = new PropertyPhotoTourRequest.Builder(requestContext)
                .setPropertyId(propertyId)
                .setLimit("100")
                .setCacheResponse(true)
                .setIsAsync(true)
                .build();

        PropertyPhotoTourResponse propertyPhotoTourResponse = networkManager.getCachedResponse(propertyPhotoTourRequest,
                PropertyPhotoTourResponse.class);
        if (propertyPhotoTourResponse != null) {
            displayPhotos(propertyPhotoTourResponse);
            if (propertyPhotoTourResponse.hasResponseExpired(TimeUnit.MILLISECONDS.convert(7, TimeUnit.DAYS))) {
                NetworkUtils.isRequestValid(propertyPhotoTourRequest);
                view.startNetworkService();
            }
        } else {
            NetworkUtils.isRequestValid(propertyPhotoTourRequest);
            view.startNetworkService();
        }
    }

    /**
     * Builds image items for the property id and records their count before updating the list. An
     * empty result leaves the view's list as it is but sets the count to zero, which stops the
     * position indicator.
     */
    private void displayPhotos(PropertyPhotoTourResponse propertyPhotoTourResponse) {
        List<PropertyImageItem> photoTourItems = ImageUrls.buildPhotoTourItems(getPropertyId(), propertyPhotoTourResponse, offlinePropertyManager,
                booking, false);
        propertyImageCount = photoTourItems.size();
        if (!photoTourItems.isEmpty()) {
            view.updatePropertyImagesList(photoTourItems);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap != null) {
            if (propertyResponse != null && propertyResponse.getPropertyBasicInformation() != null && !propertyResponse
                    .getPropertyBasicInformation().isEmpty()) {
                PropertyBasicInformation propertyBasicInformation = propertyResponse.getPropertyBasicInformation().get(0);
                if (propertyBasicInformation != null) {
                    view.setUpMap(propertyBasicInformation, googleMap);
                }
            }
        }
    }

    @Override
    public void onCancelFeeConfirmed(String flowContext, String pageContext) {
        final Hashtable<String, Object> contextData = new Hashtable<>();
        final String id = getTrackingProductId();
        if (id != null) {
            contextData.put("&&products", id);
            AnalyticsTracker.trackLinkWithoutLanding("Active Stay|Info", flowContext, pageContext, contextData);
        }
    }

    @Override
    public void onViewReady() {
        final Hashtable<String, Object> contextData = new Hashtable<>();
        final String id = getTrackingProductId();
        if (id != null) {
            contextData.put("&&products", id);
            AnalyticsTracker.trackStateWithoutLanding("Active Stay|Info", contextData);
        }
    }

    private String getTrackingProductId() {
        return (propertyResponse == null || propertyResponse.getId() == null) ? null : ";" + propertyResponse.getId();
    }

    private String getPropertyId() {
        return (propertyResponse == null || propertyResponse.getId() == null) ? null : propertyResponse.getId();
    }

    @Override
    public void onModifyClicked() {
        final String tierLevel = ReservationUtils.getEliteStatus(consumersResponse);
        if (tripDetails != null && productsResponse != null && propertyResponse != null && productsResponse.getRatesList() != null &&
                productsResponse.getRatesList().get(0) != null
                && propertyResponse.getPropertyBasicInformation() != null && !propertyResponse.getPropertyBasicInformation().isEmpty() &&
                propertyResponse.getPropertyBasicInformation().get(0) != null
                && propertyResponse.getPropertyBasicInformation().get(0).getName() != null) {
            String propertyName = propertyResponse.getPropertyBasicInformation().get(0).getName();
            view.displayRateDetailsFragment(tripDetails.getProductsList().get(0).getId(), propertyName, productsResponse.getRatesList().get(0),
                    tierLevel);
        }
    }

    /**
     * Owners are routed to a phone call instead of a request. Otherwise the request needs the trip
     * id, a first item with an id, and the constructor's tripId. feeProblem becomes the
     * isConfirmed body flag: false on the first attempt, and true once the user accepts the fee
     * dialog.
     */
    public void cancelReservation(boolean feeProblem) {
        if (vistanaOwner) {
            view.callSVOPhoneNumber();
        } else if (tripDetails != null && tripDetails.getId() != null && tripDetails.getItems() != null && !tripDetails.getItems().isEmpty() &&
                tripDetails.getItems().get(0) != null && tripDetails.getItems().get(0).getId() != null && tripId != null) {
            // The item id is everything after the first dot. Example: "T1.55" gives "55"; with no
            // dot, indexOf returns -1, so the whole id is kept.
            String itemId = tripDetails.getItems().get(0).getId().substring(tripDetails.getItems().get(0).getId().indexOf(".") + 1);
            // The surname comes from the first guest when present; otherwise null is passed to the
            // request.
            String surname = null;

            if (tripDetails.getTripsGuestResponse() != null && !tripDetails.getTripsGuestResponse().isEmpty() && tripDetails.getTripsGuestResponse()
                    .get(0) != null) {
                TripsGuestResponse tripsGuestResponse = tripDetails.getTripsGuestResponse().get(0);
                if (tripsGuestResponse.getGuestsResponseList() != null && !tripsGuestResponse.getGuestsResponseList().isEmpty()) {
                    GuestsResponse guestsResponse = tripsGuestResponse.getGuestsResponseList().get(0);
                    if (guestsResponse != null && guestsResponse.getName() != null) {
                        surname = guestsResponse.getName().getSurname();
                    }
                }
            }

            CancelReservationRequestBodyParams cancelReservationRequestBodyParams = new CancelReservationRequestBodyParams.Builder()
                    .setCode("cancel")
                    .setIsConfirmed(feeProblem)
                    .build();

            final CancelReservationRequest cancelReservationRequest = new CancelReservationRequest.Builder(requestContext)
                    .setTripId(tripId)
                    .setItemId(itemId)
                    .setIsAsync(true)
                    .setSurName(surname)
                    .addBodyParams(cancelReservationRequestBodyParams)
                    .build();

            // The result comes back through the CancelReservationResponse branch of
            // onNetworkResponse.
            NetworkUtils.isRequestValid(cancelReservationRequest);
            view.startNetworkService();
        }
    }

    @Override
    public void onNetworkResponse(NetworkResponse networkResponse) {
        if (networkResponse instanceof AdobeTargetResponse) {
            AdobeTargetResponse adobeTargetResponse = (AdobeTargetResponse) networkResponse;
            // The targeting value is cast to String and used as the key into the stored content
            // map.
            applyHeadline((String) adobeTargetResponse.getValue());
        } else if (networkResponse instanceof AdobeForWEMJsonResponse) {
            if (networkResponse.isHttpStatusCodeSuccess()) {
                handleAdobeContent((AdobeForWEMJsonResponse) networkResponse);
            }
        } else if (networkResponse instanceof CancelReservationResponse) {
            if (networkResponse.isHttpStatusCodeSuccess()) {
                CancelReservationResponse cancelReservationResponse = (CancelReservationResponse) networkResponse;
                // A cancellation number means success. The trip list is re-cached with status 2
                // for the member's rewards number when that is known, then the view moves to the
                // cancelled reservations and confirms. Without a number, a positive cost plus a
                // first failure message opens the fee dialog; confirming it as
                // CANCEL_FEE_CONFIRMATION calls cancelReservation(true) from onDialogConfirmed.
                if (StringUtils.isNotEmpty(cancelReservationResponse.getCancellationNumber())) {
                    if (tripDetails != null && StringUtils.isNotEmpty(tripDetails.getId())) {
                        if (consumersResponse != null && consumersResponse.getRewards() != null) {
                            AllReservationsRequestHelper.cacheTripsByStatus(networkManager, requestContext, consumersResponse.getRewards()
                                    .getNumber(), 2);
                        }
                        view.gotoCancelledReservations();
                        view.showCancelledReservationConfirmation();
                    }
                } else {
                    if (cancelReservationResponse.getCost() != null && cancelReservationResponse.getCost().getOriginValue() > 0) {
                        if (cancelReservationResponse.getFailureMessages() != null && !cancelReservationResponse.getFailureMessages().isEmpty() &&
                                cancelReservationResponse.getFailureMessages().get(0) != null) {
                            String message = cancelReservationResponse.getFailureMessages().get(0).getMessage();
                            String amount = AllReservationsRequestHelper.formatAmount(cancelReservationResponse.getCost());
                            if (StringUtils.isNotEmpty(message) && StringUtils.isNotBlank(amount)) {
                                view.showCancelFeeConfirmationDialogFragment(message, amount);
                            }
                        }
                    }
                }
            } else {
                handleErrorResponse(networkResponse);
            }

        } else if (networkResponse instanceof GetTripBookDetailsResponse) {
            if (networkResponse.isHttpStatusCodeSuccess()) {
                GetTripBookDetailsResponse localResponse = (GetTripBookDetailsResponse) networkResponse;
                // needsUpdate is true only when the held trip lacks guests; the guests from this
                // response are then copied in and shown. A trip that already had guests is simply
                // shown again. If this response also lacks guests, nothing happens, so no further
                // fetch is started.
                boolean needsUpdate = (tripDetails != null && (tripDetails.getTripsGuestResponse() == null || tripDetails.getTripsGuestResponse()
                        .isEmpty()));
                if (needsUpdate && localResponse != null && localResponse.getTripsGuestResponse() != null && !localResponse
                        .getTripsGuestResponse()
                        .isEmpty()) {
                    tripDetails.setTripsGuestResponse(localResponse.getTripsGuestResponse());
                    displayGuestInfo();
                } else if (!needsUpdate) {
                    displayGuestInfo();
                }
            } else {
                handleErrorResponse(networkResponse);
            }
        } else if (networkResponse instanceof PropertyPhotoTourResponse) {
            if (networkResponse.isHttpStatusCodeSuccess()) {
                PropertyPhotoTourResponse propertyPhotoTourResponse = (PropertyPhotoTourResponse) networkResponse;
                displayPhotos(propertyPhotoTourResponse);
            } else {
                handlePhotoError();
            }
        }
    }

    @Override
    public void onAddToCalendarClicked() {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        if (tripDetails != null && tripDetails.getTripsBasicInformationResponse() != null && !tripDetails.getTripsBasicInformationResponse().isEmpty()
                && tripDetails.getTripsBasicInformationResponse().get(0) != null &&
                StringUtils.isNotEmpty(tripDetails.getTripsBasicInformationResponse().get(0).getStartDate()) && StringUtils.isNotEmpty(tripDetails
                .getTripsBasicInformationResponse()
                .get(0).getEndDate())) {
            try {
                Date startDateDate = apiDateFormat.parse(tripDetails.getTripsBasicInformationResponse().get(0).getStartDate());
                Date endDateDate = apiDateFormat.parse(tripDetails.getTripsBasicInformationResponse().get(0).getEndDate());
                startDate.setTime(startDateDate);
                endDate.setTime(endDateDate);
                view.addToCalendar(startDate, endDate, propertyName, propertyAddress);
            } catch (ParseException parseException) {
                Log2.debug(LOG_TAG, parseException.getMessage());
            }
        }
    }

    @Override
    public void onPropertyImageChanged(int position) {
        if (propertyImageCount > 0) {
            int actualIndex = position + 1;
            int imageCount = propertyImageCount;
            view.updatePropertyImageNumberIndicator(actualIndex + " / " + imageCount);
        }
    }

    /**
     * Status -1 gets the connection error message and 404 the not-found message. Any other code
     * shows the second failure message (index 1) when it exists and is non-empty, and the default
     * message otherwise; the first failure message is not used here.
     */
    private void handleErrorResponse(NetworkResponse localResponse) {
        switch (localResponse.getHttpStatusCode()) {
            case -1:
                view.displayRetrofitErrorMessage();
                break;
            case 404:
                view.displayNotFoundErrorMessage();
                break;
            default:
                if ((localResponse.getFailureMessages() != null) && localResponse.getFailureMessages().size() > 1 && (localResponse.getFailureMessages().get(1) != null) && StringUtils
                        .isNotEmpty
                                (localResponse.getFailureMessages().get(1).getMessage())) {
                    view.displayErrorMessage(localResponse.getFailureMessages().get(1).getMessage());
                } else {
                    view.displayDefaultErrorMessage();
                }
                break;
        }
    }

    /**
     * Marks the booking as a property search and records the current trip id, item id, room type,
     * dates and guests per room as the previous values for the modify flow. The item id uses the
     * same after-first-dot rule as cancelReservation. The room type is stored as name and
     * description joined by a space, replacing the comma-joined value set in
     * onCancellationToggled.
     */
    private void prepareModifyReservation() {
        if (booking != null) {
            booking.setIsPropertySearch(true);

            if (tripDetails != null) {
                booking.setTripId(tripDetails.getId());

                if (tripDetails.getItems() != null && !tripDetails.getItems().isEmpty() && tripDetails.getItems().get(0) != null &&
                        !tripDetails.getItems().get(0).getId().isEmpty()) {
                    booking.setItemId(tripDetails.getItems().get(0).getId().substring(tripDetails.getItems().get(0).getId().indexOf(".") + 1));
                }
            }

            if (productsResponse != null && productsResponse.getPropertyBasicInformation() != null && !productsResponse
                    .getPropertyBasicInformation()
                    .isEmpty() && productsResponse.getPropertyBasicInformation().get(0) != null) {
                booking.setPreviousRoomTypeInfo(productsResponse.getPropertyBasicInformation().get(0).getName() + " " + productsResponse
                        .getPropertyBasicInformation().get(0).getDescription());
            }

            booking.setPreviousStartDate(booking.getStartDate());
            booking.setPreviousEndDate(booking.getEndDate());
            booking.setPreviousNumberOfGuestsPerRoom(booking.getNumberOfGuestsPerRoom());
        }
    }

    /**
     * A pending or requested SNA shows a warning dialog first. Confirming that dialog arrives in
     * onDialogConfirmed as SNA_STAY_INFORMATION and goes straight to goToCalendar without
     * repeating this check.
     */
    public void onStayInfoModify() {
        if (isPendingSna()) {
            view.displaySNABackToYouMessageDialog(DialogKind.SNA_STAY_INFORMATION);
        } else {
            goToCalendar();
        }
    }

    /**
     * Flags the date-or-rate modification before the booking is prepared, then opens the calendar
     * with it.
     */
    private void goToCalendar() {
        booking.setIsModifyingDatesOrRatesReservation(true);
        prepareModifyReservation();
        view.goToCalendarOfLocationCalendarParentFragment(booking);
    }

    /**
     * Same SNA guard as onStayInfoModify; confirming the warning arrives as SNA_ROOM_TYPE and goes
     * straight to goToRoomType.
     */
    public void onRoomTypeModify() {
        if (isPendingSna()) {
            view.displaySNABackToYouMessageDialog(DialogKind.SNA_ROOM_TYPE);
        } else {
            goToRoomType();
        }
    }

    private void goToRoomType() {
        booking.setIsModifyingDatesOrRatesReservation(true);
        prepareModifyReservation();
        view.goToPropertyDetailsFragment(booking);
    }

    @Override
    public void onDialogConfirmed(DialogKind dialogKind) {
        switch (dialogKind) {
            case STAY_INFORMATION:
                onStayInfoModify();
                break;
            case ROOM_TYPE:
                onRoomTypeModify();
                break;
            case CANCEL_RESERVATION:
                cancelReservation(false);
                break;
            case CANCEL_FEE_CONFIRMATION:
                cancelReservation(true);
                break;
            case SNA_STAY_INFORMATION:
                goToCalendar();
                break;
            case SNA_ROOM_TYPE:
                goToRoomType();
                break;
            case CANCEL_SNA_REQUEST:
                onRoomPreferenceToggled(false);
                break;
            default:
                break;
        }

    }

    @Override
    public void onSnaRequestClicked() {
        if (isGuaranteedSna()) {
            view.displayModifyReservationNotAllowedDialog();
        } else if (PipeFormat.isVersioned(tripId)) {
            view.displayValhallaModify();
        } else {
            showModifyDialog(DialogKind.STAY_INFORMATION);
        }
    }

    @Override
    public void onRefresh() {
        if (isGuaranteedSna()) {
            view.displayModifyReservationNotAllowedDialog();
        } else if (PipeFormat.isVersioned(tripId)) {
            view.displayValhallaModify();
        } else {
            showModifyDialog(DialogKind.ROOM_TYPE);
        }
    }

    private boolean isGuaranteedSna() {
        return StringUtils.equalsIgnoreCase(view.getSNAStatus(), "guaranteed");
    }

    /**
     * Both "pending" and "requested" count, ignoring case; a null status matches neither.
     */
    private boolean isPendingSna() {
        return StringUtils.equalsIgnoreCase(view.getSNAStatus(), "pending") || StringUtils.equalsIgnoreCase(view.getSNAStatus(), "requested");
    }

    private void showModifyDialog(DialogKind dialogKind) {
        view.showModifyReservationDialogFragment(dialogKind);
    }

    @Override
    public void onBackPressed() {
        if (PipeFormat.isVersioned(tripId)) {
            view.displayValhallaModify();
        } else {
            prepareModifyReservation();
            if (booking != null) {
                booking.setIsModifyingPaymentOnlyReservation(true);
                if (tripDetails != null) {
                    if (tripDetails.getProductsList() != null && !tripDetails.getProductsList().isEmpty() && tripDetails.getProductsList().get(0)
                            != null) {
                        booking.setProductId(tripDetails.getProductsList().get(0).getId());
                    }

                    if (tripDetails.getPropertyBasicInformationResponse() != null && !tripDetails.getPropertyBasicInformationResponse().isEmpty() &&
                            tripDetails.getPropertyBasicInformationResponse().get(0) != null) {
                        booking.setPropertyBasicInformationFromResponse(tripDetails.getPropertyBasicInformationResponse());
                    }
                }

                if (hasSavedCard) {
                    view.goToSelectPaymentFragment(booking);
                } else {
                    booking.setCameDirectlyFromModifyingPayment(true);
                    view.goToAddCardFragment(booking);
                }
            }
        }
    }

    /**
     * Modify is offered only for non-redemption, modifiable stays (owners count as modifiable)
     * outside brand "ZC" and property code "WHRLH". A stay starting today stays allowed until
     * 23:59:59 that day in the device's default zone; for example, at 18:00 on check-in day it is
     * shown. A stay starting on any other day is allowed only while ReservationUtils.isStayActive
     * reports it as not active.
     */
    private boolean shouldShowModify(Date startDate, Date endDate, boolean modifiable, boolean isRedemption, String marshaCode, String brandId) {
        boolean showModify = false;
        boolean isModifiable = modifiable;
        Date now = new Date();
        Calendar checkInDate = Calendar.getInstance();
        checkInDate.setTime(startDate);
        checkInDate.set(Calendar.HOUR_OF_DAY, 23);
        checkInDate.set(Calendar.MINUTE, 59);
        checkInDate.set(Calendar.SECOND, 59);
        if (vistanaOwner && !modifiable) {
            isModifiable = true;
        }
        if (!isRedemption && isModifiable && !StringUtils.equalsIgnoreCase(brandId, "ZC") && !StringUtils.equalsIgnoreCase("WHRLH", marshaCode)) {
            if (DateUtil.isSameDay(startDate, now)) {
                if (now.compareTo(checkInDate.getTime()) <= 0) {
                    showModify = true;
                }
            } else if (!ReservationUtils.isStayActive(startDate, endDate)) {
                showModify = true;
            }
        }
        return showModify;
    }


    @Override
    public void onResume() {
        AdobeForWEMJsonRequest adobeForWEMJsonRequest = new AdobeForWEMJsonRequest.Builder(requestContext)
                .setCacheResponse(true)
                .build();
        if (networkManager != null) {
            AdobeForWEMJsonResponse adobeForWEMJsonResponse = networkManager.getCachedResponse(adobeForWEMJsonRequest,
                    AdobeForWEMJsonResponse.class, TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS));
            if (adobeForWEMJsonResponse != null) {
                handleAdobeContent(adobeForWEMJsonResponse);
            } else {
                NetworkUtils.isRequestValid(adobeForWEMJsonRequest);
                view.startNetworkService();
            }
        } else {
            NetworkUtils.isRequestValid(adobeForWEMJsonRequest);
            view.startNetworkService();
        }
    }

    /**
     * Returns the first entry's confirmation number as stored, without the segment cutting done in
     * onCancellationToggled.
     */
    private String getConfirmationNumber() {
        return (tripDetails != null && tripDetails.getTripsBasicInformationResponse() != null && !tripDetails.getTripsBasicInformationResponse()
                .isEmpty()) ? tripDetails.getTripsBasicInformationResponse().get(0).getConfirmationNumber() : null;
    }

    /**
     * Returns the type id of the trip's first product basic information, or null when it is
     * missing.
     */
    private String getProductTypeId() {
        return (tripDetails != null && tripDetails.getProductsBasicInformationResponse() != null && !tripDetails.getProductsBasicInformationResponse
                ().isEmpty() && tripDetails.getProductsBasicInformationResponse().get(0).getType() != null) ? tripDetails
                .getProductsBasicInformationResponse().get(0).getType().getId
                        () : null;
    }

    @Override
    public void onNoAwards() {
        view.displayStartSNARequestView();
    }

    @Override
    public void onStatusChanged(String status) {
    }

    @Override
    public void onGuaranteed() {
        view.displaySNAApprovedView();
    }

    @Override
    public void onRequested() {
        view.displayModifySNARequestView();
    }

    @Override
    public void onDenied() {
        view.displaySNADeniedView();
    }

    @Override
    public void onCancelled() {
        view.displaySNARequestCancelMessage();
        view.displayStartSNARequestView();
    }

    @Override
    public void onNotEnoughPoints() {
        view.hideSNA();
    }

    @Override
    public void onSnaEligible() {
        if (view.isSNAPastCutoffTime()) {
            view.displaySNAAlreadyInProcessDialog();
        } else {
            view.showSNAUpgradeFragment(getConfirmationNumber(), getProductTypeId(), getPropertyId(), ReservationUtils.getPropertyName(propertyResponse), booking.getFormattedEndDate());
        }
    }

    @Override
    public void onErrorCode(int code) {
        view.displaySNANotAvailableView();
    }

    @Override
    public void onRoomPreferenceToggled(boolean isAdd) {
        if (isAdd) {
            view.showSNACancellationConfirmationDialog();
        } else {
            view.cancelSNARequest();
        }
    }

    @Override
    public void onStart() {
        String status = view.getSNAStatus();
        boolean after = view.isSNAPastCutoffTime();

        if (StringUtils.equalsIgnoreCase(status, "none") || StringUtils.equalsIgnoreCase(status, "denied")) {
            if (confirmationNumberAltered) {
                view.showCancelFeeConfirmationDialogFragment(cancelPolicy, "");
            } else {
                view.showCancelReservationWithRegularMessage();
            }
        } else {
            if (after) {
                if (StringUtils.equalsIgnoreCase(status, "guaranteed")) {
                    view.showCancelReservationWithSNAForfeitedMessage();
                } else if (StringUtils.equalsIgnoreCase(status, "requested")) {
                    view.showCancelReservationWithSNAReturnInAccountMessage();
                }
            } else {
                view.showCancelReservationWithSNAReturnInAccountMessage();
            }
        }
    }

    @Override
    public void setTablet(boolean tablet) {
        this.tablet = tablet;
    }

    /**
     * Refills the screen from the responses held here; the promotional boxes are left out on
     * tablets.
     */
    @Override
    public void updateView() {
        onCancellationToggled(!tablet);
    }

    @Override
    public boolean isSnaEligible() {
        return vistanaOwner;
    }

    @Override
    public boolean isValhallaStay2() {
        return confirmationNumberAltered;
    }

    /**
     * Stores a non-empty content map and then looks up which entry to use. A missing or empty map
     * keeps the previous map and starts no lookup.
     */
    private void handleAdobeContent(AdobeForWEMJsonResponse adobeForWEMJsonResponse) {
        if (adobeForWEMJsonResponse != null && adobeForWEMJsonResponse.getHashMap() != null && !adobeForWEMJsonResponse.getHashMap().isEmpty()) {
            adobeContentMap = adobeForWEMJsonResponse.getHashMap();
            fetchAdobeTargetContent();
        }
    }


    /**
     * Uses a cached targeting value at most five minutes old (300,000 ms). Otherwise it requests
     * one, and the response reaches applyHeadline through onNetworkResponse.
     */
    private void fetchAdobeTargetContent() {
        final AdobeTargetRequest adobeTargetRequest = new AdobeTargetRequest.Builder(requestContext)
                .setName("Android-SPG-MyAccount-7-One-Headline-Border")
                .setIsAsync(true)
                .setCacheResponse(true).build();

        AdobeTargetResponse adobeTargetResponse = networkManager.getCachedResponse(adobeTargetRequest, AdobeTargetResponse.class,
                TimeUnit.MILLISECONDS.convert(5, TimeUnit.MINUTES));
        if (adobeTargetResponse == null) {
            NetworkUtils.isRequestValid(adobeTargetRequest);
            view.startNetworkService();
        } else {
            applyHeadline((String) adobeTargetResponse.getValue());
        }
    }

    /**
     * Sets headlineText from the entry for the key. An empty or unknown key, or no map yet, keeps
     * the previous text, so a targeting response that arrives before the map is stored has no
     * effect.
     */
    private void applyHeadline(String adobeKey) {
        if (adobeContentMap != null && !adobeContentMap.isEmpty() && StringUtils.isNotEmpty(adobeKey)) {
            if (adobeContentMap.containsKey(adobeKey)) {
                headlineText = adobeContentMap.get(adobeKey).getHeadlineText();
            }
        }
    }

    /**
     * Zeroing the count stops the position indicator before the error message is shown.
     */
    private void handlePhotoError() {
        propertyImageCount = 0;
        view.displayPropertyMediaErrorMessage();
    }

    /**
     * Injected date formats. inputDateFormat is the caller's own instance, and displayRateSummary
     * and its helpers switch its pattern in place while they run.
     */
    private SimpleDateFormat inputDateFormat;
    private SimpleDateFormat displayDateFormat;
    private SimpleDateFormat apiDateFormat;
    private SimpleDateFormat shortDateFormat;
    private SimpleDateFormat monthDayFormat;
    private SimpleDateFormat dateFormatWithoutYear;
    private SimpleDateFormat dateFormatWithYear;

    /**
     * Formats only the start date: with dateFormatWithYear when start and end fall in the same
     * month, otherwise with dateFormatWithoutYear. The caller formats the end date separately.
     */
    private String formatDateRange(Date startDate, Date endDate) {
        if (DateUtil.isSameMonth(startDate, endDate)) {
            return dateFormatWithYear.format(startDate);
        }
        return dateFormatWithoutYear.format(startDate);
    }

    /**
     * Parses with the pattern currently applied, adds one day in the property's time zone, and
     * applies the given pattern before returning the shifted date. On a parse error it returns
     * null, and the given pattern is not applied.
     */
    private Date parseAndRestorePattern(String date, String pattern) {
        Date dateParam = null;
        try {
            dateParam = inputDateFormat.parse(date);
            Calendar calendar = Calendar.getInstance(getPropertyTimeZone());
            calendar.setTime(dateParam);
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            inputDateFormat.applyLocalizedPattern(pattern);
            dateParam = calendar.getTime();
        } catch (ParseException parseException) {
            Log2.debug(LOG_TAG, "Ignore Parsing and date formatting ");
        }
        return dateParam;
    }

    /**
     * Like parseAndRestorePattern but leaves the pattern untouched, so the caller sets it back.
     * Example: a run whose last night parses as the fifth of a month returns the sixth.
     */
    private Date parseDatePlusOneDay(String date) {
        Date dateParam = null;
        try {
            dateParam = inputDateFormat.parse(date);
            Calendar calendar = Calendar.getInstance(getPropertyTimeZone());
            calendar.setTime(dateParam);
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            dateParam = calendar.getTime();
        } catch (ParseException parseException) {
            Log2.debug(LOG_TAG, "Ignore Parsing and date formatting ");
        }
        return dateParam;
    }

    private void showCreditCardMbox() {
        view.displayCreditCardMbox();
    }

    private void showHertzMbox() {
        view.displayHertzMbox();
    }
}
