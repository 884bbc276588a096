package com.pelridor.mrt.features.in_stay.reservation.presenter;

import com.google.gson.internal.LinkedTreeMap;
import com.pelridor.mrt.core.async.OnTaskCompleted;
import com.pelridor.mrt.core.async.Task;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.booking_screen.response.AdobeForWEMObjectResponse;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.inputs.response.AttractionsResponse;
import com.pelridor.mrt.core.network.services.inputs.response.RestaurantsResponse;
import com.pelridor.mrt.core.network.services.properties.response.PropertyResponse;
import com.pelridor.mrt.core.network.services.trips.response.GetStayDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.RoomInformation;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.HotelInfoUtils;
import com.pelridor.mrt.features.in_stay.in_stay.FlagRegistry;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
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
import com.pelridor.mrt.features.in_stay.reservation.view.model.SpacerTile;
import com.pelridor.mrt.features.in_stay.reservation.view.model.ToggleTile;
import com.pelridor.mrt.features.mobile_key.MobileKeyPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

/**
 * Builds the ordered list of in-stay reservation tiles from eight network responses. Tiles are
 * appended in a fixed sequence: key tiles, status tiles, key-request and keyless rows, base item,
 * second-pass service tiles, late check-out, shuttle, mobile dining, then amenities ending with an
 * info tile. The list order is the order of those steps.
 */
public class InStayReservationTask extends Task<List<AmenityTile>, NetworkResponse> {

    private static final String TAG = InStayReservationTask.class.getSimpleName();

    /**
     * Used to parse the trip start and end dates from the trip details response.
     */
    private SimpleDateFormat mDateFormatApi;
    /**
     * Used only for the mobile dining window check.
     */
    private SimpleDateFormat mYearMonthDayFormatter;
    private PropertyInfoManager mPropertyInfoManager;
    private MobileKeyPreferences mMobileKeyManager;
    private TargetFeatureFlags mFeatureFlagManager;

    /**
     * Appended after the status and key tiles when non-null. When it is null, nothing is added in
     * its place.
     */
    private AmenityTile mInStayReservationBaseItem;

    /**
     * Passed to every ToggleTile this task creates.
     */
    private boolean mShouldShowRequestServiceAsterisk;
    /**
     * Only consulted for Gold or Platinum check-out-eligible stays with no check-out time set, to
     * pick tile 7 over tile 6.
     */
    private boolean mIsPropertyExcludedFromRewards;

    /**
     * Combined with the locale, segment key and prop path to build the RC segment URLs.
     */
    private String mHotelInfoRCBaseUrl;
    private String mRCLocale;

    /**
     * Gates both brand deal tiles in the MRT and both RC amenity paths. When false, brandDeal1 and
     * brandDeal2 are ignored.
     */
    private boolean mIsBrandDealTileToBeDisplayed;


    /**
     * Constructor
     * Can take any number of arguments to be passed in to the performOperation method.
     * @param onTaskCompleted - does the work when this task is completed
     */
    protected InStayReservationTask(SimpleDateFormat dateFormatApi,
                                    SimpleDateFormat yearMonthDayFormatter,
                                    PropertyInfoManager propertyInfoManager,
                                    MobileKeyPreferences mobileKeyManager,
                                    TargetFeatureFlags featureFlagManager,
                                    boolean shouldShowRequestServiceAsterisk,
                                    boolean isPropertyExcludedFromRewards,
                                    String HotelInfoRCBaseUrl,
                                    String RCLocale,
                                    boolean isBrandDealTileToBeDisplayed,
                                    OnTaskCompleted onTaskCompleted,
                                    NetworkResponse... networkResponses) {
        super(onTaskCompleted, networkResponses);
        mDateFormatApi = dateFormatApi;
        mYearMonthDayFormatter = yearMonthDayFormatter;
        mPropertyInfoManager = propertyInfoManager;
        mMobileKeyManager = mobileKeyManager;
        mFeatureFlagManager = featureFlagManager;
        mShouldShowRequestServiceAsterisk = shouldShowRequestServiceAsterisk;
        mHotelInfoRCBaseUrl = HotelInfoRCBaseUrl;
        mRCLocale = RCLocale;
        mIsPropertyExcludedFromRewards = isPropertyExcludedFromRewards;
        mIsBrandDealTileToBeDisplayed = isBrandDealTileToBeDisplayed;
    }

    @Override
    public List<AmenityTile> performOperation(NetworkResponse... networkResponses) {

        // Build the items list from the expected responses
        if (networkResponses != null && networkResponses.length >= 8) {
            // The casts are positional, so the responses must arrive in exactly this order. A
            // response in the wrong slot throws ClassCastException. Any entry may be null; the
            // helpers below check for null before use.
            return buildItemsList(
                    (GetTripBookDetailsResponse) networkResponses[0],
                    (PropertyResponse) networkResponses[1],
                    (ConsumersResponse) networkResponses[2],
                    (RestaurantsResponse) networkResponses[3],
                    (AttractionsResponse) networkResponses[4],
                    (GetStayDetailsResponse) networkResponses[5],
                    (AdobeForWEMObjectResponse) networkResponses[6],
                    (AdobeForWEMObjectResponse) networkResponses[7]);
        }
        // Fewer than eight responses, or none at all, yields null rather than an empty list.
        return null;
    }

