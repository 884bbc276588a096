/*
 * Drives the in-stay reservation screen. The constructor reads cached trip, stay, property,
 * restaurant, attraction, consumer and Adobe headline responses. onLoad then pushes the header
 * data to the view: property image, name, brand, confirmation number, dates and address. Each
 * mobile key status change hands the cached responses to a background InStayReservationTask, whose
 * tile list comes back through onComplete. Taps are routed by tile kind in onTileSelected to view
 * navigation, analytics, a mobile dining token request or a mobile key download. The dining flow
 * spans requestMobileDiningToken, which records a request tag, and onNetworkResponse, which acts
 * only on a ConsumersTokenResponse bearing that tag.
 */
package com.pelridor.mrt.features.in_stay.reservation.presenter;

import android.net.Uri;
import android.os.Bundle;

import com.pelridor.keys.KeyRecord;
import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.async.OnTaskCompleted;
import com.pelridor.mrt.core.async.TaskExecutor;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.image.ImageUrls;
import com.pelridor.mrt.core.network.interceptor.RequestHeaders;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.booking_screen.request.AdobeForWEMJsonRequest;
import com.pelridor.mrt.core.network.services.booking_screen.response.AdobeForWEMJsonResponse;
import com.pelridor.mrt.core.network.services.booking_screen.response.AdobeForWEMObjectResponse;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersTokenRequest;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersTokenResponse;
import com.pelridor.mrt.core.network.services.consumers.response.TokenInfo;
import com.pelridor.mrt.core.network.services.inputs.request.AttractionsRequest;
import com.pelridor.mrt.core.network.services.inputs.request.RestaurantsRequest;
import com.pelridor.mrt.core.network.services.inputs.response.AttractionsResponse;
import com.pelridor.mrt.core.network.services.inputs.response.RestaurantsResponse;
import com.pelridor.mrt.core.network.services.properties.request.PropertyRequest;
import com.pelridor.mrt.core.network.services.properties.response.PropertyResponse;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.PropertyContactInformation;
import com.pelridor.mrt.core.network.services.properties.response.fitness.PropertyFitness;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;
import com.pelridor.mrt.core.network.services.properties.response.swimming.PropertySwimming;
import com.pelridor.mrt.core.network.services.trips.request.GetStayDetailsRequest;
import com.pelridor.mrt.core.network.services.trips.request.GetTripBookDetailsRequest;
import com.pelridor.mrt.core.network.services.trips.response.GetStayDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.basic_information.TripsBasicInformation;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.ConfigManager;
import com.pelridor.mrt.core.util.PipeFormat;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.features.in_stay.reservation.InStayReservationContract;
import com.pelridor.mrt.features.in_stay.reservation.view.model.AmenityItemWithCount;
import com.pelridor.mrt.features.in_stay.reservation.view.model.AmenityTile;
import com.pelridor.mrt.features.in_stay.reservation.view.model.CheckInEligibleTile;
import com.pelridor.mrt.features.in_stay.reservation.view.model.CheckOutEligibleTile;
import com.pelridor.mrt.features.in_stay.reservation.view.model.CodedTile;
import com.pelridor.mrt.features.in_stay.reservation.view.model.FullAmenityTile;
import com.pelridor.mrt.features.in_stay.reservation.view.model.FullButtonAmenityTile;
import com.pelridor.mrt.features.in_stay.reservation.view.model.InfoTile;
import com.pelridor.mrt.features.in_stay.reservation.view.model.KeyValueTile;
import com.pelridor.mrt.features.in_stay.reservation.view.model.LargeAmenityTile;
import com.pelridor.mrt.features.in_stay.reservation.view.model.LateCheckOutItem;
import com.pelridor.mrt.features.in_stay.reservation.view.model.ScheduleTile;
import com.pelridor.mrt.features.mobile_key.MobileKeyDownloader;
import com.pelridor.mrt.features.mobile_key.MobileKeyPreferences;
import com.pelridor.mrt.features.salesforce_chat.view.SalesforceChatInfoObject;
import com.pelridor.mrt.ui.common.intent_chooser.CustomBottomSheetDialog;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.commons.lang3.StringUtils;

/**
 * Presenter for the in-stay reservation screen. It receives built tiles from the background task
 * through onComplete and observes the mobile key downloader through update. All reservation
 * data is read once, in the constructor, and the rest of the class only reads those fields.
 */