    /**
     * Builds the list of items based on business logic
     * @param getTripBookDetailsResponse - GetTripsDetails response object
     * @param propertyResponse - Property response object
     * @param consumersResponse - User Profile response object
     * @return List of base items
     */
    private List<AmenityTile> buildItemsList(GetTripBookDetailsResponse getTripBookDetailsResponse,
                                             PropertyResponse propertyResponse,
                                             ConsumersResponse consumersResponse,
                                             RestaurantsResponse restaurantsResponse,
                                             AttractionsResponse attractionsResponse,
                                             GetStayDetailsResponse getStayDetailsResponse,
                                             AdobeForWEMObjectResponse brandDeal1,
                                             AdobeForWEMObjectResponse brandDeal2) {

        // Every step below appends to this list. Moving a step changes where its tiles land
        // relative to the others.
        List<AmenityTile> items = new ArrayList<>(0);

        // extract status code
        String statusCode = StayInfoExtractor.getFirstStayStatusCode(getTripBookDetailsResponse);

        // Extract required values from responses
        String propertyCode = StayInfoExtractor.getPropertyId(propertyResponse);

        // The digital key code is compared case-sensitively ("mobileKeyReady", "requested"),
        // unlike the status codes, which are compared ignoring case.
        String digitalKeyCode = StayInfoExtractor.getDigitalKeyCode(getStayDetailsResponse);

        // extract stay status
        String stayStatusCode = StayInfoExtractor.getStayStatusCode(getStayDetailsResponse);

        // are they eligible for mobile key availability
        boolean isMobileKeyEligible = StayInfoExtractor.isMobileKeyEligible(getStayDetailsResponse);

        // If digital key status is mobileKeyReady
        // show the tutorial/download screen
        if (StringUtils.equals(digitalKeyCode, "mobileKeyReady")) {

            // extract room information
            RoomInformation roomInfo = StayInfoExtractor.getRoomInformation(getStayDetailsResponse);

            // Add mobile key initial screen if feature flag is on
            if (roomInfo != null && mFeatureFlagManager.isFlagEnabled("MRT_Android_MobileKey_Prod")) {
                // The downloaded check comes first, so at most one of the tutorial and download
                // tiles is added. Downloaded matches on the key issue time as well. Attempted
                // matches only on confirmation and room number, so a newly issued key for the same
                // room still counts as attempted.
                if (mMobileKeyManager.isDownloaded(StayInfoExtractor.getConfirmationNumber(getTripBookDetailsResponse),
                        roomInfo.getRoomNumber(), roomInfo.getKeyTimeIssued())) {
                    // if downloaded add the tutorial
                    populateKeyTutorialItem(items,
                            ReservationUtils.resolvePropertyColorHex(propertyCode, mPropertyInfoManager),
                            ReservationUtils.getPropertyName(propertyResponse),
                            roomInfo.getPropertyCode(),
                            StayInfoExtractor.getTripStartDate(getTripBookDetailsResponse, mDateFormatApi),
                            StayInfoExtractor.getTripEndDate(getTripBookDetailsResponse, mDateFormatApi),
                            roomInfo.getLockVendorType());

                } else if (mMobileKeyManager
                        .isDownloadAttempted(StayInfoExtractor.getConfirmationNumber(getTripBookDetailsResponse),
                                roomInfo.getRoomNumber())) {

                    // if attempted add the key download screen
                    populateKeyDownloadItem(items, StayInfoExtractor.getConfirmationNumber(getTripBookDetailsResponse),
                            roomInfo.getRoomNumber(),
                            roomInfo.getKeyTimeIssued(),
                            ReservationUtils.resolvePropertyColorHex(propertyCode, mPropertyInfoManager),
                            StayInfoExtractor.getPropertyName(propertyResponse),
                            roomInfo.getPropertyCode(),
                            StayInfoExtractor.getTripStartDate(getTripBookDetailsResponse, mDateFormatApi),
                            StayInfoExtractor.getTripEndDate(getTripBookDetailsResponse, mDateFormatApi),
                            roomInfo.getLockVendorType());
                }
            }
        }

        // Populate the things you need to include based on the status code
        if (StringUtils.isEmpty(statusCode)
                || StringUtils.equalsIgnoreCase(statusCode, "none")
                || StringUtils.equalsIgnoreCase(statusCode, "booked")) {

            // An empty or null status code, "none" or "booked" (any case) lands here. In the chain
            // below, the first matching branch wins. checkInEligible or checkInModifiable with
            // PhysicalCheckedIn skip their own branch and reach the PhysicalCheckedIn branch.
            // checkOutEligible with PhysicalCheckedOut falls through to the checkOutModifiable
            // branch.
            populateBookedItems(items, ReservationUtils.hasAnyServiceRequests(getTripBookDetailsResponse),
                    StayInfoExtractor.getTripStartDate(getTripBookDetailsResponse, mDateFormatApi),
                    StayInfoExtractor.getContactPhoneNumber(propertyResponse));

        } else if (StringUtils.equalsIgnoreCase(statusCode, "checkInEligible")
                && !StringUtils.equalsIgnoreCase(stayStatusCode, "PhysicalCheckedIn")) {

            // A PhysicalCheckedOut stay with status checkInEligible still takes this branch,
            // because only PhysicalCheckedIn is excluded.
            populateCheckInEligibleItems(items,
                    StayInfoExtractor.getConfirmationNumber(getTripBookDetailsResponse),
                    ReservationUtils.resolvePropertyColorHex(propertyCode, mPropertyInfoManager),
                    StayInfoExtractor.getTripStartDate(getTripBookDetailsResponse, mDateFormatApi),
                    StayInfoExtractor.getContactPhoneNumber(propertyResponse));

        } else if (StringUtils.equalsIgnoreCase(statusCode, "checkInModifiable")
                && !StringUtils.equalsIgnoreCase(stayStatusCode, "PhysicalCheckedIn")) {

            // Adds only the confirmation-number tile here. The service toggle or call card for
            // this status is added in the second pass below, after the base item.
            populateCheckInModifiableItems(items,
                    getTripBookDetailsResponse,
                    ReservationUtils.resolvePropertyColorHex(propertyCode, mPropertyInfoManager));

        } else if (StringUtils.equalsIgnoreCase(statusCode,
                "checkOutEligible")
                && !StringUtils.equalsIgnoreCase(stayStatusCode, "PhysicalCheckedOut")) {

            // The check-out-eligible helper adds its own service toggle or call card, so this
            // status gets nothing in the second pass.
            populateCheckOutEligibleItems(items,
                    ReservationUtils.resolvePropertyColorHex(propertyCode, mPropertyInfoManager),
                    StayInfoExtractor.isGoldMember(consumersResponse),
                    StayInfoExtractor.isPlatinumTier(consumersResponse),
                    StayInfoExtractor.getContactPhoneNumber(propertyResponse),
                    StayInfoExtractor.getCheckOutTime(propertyResponse),
                    getTripBookDetailsResponse);

        } else if (StringUtils.equalsIgnoreCase(statusCode, "checkOutModifiable")
                || StringUtils.equalsIgnoreCase(stayStatusCode, "PhysicalCheckedOut")) {

            // Also reached for any status not matched above when the stay is PhysicalCheckedOut.
            populateCheckOutModifiableItems(
                    items,
                    ReservationUtils.hasAnyServiceRequests(getTripBookDetailsResponse),
                    StayInfoExtractor.getContactPhoneNumber(propertyResponse));

        } else if (StringUtils.equalsIgnoreCase(stayStatusCode, "PhysicalCheckedIn")) {

            // If Physical checked in, no need for a code or call card, unless service request exists
            if (ReservationUtils.hasAnyServiceRequests(getTripBookDetailsResponse) ) {
                // should display the toggle/phone
                items.add(new ToggleTile(3,
                        mShouldShowRequestServiceAsterisk));
            }

        } else {
            // Any unrecognised status code lands here and gets only a call card.
            populateDefaultItems(items,
                    StayInfoExtractor.getTripStartDate(getTripBookDetailsResponse, mDateFormatApi),
                    StayInfoExtractor.getContactPhoneNumber(propertyResponse));

        }

        // should add key request/row
        if (mFeatureFlagManager.isFlagEnabled("MRT_Android_MobileKey_Prod") && StringUtils
                .equals(digitalKeyCode, "requested")) {

            // The stay status is matched case-sensitively here. Any other stay status, even with a
            // key requested, adds no key-request row.
            if (StringUtils.equals(stayStatusCode, "MobileCheckedIn")) {
                // is currently mobile checked in
                populateKeyRequestedItem(items);

            } else if (StringUtils.equals(stayStatusCode, "PhysicalCheckedIn")) {
                // is currently physical checked in
                populatePhysicalCheckInKeyRequestedItem(items);
            }
        }


        // should add go keyless item
        if (mFeatureFlagManager.isFlagEnabled("MRT_Android_MobileKey_Prod") &&
                mFeatureFlagManager.isFlagEnabled("MRT_Android_MobileKey_Register_Prod") &&
                isMobileKeyEligible) {

            // extract room information
            RoomInformation roomInfo = StayInfoExtractor.getRoomInformation(getStayDetailsResponse);

            // No keyless tile is offered once the stay is in a check-out state or physically
            // checked out. Booked and check-in states still qualify.
            if (!StringUtils.equalsIgnoreCase(statusCode,
                    "checkOutEligible") &&
                    !StringUtils.equalsIgnoreCase(statusCode,
                            "checkOutModifiable") &&
                    !StringUtils.equalsIgnoreCase(stayStatusCode, "PhysicalCheckedOut")) {

                // The vendor activation check takes the flag manager, so a keyless tile also
                // depends on flags beyond the two checked above.
                if (roomInfo != null && roomInfo.isVendorActivated(mFeatureFlagManager)) {
                    populateGoKeylessItem(items,
                            StayInfoExtractor.getConfirmationNumber(getTripBookDetailsResponse),
                            ReservationUtils.resolvePropertyColorHex(propertyCode, mPropertyInfoManager),
                            ReservationUtils.getPropertyName(propertyResponse),
                            roomInfo.getPropertyCode(),
                            StayInfoExtractor.getTripStartDate(getTripBookDetailsResponse, mDateFormatApi),
                            StayInfoExtractor.getTripEndDate(getTripBookDetailsResponse, mDateFormatApi),
                            roomInfo.getLockVendorType());
                }
            }
        }


        // Add the base item if present
        if (mInStayReservationBaseItem != null) {
            // The base item sits between the status and key tiles and the second-pass service
            // tiles.
            items.add(mInStayReservationBaseItem);
        }


        // do it again to tailor when asterisk should be shown based on service request
        if (StringUtils.equalsIgnoreCase(statusCode, "checkInEligible")
                && !StringUtils.equalsIgnoreCase(stayStatusCode, "PhysicalCheckedIn")) {

            // Second pass for checkInEligible. The service toggle (type 2) goes after the base
            // item, following the CheckInEligibleTile added above. With no service request, no
            // call card is added for this status.
            if (ReservationUtils.hasAnyServiceRequests(getTripBookDetailsResponse)) {
                // should display the toggle/phone
                items.add(new ToggleTile(2,
                        mShouldShowRequestServiceAsterisk));
            }
        } else if (StringUtils.equalsIgnoreCase(statusCode, "checkInModifiable")) {

            // Second pass for checkInModifiable. This condition does not exclude
            // PhysicalCheckedIn. Either toggle 3 or call card 2 is added, never both.
            if (ReservationUtils.hasAnyServiceRequests(getTripBookDetailsResponse)) {
                // should display the toggle/phone
                items.add(new ToggleTile(3,
                        mShouldShowRequestServiceAsterisk));
            } else {
                // should display just the call card
                items.add(new CodedTile(2,
                        StayInfoExtractor.getContactPhoneNumber(propertyResponse)));
            }
        }


        // Late check out Rules
        if (StringUtils.equalsIgnoreCase(statusCode, "none") ||
                StringUtils.equalsIgnoreCase(statusCode, "checkInModifiable")) {

            // Late check-out is only considered for Platinum members and only for status "none" or
            // checkInModifiable. "booked" and an empty status code are not included.
            if (StayInfoExtractor.isPlatinumTier(consumersResponse)) {
                // This may still add nothing; see addLateCheckOutTile for the conditions.
                addLateCheckOutTile(getTripBookDetailsResponse, items,
                        StayInfoExtractor.getConfirmationNumber(getTripBookDetailsResponse),
                        StayInfoExtractor.getPropertyName(propertyResponse),
                        StayInfoExtractor.getContactPhoneNumber(propertyResponse));
            }
        }


        //Add hotel shuttle tile
        if (mFeatureFlagManager.isFlagEnabled("SPG_Android_Hotel_Shuttle_Prod") && ("IADAP".equalsIgnoreCase(propertyCode)
                || "ATLAP".equalsIgnoreCase(propertyCode))) {
            // Shuttle tiles only appear at the two listed property codes behind the flag. Check-in
            // statuses pass true and check-out statuses pass false. Any other status adds no
            // shuttle tile.
            if (StringUtils.equalsIgnoreCase(statusCode, "checkInEligible")
                    || StringUtils.equalsIgnoreCase(statusCode, "checkInModifiable")) {
                populateHotelShuttleTile(items, propertyCode, true);
            } else if (StringUtils.equalsIgnoreCase(statusCode, "checkOutEligible")
                    || StringUtils.equalsIgnoreCase(statusCode, "checkOutModifiable")) {
                populateHotelShuttleTile(items, propertyCode, false);

            }
        }

        // Add Mobile Ordering tile
        populateMobileDiningTile(items, StayInfoExtractor.isInMobileDiningWindow(getTripBookDetailsResponse,
                mYearMonthDayFormatter, propertyCode, mPropertyInfoManager), propertyResponse);

        // Add relevant amenity tiles according to a set hierarchy
        if (propertyResponse != null && propertyResponse.getPropertyBasicInformation() != null
                && !propertyResponse.getPropertyBasicInformation().isEmpty()
                && HotelInfoUtils.isEligibleBrand(propertyResponse.getPropertyBasicInformation().get(0))) {
            // if eligible brand, show RC amenity tiles
            populateRCAmenityItems(items, propertyCode, StayInfoExtractor.getPropertyName(propertyResponse),
                    getTripBookDetailsResponse, restaurantsResponse, attractionsResponse,
                    brandDeal1, brandDeal2);
        } else {
            // if not eligible brand, show MRT amenity tiles
            populateMRTAmenityItems(items, propertyCode, StayInfoExtractor.getPropertyName(propertyResponse),
                    propertyResponse, restaurantsResponse, brandDeal1, brandDeal2);
        }

        // Never empty when returned from here. Both amenity paths always append an InfoTile of
        // type 10 last.
        return items;
    }






    /**
     * Helper method for adding the booked reservation items to the items list
     * @param items - items list
     * @param hasServiceRequest - whether or not the reservation has a service request
     * @param startDate - the start date for the reservation
     * @param propertyContactNumber - the contact phone number for the property
     */
    private void populateBookedItems(List<AmenityTile> items, boolean hasServiceRequest, Date startDate,
                                     String propertyContactNumber) {
        // determine service request text
        if (hasServiceRequest) {
            // if there is a service request

            // determine if we need to show alternate toggle
            if (startDate != null && DateUtil.isWithinThreeDays(startDate)) {
                // show the alternate
                items.add(new ToggleTile(1,
                        mShouldShowRequestServiceAsterisk));
            } else {
                // show the default
                items.add(new ToggleTile(0,
                        mShouldShowRequestServiceAsterisk));
            }
        } else {
            // else determine if we need to show alternate call card
            if (startDate != null && DateUtil.isWithinThreeDays(startDate)) {
                // show the alternate
                items.add(new CodedTile(1,
                        propertyContactNumber));
            } else {
                // show the default
                items.add(new CodedTile(0,
                        propertyContactNumber));
            }
        }


    }


    /**
     * Helper method for adding the check-in-eligible items to the items list
     * @param items - items list
     * @param confirmationNumber - the confirmation number for the reservation
     * @param colorHexCode - the color for the property
     * @param startDate - the start date for the reservation
     * @param propertyContactNumber - the contact phone number for the property
     */
    private void populateCheckInEligibleItems(List<AmenityTile> items, String confirmationNumber,
                                              String colorHexCode, Date startDate,
                                              String propertyContactNumber) {
        // A flag set for this confirmation number marks the post-check-in pending state. It
        // overrides the day-of versus future-day choice.
        if (FlagRegistry.getInstance().isFlagSet(confirmationNumber)) {
            // this is the post check-in pending state
            items.add(new CheckInEligibleTile(3,
                    confirmationNumber, colorHexCode, propertyContactNumber));
        } else {
            // determine whether day-of or future day
            Date currentTime = Calendar.getInstance().getTime();
            // Compares calendar days in the device's default time zone. A null start date falls to
            // the future-day tile (type 2).
            if (startDate != null && currentTime != null && DateUtils.isSameDay(startDate, currentTime)) {
                // Type 1 is shown when arrival is today.
                items.add(new CheckInEligibleTile(1,
                        confirmationNumber, colorHexCode, propertyContactNumber));
            } else {
                items.add(new CheckInEligibleTile(2,
                        confirmationNumber, colorHexCode, propertyContactNumber));
            }
        }


    }