public class ReservationPresenter implements OnTaskCompleted<List<AmenityTile>>,
        InStayReservationContract.InStayReservationPresenter, Observer {

    private static final String LOG_TAG = ReservationPresenter.class.getSimpleName();

    private final InStayReservationContract.InStayReservationView view;

    /**
     * Given to every request builder in loadInitialData and requestMobileDiningToken.
     */
    private NetworkResponseListener requestContext;

    /**
     * Supplies the customer id used by the consumers request, the mobile dining token request and
     * the GSTID parameter of the dining URL.
     */
    private AuthTokenStore userSession;

    /**
     * Read only through getCachedResponse, so none of the startup data is fetched by this class;
     * what is not cached stays null.
     */
    private CacheManager networkClient;

    private final TaskExecutor taskExecutor;

    /**
     * Holds only the most recent task. It is null until the first mobile key status change, which
     * is why onStop null-checks it.
     */
    private InStayReservationTask inStayTask;

    /**
     * Keys the trip and stay requests and is passed unchanged to the check-in and check-out
     * dialogs.
     */
    private String stayId;

    /**
     * Lookup key into the Adobe headline map. The headline it finds backs the type 43 tile click
     * tracking.
     */
    private String adobeKeyOne;

    /**
     * Lookup key into the Adobe headline map. The headline it finds backs the type 44 tile click
     * tracking.
     */
    private String adobeKeyTwo;

    private PropertyInfoManager offlineRepository;

    /**
     * Stores the per owner and device download attempt counts that update compares against.
     */
    private MobileKeyPreferences mobileKeyManager;

    private TargetFeatureFlags targetManager;

    /**
     * Parses the trip start and end strings in onLoad; the same instance is also handed to each
     * background task.
     */
    private SimpleDateFormat inputDateFormat;

    private SimpleDateFormat longDateFormat;

    private SimpleDateFormat shortDateFormat;

    private SimpleDateFormat timeFormat;

    /**
     * Chooses between the "Active Stay|Today" and "Active Stay|Upcoming" analytics states in every
     * tracking helper except openShuttleUrl, which always reports Today.
     */
    private boolean isCurrentStay;

    /**
     * Used only to evaluate isNoRewardsParticipationProperty for the trip's property code.
     */
    private ConfigManager deviceInfo;

    /**
     * Source of key download results. The presenter subscribes in the constructor or in
     * startMobileKeyDownload, and unsubscribes in update and onStop.
     */
    private MobileKeyDownloader mobileKeyObservable;

    /**
     * Assigned only in loadInitialData; it is null when the cache has no entry for the trip book
     * request.
     */
    private GetTripBookDetailsResponse tripBookDetails;

    private PropertyResponse propertyDetails;

    private RestaurantsResponse restaurantDetails;

    private AttractionsResponse attractionDetails;

    private ConsumersResponse consumersDetails;

    private GetStayDetailsResponse stayDetails;

    /**
     * Assigned only when the Adobe response is cached and contains adobeKeyOne; otherwise it stays
     * null and type 43 taps record no click.
     */
    private AdobeForWEMObjectResponse adobeHeadlineOne;

    private AdobeForWEMObjectResponse adobeHeadlineTwo;

    /**
     * May be replaced in onLoad by the default color when empty. From then on, the learn-more
     * dialog also receives that default.
     */
    private String fallbackImageColor;

    /**
     * Stays false until onLoad finds the trip entry whose confirmation number matches; each new
     * task captures the value current at its creation.
     */
    private boolean isMarshaProperty;

    /**
     * Null before the first dining request and reset to an empty string once its reply is handled,
     * so stale replies no longer match.
     */
    private String mobileDiningRequestTag;

    /**
     * keyOwnerId and keyDeviceId are set only in startMobileKeyDownload and let update read the
     * attempt count for the same pair.
     */
    private String keyOwnerId;

    private String keyDeviceId;

    public ReservationPresenter(InStayReservationContract.InStayReservationView view, NetworkResponseListener requestContext,
                                AuthTokenStore userSession, CacheManager networkClient, TaskExecutor taskExecutor,
                                String stayId, String adobeKeyOne, String adobeKeyTwo, PropertyInfoManager repository,
                                MobileKeyPreferences mobileKeyManager, TargetFeatureFlags targetManager,
                                SimpleDateFormat inputDateFormat, SimpleDateFormat shortDateFormat,
                                SimpleDateFormat longDateFormat, SimpleDateFormat timeFormat, boolean isCurrentStay,
                                ConfigManager deviceInfo, MobileKeyDownloader mobileKeyObservable, String fallbackImageColor) {
        this.view = view;
        this.requestContext = requestContext;
        this.userSession = userSession;
        this.networkClient = networkClient;
        this.taskExecutor = taskExecutor;

        this.stayId = stayId;
        this.adobeKeyOne = adobeKeyOne;
        this.adobeKeyTwo = adobeKeyTwo;
        this.offlineRepository = repository;
        this.mobileKeyManager = mobileKeyManager;
        this.targetManager = targetManager;
        this.inputDateFormat = inputDateFormat;
        this.shortDateFormat = shortDateFormat;
        this.longDateFormat = longDateFormat;
        this.timeFormat = timeFormat;
        this.isCurrentStay = isCurrentStay;
        this.deviceInfo = deviceInfo;
        this.fallbackImageColor = fallbackImageColor;
        this.mobileKeyObservable = mobileKeyObservable;
        // Subscribes only when a download is already running, so a presenter created mid-download
        // still receives its result; otherwise subscription waits for startMobileKeyDownload.
        if (mobileKeyObservable.isDownloadInProgress()) {
            mobileKeyObservable.addObserver(this);
        }
        // Must run after all assignments above, because loadInitialData reads stayId, userSession,
        // requestContext, both Adobe keys and networkClient.
        loadInitialData();
    }

    /**
     * Fills the seven response fields from the cache in a fixed order. Any of them may end up
     * null, and nothing here retries or fetches.
     */
    private void loadInitialData() {
        GetTripBookDetailsRequest request = ReservationUtils.buildTripBookDetailsRequest(stayId, requestContext);
        tripBookDetails = networkClient.getCachedResponse(request, GetTripBookDetailsResponse.class);

        GetStayDetailsRequest request1 = ReservationUtils.buildStayDetailsRequest(stayId, requestContext, true);
        stayDetails = networkClient.getCachedResponse(request1, GetStayDetailsResponse.class);

        // The property, restaurant and attraction requests are keyed by the property id taken from
        // tripBookDetails, so the trip book read has to come first.
        PropertyRequest request2 = ReservationUtils.buildPropertyRequest(ReservationUtils.getPropertyId(tripBookDetails), requestContext);
        propertyDetails = networkClient.getCachedResponse(request2, PropertyResponse.class);

        RestaurantsRequest request3 = ReservationUtils.buildRestaurantsRequest(ReservationUtils.getPropertyId(tripBookDetails), requestContext);
        restaurantDetails = networkClient.getCachedResponse(request3, RestaurantsResponse.class);

        AttractionsRequest request4 = ReservationUtils.buildAttractionsRequest(ReservationUtils.getPropertyId(tripBookDetails), requestContext);
        attractionDetails = networkClient.getCachedResponse(request4, AttractionsResponse.class);

        ConsumersRequest request5 = ReservationUtils.buildConsumersRequest(userSession, requestContext);
        consumersDetails = networkClient.getCachedResponse(request5, ConsumersResponse.class);

        AdobeForWEMJsonRequest request6 = new AdobeForWEMJsonRequest.Builder(requestContext).setCacheResponse(true).build();
        // The Adobe response comes from a different cache lookup that takes a long argument and is
        // cast. When nothing is cached, both headline fields stay null.
        AdobeForWEMJsonResponse response1 = (AdobeForWEMJsonResponse) networkClient.getCachedResponse(request6, 86400000L);
        if (response1 != null) {
            HashMap<String, AdobeForWEMObjectResponse> hashMap = response1.getHashMap();
            // HashMap.get returns null for a missing key, so either headline can be null even when
            // the response exists.
            adobeHeadlineOne = hashMap.get(adobeKeyOne);
            adobeHeadlineTwo = hashMap.get(adobeKeyTwo);
        }
    }

    /**
     * Each of the three sections has its own guard, so a missing response hides only its own part
     * of the header.
     */
    @Override
    public void onLoad() {

        // Display property image and name
        if (propertyDetails != null && propertyDetails.getPropertyBasicInformation() != null && !propertyDetails.getPropertyBasicInformation().isEmpty() && propertyDetails.getPropertyBasicInformation().get(0) != null) {
            PropertyBasicInformation basicInfo = propertyDetails.getPropertyBasicInformation().get(0);
            Image currentProperty = null;
            String color = null;
            // Normalizing an empty fallback color here means both image paths below can hand the
            // view a usable color.
            if (StringUtils.isEmpty(fallbackImageColor)) {
                fallbackImageColor = ReservationUtils.getDefaultColorHex();
            }
            // Primary image path: the view gets the fallback color rather than any color carried
            // by the image.
            if (propertyDetails.getPropertyPrimaryImages() != null && !propertyDetails.getPropertyPrimaryImages().isEmpty()) {
                currentProperty = ImageUrls.getPrimaryImage(propertyDetails.getPropertyPrimaryImages().get(0));
                color = fallbackImageColor;
            }
            // Offline path: taken when there is no primary image list or when getPrimaryImage
            // returned null. For example, an offline image with an empty color and an empty
            // original fallback ends up with the default color set above.
            if (currentProperty == null) {
                currentProperty = ImageUrls.getPropertyImage(offlineRepository, basicInfo);
                if (currentProperty != null) {
                    color = currentProperty.getImageColor();
                }
                if (StringUtils.isEmpty(color) || BuildFlags.enableDebugMenu) {
                    if (fallbackImageColor != null) {
                        color = fallbackImageColor;
                    }
                }
            }
            // currentProperty can still be null here, in which case the view receives a null image
            // with the chosen color.
            view.displayPropertyImage(currentProperty, color);
            view.displayPropertyName(basicInfo.getName());

            // The logo is requested only when a brand object exists; the brand id and property
            // code go to the view as they are.
            if (basicInfo.getBrand() != null) {
                view.displayBrandLogo(basicInfo.getBrand().getId(), basicInfo.getMarshaCode());
            }
        }

        // Display confirmation number and reservation dates
        if (tripBookDetails != null && tripBookDetails.getTripsBasicInformationResponse() != null && !tripBookDetails.getTripsBasicInformationResponse().isEmpty()) {
            // Stops at the first entry whose confirmation number matches the trip id. If none
            // matches, no confirmation number or dates are shown and isMarshaProperty stays false.
            for (TripsBasicInformation basicInfo: tripBookDetails.getTripsBasicInformationResponse()) {
                String confirmationNumber = basicInfo.getConfirmationNumber();
                // A versioned confirmation number is reduced to its first segment before the
                // comparison and the display.
                if (PipeFormat.isVersioned(confirmationNumber)) {
                    confirmationNumber = PipeFormat.getSegment1(confirmationNumber);
                }
                // Make sure confirmation number and stay id match
                if (tripBookDetails.getId() != null && tripBookDetails.getId().equals(confirmationNumber)) {
                    if (tripBookDetails.getPropertyBasicInformationResponse() != null && !tripBookDetails.getPropertyBasicInformationResponse().isEmpty() && tripBookDetails.getPropertyBasicInformationResponse().get(0) != null) {
                        if (StringUtils.isNotEmpty(tripBookDetails.getPropertyBasicInformationResponse().get(0).getMarshaCode())) {
                            String marshaCode = tripBookDetails.getPropertyBasicInformationResponse().get(0).getMarshaCode();
                            // Decided from the property code in the trip book's own property list,
                            // not from propertyDetails.
                            isMarshaProperty = deviceInfo.isNoRewardsParticipationProperty(marshaCode);
                        }
                    }
                    view.displayConfirmationNumber(confirmationNumber);
                    // A parse failure is logged and only the dates are skipped; the confirmation
                    // number shown just above stays on screen.
                    try {
                        String[] reservationDates = ReservationUtils.formatStayDates(inputDateFormat.parse(basicInfo.getStartDate()), inputDateFormat.parse(basicInfo.getEndDate()), longDateFormat, shortDateFormat);
                        // Dates are shown only when the formatter returns exactly two non-null
                        // strings.
                        if (reservationDates.length == 2 && reservationDates[0] != null && reservationDates[1] != null) {
                            view.displayReservationDates(reservationDates[0], reservationDates[1]);
                        }
                    } catch (Exception e) {
                        Log2.error(LOG_TAG, "Exception parsing reservation start or end date", e);
                    }
                    break;
                }
            }
        }

        // Contact info
        if (propertyDetails != null && propertyDetails.getPropertyContactInformationList() != null && !propertyDetails.getPropertyContactInformationList().isEmpty()) {
            // Only the first contact entry is used, and only its first address line, unlike the
            // full address string used in onRetry.
            PropertyContactInformation contactInfo = propertyDetails.getPropertyContactInformationList().get(0);
            if (contactInfo != null) {
                String address = null;
                if (contactInfo.getAddress() != null) {
                    address = contactInfo.getAddress().getLine1();
                }
                String phoneNumber = contactInfo.getContactPhoneNumberFormatted();
                view.displayAddressPhoneNumber(address, phoneNumber);
            }
        }
    }

    @Override
    public void onMobileKeyStatusChanged(boolean validRecord, String ownerId, boolean keyEnabled, String deviceId) {

        // A new task is built on every status change and replaces the stored reference. onStop can
        // therefore cancel only the latest one. Results come back through onComplete, because
        // this presenter is passed in as the callback.
        inStayTask = new InStayReservationTask(inputDateFormat, timeFormat, offlineRepository, mobileKeyManager, targetManager, validRecord, isMarshaProperty, ownerId, deviceId, keyEnabled, this, tripBookDetails, propertyDetails, consumersDetails, restaurantDetails, attractionDetails, stayDetails, adobeHeadlineOne, adobeHeadlineTwo);
        taskExecutor.execute(inStayTask);
    }

    @Override
    public void onComplete(List<AmenityTile> result) {
        // Passes the task's list to the view unchanged; no filtering or ordering happens here.
        view.displayTileItems(result);
    }

    @Override
    public void onTileSelected(AmenityTile amenityTile, boolean networkAvailable) {

        // Every cast below assumes the tile builder pairs each kind with the matching class, for
        // example kind 2 with CheckInEligibleTile. Kinds 10 and 14, and any other unlisted kind,
        // fall to default and do nothing.
        switch (amenityTile.getKind()) {
            case 0:
                trackEvent("Call Us");
                String phoneNumber = ((CodedTile) amenityTile).getLabel();
                // With an empty label, only the analytics event is recorded and no call starts.
                if (StringUtils.isNotEmpty(phoneNumber)) {
                    view.displayPhoneCall(phoneNumber);
                }
                break;
            case 1:
                trackEvent("Request Services");
                view.displayRequestService();
                break;
            case 2:
                trackEvent("Check In");
                // The event is tracked before the network check, so taps made while offline are
                // still counted.
                if (networkAvailable) {
                    CheckInEligibleTile checkInTile = (CheckInEligibleTile) amenityTile;
                    view.displayCheckInDialog(stayId, checkInTile.getCheckInDetails());
                } else {
                    view.displayOfflineErrorMessage();
                }
                break;
            case 3:
                trackEvent("Edit Check In");
                if (networkAvailable) {
                    KeyValueTile k = (KeyValueTile) amenityTile;
                    // Edit check-in reuses the check-in dialog, passing the tile's stored value as
                    // the details.
                    view.displayCheckInDialog(stayId, k.getValue());
                } else {
                    view.displayOfflineErrorMessage();
                }
                break;
            case 4:
                trackEvent("Check Out");
                if (networkAvailable) {
                    CheckOutEligibleTile checkOutTile = (CheckOutEligibleTile) amenityTile;
                    view.displayCheckOutDialog(stayId, checkOutTile.getCheckOutDetails());
                } else {
                    view.displayOfflineErrorMessage();
                }
                break;
            case 5:
                LateCheckOutItem lateCheckOutItem = (LateCheckOutItem) amenityTile;
                // Contact type 0 opens the chat when online, everything else falls back to a phone call
                if (lateCheckOutItem.getContactType() == 0 && networkAvailable) {
                    // The chat object carries the confirmation id, guest service id and hotel name
                    // copied from the tile.
                    SalesforceChatInfoObject salesforceChatInfoObject = new SalesforceChatInfoObject();
                    salesforceChatInfoObject.setConfirmationId(lateCheckOutItem.getConfirmationId());
                    salesforceChatInfoObject.setGuestServiceId(lateCheckOutItem.getGuestServiceId());
                    salesforceChatInfoObject.setHotelName(lateCheckOutItem.getHotelName());
                    view.displaySalesforceChat(salesforceChatInfoObject);
                } else {
                    view.displayPhoneCall(lateCheckOutItem.getPhoneNumber());
                }
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 13:
                // The first matching instanceof check wins, so a tile that is an instance of
                // several of these classes takes the earliest branch.
                if (amenityTile instanceof FullButtonAmenityTile) {
                    handleFullButtonAmenityTile((FullButtonAmenityTile) amenityTile, networkAvailable);
                } else if (amenityTile instanceof FullAmenityTile) {
                    handleFullAmenityTile((FullAmenityTile) amenityTile);
                } else if (amenityTile instanceof LargeAmenityTile) {
                    LargeAmenityTile largeAmenityTile = (LargeAmenityTile) amenityTile;
                    // The tile kind is passed as the analytics type. Among kinds 6 to 9 and 13
                    // only 13 has a case in trackRcPage ("Attractions"); the others open the page
                    // without a page view.
                    trackRcPage(largeAmenityTile.getKind(), largeAmenityTile.getLabelResId(), largeAmenityTile.getName(), largeAmenityTile.getLink());
                } else if (amenityTile instanceof AmenityItemWithCount) {
                    AmenityItemWithCount itemWithCount = (AmenityItemWithCount) amenityTile;
                    trackRcPage(itemWithCount.getKind(), itemWithCount.getLabelResId(), itemWithCount.getName(), itemWithCount.getLink());
                } else if (amenityTile instanceof InfoTile) {
                    handleInfoTile((InfoTile) amenityTile);
                }
                break;
            case 16:
                if (amenityTile instanceof FullButtonAmenityTile) {
                    FullButtonAmenityTile shuttleButtonAmenityTile = (FullButtonAmenityTile) amenityTile;
                    String locationCode = shuttleButtonAmenityTile.getLocationCode();
                    // Only these two location codes open a page, compared without regard to case;
                    // any other code does nothing and records no analytics.
                    if ("IADAP".equalsIgnoreCase(locationCode)) {
                        openShuttleUrl("http://iadap.shuttle.example/");
                    } else if ("ATLAP".equalsIgnoreCase(locationCode)) {
                        openShuttleUrl("http://atlap.shuttle.example/");
                    }
                }
                break;
            case 11:
                // The tile's title and subtitle (confirmation and room number) are used as the key owner id and device id.
                ScheduleTile scheduleTile = (ScheduleTile) amenityTile;
                startMobileKeyDownload(scheduleTile);
                break;
            case 12:
                ScheduleTile scheduleTileComplete = (ScheduleTile) amenityTile;
                // The tile's end date and expiry date are formatted as the two date strings shown
                // in the learn-more dialog.
                String[] reservationDates = ReservationUtils.formatStayDates(scheduleTileComplete.getEndDate(), scheduleTileComplete.getExpiryDate(), longDateFormat, shortDateFormat);
                if (reservationDates.length == 2 && reservationDates[0] != null && reservationDates[1] != null) {
                    // The dialog opens only when the formatter returned two non-null strings.
                    showLearnMore(reservationDates[0], reservationDates[1], scheduleTileComplete.getActionLabel());
                }
                break;
            case 15:
                // The cast assumes kind 15 tiles are always ScheduleTile instances.
                showMobileKeyDialog((ScheduleTile) amenityTile);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRetry() {
        // Despite the name, this opens the map and call chooser. Both the property and contact
        // lists must be non-empty before either first element is read.
        if (propertyDetails != null && propertyDetails.getPropertyBasicInformation() != null && !propertyDetails.getPropertyBasicInformation().isEmpty() && propertyDetails.getPropertyContactInformationList() != null && !propertyDetails.getPropertyContactInformationList().isEmpty()) {
            PropertyBasicInformation basicInfo = propertyDetails.getPropertyBasicInformation().get(0);
            PropertyContactInformation contactInfo = propertyDetails.getPropertyContactInformationList().get(0);
            if (basicInfo != null && contactInfo != null) {
                double latitude = basicInfo.getLatitude();
                double longitude = basicInfo.getLongitude();
                String hotelName = basicInfo.getName();
                String phoneNumber = contactInfo.getContactPhoneNumberFormatted();
                String address = null;
                if (contactInfo.getAddress() != null) {
                    // Uses the full address string here, whereas onLoad shows only the first
                    // address line.
                    address = contactInfo.getAddressString();
                }

                // The chooser opens when either the address or the phone number is present. The
                // latitude and longitude are primitives and are passed as they are.
                if (StringUtils.isNotEmpty(address) || StringUtils.isNotEmpty(phoneNumber)) {
                    view.displayMapIntentChooserDialog(latitude, longitude, hotelName, address, phoneNumber);
                }
            }
        }
    }

    private void showMobileKeyDialog(ScheduleTile tile) {
        // The whole trip book response, possibly null, goes to the dialog alongside the tile's
        // title and note.
        view.displayInStayMobileKeyDialog(tile.getTitle(), tile.getNote(), tripBookDetails);
    }

    @Override
    public void onBottomSheetItemSelected(CustomBottomSheetDialog.ChooserItemType chooserItemType) {
        // Only records analytics; the call or directions action itself is handled elsewhere, and
        // other chooser types are ignored.
        switch (chooserItemType) {
            case CALL:
                trackEvent("Click to Call");
                break;
            case GET_DIRECTION:
                trackEvent("Directions");
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        String products = getProductsParam();
        // No state is tracked when the property id is missing, because the products string is then
        // empty.
        if (StringUtils.isNotEmpty(products)) {
            Hashtable<String, Object> data = new Hashtable<>();
            data.put("&&products", products);
            if (isCurrentStay) {
                AnalyticsTracker.trackStateWithoutLanding("Active Stay|Today", data);
            } else {
                AnalyticsTracker.trackStateWithoutLanding("Active Stay|Upcoming", data);
            }
        }
    }

    @Override
    public void onStop() {
        // Cancels only the latest task; any earlier task whose reference was replaced is not
        // cancelled here.
        if (inStayTask != null) {
            inStayTask.cancelTask();
        }
        // Removal is attempted even when this presenter never subscribed.
        mobileKeyObservable.deleteObserver(this);
    }

    private void handleInfoTile(InfoTile infoTile) {
        // Category 13 opens the native attractions page only when the tile has no link. With a
        // link it goes, like the default category, to the RC web page.
        switch (infoTile.getCategory()) {
            case 10:
                trackPageView("What's On Property - View Details");
                view.displayHotelInfo(infoTile.getLabel());
                break;
            case 13:
                if (StringUtils.isEmpty(infoTile.getLink())) {
                    trackPageView("Attractions");
                    view.displayAttractionsPage(infoTile.getLabel(), infoTile.getImageUrl());
                } else {
                    // trackRcPage opens nothing when the link is empty, so a default-category tile
                    // without a link does nothing at all.
                    trackRcPage(infoTile.getKind(), infoTile.getLabelResId(), infoTile.getImageUrl(), infoTile.getLink());
                }
                break;
            default:
                trackRcPage(infoTile.getKind(), infoTile.getLabelResId(), infoTile.getImageUrl(), infoTile.getLink());
                break;
        }
    }

    private void handleFullAmenityTile(FullAmenityTile fullAmenityTile) {
        // For types 40 and 41 the summary acts as the web page URL: an empty summary opens the
        // native landing page, otherwise the RC web page.
        switch (fullAmenityTile.getType()) {
            case 40:
                if (StringUtils.isEmpty(fullAmenityTile.getSummary())) {
                    trackPageView("Spa Tile - Browse & Book");
                    view.displaySpaLandingPage(fullAmenityTile.getSpa(), fullAmenityTile.getName());
                } else {
                    // trackRcPage has a case for type 40 with the same page name, so the analytics
                    // match whichever branch runs.
                    trackRcPage(fullAmenityTile.getType(), fullAmenityTile.getLabelResId(), fullAmenityTile.getName(), fullAmenityTile.getSummary());
                }
                break;
            case 41:
                if (StringUtils.isEmpty(fullAmenityTile.getSummary())) {
                    trackPageView("Restaurants Tile - View Options");
                    view.displayDiningLandingPage(fullAmenityTile.getCode(), fullAmenityTile.getName());
                } else {
                    trackRcPage(fullAmenityTile.getType(), fullAmenityTile.getLabelResId(), fullAmenityTile.getName(), fullAmenityTile.getSummary());
                }
                break;
            case 42:
                // Takes the first fitness and swimming entries when present; the page still opens
                // when both are null.
                PropertyFitness propertyFitness = null;
                PropertySwimming propertySwimming = null;
                if (fullAmenityTile.getProperty() != null) {
                    if (fullAmenityTile.getProperty().getPropertyFitnessList() != null && !fullAmenityTile.getProperty().getPropertyFitnessList().isEmpty()) {
                        propertyFitness = fullAmenityTile.getProperty().getPropertyFitnessList().get(0);
                    }
                    if (fullAmenityTile.getProperty().getPropertySwimmingList() != null && !fullAmenityTile.getProperty().getPropertySwimmingList().isEmpty()) {
                        propertySwimming = fullAmenityTile.getProperty().getPropertySwimmingList().get(0);
                    }
                }
                trackPageView("Fitness & Recreation Tile - More Info");
                view.displayFitnessRecreationSwimmingLandingPage(propertyFitness, propertySwimming, fullAmenityTile.getName());
                break;
            case 43:
                // The web view opens only when a link is set, while the headline click is tracked
                // independently of it.
                if (StringUtils.isNotEmpty(fullAmenityTile.getLinkUrl())) {
                    view.showMBoxWebView(fullAmenityTile.getLinkUrl());
                }
                if (adobeHeadlineOne != null && StringUtils.isNotEmpty(adobeHeadlineOne.getHeadlineText())) {
                    trackMboxClick(adobeHeadlineOne.getHeadlineText());
                }
                break;
            case 44:
                // Same as type 43 but with the second Adobe headline.
                if (StringUtils.isNotEmpty(fullAmenityTile.getLinkUrl())) {
                    view.showMBoxWebView(fullAmenityTile.getLinkUrl());
                }
                if (adobeHeadlineTwo != null && StringUtils.isNotEmpty(adobeHeadlineTwo.getHeadlineText())) {
                    trackMboxClick(adobeHeadlineTwo.getHeadlineText());
                }
                break;
            default:
                break;
        }
    }

    private void handleFullButtonAmenityTile(FullButtonAmenityTile fullButtonAmenityTile, boolean networkAvailable) {
        // Only type 50 is handled; other button types do nothing.
        switch (fullButtonAmenityTile.getType()) {
            case 50:
                // Tracked before the network and window checks, so taps that end in an error
                // message are still counted.
                trackEvent("Mobile Dining");
                if (networkAvailable) {
                    // Whether dining is available is decided from the trip book, the time format,
                    // the tile's location code and the offline repository.
                    if (StayInfoExtractor.isInMobileDiningWindow(tripBookDetails, timeFormat, fullButtonAmenityTile.getLocationCode(), offlineRepository)) {
                        requestMobileDiningToken();
                    } else {
                        view.displayMobileDiningUnavailableErrorMessage();
                    }
                } else {
                    view.displayOfflineErrorMessage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Nothing happens when the URL is empty, neither analytics nor navigation. A type with no case
     * still opens the page, only without a page view; for example type 41 records "Restaurants
     * Tile - View Options" and then opens rcUrl.
     */
    private void trackRcPage(int type, int labelResId, String pageName, String rcUrl) {
        if (!StringUtils.isEmpty(rcUrl)) {
            switch (type) {
                case 11:
                    trackPageView("Property Overview");
                    break;
                case 12:
                    trackPageView("Resort Map");
                    break;
                case 13:
                    trackPageView("Attractions");
                    break;
                case 20:
                    trackPageView("Ritz Kids");
                    break;
                case 21:
                    trackPageView("Hotel Events");
                    break;
                case 30:
                    trackPageView("Activities");
                    break;
                case 31:
                    trackPageView("Golf");
                    break;
                case 32:
                    trackPageView("Beach");
                    break;
                case 33:
                    trackPageView("Tennis");
                    break;
                case 34:
                    trackPageView("Fitness");
                    break;
                case 35:
                    trackPageView("Casino");
                    break;
                case 40:
                    trackPageView("Spa Tile - Browse & Book");
                    break;
                case 41:
                    trackPageView("Restaurants Tile - View Options");
                    break;
                default:
                    break;
            }
            view.displayRCWebPage(labelResId, pageName, rcUrl);
        }
    }

    /**
     * Always reports the "Active Stay|Today" state with no products data, whatever isCurrentStay
     * says.
     */
    private void openShuttleUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            AnalyticsTracker.trackLink("Active Stay|Today", "body", "Shuttle");
            view.showMBoxWebView(url);
        }
    }

    /**
     * The ids are stored first so update can read the attempt count for the same pair. The
     * observer is added before startDownload, so a result delivered during that call is not
     * missed.
     */
    private void startMobileKeyDownload(ScheduleTile tile) {
        keyOwnerId = tile.getTitle();
        keyDeviceId = tile.getSubtitle();
        // The attempt count is raised before the download starts; update shows an error message
        // only once this count is above one.
        mobileKeyManager.incrementDownloadAttempts(keyOwnerId, keyDeviceId);
        mobileKeyObservable.addObserver(this);
        mobileKeyObservable.startDownload(keyOwnerId, keyDeviceId, tile.getUrl(), tile.getStartDate(), tile.getCount(), true);
    }

    private void showLearnMore(String startDate, String endDate, String scheduleText) {
        view.displayLearnMoreTutorialDialog(startDate, endDate, scheduleText, fallbackImageColor);
    }

    /**
     * Unlike trackPageView, nothing is sent when the products string is empty.
     */
    private void trackEvent(String eventName) {
        String products = getProductsParam();
        if (StringUtils.isNotEmpty(products)) {
            Hashtable<String, Object> data = new Hashtable<>();
            data.put("&&products", products);
            if (isCurrentStay) {
                AnalyticsTracker.trackLinkWithoutLanding("Active Stay|Today", "body", eventName, data);
            } else {
                AnalyticsTracker.trackLinkWithoutLanding("Active Stay|Upcoming", "body", eventName, data);
            }
        }
    }

    /**
     * Builds the analytics products string from the property id, for example id "abc12" gives
     * ";ABC12"; a missing response or id gives an empty string.
     */
    private String getProductsParam() {
        if (propertyDetails == null || propertyDetails.getId() == null) {
            return "";
        }
        return ";" + propertyDetails.getId().toUpperCase();
    }

    private void trackMboxClick(String mboxName) {
        Hashtable<String, Object> data = new Hashtable<>();
        // The headline text serves as both the link name and the message name, with the click flag
        // set to 1.
        data.put("mhr.mboxMsgClick", 1);
        data.put("mhr.mboxMsgName", mboxName);
        AnalyticsTracker.trackLink((isCurrentStay ? "Active Stay|Today" : "Active Stay|Upcoming"), "body", mboxName, data);
    }

    /**
     * Sends the products entry even when it is an empty string, unlike trackEvent.
     */
    private void trackPageView(String heading) {
        Hashtable<String, Object> data = new Hashtable<>();
        data.put("&&products", getProductsParam());
        AnalyticsTracker.trackLink((isCurrentStay ? "Active Stay|Today" : "Active Stay|Upcoming"), "body", heading, data);
    }

    private void requestMobileDiningToken() {
        // Builds a token request for the "mobile-dining" type with flushing on and response
        // caching off.
        ConsumersTokenRequest consumersTokenRequest = new ConsumersTokenRequest.Builder(requestContext).setConsumerId(userSession.getCustomerId()).setFlush(true).setTypes("mobile-dining").setIsAsync(false).setCacheResponse(false).build();
        // The tag is stored before the network service starts so onNetworkResponse can match the
        // reply. A second request overwrites it, so only the newest reply is acted on.
        mobileDiningRequestTag = consumersTokenRequest.getRequestTag();
        NetworkUtils.isRequestValid(consumersTokenRequest);
        view.startNetworkService();
    }

    private void showIrisMobileDining(ConsumersTokenResponse response) {
        List<TokenInfo> tokenInfoList = response.getTokenInfoList();
        // A null or empty token list ends here with no page and no error message.
        if (tokenInfoList != null && !tokenInfoList.isEmpty()) {
            TokenInfo tokenInfo = tokenInfoList.get(0);
            String token = tokenInfo != null ? tokenInfo.getAccessToken() : null;
            // Every value that goes into the URL, plus the token and the accept-language header,
            // must be present and non-empty; if any is missing, the unavailable message is shown
            // instead.
            if (tokenInfo != null && !StringUtils.isEmpty(token) && propertyDetails != null && !StringUtils.isEmpty(propertyDetails.getId()) && tripBookDetails != null && tripBookDetails.getTripsBasicInformationResponse() != null && !tripBookDetails.getTripsBasicInformationResponse().isEmpty() && tripBookDetails.getTripsBasicInformationResponse().get(0) != null && StringUtils.isNotEmpty(tripBookDetails.getTripsBasicInformationResponse().get(0).getStartDate()) && StringUtils.isNotEmpty(tripBookDetails.getTripsBasicInformationResponse().get(0).getEndDate()) && tripBookDetails.getTripsItemsStayResponse() != null && !tripBookDetails.getTripsItemsStayResponse().isEmpty() && tripBookDetails.getTripsItemsStayResponse().get(0) != null && StringUtils.isNotEmpty(tripBookDetails.getTripsItemsStayResponse().get(0).getEstimatedTimeOfArrival()) && StringUtils.isNotEmpty(tripBookDetails.getTripsItemsStayResponse().get(0).getEstimatedTimeOfDeparture()) && StringUtils.isNotEmpty(tripBookDetails.getTripsBasicInformationResponse().get(0).getConfirmationNumber()) && consumersDetails != null && consumersDetails.getNames() != null && StringUtils.isNotEmpty(consumersDetails.getNames().getSurname()) && userSession != null && !StringUtils.isEmpty(userSession.getCustomerId()) && propertyDetails.getPropertyBasicInformation() != null && !propertyDetails.getPropertyBasicInformation().isEmpty() && propertyDetails.getPropertyBasicInformation().get(0) != null && propertyDetails.getPropertyBasicInformation().get(0).getBrand() != null && StringUtils.isNotEmpty(propertyDetails.getPropertyBasicInformation().get(0).getBrand().getId()) && StringUtils.isNotEmpty(RequestHeaders.getAcceptLanguage())) {
                // Each value is passed through Uri.encode. The arrival value joins the trip start
                // date, a literal "T" and the estimated arrival time, so start S and arrival E
                // become the encoded form of S + "T" + E; the departure value is built the same
                // way from the end date.
                final String url = "https://mobile-dining.example/?MCODE=" + Uri.encode(propertyDetails.getId()) + "&ARRDATE=" + Uri.encode(tripBookDetails.getTripsBasicInformationResponse().get(0).getStartDate() + "T" + tripBookDetails.getTripsItemsStayResponse().get(0).getEstimatedTimeOfArrival()) + "&CODATE=" + Uri.encode(tripBookDetails.getTripsBasicInformationResponse().get(0).getEndDate() + "T" + tripBookDetails.getTripsItemsStayResponse().get(0).getEstimatedTimeOfDeparture()) + "&RCONF=" + Uri.encode(tripBookDetails.getTripsBasicInformationResponse().get(0).getConfirmationNumber()) + "&LNAME=" + Uri.encode(consumersDetails.getNames().getSurname()) + "&GSTID=" + Uri.encode(userSession.getCustomerId()) + "&BRAND=" + Uri.encode(propertyDetails.getPropertyBasicInformation().get(0).getBrand().getId()) + "&LANG=" + Uri.encode(RequestHeaders.getAcceptLanguage());
                Bundle bundle = new Bundle();
                // The access token goes to the web view in the bundle rather than in the URL.
                bundle.putString("KEY_ARG_WEBVIEW_ACCESS_TOKEN", token);
                bundle.putInt("KEY_ARG_WEBVIEW_TYPE", 0);
                view.showIRISMobileDiningWebView(url, bundle);
            } else {
                view.displayMobileDiningUnavailableErrorMessage();
            }
        }
    }

    @Override
    public void onNetworkResponse(NetworkResponse networkResponse) {
        // Only a token response carrying the stored tag is handled; every other response is
        // ignored by this presenter.
        if (networkResponse instanceof ConsumersTokenResponse && StringUtils.equalsIgnoreCase(mobileDiningRequestTag, networkResponse.getRequestTag())) {
            if (networkResponse.isHttpStatusCodeSuccess()) {
                ConsumersTokenResponse response = (ConsumersTokenResponse) networkResponse;
                showIrisMobileDining(response);
            } else {
                view.displayMobileDiningUnavailableErrorMessage();
            }
            // Cleared after either outcome, so a later response with the old tag no longer
            // matches.
            mobileDiningRequestTag = "";
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // A KeyRecord counts as success; any other argument, including null, takes the failure
        // branch.
        if (arg instanceof KeyRecord) {
            Log2.info(LOG_TAG, "Key Download success");
            view.handleMobileKeySuccess();
        } else {
            Log2.info(LOG_TAG, "Key Download failure");
            // The message is shown only when the stored attempt count is above one and an argument
            // is present: at count 1 the failure stays silent, at count 2 a non-empty message is
            // displayed. The tiles are reloaded in every failure case.
            if (mobileKeyManager.getDownloadAttempts(keyOwnerId, keyDeviceId) > 1 && arg != null) {
                Error error = (Error) arg;
                if (StringUtils.isNotEmpty(error.getMessage())) {
                    String message = error.getMessage();
                    view.displayMobileKeyError(message);
                }
            }
            view.loadTiles();
        }
        // Unsubscribes after each result, so a later download has to subscribe again through
        // startMobileKeyDownload.
        mobileKeyObservable.deleteObserver(this);
    }

}