    /**
     * Helper method for adding the check-in-modifiable items to the items list
     * @param items - items list
     */
    private void populateCheckInModifiableItems(List<AmenityTile> items,
                                                GetTripBookDetailsResponse tripResponse,
                                                String colorHexCode) {
        // Only the confirmation number and property color feed this tile.
        String confirmationNumber = StayInfoExtractor.getConfirmationNumber(tripResponse);
        items.add(new KeyValueTile(confirmationNumber, colorHexCode));
    }

    /**
     * Helper method for adding the check-out-eligible items to the items list
     * @param items - items list
     * @param colorHexCode - the hex code color string
     * @param isGoldMember - whether the user is gold member rewards
     * @param isPlatinumMember - whether the user is platinum member rewards
     * @param propertyContactNumber - the property contact number
     * @param propertyCheckOutTime - the property check out time
     */
    private void populateCheckOutEligibleItems(List<AmenityTile> items,
                                               String colorHexCode,
                                               boolean isGoldMember,
                                               boolean isPlatinumMember,
                                               String propertyContactNumber,
                                               String propertyCheckOutTime,
                                               GetTripBookDetailsResponse tripDetailsResponse) {

        // extract information
        String confirmationNumber = StayInfoExtractor.getConfirmationNumber(tripDetailsResponse);
        // Gold or Platinum members get the check-out-time variants (2–5) only when this is true.
        // Otherwise they get 6 or 7.
        boolean hasCheckOutTime = StayInfoExtractor.hasCheckOutTimeSet(tripDetailsResponse);
        // Both times fall back to "12:00:00" below when empty, before being passed to
        // formatTimeAuto.
        String estimatedDepartureTime = StayInfoExtractor.getEstimatedDepartureTime(tripDetailsResponse);
        boolean hasServiceRequest = ReservationUtils.hasAnyServiceRequests(tripDetailsResponse);
        // Decides between the late-check-out tiles (4, 5) and the standard check-out tiles (2, 3)
        // when a check-out time is set.
        boolean isLateCheckoutConfirmed = StayInfoExtractor.isLateCheckoutConfirmed(tripDetailsResponse);

        // If property checkout time is still empty, default to 12:00 PM
        propertyCheckOutTime = StringUtils.isEmpty(propertyCheckOutTime) ? "12:00:00" : propertyCheckOutTime;

        // If estimated departure time is still empty, default to 12:00 PM
        estimatedDepartureTime = StringUtils.isEmpty(estimatedDepartureTime) ? "12:00:00"
                : estimatedDepartureTime;

        // extract global flag
        if (FlagRegistry.getInstance().isFlagSet(confirmationNumber)) {

            // if global flag for post-check-out pending state is met
            items.add(new CheckOutEligibleTile(1,
                    confirmationNumber,
                    colorHexCode));

        } else if (!isGoldMember && !isPlatinumMember) {

            // if neither Gold nor Platinum, then this should be the default
            items.add(new CheckOutEligibleTile(0,
                    confirmationNumber, colorHexCode, DateUtil.formatTimeAuto(estimatedDepartureTime)));

        } else if (hasCheckOutTime) {



            // else they must be a Gold or Platinum
            if (isLateCheckoutConfirmed) {

                // if the user has a confirmed late checkout
                // determine whether its a legacy or non-legacy
                if (StayInfoExtractor.isFossePms(tripDetailsResponse)) {

                        // if a legacy late checkout
                        items.add(new CheckOutEligibleTile(4,
                                    confirmationNumber, colorHexCode, DateUtil.formatTimeAuto(propertyCheckOutTime),
                                    DateUtil.formatTimeAuto(estimatedDepartureTime)));
                } else {

                    // else a non-legacy late checkout
                    items.add(new CheckOutEligibleTile(5,
                            confirmationNumber, colorHexCode, DateUtil.formatTimeAuto(propertyCheckOutTime),
                            DateUtil.formatTimeAuto(estimatedDepartureTime)));
                }

            } else {


                // Legacy (Fosse) properties get the even-numbered tile (2 or 4) and all others the
                // odd one (3 or 5). Each pair differs only in type; both receive the property
                // check-out time and the estimated departure time.
                if (StayInfoExtractor.isFossePms(tripDetailsResponse)) {
                    // if a legacy property
                    items.add(new CheckOutEligibleTile(2,
                            confirmationNumber, colorHexCode, DateUtil.formatTimeAuto(propertyCheckOutTime),
                            DateUtil.formatTimeAuto(estimatedDepartureTime)));
                } else {
                   // else a non-legacy property
                   items.add(new CheckOutEligibleTile(3,
                           confirmationNumber, colorHexCode, DateUtil.formatTimeAuto(propertyCheckOutTime),
                           DateUtil.formatTimeAuto(estimatedDepartureTime)));
                }
            }

        } else {

            // checkout time not available, determine tile by rewards exclusion
            if (mIsPropertyExcludedFromRewards) {
                // Tiles 0, 6 and 7 carry only the estimated departure time and never the property
                // check-out time.
                items.add(new CheckOutEligibleTile(7,
                        confirmationNumber, colorHexCode, DateUtil.formatTimeAuto(estimatedDepartureTime)));
            } else {
                // The service toggle or call card below is appended after whichever tile was
                // chosen, including the pending-state tile 1.
                items.add(new CheckOutEligibleTile(6,
                        confirmationNumber, colorHexCode, DateUtil.formatTimeAuto(estimatedDepartureTime)));
            }
        }



        // Check whether to show the service request toggle or not
        if (hasServiceRequest) {
            // should display the toggle/phone
            items.add(new ToggleTile(4,
                    mShouldShowRequestServiceAsterisk));
        } else {
            // should display just the call card
            items.add(new CodedTile(3,
                    propertyContactNumber));
        }
    }

    /**
     * Helper method for adding the check-out-modifiable items to the items list
     * @param items - items list
     * @param hasServiceRequest - whether or not the reservation has a service request
     * @param propertyContactNumber - the contact phone number for the property
     */
    private void populateCheckOutModifiableItems(List<AmenityTile> items, boolean hasServiceRequest,
                                                 String propertyContactNumber) {
        // determine service request text
        if (hasServiceRequest) {
            // if there is a service request
            items.add(new ToggleTile(5,
                    mShouldShowRequestServiceAsterisk));
        } else {
            // else if there is no service request
            items.add(new CodedTile(4,
                    propertyContactNumber));
        }
    }

    /**
     * Helper method for adding the default items to the items list
     * @param items - items list
     * @param startDate - the start date for the reservation
     * @param propertyContactNumber - the contact phone number for the property
     */
    private void populateDefaultItems(List<AmenityTile> items, Date startDate,
                                      String propertyContactNumber) {
            // determine if we need to show alternate call card
            if (startDate != null && DateUtil.isWithinThreeDays(startDate)) {
                // show the alternate
                items.add(new CodedTile(1,
                        propertyContactNumber));
            } else {
                // show the default
                items.add(new CodedTile(0,
                        propertyContactNumber));
            }
    }

    /**
     * Helper for adding the go keyless item to the item list
     *
     * @param items                 - items list
     * @param confirmationNumber    - the confirmation number
     * @param colorHexCode          - the property color
     * @param propertyName          - the name of the property
     * @param propertyCode          - the property code
     * @param startDate             - the stay start date
     * @param endDate               - the stay end date
     * @param lockVendorType        - the lock vendor type
     */
    private void populateGoKeylessItem(List<AmenityTile> items, String confirmationNumber,
                                       String colorHexCode, String propertyName,
                                       String propertyCode, Date startDate, Date endDate, int lockVendorType) {

        // The keyless tile carries no room number or key issue time, only stay and property
        // details.
        items.add(new ScheduleTile(15, confirmationNumber,
                null, null, colorHexCode, propertyName, propertyCode, startDate, endDate,
                lockVendorType));
    }

    /**
     * Helper method for adding a mobile ordering item to the items list
     * @param items - items list
     * @param isInDiningWindow - whether we're in the dining window
     * @param propertyResponse - the property response
     */
    private void populateMobileDiningTile(List<AmenityTile> items, boolean isInDiningWindow,
                                          PropertyResponse propertyResponse) {
        // The mobile ordering tile is keyed by the property response id, not by the property code
        // used elsewhere.
        if (isInDiningWindow && propertyResponse != null) {
            // add the mobile ordering tile
            items.add(new FullButtonAmenityTile(50,
                    propertyResponse.getId()));
        }
    }

    /**
     * Helper method for adding hotel shuttle tile
     * @param items - items list
     * @param propertyCode - property code
     * @param isCheckIn - check in or check out
     */
    private void populateHotelShuttleTile(List<AmenityTile> items, String propertyCode, boolean isCheckIn) {
        // The trailing true is passed unchanged for both check-in and check-out shuttle tiles.
        items.add(new FullButtonAmenityTile(51, propertyCode, isCheckIn, true));
    }


    /**
     * Helper to add the keyRequested row to the items list
     * @param items - items list
     */
    private void populateKeyRequestedItem(List<AmenityTile> items) {
        // Type 10 is the key-requested row for mobile check-in. Physical check-in uses type 14
        // instead.
        items.add(new SpacerTile(10));
    }

    /**
     * Helper to add the key tutorial row to the items list
     * @param items - items list
     * @param colorHexCode - hex code color string
     * @param propertyName - name of the property
     * @param propertyCode - the property code
     * @param startDate - the start date of the stay
     * @param endDate - the end date of the stay
     * @param lockVendorType - the lock vendor type
     */
    private void populateKeyTutorialItem(List<AmenityTile> items, String colorHexCode,
                                         String propertyName, String propertyCode, Date startDate,
                                         Date endDate, int lockVendorType) {

        // The tutorial tile has no confirmation number, room number or key issue time. Only the
        // download tile (11) carries those.
        items.add(new ScheduleTile(12, null,
                null, null, colorHexCode, propertyName, propertyCode, startDate, endDate,
                lockVendorType));
    }

    /**
     * Helper to add the key download row to the items list
     * @param items - items list
     * @param confirmationNumber - the confirmation number
     * @param roomNumber - the room number
     * @param keyTimeIssued - the key time issued date
     * @param colorHexCode - the color hex code string
     * @param propertyName - the name of the property
     * @param propertyCode - the property code
     * @param startDate - the stay start date
     * @param endDate - the stay end date
     * @param lockVendorType - the lock vendor type
     */
    private void populateKeyDownloadItem(List<AmenityTile> items, String confirmationNumber,
                                         String roomNumber, Date keyTimeIssued,
                                         String colorHexCode, String propertyName,
                                         String propertyCode, Date startDate,
                                         Date endDate, int lockVendorType) {

        // create the key download tile
        ScheduleTile keyDownloadTile = new ScheduleTile(11, confirmationNumber,
                roomNumber, keyTimeIssued, colorHexCode, propertyName,
                propertyCode, startDate, endDate, lockVendorType);
        // set the position attribute to the number of attempts
        keyDownloadTile.setPosition(mMobileKeyManager.getDownloadAttempts(confirmationNumber,
                roomNumber));
        // The tile's position field holds the download attempt count for this confirmation and
        // room, not a list index.
        items.add(keyDownloadTile);
    }

    /**
     * Helper to create an MRT amenity tiles
     * @param items - items list
     * @param propertyCode - property code
     * @param propertyName - name of the property
     * @param propertyResponse - property response object
     * @param brandDeal1 - the first brand deal tile object
     * @param brandDeal2 - the second brand deal tile object
     */
    private void populateMRTAmenityItems(List<AmenityTile> items, String propertyCode,
                                         String propertyName, PropertyResponse propertyResponse,
                                         RestaurantsResponse restaurantsResponse,
                                         AdobeForWEMObjectResponse brandDeal1,
                                         AdobeForWEMObjectResponse brandDeal2) {
        // add dining tile
        if (restaurantsResponse != null && restaurantsResponse.getRestaurants() != null
                && !restaurantsResponse.getRestaurants().isEmpty()) {
            // MRT order is dining, spa, pool/fitness, offers, then info. Dining needs a non-empty
            // restaurant list from the service.
            items.add(new FullAmenityTile(41, propertyCode, propertyName,
                    restaurantsResponse));
        }
        // add spa tile
        if (propertyResponse != null) {
            // Only the first entry of the spa list is shown.
            if (StayInfoExtractor.hasSpa(propertyResponse)) {
                items.add(new FullAmenityTile(40, propertyCode, propertyName,
                        propertyResponse.getPropertySpaList().get(0)));
            }
            // add pool and fitness tile
            if (StayInfoExtractor.hasSwimmingOrFitness(propertyResponse)) {
                // One tile covers both swimming and fitness. It receives the whole property
                // response.
                items.add(new FullAmenityTile(42, propertyCode,
                        propertyName, propertyResponse));
            }
        }

            // add offers tile
            if (mIsBrandDealTileToBeDisplayed && brandDeal1 != null) {
                // The two deals use distinct types 43 and 44. Either can appear without the other.
                items.add(new FullAmenityTile(43, propertyCode,
                        propertyName, brandDeal1.getBodyText(), brandDeal1.getImageURL(),
                        brandDeal1.getDestinationURL(), brandDeal1.getCallToActionText(),
                        brandDeal1.getHeadlineText(), brandDeal1.getCategory()));
            }
            // add additional offers tile
            if (mIsBrandDealTileToBeDisplayed && brandDeal2 != null) {
                items.add(new FullAmenityTile(44, propertyCode,
                        propertyName, brandDeal2.getBodyText(), brandDeal2.getImageURL(),
                        brandDeal2.getDestinationURL(), brandDeal2.getCallToActionText(),
                        brandDeal2.getHeadlineText(), brandDeal2.getCategory()));
            }

        // add info tile
        items.add(new InfoTile(10, propertyCode, propertyName));
    }

    /**
     * Helper to add the keyRequested row to the items list for Physical Check-in
     * @param items - items list
     */
    private void populatePhysicalCheckInKeyRequestedItem(List<AmenityTile> items) {
        // Type 14 is the key-requested row for physical check-in, paired with type 10 for mobile
        // check-in.
        items.add(new SpacerTile(14));
    }

    /**
     * Helper to create RC amenity tiles
     * @param items - items list
     * @param propertyCode - property code
     * @param propertyName - name of the property
     * @param getTripBookDetailsResponse - GetTripBookDetailsResponse object
     * @param brandDeal1 - the first brand deal tile object
     * @param brandDeal2 - the second brand deal tile object
     */
    private void populateRCAmenityItems(List<AmenityTile> items, String propertyCode, String propertyName,
                                        GetTripBookDetailsResponse getTripBookDetailsResponse,
                                        RestaurantsResponse restaurantsResponse,
                                        AttractionsResponse attractionsResponse,
                                        AdobeForWEMObjectResponse brandDeal1,
                                        AdobeForWEMObjectResponse brandDeal2) {

        // Any missing piece (property code, content data, an entry for the code, or a non-empty
        // proppath) skips all RC amenity tiles. Only the info tile is then added.
        if (propertyCode != null) {
            // load hotel info data
            HashMap<String, LinkedTreeMap<String, String>> data = HotelInfoUtils.loadHotelInfoResources();
            if (data != null) {
                // The lookup upper-cases the property code, so content entries must be keyed by
                // upper-case codes.
                LinkedTreeMap<String, String> hotelInfoMap = data.get(propertyCode.toUpperCase());
                if (hotelInfoMap != null) {
                    String propPath = hotelInfoMap.get("proppath");
                    if (StringUtils.isNotEmpty(propPath)) {
                        // These dates choose between in-house and pre-arrival ordering. The two
                        // orders differ; for example, map comes second in-house but last before
                        // arrival.
                        Date startDate = StayInfoExtractor.getTripStartDate(getTripBookDetailsResponse, mDateFormatApi);
                        Date endDate = StayInfoExtractor.getTripEndDate(getTripBookDetailsResponse, mDateFormatApi);
                        // determine if it's before arrival or in-house
                        if (ReservationUtils.isStayActive(startDate, endDate)) {
                            // in-house amenity tiles
                            populateRCAmenitiesInHouse(items, restaurantsResponse, attractionsResponse,
                                    hotelInfoMap, propPath, propertyCode, propertyName, brandDeal1,
                                    brandDeal2);
                        } else {
                            // pre-arrival amenity tiles
                            populateRCAmenitiesPreArrival(items, restaurantsResponse, hotelInfoMap, propPath,
                                    propertyCode, propertyName, brandDeal1, brandDeal2);
                        }
                    }
                }
            }
        }

        // add Info tile
        items.add(new InfoTile(10, propertyCode, propertyName));
    }

    /**
     * Helper to generate amenity tiles before arrival
     * @param items - items list
     * @param hotelInfoMap - map of data for this property
     * @param propPath - prop path for the map
     * @param propertyCode - property code
     * @param propertyName - name of the property
     * @param brandDeal1 - the first brand deal tile object
     * @param brandDeal2 - the second brand deal tile object
     */
    private void populateRCAmenitiesPreArrival(List<AmenityTile> items, RestaurantsResponse restaurantsResponse,
                                               LinkedTreeMap<String, String> hotelInfoMap, String propPath,
                                               String propertyCode, String propertyName,
                                               AdobeForWEMObjectResponse brandDeal1,
                                               AdobeForWEMObjectResponse brandDeal2) {
        // Overview segment
        addRCAmenitySmall(items, hotelInfoMap, propPath, propertyName,
                11, "overview");

        // spa segment
        addRCAmenityFull(items, hotelInfoMap, propPath, propertyName,
                40, "spa");

        // Content takes precedence for dining. The service restaurant list is used only when
        // content built no dining URL.
        if (!addRCAmenityFull(items, hotelInfoMap, propPath, propertyName,
                41, "dining") &&
                restaurantsResponse != null && restaurantsResponse.getRestaurants() != null
                && !restaurantsResponse.getRestaurants().isEmpty()) {
            // add dining tile
            items.add(new FullAmenityTile(41, propertyCode,
                    propertyName, restaurantsResponse));
        }


        // add offers tile
        if (mIsBrandDealTileToBeDisplayed && brandDeal1 != null) {
            // Offers follow dining in both RC orders.
            items.add(new FullAmenityTile(43, propertyCode,
                    propertyName, brandDeal1.getBodyText(), brandDeal1.getImageURL(),
                    brandDeal1.getDestinationURL(), brandDeal1.getCallToActionText(),
                    brandDeal1.getHeadlineText(), brandDeal1.getCategory()));
        }
        // add additional offers tile
        if (mIsBrandDealTileToBeDisplayed && brandDeal2 != null) {
            items.add(new FullAmenityTile(43, propertyCode,
                    propertyName, brandDeal2.getBodyText(), brandDeal2.getImageURL(),
                    brandDeal2.getDestinationURL(), brandDeal2.getCallToActionText(),
                    brandDeal2.getHeadlineText(), brandDeal2.getCategory()));
        }


        // kids segment
        addRCAmenityMedium(items, hotelInfoMap, propPath, propertyName,
                20, "kids");


        // activities segment
        if (!addRCAmenityLarge(items, hotelInfoMap, propPath, propertyName,
                30, "activities")) {

            // golf segment
            addRCAmenityLarge(items, hotelInfoMap, propPath, propertyName,
                    31, "golf");

            // beach segment
            addRCAmenityLarge(items, hotelInfoMap, propPath, propertyName,
                    32, "beach");

            // tennis segment
            addRCAmenityLarge(items, hotelInfoMap, propPath, propertyName,
                    33, "tennis");

            // fitness segment
            addRCAmenityLarge(items, hotelInfoMap, propPath, propertyName,
                    34, "fitness");

            // casino segment
            addRCAmenityLarge(items, hotelInfoMap, propPath, propertyName,
                    35, "casino");
        }

        // map segment
        addRCAmenitySmall(items, hotelInfoMap, propPath, propertyName,
                12, "map");

    }

    /**
     * Helper to generate amenity tiles in-house
     * @param items - items list
     * @param hotelInfoMap - map of data for this property
     * @param propPath - prop path for the map
     * @param propertyCode - property code
     * @param propertyName - name of the property
     * @param brandDeal1 - the first brand deal tile object
     * @param brandDeal2 - the second brand deal tile object
     */
    private void populateRCAmenitiesInHouse(List<AmenityTile> items, RestaurantsResponse restaurantsResponse,
                                            AttractionsResponse attractionsResponse,
                                            LinkedTreeMap<String, String> hotelInfoMap, String propPath,
                                            String propertyCode, String propertyName,
                                            AdobeForWEMObjectResponse brandDeal1,
                                            AdobeForWEMObjectResponse brandDeal2) {
        // Overview segment
        addRCAmenitySmall(items, hotelInfoMap, propPath, propertyName,
                11, "overview");

        // map segment
        addRCAmenitySmall(items, hotelInfoMap, propPath, propertyName,
                12, "map");



        // Same precedence as before arrival: content dining first, with the service restaurant
        // list as a fallback only.
        if (!addRCAmenityFull(items, hotelInfoMap, propPath, propertyName,
                41, "dining") &&
                restaurantsResponse != null && restaurantsResponse.getRestaurants() != null
                && !restaurantsResponse.getRestaurants().isEmpty()) {

            // add dining tile
            items.add(new FullAmenityTile(41, propertyCode,
                    propertyName, restaurantsResponse));
        }

        // add offers tile
        if (mIsBrandDealTileToBeDisplayed && brandDeal1 != null) {
            // The in-house offers use types 43 and 44, like the MRT path.
            items.add(new FullAmenityTile(43, propertyCode,
                    propertyName, brandDeal1.getBodyText(), brandDeal1.getImageURL(),
                    brandDeal1.getDestinationURL(), brandDeal1.getCallToActionText(),
                    brandDeal1.getHeadlineText(), brandDeal1.getCategory()));
        }
        // add additional offers tile
        if (mIsBrandDealTileToBeDisplayed && brandDeal2 != null) {
            items.add(new FullAmenityTile(44, propertyCode,
                    propertyName, brandDeal2.getBodyText(), brandDeal2.getImageURL(),
                    brandDeal2.getDestinationURL(), brandDeal2.getCallToActionText(),
                    brandDeal2.getHeadlineText(), brandDeal2.getCategory()));
        }

        // events segment
        addRCAmenityMedium(items, hotelInfoMap, propPath, propertyName,
                21, "events");


        // spa segment
        addRCAmenityFull(items, hotelInfoMap, propPath, propertyName,
                40, "spa");


        // attractions segment
        if (!addRCAmenitySmall(items, hotelInfoMap, propPath, propertyName,
                13, "attractions") &&
                attractionsResponse != null && attractionsResponse.getAttractions() != null
                && !attractionsResponse.getAttractions().isEmpty()) {

            // if attractions is empty from content, add it from service
            items.add(new InfoTile(13, propertyCode, propertyName));
        }

        // activities segment
        if (!addRCAmenityLarge(items, hotelInfoMap, propPath, propertyName,
                30, "activities")) {

            // golf segment
            addRCAmenityLarge(items, hotelInfoMap, propPath, propertyName,
                    31, "golf");

            // beach segment
            addRCAmenityLarge(items, hotelInfoMap, propPath, propertyName,
                    32, "beach");

            // tennis segment
            addRCAmenityLarge(items, hotelInfoMap, propPath, propertyName,
                    33, "tennis");

            // fitness segment
            addRCAmenityLarge(items, hotelInfoMap, propPath, propertyName,
                    34, "fitness");

            // casino segment
            addRCAmenityLarge(items, hotelInfoMap, propPath, propertyName,
                    35, "casino");
        }

        // kids segment
        addRCAmenityMedium(items, hotelInfoMap, propPath, propertyName,
                20, "kids");
    }

    /**
     * Helper to add the small version of the RC amenity tiles
     * @param items - items list
     * @param hotelInfoMap - map of data for this property
     * @param propPath - prop path for the map
     * @param propertyName - name of the property
     * @param tileType - the tile type
     * @param segment - the segment key
     */
    private boolean addRCAmenitySmall(List<AmenityTile> items, LinkedTreeMap<String, String> hotelInfoMap,
                                   String propPath, String propertyName, int tileType, String segment) {
        // Returns true exactly when a tile was added. Callers rely on this to decide whether to
        // try a fallback (service data, or the golf/beach/tennis/fitness/casino set when
        // activities is absent).
        boolean isAdded = false;
        String baseUrl = HotelInfoUtils.buildSegmentUrl(hotelInfoMap, mHotelInfoRCBaseUrl,
                mRCLocale, segment, propPath);
        // An empty or null segment URL adds nothing. The small variant never uses an image.
        if (StringUtils.isNotEmpty(baseUrl)) {
            // get the title
            String title = HotelInfoUtils.getTitle(hotelInfoMap, mRCLocale, segment);
            // add a button tile
            items.add(new InfoTile(tileType, propertyName, title, baseUrl));
            isAdded = true;
        }
        return isAdded;
    }

    /**
     * Helper to add the medium version of the RC amenity tiles
     * @param items - items list
     * @param hotelInfoMap - map of data for this property
     * @param propPath - prop path for the map
     * @param propertyName - name of the property
     * @param tileType - the tile type
     * @param segment - the segment key
     */
    private boolean addRCAmenityMedium(List<AmenityTile> items, LinkedTreeMap<String, String> hotelInfoMap,
                                   String propPath, String propertyName, int tileType, String segment) {
        // Same contract as the small variant. An image picks the medium tile; without one, a
        // button tile keeps the same tile type.
        boolean isAdded = false;
        String baseUrl = HotelInfoUtils.buildSegmentUrl(hotelInfoMap, mHotelInfoRCBaseUrl,
                mRCLocale, segment, propPath);
        if (StringUtils.isNotEmpty(baseUrl)) {
            // get the title
            String title = HotelInfoUtils.getTitle(hotelInfoMap, mRCLocale, segment);
            // get the image url
            String imageUrl = HotelInfoUtils.getImageUrl(hotelInfoMap, mRCLocale, segment);
            // A segment with a URL but no image still counts as added, so any fallback is skipped.
            if (StringUtils.isNotEmpty(imageUrl)) {
                // add a medium tile
                items.add(new AmenityItemWithCount(tileType, propertyName, title, baseUrl, imageUrl));
            } else {
                // add a button tile
                items.add(new InfoTile(tileType, propertyName, title, baseUrl));
            }
            isAdded = true;
        }
        return isAdded;
    }

    /**
     * Helper to add the large version of the RC amenity tiles
     * @param items - items list
     * @param hotelInfoMap - map of data for this property
     * @param propPath - prop path for the map
     * @param propertyName - name of the property
     * @param tileType - the tile type
     * @param segment - the segment key
     */
    private boolean addRCAmenityLarge(List<AmenityTile> items, LinkedTreeMap<String, String> hotelInfoMap,
                                   String propPath, String propertyName, int tileType, String segment) {
        // A successful "activities" tile suppresses golf, beach, tennis, fitness and casino. Each
        // of those is tried independently only when activities adds nothing.
        boolean isAdded = false;
        String baseUrl = HotelInfoUtils.buildSegmentUrl(hotelInfoMap, mHotelInfoRCBaseUrl,
                mRCLocale, segment, propPath);
        if (StringUtils.isNotEmpty(baseUrl)) {
            // get the title
            String title = HotelInfoUtils.getTitle(hotelInfoMap, mRCLocale, segment);
            // get the image url
            String imageUrl = HotelInfoUtils.getImageUrl(hotelInfoMap, mRCLocale, segment);
            // The image decides large tile versus button tile. Both report added, which blocks the
            // individual activity segments.
            if (StringUtils.isNotEmpty(imageUrl)) {
                // add a large tile
                items.add(new LargeAmenityTile(tileType, propertyName, title, baseUrl, imageUrl));
            } else {
                // add a button tile
                items.add(new InfoTile(tileType, propertyName, title, baseUrl));
            }
            isAdded = true;
        }
        return isAdded;
    }

    /**
     * Helper to add the full version of the RC amenity tiles
     * @param items - items list
     * @param hotelInfoMap - map of data for this property
     * @param propPath - prop path for the map
     * @param propertyName - name of the property
     * @param tileType - the tile type
     * @param segment - the segment key
     */
    private boolean addRCAmenityFull(List<AmenityTile> items, LinkedTreeMap<String, String> hotelInfoMap,
                                     String propPath, String propertyName, int tileType, String segment) {
        // For spa, dining and similar segments. Returns true even when only a button tile is
        // added, so the service dining fallback is then skipped.
        boolean isAdded = false;
        String baseUrl = HotelInfoUtils.buildSegmentUrl(hotelInfoMap, mHotelInfoRCBaseUrl,
                mRCLocale, segment, propPath);
        if (StringUtils.isNotEmpty(baseUrl)) {
            // get the title
            String title = HotelInfoUtils.getTitle(hotelInfoMap, mRCLocale, segment);
            // get the image url
            String imageUrl = HotelInfoUtils.getImageUrl(hotelInfoMap, mRCLocale, segment);
            // A full tile needs both a URL and an image. With a URL alone, a button tile of the
            // same type is added.
            if (StringUtils.isNotEmpty(imageUrl)) {
                // add a full tile
                items.add(new FullAmenityTile(tileType, propertyName, title, baseUrl, imageUrl));
            } else {
                // add a button tile
                items.add(new InfoTile(tileType, propertyName, title, baseUrl));
            }
            isAdded = true;
        }
        return isAdded;
    }





    /**
     * Helper method to determine whether to display the late check out tile
     *
     * @param items - items list
     * @param propertyName - property name
     * @param propertyContactNumber - property contact number
     */
    private void addLateCheckOutTile(GetTripBookDetailsResponse tripResponse, List<AmenityTile> items, String confirmationNumber,
                                     String propertyName, String propertyContactNumber) {

        // first get the checkout time
        if (!StayInfoExtractor.hasCheckOutTimeSet(tripResponse)) {
            // if no checkout time, don't continue
            return;
        }

        // second get the formatted estimated departure time
        String propertyCheckOutTimeFormatted = DateUtil.formatTimeAuto(StayInfoExtractor.getEstimatedDepartureTime(tripResponse));

        // third get the aesGuestServiceId
        String aesGuestServiceId = StayInfoExtractor.getAesGuestServiceId(tripResponse);


        // extract important status attributes
        boolean isNonLegacyPms = StayInfoExtractor.isNonLegacyPms(tripResponse);
        // Unconfirmed late check-outs add nothing on either branch. Non-legacy confirmed stays get
        // type 2, the only one given the formatted estimated departure time. Legacy confirmed
        // stays get type 0 when an AES guest service id is present and type 1 when it is empty.
        boolean isLateCheckoutConfirmed = StayInfoExtractor.isLateCheckoutConfirmed(tripResponse);

        // then determine whether it's a legacy vs non-legacy property
        if (isNonLegacyPms) {
            // if non-legacy
            // then determine whether the reservation was successfully edited
            if (isLateCheckoutConfirmed) {
                // if a successful edit
                items.add(new LateCheckOutItem(2,
                        confirmationNumber, aesGuestServiceId, propertyName, propertyContactNumber,
                        propertyCheckOutTimeFormatted));
            }
        } else {
            // else a legacy property
            // then determine whether the reservation was successfully edited
            if (isLateCheckoutConfirmed) {
                // if a successful edit
                // then determine whether there is an aesGuestServiceId
                if (StringUtils.isNotEmpty(aesGuestServiceId)) {
                    // if a successful edit with an aesGuestServiceId
                    items.add(new LateCheckOutItem(0, confirmationNumber,
                            aesGuestServiceId, propertyName, propertyContactNumber));
                } else {
                    // else a successful edit with no aesGuestServiceId
                    items.add(new LateCheckOutItem(1,
                            confirmationNumber, aesGuestServiceId, propertyName, propertyContactNumber));
                }
            }
        }
    }
}
