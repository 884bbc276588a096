/*
 * Runs the stay check-in screen. It loads the guest's rewards profile, then the trip booking
 * details and the trip's guest services, fills the view from them, and finally builds the check-in
 * request. Responses come through onNetworkResponse, which tells the two trip booking responses
 * apart by whether they carry guest-service lists. A pair of flags lets the check-in response and
 * the green choice service request response arrive in either order before navigateToConfirmation
 * runs. The suite night awards presenter gets this class as its listener in the constructor, and
 * it can hold back the details layout until its status arrives. Default check-in times and picker
 * bounds come from the arrival date, the estimated arrival hour and the current time in the
 * property's time zone.
 */
package com.pelridor.mrt.features.in_stay.check_in.submit_page.presenter;

import android.os.Bundle;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.Message;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.payment_methods.CreditCard;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards.Rewards;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.service_request.request.ServiceRequestItemDetails;
import com.pelridor.mrt.core.network.services.service_request.request.ServiceRequestItems;
import com.pelridor.mrt.core.network.services.service_request.request.ServiceRequestRequest;
import com.pelridor.mrt.core.network.services.service_request.request.ServiceRequestRequestBodyParams;
import com.pelridor.mrt.core.network.services.service_request.response.ServiceRequestResponse;
import com.pelridor.mrt.core.network.services.trips.check_in_check_out.request.CheckInCheckOutReservationRequest;
import com.pelridor.mrt.core.network.services.trips.check_in_check_out.request.CheckInCheckOutReservationRequestBodyParams;
import com.pelridor.mrt.core.network.services.trips.request.GetTripBookDetailsRequest;
import com.pelridor.mrt.core.network.services.trips.request.TripsServiceRequests;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.PostTripBookResponse;
import com.pelridor.mrt.core.network.services.trips.response.basic_information.TripsBasicInformation;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.ParkingOption;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.RoomInformation;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsGuestService;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsGuestServicesResponse;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsServiceRequestResponse;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.ConfigManager;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.core.util.ColorUtils;
import com.pelridor.mrt.core.util.PipeFormat;
import com.pelridor.mrt.features.all_reservations.all_reservations.AllReservationsRequestHelper;
import com.pelridor.mrt.features.in_stay.check_in.submit_page.CheckInSubmitContract;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.features.in_stay.reservation.presenter.StayInfoExtractor;
import com.pelridor.mrt.features.mobile_key.MobileKeyHelper;
import com.pelridor.mrt.features.rewards_account.suite_night_awards.SuiteNightAwardsPresenter;
import com.pelridor.mrt.ui.common.DialogKind;
import com.pelridor.mrt.ui.common.datetimepicker.DateTimePickerUtils;
import com.draneria.spg.R;
import com.wdullaer.materialdatetimepicker.DateTimeBound;
import com.wdullaer.materialdatetimepicker.date.DatePoint;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

public class CheckInSubmitPresenter implements CheckInSubmitContract.Presenter, SuiteNightAwardsPresenter.Listener {
    private static final String logTag = CheckInSubmitPresenter.class.getSimpleName();

    // Constructor arguments
    private final CheckInSubmitContract.View view;
    /**
     * Trip whose booking details are loaded and checked in; also given to PipeFormat.isVersioned
     * and to the suite night awards status load. An empty value makes requestGuestServices send
     * nothing.
     */
    private final String                      tripId;
    /**
     * Given to every request builder here and to the suite night awards presenter.
     */
    private final NetworkResponseListener     requestContext;
    /**
     * May be null; fetchConsumerRewards then goes straight to the network. It is also handed to
     * AllReservationsRequestHelper just before confirmation.
     */
    private       CacheManager                responseCache;
    private       AuthTokenStore userSession;

    // Internal state from constructor params
    private ConfigManager dateTimeHelper;
    private SimpleDateFormat checkInTimeFormat;
    private SimpleDateFormat shortDateFormat;
    private SimpleDateFormat longDateFormat;
    private SimpleDateFormat timeFormat;
    private SimpleDateFormat apiDateFormat;
    private SimpleDateFormat mobileKeyDateFormat;

    private PropertyInfoManager offlinePropertyManager;
    private String              defaultParkingLabel;    // Label shown when no parking option is selected.
    private String
                                buttonColorCode;        // Passed to view for styling purposes.
    /**
     * Chooses the title set on restore and the analytics link names used for the confirm and
     * not-now taps.
     */
    private boolean             immediateCheckIn;

    // Retained state
    private String              itemId;

    /**
     * The successful trip booking details response, set in handleTripBookDetails or taken from the
     * saved state. Most display methods, the green choice logic and navigateToConfirmation read
     * it.
     */
    private GetTripBookDetailsResponse tripBookDetails;
    /**
     * Service request lists from the guest-services response; the first entry gives the existing
     * green choice quantity and the href for a new service request.
     */
    private List<TripsServiceRequestResponse>    serviceRequestResponses;
    /**
     * Guest service lists from the same response; the first entry decides whether the green choice
     * options appear and with which counts.
     */
    private List<TripsGuestServicesResponse>     guestServicesResponses;
    /**
     * Set by updateGreenChoiceOptions and sent with the service request built in
     * onRetryMobileKeyRegistration; null until a matching guest service is found.
     */
    private String                             greenChoiceServiceId;
    private String                             greenChoiceDescription;
    private ConsumersResponse                 consumersResponse;
    /**
     * Set once a successful consumers response is handled; handleTripBookDetails draws the rewards
     * and details layouts only after that.
     */
    private boolean                             consumersLoaded;
    private SuiteNightAwardsPresenter           suiteNightAwards;
    /**
     * When non-null, it replaces the suite night awards status in isRewardUpgradeEligible and
     * skips the awards check in showCheckInIfReady.
     */
    private String                              checkInStatusOverride;
    /**
     * displayDetailsIfLoaded does nothing until a successful trip booking details response sets
     * this.
     */
    private boolean                             tripDetailsLoaded;
    /**
     * Set from the rewards level in displayRewardsLayout and never cleared here; passed on to the
     * confirmation screen.
     */
    private boolean                             platinumMember, goldMember, excludedProperty;
    /**
     * These flags let the check-in response and the service request response arrive in either
     * order; whichever arrives second calls navigateToConfirmation.
     */
    private boolean                             postTripBookSucceeded;
    private boolean                             serviceRequestSucceeded;
    /**
     * True when the service request response was missing or empty, or its first status was not
     * 201; the confirmation screen is told.
     */
    private boolean                             serviceRequestFailed;
    /**
     * Set when the stay's late check-out column is shown; performCheckIn then sends a fixed
     * 14:00:00 check-out instead of the picked time.
     */
    private boolean                             lateCheckOutEligible;
    /**
     * Set when the stay status code is checkInEligible; passed to the confirmation screen.
     */
    private boolean                             checkInEligible;
    /**
     * Read from the property basic information; used in ConfigManager lookups, mobile key tracking
     * and device enrollment.
     */
    private String                              marshaCode;
    private boolean                             resort;
    /**
     * Must be set before performCheckIn formats it. It is filled by selectDefaultCheckInTime,
     * onCheckInTimeSelected or the saved state.
     */
    private Date                                checkInTime;
    private Date                                checkOutTime;
    /**
     * When true, performCheckIn sends a check-out time. It is set by the check-out picker, the
     * late check-out options, the stay data or the saved state.
     */
    private boolean                             lateCheckOutRequested;
    /**
     * Decides in onResume between device enrollment and a direct check-in. It also gates the terms
     * flag sent with the check-in.
     */
    private boolean                             digitalKeyActivated;
    /**
     * Both colors are parsed once in the constructor from buttonColorCode and only handed to the
     * view for styling.
     */
    private int                                 propertyColorCode;
    private int                                 buttonPressedColorCode;
    /**
     * Property time zone from the offline property manager. It falls back to the device default
     * when it is still null at first use.
     */
    private TimeZone                            timezone;
    /**
     * Arrival date from the trip start date. While it is null, picked times are not re-dated and
     * the check-in picker does not open.
     */
    private Calendar                            arrivalCalendar;
    private ParkingOption                       selectedParkingOption;
    private String                              localCurrency;
    private String                              alternateCurrency;
    /**
     * Follows whether selectParkingOption last received a non-null option; passed to the
     * confirmation screen.
     */
    private boolean                             parkingOptionSelected;
    /**
     * Starts true. While true the check-in sends the literal LOC as its currency option, otherwise
     * alternateCurrency.
     */
    private boolean                             localCurrencySelected;
    private String                              dateRangeSeparator;
    /**
     * Set only after a successful device registration. The check-in sends it as true only when the
     * digital key is also activated.
     */
    private boolean                             digitalKeyTermsAccepted;
    /**
     * Room information of the first stay, kept only under the mobile key conditions in
     * handleTripBookDetails; it is also sent with every mobile key tracking event.
     */
    private RoomInformation                     roomInformation;
    /**
     * Stay status code, sent as the check-in code. Together with itemId it decides whether the
     * confirm button starts enabled.
     */
    private String                              statusCode;
    /**
     * Failed device registrations on this screen. Up to three get a retry dialog; after that the
     * check-in goes ahead without the key.
     */
    private int                                 mobileKeyRetryCount;
    /**
     * Numeric code of the selected parking option, 0 when none is chosen; sent with the check-in.
     */
    private int                                 parkingOptionCode;

    private final TargetFeatureFlags featureToggles;

    /**
     * Stores collaborators and formatters, and no request goes out here. suiteNightAwards must be
     * non-null because it is configured at once with the request context, this listener and the
     * upgrade flow.
     */
    public CheckInSubmitPresenter(CheckInSubmitContract.View view, CacheManager cacheManager, AuthTokenStore userSession,
                                  TargetFeatureFlags featureToggles, NetworkResponseListener requestContext, SimpleDateFormat checkInTimeFormat,
                                  String tripId, SimpleDateFormat longDateFormat, SimpleDateFormat shortDateFormat, SimpleDateFormat apiDateFormat,
                                  SimpleDateFormat timeFormat, SimpleDateFormat mobileKeyDateFormat, String defaultParkingLabel,
                                  ConfigManager dateTimeHelper, PropertyInfoManager offlinePropertyManager, String dateRangeSeparator,
                                  String buttonColorCode, boolean immediateCheckIn,
                                  SuiteNightAwardsPresenter suiteNightAwards, String checkInStatusOverride) {

        // Defaults before any data arrives: no parking choice, local currency, digital key off and
        // its terms not accepted.
        selectedParkingOption = null;
        localCurrencySelected = true;
        digitalKeyActivated = false;
        digitalKeyTermsAccepted = false;

        this.view = view;
        this.responseCache = cacheManager;
        this.userSession = userSession;
        this.featureToggles = featureToggles;
        this.requestContext = requestContext;

        this.longDateFormat = longDateFormat;
        this.shortDateFormat = shortDateFormat;
        this.apiDateFormat = apiDateFormat;
        this.timeFormat = timeFormat;
        this.mobileKeyDateFormat = mobileKeyDateFormat;
        this.defaultParkingLabel = defaultParkingLabel;
        this.checkInTimeFormat = checkInTimeFormat;
        this.tripId = tripId;
        this.dateTimeHelper = dateTimeHelper;
        this.offlinePropertyManager = offlinePropertyManager;

        this.dateRangeSeparator = dateRangeSeparator;
        this.buttonColorCode = buttonColorCode;
        this.immediateCheckIn = immediateCheckIn;

        this.suiteNightAwards = suiteNightAwards;
        // Registering this presenter as the listener is what routes onStatusChanged back to
        // displayDetailsIfLoaded.
        this.suiteNightAwards.setRequestConfig(requestContext);
        this.suiteNightAwards.setListener(this);
        this.suiteNightAwards.setUpgradeFlow(true);
        this.checkInStatusOverride = checkInStatusOverride;

        // Both colors come from the same string. The first serves as the property color in view
        // calls, the second as the pressed-state color.
        this.propertyColorCode = ColorUtils.parseColorWithHash(buttonColorCode);
        this.buttonPressedColorCode = ColorUtils.parseColorWithAlpha(this.buttonColorCode);
    }

    /*******************
     * Business Logic
     ********************/
    public boolean refreshDigitalKeyStatus() {
        // False whenever no room information was kept; otherwise the room decides with the feature
        // flags. The result overwrites any value set by onGoldMemberUpgradeToggled.
        digitalKeyActivated = roomInformation != null && roomInformation.isVendorActivated(featureToggles);
        return digitalKeyActivated;
    }

    /*******************
     * UI Event handlers
     ********************/
    @Override
    public void onAlternateCurrencySelected() {
        // Only passes the property color to the view; no currency field changes here.
        view.setPropertyColorCode(propertyColorCode);
    }

    @Override
    public void onLocalCurrencySelected() {
        // Only passes the pressed-state color to the view; no currency field changes here.
        view.setButtonColorOnPressedState(buttonPressedColorCode);
    }

    @Override
    public void onCheckInTimePickerRequested() {
        // Only sets the released-state button color; the check-in picker itself is opened by
        // onLocalCurrencySelectedPicker.
        view.setButtonColorOnReleasedState(propertyColorCode);
    }

    @Override
    public void onResume() {
        // Each resume submits. With an active digital key the view enrolls the device first and
        // the outcome arrives in onErrorMessageReceived, which then checks in; otherwise the
        // check-in request is built at once.
        view.displaySubmittingCheckInElements();
        if (digitalKeyActivated) {
            //for mobile key
            view.enrollDeviceAndCheckIn(marshaCode, checkInTime, roomInformation);
        } else {
            performCheckIn();
        }
    }

    private void performCheckIn() {
        // Starts the Check-In analytics flow, which handlePostTripBookResponse ends on success or
        // fails on error.
        AnalyticsTracker.beginUserflow("Check-In");

        // With no late check-out requested, the check-out time goes out as null.
        String checkOutTimeParam = null;
        if (lateCheckOutRequested) {
            if (lateCheckOutEligible) {
                // Late check-out eligible properties always check out at 2 PM
                checkOutTimeParam = "14:00:00";
            } else {
                // For other properties, use user's selection
                checkOutTimeParam = checkInTimeFormat.format(checkOutTime);
            }
        }

        // The currency option is LOC while local currency is selected, otherwise the alternate
        // code. checkInTime must be non-null here, because checkInTimeFormat formats it.
        CheckInCheckOutReservationRequestBodyParams params = new CheckInCheckOutReservationRequestBodyParams.Builder()
                .setCode(statusCode)
                .setAcceptedDigitalKeyTermsAndConditions(digitalKeyActivated && digitalKeyTermsAccepted)
                .setCurrencyOption(localCurrencySelected ? "LOC" : alternateCurrency)
                .setParkingOption(parkingOptionCode)
                .setGuests(checkInTimeFormat.format(checkInTime), checkOutTimeParam)
                .build();

        // itemId comes from handleTripBookDetails and is still null if no usable item id was
        // found.
        CheckInCheckOutReservationRequest request =
                new CheckInCheckOutReservationRequest.Builder(requestContext)
                        .setTripId(tripId)
                        .setItemId(itemId)
                        .setIsAsync(true)
                        .addBodyParams(params)
                        .build();

        // Every request in this class is handed over the same way: NetworkUtils.isRequestValid,
        // then the view starts its network service.
        NetworkUtils.isRequestValid(request);
        view.startNetworkService();
    }

    @Override
    public void onNetworkResponse(NetworkResponse r) {
        if (r != null) {
            // A failed PostTripBookResponse skips this branch, so handlePostTripBookResponse can
            // redraw the form and fail the analytics flow. Other failures go first to the suite
            // night awards presenter, and handleErrorResponse runs only when that presenter does
            // not claim them.
            if (!r.isHttpStatusCodeSuccess() && !(r instanceof PostTripBookResponse)) {
                if (!suiteNightAwards.handleResponse(r)) {
                    handleErrorResponse(r);
                }
            } else if (r instanceof PostTripBookResponse) {
                handlePostTripBookResponse(((PostTripBookResponse) r));
            } else if (r instanceof ServiceRequestResponse) {
                handleServiceRequestResponse(((ServiceRequestResponse) r));
            } else if (r instanceof GetTripBookDetailsResponse) {
                GetTripBookDetailsResponse getTripBookDetailsResponse = (GetTripBookDetailsResponse) r;

                // Two requests produce this type. The trip details request carries neither
                // guest-service list, so both being null marks it; the guest-services request
                // fills at least one. Green choice options need both, so whichever arrives second
                // calls updateGreenChoiceOptions.
                if (getTripBookDetailsResponse.getTripsGuestServiceList() == null && getTripBookDetailsResponse.getTripsServiceRequestList() == null) {
                    handleTripBookDetails(((GetTripBookDetailsResponse) r), false);
                    if (guestServicesResponses != null || serviceRequestResponses != null) {
                        updateGreenChoiceOptions();
                    }
                    // Tracks the screen state now that tripBookDetails is set; onPause does
                    // nothing before that.
                    onPause();
                } else {
                    serviceRequestResponses = getTripBookDetailsResponse
                            .getTripsServiceRequestList();

                    guestServicesResponses = getTripBookDetailsResponse
                            .getTripsGuestServiceList();

                    // The green choice night count needs basic information. If the trip details
                    // are not here yet, the other branch updates the options when they arrive.
                    if (tripBookDetails != null && tripBookDetails.getTripsBasicInformationResponse() != null) {
                        updateGreenChoiceOptions();
                    }
                }
            } else if (r instanceof ConsumersResponse) {
                handleConsumersResponse((ConsumersResponse) r);
            }
        }
    }

    @Override
    public void onCheckInTimeSelected(Date selectedDate, boolean initializationContext) {
        // At initialization the date is kept as given.
        // Otherwise, adjust based on arrival date
        if (!initializationContext && arrivalCalendar != null) {
            Calendar selectedCal = Calendar.getInstance();
            selectedCal.setTime(selectedDate);
            int selectedHour = selectedCal.get(Calendar.HOUR_OF_DAY);
            int selectedMinute = selectedCal.get(Calendar.MINUTE);

            Calendar adjustedCheckInCalendar;
            // Hours 5 to 23 stay on the arrival day, and hours 0 to 4 move to the day after,
            // matching the picker's after-midnight window. With arrival on the 10th, 18:15 stays
            // on the 10th and 02:30 becomes the 11th at 02:30.
            if(selectedHour > 4 || selectedHour < 0) {
                adjustedCheckInCalendar = (Calendar) arrivalCalendar.clone();
            } else {
                adjustedCheckInCalendar = DateTimePickerUtils.nextDay(arrivalCalendar);
            }

            // Only the picked hour and minute are kept; the date comes from the arrival calendar
            // copy.
            adjustedCheckInCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
            adjustedCheckInCalendar.set(Calendar.MINUTE, selectedMinute);

            checkInTime = adjustedCheckInCalendar.getTime();
        } else {
            // The date is kept as given here, so a later arrival date does not re-date a time set
            // before it.
            checkInTime = selectedDate;
        }
    }

    @Override
    public void onCheckOutTimeSelected(Date selectedDate) {
        // Any picked check-out time also counts as a late check-out request.
        lateCheckOutRequested = true;
        checkOutTime = selectedDate;
    }

    @Override
    public void onRetryRequested() {
        // A retry starts again from the rewards profile, and a successful profile in turn requests
        // the trip data.
        fetchConsumerRewards();
    }

    @Override
    public void onParkingOptionSelected(int position) {
        // Position 0 is the default-label prompt, and position n maps to parking option n - 1, so
        // position 2 picks the second option. Positions past the list, or missing trip data,
        // change nothing.
        if (position == 0) {
            selectedParkingOption = null;
            AnalyticsTracker.trackLink("Active Stay|Check In", "body", defaultParkingLabel);
            selectParkingOption(selectedParkingOption, localCurrency); // The default parking label prompt was selected.
        } else {
            if(tripBookDetails != null
                    && tripBookDetails.getTripsItemsStayResponse() != null
                    && !tripBookDetails.getTripsItemsStayResponse().isEmpty()
                    && tripBookDetails.getTripsItemsStayResponse().get(0) != null
                    && tripBookDetails.getTripsItemsStayResponse().get(0).getParkingOptions() != null
                    && tripBookDetails.getTripsItemsStayResponse().get(0).getParkingOptions().size() > (position - 1)
                    && tripBookDetails.getTripsItemsStayResponse().get(0).getParkingOptions().get(position - 1) != null) {
                selectedParkingOption = tripBookDetails.getTripsItemsStayResponse().get(0).getParkingOptions().get(position - 1);

                // The analytics label uses the description, while the view label built in
                // selectParkingOption uses the location.
                AnalyticsTracker.trackLink("Active Stay|Check In", "body",
                        selectedParkingOption.getDescription() + " " + selectedParkingOption.getPrice() + " " + localCurrency);
                selectParkingOption(selectedParkingOption, localCurrency);
            }
        }
    }

    @Override
    public void onLateCheckOutRequested() {
        // Only records an analytics link, worded by immediateCheckIn; no late check-out state
        // changes.
        if (immediateCheckIn) {
            AnalyticsTracker.trackLink("Active Stay|Check In", "body", "Immediate Check In Not Now");
        } else {
            AnalyticsTracker.trackLink("Active Stay|Check In", "body", "Not Now");
        }
    }

    @Override
    public void onPause() {
        // Tracks the screen state only once trip details exist; the products string comes from
        // ReservationUtils.buildTripSummary with apiDateFormat.
        if (tripBookDetails != null) {
            Hashtable<String, Object> moduleData = new Hashtable<>();
            String dataString = ReservationUtils.buildTripSummary(tripBookDetails, apiDateFormat);
            moduleData.put("&&products", dataString);
            AnalyticsTracker.trackStateWithData("Active Stay|Check In", moduleData);
        }
    }

    @Override
    public void onConfirmCheckIn() {
        // Only analytics; performCheckIn is reached from onResume and the mobile key callbacks.
        if (immediateCheckIn) {
            AnalyticsTracker.trackLink("Active Stay|Check In", "body", "Confirm Immediate Check In");
        } else {
            AnalyticsTracker.trackLink("Active Stay|Check In", "body", "Confirm Check-In");
        }
    }

    @Override
    public void onGreenChoiceToggled(boolean isChecked) {
        // The checked state becomes the currency choice. Checked means local currency and disables
        // the alternate button; unchecked enables it in the property color.
        localCurrencySelected = isChecked;
        if (isChecked) {
            view.disableAlternateCurrencyRadioButton();
        } else {
            view.enableAlternateCurrencyRadioButton(propertyColorCode);
        }
    }

    @Override
    public void onLateCheckOutToggled(boolean isChecked) {
        // Changes only the local currency radio button state; no presenter field is updated.
        if (isChecked) {
            view.disableLocalCurrencyRadioButton();
        } else {
            view.enableLocalCurrencyRadioButton(propertyColorCode);
        }
    }

    @Override
    public void onSaveState(Bundle outState) {
        // The keys must match those read in onRestoreState. The whole trip details response is
        // saved so that a restore can redraw the screen without a new request.
        if (outState != null) {
            outState.putParcelable("extra_selected_parking_option", selectedParkingOption);
            outState.putBoolean("extra_is_local_currency_selected", localCurrencySelected);
            outState.putString("extra_local_currency", localCurrency);
            outState.putString("extra_alternate_currency", alternateCurrency);
            outState.putSerializable("extra_check_in_time", checkInTime);
            outState.putSerializable("extra_check_out_time", checkOutTime);
            outState.putParcelable("extra_get_trip_book_details_response", tripBookDetails);
            outState.putBoolean("extra_is_late_check_out_requested", lateCheckOutRequested);
        }
    }

    @Override
    public void onRestoreState(Bundle state) {
        // Runs on every start, with or without saved state.
        if (immediateCheckIn) {
            view.setReadyToCheckInTitle();
        }

        // On a new screen statusCode and itemId are still null, so the button starts disabled;
        // handleTripBookDetails enables it once data arrives.
        if (StringUtils.isEmpty(statusCode) || StringUtils.isEmpty(itemId)) {
            view.disableConfirmCheckInButton();
        } else {
            view.enableConfirmCheckInButton();
        }

        if (state == null) {
            // When arrivalCalendar is still null, the default falls back to the estimated arrival
            // hour today.
            selectDefaultCheckInTime();
            view.showCheckInTime(checkInTime);
            view.showCheckOutTime(checkOutTime);
        } else {
            selectedParkingOption = state.getParcelable("extra_selected_parking_option");
            localCurrencySelected = state.getBoolean("extra_is_local_currency_selected");
            localCurrency = state.getString("extra_local_currency");
            alternateCurrency = state.getString("extra_alternate_currency");
            checkInTime = (Date) state.getSerializable("extra_check_in_time");
            checkOutTime = (Date) state.getSerializable("extra_check_out_time");
            tripBookDetails = state.getParcelable("extra_get_trip_book_details_response");
            lateCheckOutRequested = state.getBoolean("extra_is_late_check_out_requested");
            // Replays the saved currency choice so the radio buttons match it.
            onGreenChoiceToggled(localCurrencySelected);

            //Update UI
            displayCurrencyOptions();
            // The saved check-in time may be null; a new default is computed then.
            if (checkInTime == null) {
                selectDefaultCheckInTime();
            }
            view.showCheckInTime(checkInTime);

            view.showCheckOutTime(checkOutTime);

            // Update data
            if (tripBookDetails != null) {
                // isRestore keeps the restored currencies, check-in time and parking choice from
                // being replaced by the stay data.
                handleTripBookDetails(tripBookDetails, true);
                // Without a saved choice the list keeps its first entry; a stay with no parking
                // options has no list to select in.
                if (selectedParkingOption != null) {
                    selectParkingOption(selectedParkingOption, localCurrency);
                }
            }
        }
    }

    /***********************
     * Methods
     ************************/
    public void selectParkingOption(ParkingOption selectedParkingOption, String localCurrency) {
        // Keeps the option, the numeric code sent with the check-in and the confirmation flag in
        // step. A null option resets to the default label and code 0.
        this.selectedParkingOption = selectedParkingOption;
        if (selectedParkingOption == null) { // No parking option selected, show the default label.
            view.selectParkingOption(defaultParkingLabel);
            parkingOptionCode = 0;
            parkingOptionSelected = false;
        } else {
            // The option code must parse as an int, otherwise Integer.parseInt throws
            // NumberFormatException.
            parkingOptionCode = Integer.parseInt(selectedParkingOption.getCode());
            view.selectParkingOption(selectedParkingOption.getLocation() + " " +
                            selectedParkingOption.getPrice() + " " +
                            localCurrency);
            parkingOptionSelected = true;
        }
    }

    @Override
    public void onLateCheckOutTimePickerRequested() {
        // The picker opens at the current check-out time, which is null until one has been set.
        view.showLateCheckOutTimePickerDialog(checkOutTime);
    }

    @Override
    public void onLocalCurrencySelectedPicker() {
        // Opens the check-in date-time picker. It needs both the arrival date and a current
        // check-in time; otherwise nothing happens.
        if ((arrivalCalendar != null) && (checkInTime != null)) {
            if (timezone == null) {
                timezone = TimeZone.getDefault();
            }

            Calendar todayCalendar = Calendar.getInstance(timezone);
            Calendar initialCal = Calendar.getInstance();
            initialCal.setTime(checkInTime);

            // Bounds are built from the current time in the property's time zone.
            ArrayList<DateTimeBound> availableCheckInDateTime = buildCheckInTimeBounds(todayCalendar);

            Calendar initialCheckInCal;
            // A single bound means the arrival day has no window left, for example on the day
            // after arrival. The picker then starts on that next day, and the initial time is
            // moved to it.
            if (availableCheckInDateTime.size() == 1) {
                Calendar tempCal = DateTimePickerUtils.nextDay(arrivalCalendar);
                initialCheckInCal = tempCal;
                // Only the day of year changes; hour and minute stay those of checkInTime.
                initialCal.set(Calendar.DAY_OF_YEAR, tempCal.get(Calendar.DAY_OF_YEAR));
            } else {
                initialCheckInCal = (Calendar) arrivalCalendar.clone();
            }

            view.showCheckInDateTimePickerDialog(
                    initialCheckInCal,
                    DateTimePickerUtils.nextDay(arrivalCalendar),
                    initialCal,
                    getAvailableTimepoints(),
                    availableCheckInDateTime,
                    false
            );
        }
    }

    @Override
    public void onLateCheckOutOptionSelected(int position) {
        // Position 0 means no, 1 means yes; other positions leave the request unchanged.
        switch (position) {
            case 0:
                lateCheckOutRequested = false;
                break;
            case 1:
                lateCheckOutRequested = true;
                break;
            default:
                break;
        }
    }

    private void handleErrorResponse(NetworkResponse r) {
        // Each listed status has its own view message; any other code, including other 4xx and 5xx
        // codes, gets the default message.
        switch (r.getHttpStatusCode()) {
            case -1:
                view.displayRetrofitErrorMessage();
                break;

            case 400:
                view.displayBadRequestErrorMessage();
                break;

            case 422:
                // For 422 only the first failure message whose type is user is shown: in a dialog
                // for a check-in response, inline otherwise. With no such message nothing is
                // shown.
                List<Message> failureMessages = r.getFailureMessages();
                if (failureMessages != null) {
                    for (Message msg : failureMessages) {
                        if (StringUtils.isNotEmpty(msg.getType()) &&
                                msg.getType().equals("user")) {
                            if (r instanceof PostTripBookResponse) {
                                view.showErrorMessageInDialog(msg.getMessage());
                            } else {
                                view.displayRequestErrorMessage(msg.getMessage());
                            }
                            break;
                        }
                    }
                }
                break;

            case 500:
                view.displayInternalServerErrorMessage();
                break;

            case 503:
                view.displayServiceUnavailableErrorMessage();
                break;

            default:
                view.displayDefaultErrorMessage();
                break;
        }
    }

    private void requestTripBookDetails() {
        // Asks for everything the details screen reads except the guest services. Because neither
        // guest-service list comes back, onNetworkResponse treats the result as trip details.
        // Unlike the guest-services request, it is not cached.
        List<String> includes = new ArrayList<>();
        includes.add("trips.basic-information");
        includes.add("trips.items.stay");
        includes.add("products.basic-information");
        includes.add("properties");
        includes.add("properties.basic-information");

        includes.add("trips.payment-methods");
        includes.add("trips.total-pricing");
        includes.add("properties.contact-information");

        CommaSeparatedList includeList = new CommaSeparatedList.IncludeParamsBuilder().addAll(includes).build();

        GetTripBookDetailsRequest tripBookDetailsRequest = new GetTripBookDetailsRequest.Builder(requestContext)
                .setTripId(tripId)
                .setIncludeParams(includeList)
                .setIsAsync(true)
                .setCacheResponse(false)
                .build();

        NetworkUtils.isRequestValid(tripBookDetailsRequest);
        view.startNetworkService();
    }

    private void requestGuestServices() {

        // Asks only for the two guest-service includes and caches the response. With an empty
        // tripId nothing is sent, and the green choice options never appear.
        if (StringUtils.isNotEmpty(tripId)) {
            List<String> includes = new ArrayList<>();
            includes.add("trips.guest-services");
            includes.add("trips.service-requests");
            CommaSeparatedList includeList = new CommaSeparatedList.IncludeParamsBuilder().addAll(includes).build();

            GetTripBookDetailsRequest request = new GetTripBookDetailsRequest.Builder(requestContext)
                    .setTripId(tripId)
                    .setIncludeParams(includeList)
                    .setIsAsync(true)
                    .setCacheResponse(true)
                    .build();

            NetworkUtils.isRequestValid(request);
            view.startNetworkService();
        }
    }

    public void fetchConsumerRewards() {
        // Needs an access token and a customer id; without them nothing is requested, and this
        // path never loads the trip data.
        if (userSession.hasAccessToken() && StringUtils.isNotEmpty(userSession.getCustomerId())) {
            ConsumersRequest request = new ConsumersRequest.Builder(requestContext)
                    .setConsumerId(userSession.getCustomerId())
                    .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                            .add("consumers.rewards")
                            .add("consumers.suite-night-awards")
                            .build())
                    .setCacheResponse(true)
                    .build();
            if (responseCache != null) {
                // A cached profile is handled at once, which also starts the trip requests.
                ConsumersResponse cachedResponse = (ConsumersResponse) responseCache.getCachedResponse(request);
                if (cachedResponse != null) {
                    handleConsumersResponse(cachedResponse);
                    // Refresh the cached response after one day
                    if (cachedResponse.hasResponseExpired(86400000L)) {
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

    private void handlePostTripBookResponse(PostTripBookResponse r) {
        // With green choice opted, confirmation waits until handleServiceRequestResponse has run;
        // the flag set here lets that method navigate if it comes second.
        if (r != null) {
            if (r.isHttpStatusCodeSuccess()) {
                AnalyticsTracker.endUserflow("Check-In");
                postTripBookSucceeded = true;
                if (view.getIsGreenChoiceOpted()) {
                    if (serviceRequestSucceeded) {
                        navigateToConfirmation();
                    }
                } else {
                    navigateToConfirmation();
                }

            } else {
                // On failure the form is shown again in the property color before the error
                // message.
                view.displayDetailsLayout(propertyColorCode);
                AnalyticsTracker.failUserflow("Check-In");
                handleErrorResponse(r);
            }
        }
    }

    private void navigateToConfirmation() {
        // Refreshes the cached trip details for the reservations list, then gives the view
        // everything the confirmation shows, including the currency code that was sent.
        AllReservationsRequestHelper.cacheTripBookDetails(responseCache, requestContext, tripId);
        view.handleCheckInConfirmation(tripBookDetails, checkInTime, checkOutTime, lateCheckOutRequested,
                checkInEligible, localCurrencySelected ? localCurrency : alternateCurrency, parkingOptionSelected,
                digitalKeyTermsAccepted, platinumMember, goldMember, excludedProperty, serviceRequestFailed, buttonColorCode);
    }

    private void handleServiceRequestResponse(ServiceRequestResponse response) {

        // This flag records only that a response came back; serviceRequestFailed carries the
        // outcome.
        serviceRequestSucceeded = true;
        if (response != null
                && response.getResponses() != null
                && !response.getResponses().isEmpty()
                && response.getResponses().get(0) != null) {
            if (response.getResponses().get(0).getStatusCode() == 201) {
                serviceRequestFailed = false;
            } else {
                serviceRequestFailed = true;
            }
        } else {
            serviceRequestFailed = true;
        }
        if (postTripBookSucceeded) {
            navigateToConfirmation();
        }
        // The details layout is shown again here even after navigation has started.
        view.displayDetailsLayout(propertyColorCode);
    }

    private void handleConsumersResponse(ConsumersResponse r) {
        // The trip requests start only after a successful profile, so consumersLoaded is already
        // set when the trip details render.
        if (r != null) {
            if (r.isHttpStatusCodeSuccess()) {
                consumersLoaded = true;
                consumersResponse = r;
                requestTripBookDetails();
                requestGuestServices();
            } else {
                handleErrorResponse(r);
            }
        }
    }

    private boolean tryShowSuiteNightAwards(boolean isFirstLoad) {
        // Needs the awards flag, a first basic information entry and a total pricing entry;
        // otherwise it returns false and the caller shows details at once. When the awards
        // presenter finds the stay eligible, loading the award status starts and true is returned,
        // so the details wait for onStatusChanged.
        if (featureToggles.isFlagEnabled("SPG_Android_SNA_Prod")
                && tripBookDetails != null
                && tripBookDetails.getTripsBasicInformationResponse() != null
                && !tripBookDetails.getTripsBasicInformationResponse().isEmpty()
                && tripBookDetails.getTripsBasicInformationResponse().get(0) != null
                && tripBookDetails.getTripsTotalPricingResponse() != null
                && !tripBookDetails.getTripsTotalPricingResponse().isEmpty()) {
            // * Prepare SNA presenter
            boolean isModifiable = tripBookDetails.getTripsBasicInformationResponse().get(0).isModifiable();
            int lengthOfStay = tripBookDetails.getTripsBasicInformationResponse().get(0).getLengthOfStay();
            String arrivalDateStr = tripBookDetails.getTripsBasicInformationResponse().get(0).getStartDate();
            String departureDateStr = tripBookDetails.getTripsBasicInformationResponse().get(0).getEndDate();
            int roomQuantity = tripBookDetails.getTripsTotalPricingResponse().get(0).getQuantity();
            String propertyId = ReservationUtils.getPropertyId(tripBookDetails);
            boolean isTbop = PipeFormat.isVersioned(tripId);
            boolean isErs = tripBookDetails.isERSReservation();

            if (suiteNightAwards.checkEligibility(consumersResponse, roomQuantity, isModifiable, lengthOfStay, arrivalDateStr,
                    departureDateStr, propertyId, isTbop, isErs)) {
                if (!isFirstLoad) {
                    // * Force the presenter to refresh the active awards
                    suiteNightAwards.refreshAwards();
                }
                suiteNightAwards.loadAwardStatus(tripId, isFirstLoad);
                return true;
            }
        }
        return false;
    }

    private void handleTripBookDetails(GetTripBookDetailsResponse response, boolean isRestore) {
        if (response != null) {
            if (response.isHttpStatusCodeSuccess()) {
                // These run first, so the awards check and the details layout see the new
                // response; the remaining steps fill single views.
                tripDetailsLoaded = true;
                tripBookDetails = response;
                showCheckInIfReady();
                view.enableConfirmCheckInButton();

                if (tripBookDetails.getItems() != null
                        && !tripBookDetails.getItems().isEmpty()
                        && tripBookDetails.getItems().get(0) != null
                        && !tripBookDetails.getItems().get(0).getId().isEmpty()) {
                    // Keep only the part of the id after the first '.'
                    String itemIdTemp = tripBookDetails.getItems().get(0).getId();
                    // Keeps the text after the first dot: 123.456 gives 456. An id without a dot
                    // is kept whole, because indexOf returns -1 and substring starts at 0.
                    itemId = itemIdTemp.substring(itemIdTemp.indexOf(".") + 1);
                }

                if (tripBookDetails.getTripsBasicInformationResponse() != null
                        && !tripBookDetails.getTripsBasicInformationResponse().isEmpty()
                        && tripBookDetails.getTripsBasicInformationResponse().get(0) != null
                        && StringUtils.isNotEmpty(tripBookDetails.getTripsBasicInformationResponse().get(0).getStartDate())
                        && StringUtils.isNotEmpty(tripBookDetails.getTripsBasicInformationResponse().get(0).getEndDate())) {

                    // Two labels for the same range: one from DateUtil.formatDateRange with all
                    // the formatters, one from two ordinal dates joined by dateRangeSeparator.
                    String[] temp =
                            {DateUtil.formatDateRange(tripBookDetails.getTripsBasicInformationResponse().get(0).getStartDate(),
                                    tripBookDetails.getTripsBasicInformationResponse().get(0).getEndDate(), apiDateFormat,
                                    shortDateFormat, timeFormat, longDateFormat, logTag),

                                    DateUtil.formatOrdinalDate(tripBookDetails.getTripsBasicInformationResponse().get(0).getStartDate(), apiDateFormat)
                                            + dateRangeSeparator
                                            + DateUtil.formatOrdinalDate(tripBookDetails.getTripsBasicInformationResponse().get(0).getEndDate(), apiDateFormat)
                            };
                    view.displayBookingDateRange(temp);
                    int numberOfNights = countNights(tripBookDetails.getTripsBasicInformationResponse().get(0).getStartDate(), tripBookDetails.getTripsBasicInformationResponse().get(0).getEndDate());
                    view.displayReservationNights(numberOfNights);

                    // arrivalCalendar must be set here, before the status handling below re-dates
                    // the estimated check-in time or picks a default.
                    setArrivalDate(tripBookDetails.getTripsBasicInformationResponse().get(0).getStartDate());
                }

                if (tripBookDetails.getProductsBasicInformationResponse() != null
                        && !tripBookDetails.getProductsBasicInformationResponse().isEmpty()
                        && tripBookDetails.getProductsBasicInformationResponse().get(0) != null) {
                    // The room type is the name, a space, then the description; either part is
                    // left out when empty.
                    StringBuilder sb = new StringBuilder();
                    if (StringUtils.isNotEmpty(tripBookDetails.getProductsBasicInformationResponse().get(0).getName())) {
                        sb.append(tripBookDetails.getProductsBasicInformationResponse().get(0).getName()).append(" ");
                    }

                    if (StringUtils.isNotEmpty(tripBookDetails.getProductsBasicInformationResponse().get(0).getDescription())) {
                        sb.append(tripBookDetails.getProductsBasicInformationResponse().get(0).getDescription());
                    }

                    view.displayReservationRoomType(sb.toString());
                }

                String stayStatusCode = StayInfoExtractor.getFirstStayStatusCode(tripBookDetails);
                // Room information is kept only with both mobile key flags on, a check-in eligible
                // first stay, the digital key enabled and room information present. The layout
                // appears only if the room also reports an activated vendor.
                if (featureToggles.isFlagEnabled("MRT_Android_MobileKey_Prod") &&
                        featureToggles.isFlagEnabled("MRT_Android_MobileKey_Register_Prod") &&
                        tripBookDetails.getTripsItemsStayResponse() != null &&
                        !tripBookDetails.getTripsItemsStayResponse().isEmpty() &&
                        tripBookDetails.getTripsItemsStayResponse().get(0) != null &&
                        StringUtils.equalsIgnoreCase(stayStatusCode, "checkInEligible") &&
                        tripBookDetails.getTripsItemsStayResponse().get(0).isDigitalKeyEnabled() &&
                        tripBookDetails.getTripsItemsStayResponse().get(0).getRoomInformation() != null) {
                    roomInformation =
                            tripBookDetails.getTripsItemsStayResponse().get(0).getRoomInformation();
                    if (refreshDigitalKeyStatus()) {
                        view.displayMobileKeyLayout();
                    }
                }

                displayPaymentCardInfo();

                // The time zone set here is used by the default check-in time chosen further down.
                String propertyId = ReservationUtils.getPropertyId(tripBookDetails);
                if (StringUtils.isNotEmpty(propertyId)) {
                    timezone = offlinePropertyManager.getTimeZone(propertyId);
                }

                if (tripBookDetails.getPropertyBasicInformationResponse() != null
                        && !tripBookDetails.getPropertyBasicInformationResponse().isEmpty()
                        && tripBookDetails.getPropertyBasicInformationResponse().get(0) != null) {
                    if (StringUtils.isNotEmpty(tripBookDetails.getPropertyBasicInformationResponse()
                            .get(0).getName())) {
                        view.displayPropertyName(tripBookDetails.getPropertyBasicInformationResponse()
                                .get(0).getName());
                    }

                    if (!StringUtils.isEmpty(tripBookDetails.getPropertyBasicInformationResponse().get(0).getMarshaCode())) {
                        marshaCode = response.getPropertyBasicInformationResponse().get(0).getMarshaCode();
                    }
                    resort = tripBookDetails.getPropertyBasicInformationResponse().get(0).isResort();
                    if (!StringUtils.isEmpty(tripBookDetails.getPropertyBasicInformationResponse().get(0).getCurrency())) {
                        localCurrency = tripBookDetails.getPropertyBasicInformationResponse().get(0).getCurrency();
                        // The alternate currency and the initial radio state come from the stay
                        // only on a fresh load; on restore the saved values win.
                        if (!isRestore) {
                            if (tripBookDetails.getTripsItemsStayResponse() != null
                                    && !tripBookDetails.getTripsItemsStayResponse().isEmpty()
                                    && tripBookDetails.getTripsItemsStayResponse().get(0) != null
                                    && tripBookDetails.getTripsItemsStayResponse().get(0).getAltPropertyCurrencyOption() != null
                                    && StringUtils.isNotEmpty(tripBookDetails.getTripsItemsStayResponse().get(0).getAltPropertyCurrencyOption().getCode())) {
                                alternateCurrency = tripBookDetails.getTripsItemsStayResponse().get(0).getAltPropertyCurrencyOption().getCode();

                                // * Display currency toggle
                                displayCurrencyOptions();
                                if (tripBookDetails.getTripsItemsStayResponse().get(0).getCurrencyOption() != null) {
                                    if (!StringUtils.equalsIgnoreCase(tripBookDetails.getTripsItemsStayResponse().get(0).getCurrencyOption().getCode(), "None")
                                            && !StringUtils.equalsIgnoreCase(tripBookDetails.getTripsItemsStayResponse().get(0).getCurrencyOption().getCode(), "LOC")) {
                                        // Reservation uses the alternate currency
                                        onLateCheckOutToggled(true);
                                    } else {
                                        // Reservation uses the local currency
                                        onGreenChoiceToggled(true);
                                    }
                                }
                            }
                        }
                    }
                    // The rewards layout needs both the profile and the property data, so it is
                    // drawn here only if the profile is already loaded.
                    if (consumersLoaded) {
                        displayRewardsLayout();
                    }
                }

                if (tripBookDetails.getTripsItemsStayResponse() != null
                        && !tripBookDetails.getTripsItemsStayResponse().isEmpty()
                        && tripBookDetails.getTripsItemsStayResponse().get(0) != null) {
                    if (tripBookDetails.getTripsItemsStayResponse().get(0).getStatus() != null) {
                        statusCode = tripBookDetails.getTripsItemsStayResponse().get(0).getStatus().getCode();
                        if (StringUtils.equalsIgnoreCase(statusCode, "checkInEligible")) {
                            checkInEligible = true;
                            // Needs arrivalCalendar and the time zone set above. The default time
                            // here is computed from the current time, not from the reservation.
                            // On restore the saved check-in time is kept.
                            if (!isRestore) {
                                selectDefaultCheckInTime();
                            }
                            view.showCheckInTime(checkInTime);
                        } else if (StringUtils.equalsIgnoreCase(statusCode, "checkInModifiable")
                                && !isRestore) {
                            // A modifiable stay starts from its saved estimated arrival: it is
                            // parsed with checkInTimeFormat, shown, then re-dated by
                            // onCheckInTimeSelected onto the arrival day or the day after. A
                            // string that does not parse is only logged.
                            if (StringUtils.isNotEmpty(tripBookDetails.getTripsItemsStayResponse().get(0).getEstimatedTimeOfArrival())) {
                                // For checkin date/time picker
                                String checkInString = tripBookDetails.getTripsItemsStayResponse().get(0).getEstimatedTimeOfArrival();
                                Date estimatedCheckInTime;
                                try {
                                    estimatedCheckInTime = checkInTimeFormat.parse(checkInString);
                                    view.showCheckInTime(estimatedCheckInTime);
                                    onCheckInTimeSelected(estimatedCheckInTime, false);
                                } catch (ParseException pe) {
                                    Log2.debug(logTag, pe.getMessage());
                                }
                            }

                            // For checkout date/time picker
                            if (tripBookDetails.getTripsItemsStayResponse().get(0) != null
                                    && tripBookDetails.getTripsItemsStayResponse().get(0).hasUserSetCheckOutTime()
                                    && StringUtils.isNotEmpty(tripBookDetails.getTripsItemsStayResponse().get(0).getEstimatedTimeOfDeparture())) {
                                // The departure time is used only when the guest set it; a parse
                                // failure is logged and skipped.
                                String estimatedDepartureTimeString = tripBookDetails.getTripsItemsStayResponse().get(0).getEstimatedTimeOfDeparture();
                                Date estimatedDepartureTime;
                                try {
                                    estimatedDepartureTime = checkInTimeFormat.parse(estimatedDepartureTimeString);
                                    view.showCheckOutTime(estimatedDepartureTime);
                                    onCheckOutTimeSelected(estimatedDepartureTime);
                                } catch (ParseException pe) {
                                    Log2.debug(logTag, pe.getMessage());
                                }
                            }
                            // lateCheckOutRequested follows the stay's flag even when parsing the
                            // departure time failed.
                            lateCheckOutRequested = tripBookDetails.getTripsItemsStayResponse().get(0).hasUserSetCheckOutTime();
                        }
                    }

                    boolean displayLateCheckOutColumn;
                    boolean localFlagEnabled = featureToggles.isFlagEnabled("MRT_Android_TBOP_RESERVATIONS_PROD");
                    // The late check-out column shows for two named PMS values, or, with the
                    // reservations flag on, when ConfigManager allows it for marshaCode.
                    // marshaCode was set above, so this order matters.
                    if (StringUtils.equalsIgnoreCase(tripBookDetails.getTripsItemsStayResponse().get(0).getPms(), "FOSSE") ||
                            StringUtils.equalsIgnoreCase(tripBookDetails.getTripsItemsStayResponse().get(0).getPms(), "GPMS") ||
                            (localFlagEnabled && dateTimeHelper.isLateCheckoutNonFosse(marshaCode))) {
                        displayLateCheckOutColumn = true;
                    } else {
                        displayLateCheckOutColumn = false;
                    }

                    if (displayLateCheckOutColumn) {
                        view.enableLateCheckOutSpinner();
                        // Once eligible, performCheckIn sends 14:00:00 whenever late check-out is
                        // requested.
                        lateCheckOutEligible = true;
                        if (lateCheckOutRequested) {
                            view.selectYesForLateCheckOutFOSSEOrGPMSSpinner();
                        } else {
                            view.selectNoForLateCheckOutFOSSEOrGPMSSpinner();
                        }
                    }

                    if (tripBookDetails.getTripsItemsStayResponse().get(0).getParkingOptions() != null
                            && !tripBookDetails.getTripsItemsStayResponse().get(0).getParkingOptions().isEmpty()) {
                        view.showParkingOptionsLayout(tripBookDetails.getTripsItemsStayResponse().get(0).getParkingOptions(), localCurrency);
                        if (!isRestore) {
                            // The loop does not stop at a match, so the last option marked
                            // selected wins.
                            for (ParkingOption parkingOption : tripBookDetails.getTripsItemsStayResponse().get(0).getParkingOptions()) {
                                if (parkingOption.isSelected()) {
                                    selectedParkingOption = parkingOption;
                                }
                            }

                            // The option is applied only with a known local currency, which its
                            // label needs.
                            if (selectedParkingOption != null && StringUtils.isNotEmpty(localCurrency)) {
                                selectParkingOption(selectedParkingOption, localCurrency);
                            }
                        }
                    }
                }
                // Rooms and party size are shown only when both are positive.
                if (tripBookDetails.getTripsTotalPricingResponse() != null
                        && !tripBookDetails.getTripsTotalPricingResponse().isEmpty()
                        && tripBookDetails.getTripsTotalPricingResponse().get(0) != null
                        && tripBookDetails.getTripsTotalPricingResponse().get(0).getQuantity() > 0
                        && tripBookDetails.getTripsTotalPricingResponse().get(0).getNumberInParty() > 0) {
                    view.displayReservationDetails(tripBookDetails.getTripsTotalPricingResponse()
                            .get(0).getQuantity(), tripBookDetails.getTripsTotalPricingResponse()
                            .get(0).getNumberInParty());
                }

                // From here the details layout is shown only with a loaded profile.
                if (consumersLoaded) {
                    view.displayDetailsLayout(propertyColorCode);
                }

            } else {
                handleErrorResponse(response);
            }
        }
    }

    private void showCheckInIfReady() {
        // Without a status override, the suite night awards are tried first
        if (checkInStatusOverride != null || !tryShowSuiteNightAwards(true)) {
            // When the awards check takes over, onStatusChanged calls displayDetailsIfLoaded
            // later.
            displayDetailsIfLoaded();
        }
    }

    private void displayPaymentCardInfo() {
        // Uses the first card of the first payment method of the first entry. The view gets the
        // card type description and last four digits only when both are non-empty.
        if (tripBookDetails.getTripsPaymentMethodsResponse() != null &&
                !tripBookDetails.getTripsPaymentMethodsResponse().isEmpty() &&
                tripBookDetails.getTripsPaymentMethodsResponse().get(0) != null &&
                tripBookDetails.getTripsPaymentMethodsResponse().get(0).getPaymentMethodsResponse() != null &&
                !tripBookDetails.getTripsPaymentMethodsResponse().get(0).getPaymentMethodsResponse().isEmpty() &&
                tripBookDetails.getTripsPaymentMethodsResponse().get(0).getPaymentMethodsResponse().get(0) != null &&
                tripBookDetails.getTripsPaymentMethodsResponse().get(0).getPaymentMethodsResponse().get(0).getType() != null &&
                tripBookDetails.getTripsPaymentMethodsResponse().get(0).getPaymentMethodsResponse().get(0).getCreditCardsResponse() != null &&
                !tripBookDetails.getTripsPaymentMethodsResponse().get(0).getPaymentMethodsResponse().get(0).getCreditCardsResponse().isEmpty()) {
            CreditCard tempCard = tripBookDetails.getTripsPaymentMethodsResponse().get(0).getPaymentMethodsResponse().get(0).getCreditCardsResponse().get(0);

            if (tempCard != null) {
                if (tempCard.getType() != null && StringUtils.isNotEmpty(tempCard.getType().getDescription()) &&
                        StringUtils.isNotEmpty(tempCard.getLastFourDigits())) {
                    view.displayCreditCardBillingInfo(tempCard.getType().getDescription(), tempCard.getLastFourDigits());
                }
            }
        }
    }

    private void updateGreenChoiceOptions() {
        // Decides whether the green choice selector appears, and with which minimum, maximum and
        // current quantity. The defaults are min 1, max 0 and quantity 0.
        String description = null;
        int minCount = 1;
        int maxCount = 0;
        int quantity = 0;
        boolean displayGreenChoice = false;
        int serviceCount = 0;
        int pptMinCount = 0;
        int pptMaxCount = 0;

        if (tripBookDetails != null) {
            if (serviceRequestResponses != null
                    && !serviceRequestResponses.isEmpty()
                    && serviceRequestResponses.get(0) != null) {
                List<TripsServiceRequests> tempRequests = serviceRequestResponses.get(0).getServiceRequestsList();
                if (tempRequests != null) {
                    // Backward scan: the last request in the list whose service id is one of the
                    // two checked ids gives the current quantity.
                    for (int i = tempRequests.size() - 1; i >= 0; i--) {
                        if (tempRequests.get(i).getService() != null && tempRequests.get(i).getService().getId() != null) {
                            if (StringUtils.equalsIgnoreCase(tempRequests.get(i).getService().getId(), "2.PPF") ||
                                    StringUtils.equalsIgnoreCase(tempRequests.get(i).getService().getId(), "2.PPT")) {
                                quantity = tempRequests.get(i).getQuantity();
                                break;
                            }
                        }
                    }
                }
            }

            if (guestServicesResponses != null
                    && !guestServicesResponses.isEmpty()
                    && guestServicesResponses.get(0) != null) {
                List<TripsGuestService> tempServices = guestServicesResponses.get(0).getGuestServiceList();
                if (tempServices != null) {
                    // Reverse loop, stops at the second PPT or PPF service found
                    for (int i = tempServices.size() - 1; i >= 0; i--) {
                        if (StringUtils.equalsIgnoreCase(tempServices.get(i).getId(), "2.PPT")) {
                            int serviceMinCount = tempServices.get(i).getMinCount();
                            int serviceMaxCount = tempServices.get(i).getMaxCount();
                            description = tempServices.get(i).getDescription();
                            greenChoiceDescription = description;
                            greenChoiceServiceId = "2.PPT";
                            displayGreenChoice = true;
                            pptMinCount = serviceMinCount;
                            pptMaxCount = serviceMaxCount;
                            serviceCount++;
                            if (serviceCount > 1) {
                                break;
                            }
                            // Counts are kept from the first match found, that is, the last
                            // matching entry in the list.
                            minCount = serviceMinCount;
                            maxCount = serviceMaxCount;
                        } else if (StringUtils.equalsIgnoreCase(tempServices.get(i).getId(), "2.PPF")) {
                            int serviceMinCount = tempServices.get(i).getMinCount();
                            int serviceMaxCount = tempServices.get(i).getMaxCount();
                            greenChoiceDescription = tempServices.get(i).getDescription();
                            greenChoiceServiceId = "2.PPF";
                            displayGreenChoice = true;
                            serviceCount++;
                            if (serviceCount > 1) {
                                break;
                            }
                            minCount = serviceMinCount;
                            maxCount = serviceMaxCount;
                        }
                    }

                    if (displayGreenChoice) {
                        int numberOfNights = 0;
                        if (tripBookDetails != null
                                && tripBookDetails.getTripsBasicInformationResponse() != null
                                && !tripBookDetails.getTripsBasicInformationResponse().isEmpty()) {

                            TripsBasicInformation tempInfo = tripBookDetails.getTripsBasicInformationResponse().get(0);
                            if (tempInfo != null) {
                                numberOfNights = countNights(tempInfo.getStartDate(), tempInfo.getEndDate());

                                // Fewer than two nights hides the options.
                                if (numberOfNights < 2) {
                                    displayGreenChoice = false;
                                }
                            }
                        }

                        // When more than one service was found, the PPT service values are used
                        if (serviceCount > 1) {
                            minCount = pptMinCount;
                            maxCount = pptMaxCount;
                            greenChoiceServiceId = "2.PPT";
                            greenChoiceDescription = description;
                        }

                        // The maximum is capped at nights minus one: with 3 nights and a service
                        // maximum of 5, maxCount becomes 2.
                        if (maxCount > numberOfNights - 1) {
                            maxCount = numberOfNights - 1;
                        }
                    }
                    if (displayGreenChoice) {
                        // Only the shown case reaches the view; a hidden result sends nothing, so
                        // the view keeps what it showed before.
                        view.displayGreenChoiceOptions(displayGreenChoice, greenChoiceServiceId, minCount, maxCount, quantity);
                    }
                }
            }
        }

    }

    private void displayRewardsLayout() {
        // Runs only with both the profile and the trip details. Gold takes precedence over the
        // platinum tiers when setting the member flags, and a property that ConfigManager marks as
        // not participating gets no rewards layout.
        if (consumersResponse != null && tripBookDetails != null) {
            Rewards rewards = consumersResponse.getRewards();
            if (rewards != null) {
                if (rewards.isGoldMember()) {
                    goldMember = true;
                } else if (rewards.isPlatinumMember() || rewards.isMemberPlatinumPremier() || rewards.isMemberPlatinumFiveStar()) {
                    platinumMember = true;
                }

                if (tripBookDetails.getPropertyBasicInformationResponse() != null
                        && !tripBookDetails.getPropertyBasicInformationResponse().isEmpty()
                        && tripBookDetails.getPropertyBasicInformationResponse().get(0) != null) {
                    excludedProperty = dateTimeHelper.isNoRewardsParticipationProperty(tripBookDetails.getPropertyBasicInformationResponse().get(0).getMarshaCode());
                }

                if (!excludedProperty) {
                    // Read from a feature flag, not from the reservation itself.
                    boolean isTBOPReservation = featureToggles.isFlagEnabled("MRT_Android_TBOP_RESERVATIONS_PROD");
                    // The branches are tested in order, so a five-star platinum member without the
                    // flag falls through to the later platinum checks.
                    if (rewards.isGoldMember()) {
                        view.displayGoldMemberLayout();
                        if (isTBOPReservation) {
                            view.hideGoldMemberLateCheckOutLayout();
                            view.hideGoldMemberUpgradeMessageEligibleText();
                            view.updateGoldMemberUpgradeMessageText();
                        }
                    } else if (rewards.isMemberPlatinumFiveStar() && isTBOPReservation) {
                        view.displayPlatinumPremierAmbassadorMemberLayout();
                        view.hideEliteMemberUpgradeMessageEligibleText();
                        view.updateEliteMemberUpgradeMessageText();
                        view.updatePlatinumMemberLateCheckOutMessageText(R.string.check_in_checkout_message_platinum_ambassador);
                    } else if (rewards.isMemberPlatinumPremier() || rewards.isPlatinumPremierAchieverMember() ||
                            rewards.isPlatinumPremierAmbassadorReferralMember() || rewards.isPlatinumPremierLifetimeEliteMember()) {
                        view.displayPlatinumPremierMemberLayout();
                        if (isTBOPReservation) {
                            view.hideEliteMemberUpgradeMessageEligibleText();
                            view.updateEliteMemberUpgradeMessageText();
                            view.updatePlatinumMemberLateCheckOutMessageText(R.string.check_in_checkout_message_platinum_premier);
                        }
                    } else if (rewards.isPlatinumMember()) {
                        view.displayPlatinumMemberLayout();
                        if (isTBOPReservation) {
                            view.hideEliteMemberUpgradeMessageEligibleText();
                            view.updateEliteMemberUpgradeMessageText();
                            view.updatePlatinumMemberLateCheckOutMessageText(R.string.check_in_checkout_message_platinum);
                        }
                    }

                    if (isTBOPReservation) {
                        // marshaCode and resort must already be set from the property data for
                        // this check to use them.
                        if (dateTimeHelper.isLateCheckoutDisabled(marshaCode) || resort) {
                            // For resorts and properties with late check-out disabled, hide the rewards late check-out section
                            view.hideGoldMemberLateCheckOutLayout();
                            view.hidePlatinumMemberLateCheckOutLayout();
                        }
                    }

                    displayRewardUpgradeMessage(rewards);

                    // Gift messages need a brand id; the country code stays empty when contact
                    // information or its address country is missing.
                    if (tripBookDetails.getPropertyBasicInformationResponse() != null
                            && tripBookDetails.getPropertyBasicInformationResponse().get(0) != null
                            && tripBookDetails.getPropertyBasicInformationResponse().get(0).getBrand() != null
                            && StringUtils.isNotEmpty(tripBookDetails.getPropertyBasicInformationResponse().get(0).getBrand().getId())) {
                        String countryCode = "";
                        // we lookup country code from the property contact information
                        if (tripBookDetails.getPropertyContactInformation() != null
                                && tripBookDetails.getPropertyContactInformation().get(0) != null
                                && tripBookDetails.getPropertyContactInformation().get(0).getAddress() != null
                                && tripBookDetails.getPropertyContactInformation().get(0).getAddress().getCountry() != null) {
                            countryCode = tripBookDetails.getPropertyContactInformation().get(0).getAddress().getCountry().getCode();
                        }

                        // gift message arrival
                        if (platinumMember) {
                            // Platinum members get a welcome gift message with the flag on,
                            // otherwise the platinum arrival message; gold members get a gift only
                            // with the flag on.
                            if (featureToggles.isFlagEnabled("MRT_Android_TBOP_RESERVATIONS_PROD")) {
                                view.displayPlatinumWelcomeGift(dateTimeHelper.getMobileArrivalMessage(tripBookDetails.getPropertyBasicInformationResponse().
                                        get(0).getBrand().getId(), countryCode, rewards, resort));
                            } else {
                                view.displayArrivalGift(dateTimeHelper.getMobilePlatinumArrivalMessage(tripBookDetails.getPropertyBasicInformationResponse().
                                        get(0).getBrand().getId(), countryCode));
                            }
                        } else if (goldMember && featureToggles.isFlagEnabled("MRT_Android_TBOP_RESERVATIONS_PROD")) {
                            view.displayGoldWelcomeGift(dateTimeHelper.getMobileArrivalMessage(tripBookDetails.getPropertyBasicInformationResponse().
                                    get(0).getBrand().getId(), countryCode, rewards, resort));
                        }
                    }
                }
            }
        }
    }

    private void displayRewardUpgradeMessage(Rewards rewards) {
        if (rewards != null && rewards.getLevel() != null && !StringUtils.isEmpty(rewards.getLevel().getCode())) {
            // Level codes are compared exactly, so any other code only logs a warning and changes
            // no layout.
            switch (rewards.getLevel().getCode()) {
                case "G":
                    // Gold: hide the upgrade message when an award status applies, otherwise show it.
                    if (isRewardUpgradeEligible()) {
                        view.hideGoldMemberUpgradeMessageLayout();
                    } else {
                        view.showGoldMemberUpgradeMessageLayout();
                    }
                    break;
                case "P":
                case "PPR":
                case "PFS":
                    // Platinum levels: hide the upgrade message when an award status applies, otherwise show it.
                    if (isRewardUpgradeEligible()) {
                        view.hideEliteMemberUpgradeMessageLayout();
                    } else {
                        view.showEliteMemberUpgradeMessageLayout();
                    }
                    break;
                default:
                    Log2.warn(logTag, "No reward level found");
                    break;
            }
        }
    }

    private int countNights(String startDate, String endDate) {
        // Parses both dates with apiDateFormat and counts the days between them with
        // DateTimePickerUtils.daysBetween. A date that fails to parse leaves its calendar at the
        // current time, so that side of the count is now.
        Calendar arrivalDate = Calendar.getInstance();
        Calendar departureDate = Calendar.getInstance();

        try {
            arrivalDate.setTime(apiDateFormat.parse(startDate));
            departureDate.setTime(apiDateFormat.parse(endDate));
        } catch (ParseException e) {
            Log2.debug(logTag, e.getMessage());
        }

        return DateTimePickerUtils.daysBetween(arrivalDate, departureDate);
    }

    private ArrayList<DateTimeBound> buildCheckInTimeBounds(Calendar todayCalendar) {
        // Returns the picker's allowed windows, worked out from now relative to the arrival date:
        // the arrival day from a minimum time to late evening, and the next day up to 4 AM. The
        // list stays empty while arrivalCalendar is null.
        ArrayList<DateTimeBound> availableCheckInDateTime = new ArrayList<>();

        Calendar todayCalendarClone = (Calendar) todayCalendar.clone();

        // we keep min and max check-in time around arrival date only
        if (arrivalCalendar != null) {
            if (todayCalendarClone.get(Calendar.DAY_OF_YEAR) == arrivalCalendar.get(Calendar.DAY_OF_YEAR)) {

                // On arrival day, up to 8:00 the minimum is 8:00, before the estimated arrival
                // hour it is one hour from now, and later it is half an hour from now. With
                // arrival hour 16, 7:50 gives 8:00, 10:20 gives 11:20 and 17:05 gives 17:35,
                // before rounding.
                if (todayCalendarClone.get(Calendar.HOUR_OF_DAY) <= 8
                        && (todayCalendarClone.get(Calendar.HOUR_OF_DAY) != 8 || todayCalendarClone.get(Calendar.MINUTE) <= 0)) {
                    todayCalendarClone.set(Calendar.HOUR_OF_DAY, 8);
                    todayCalendarClone.set(Calendar.MINUTE, 0);
                    todayCalendarClone.set(Calendar.SECOND, 0);
                } else if (todayCalendarClone.get(Calendar.HOUR_OF_DAY) < getEstimatedArrivalHour() ) {
                    todayCalendarClone.add(Calendar.HOUR_OF_DAY, 1);
                } else {
                    todayCalendarClone.add(Calendar.MINUTE, 30);
                }

                DateUtil.roundToQuarterHour(todayCalendarClone);

                DateTimeBound availableCheckInDate = new DateTimeBound();

                // If the added time crossed midnight, the arrival day has no window left, and only
                // the next-day window remains, starting at the computed minimum.
                if (arrivalCalendar.get(Calendar.DAY_OF_YEAR) == todayCalendarClone.get(Calendar.DAY_OF_YEAR)) {

                    DateTimeBound slot1 = new DateTimeBound();

                    Calendar arrivalday = arrivalCalendar;
                    slot1.setDatePoint(new DatePoint(arrivalday.get(Calendar.DAY_OF_MONTH), arrivalday.get(Calendar.MONTH), arrivalday.get(Calendar.YEAR)));
                    Timepoint min = new Timepoint(todayCalendarClone.get(todayCalendarClone.HOUR_OF_DAY), todayCalendarClone.get(todayCalendarClone.MINUTE), todayCalendarClone.get(todayCalendarClone.SECOND));
                    Timepoint max = new Timepoint(23, 45, 59);

                    // The arrival day slot is skipped when the minimum is past the maximum
                    if (max.compareTo(min) >= 0) {
                        slot1.setMinTimePoint(min);
                        slot1.setMaxTimePoint(max);

                        availableCheckInDateTime.add(slot1);
                    }

                    // day + 1 -> 12.00 AM to 4.00 AM
                    Calendar nextDay = DateTimePickerUtils.nextDay(arrivalCalendar);

                    availableCheckInDate.setDatePoint(new DatePoint(nextDay.get(Calendar.DAY_OF_MONTH), nextDay.get(Calendar.MONTH), nextDay.get(Calendar.YEAR)));
                    availableCheckInDate.setMinTimePoint(new Timepoint(0, 0, 0));
                    availableCheckInDate.setMaxTimePoint(new Timepoint(4, 0, 0));
                } else { // the only valid slot is on the next day, up to 4.00 AM

                    Calendar arrivalday = DateTimePickerUtils.nextDay(arrivalCalendar);
                    availableCheckInDate.setDatePoint(new DatePoint(arrivalday.get(Calendar.DAY_OF_MONTH), arrivalday.get(Calendar.MONTH), arrivalday.get(Calendar.YEAR)));
                    Timepoint min = new Timepoint(todayCalendarClone.get(todayCalendarClone.HOUR_OF_DAY), todayCalendarClone.get(todayCalendarClone.MINUTE), todayCalendarClone.get(todayCalendarClone.SECOND));
                    availableCheckInDate.setMinTimePoint(min);
                    availableCheckInDate.setMaxTimePoint(new Timepoint(4, 0, 0));
                }
                availableCheckInDateTime.add(availableCheckInDate);
            } else if (todayCalendarClone.get(Calendar.DAY_OF_YEAR) == DateTimePickerUtils.nextDay(arrivalCalendar).get(Calendar.DAY_OF_YEAR)) {
                // Today is the day after arrival: one hour from now, or 12.00 AM from 3.00 AM on
                if (todayCalendarClone.get(Calendar.HOUR_OF_DAY) < 3) {
                    // For example 1:10 gives 2:10 before rounding; from 3:00 on the window opens
                    // at 0:00.
                    todayCalendarClone.add(Calendar.HOUR_OF_DAY, 1);
                } else {
                    todayCalendarClone.set(Calendar.HOUR_OF_DAY, 0);
                    todayCalendarClone.set(Calendar.MINUTE, 0);
                    todayCalendarClone.set(Calendar.SECOND, 0);
                }
                DateUtil.roundToQuarterHour(todayCalendarClone);

                // day + 1, 12.00 AM - 4.00 AM, allowed
                DateTimeBound slot1 = new DateTimeBound();
                Calendar arrivalday = DateTimePickerUtils.nextDay(arrivalCalendar);
                slot1.setDatePoint(new DatePoint(arrivalday.get(Calendar.DAY_OF_MONTH), arrivalday.get(Calendar.MONTH), arrivalday.get(Calendar.YEAR)));
                Timepoint min = new Timepoint(todayCalendarClone.get(todayCalendarClone.HOUR_OF_DAY), todayCalendarClone.get(todayCalendarClone.MINUTE), todayCalendarClone.get(todayCalendarClone.SECOND));
                Timepoint max = new Timepoint(new Timepoint(4, 0, 59));

                slot1.setMinTimePoint(max.compareTo(min) < 0 ? new Timepoint(0, 0, 0) : min);
                slot1.setMaxTimePoint(max);
                availableCheckInDateTime.add(slot1);
            } else {
                // arrival day and next day slot is valid - 8.00 AM to 23.45 & 12.00 AM - 4.00 AM
                DateTimeBound slot1 = new DateTimeBound();
                // Today is neither the arrival day nor the day after, so both windows are fixed.
                slot1.setDatePoint(new DatePoint(arrivalCalendar.get(Calendar.DAY_OF_MONTH), arrivalCalendar.get(Calendar.MONTH), arrivalCalendar.get(Calendar.YEAR)));
                slot1.setMinTimePoint(new Timepoint(8, 0, 0));
                slot1.setMaxTimePoint(new Timepoint(23, 45, 0));

                // slot2 is the next day, 12.00 AM - 4.00 AM
                DateTimeBound slot2 = new DateTimeBound();
                Calendar arrivalday = DateTimePickerUtils.nextDay(arrivalCalendar);
                slot2.setDatePoint(new DatePoint(arrivalday.get(Calendar.DAY_OF_MONTH), arrivalday.get(Calendar.MONTH), arrivalday.get(Calendar.YEAR)));
                slot2.setMinTimePoint(new Timepoint(0, 0, 0));
                slot2.setMaxTimePoint(new Timepoint(4, 0, 0));

                availableCheckInDateTime.add(slot1);
                availableCheckInDateTime.add(slot2);
            }
        }

        return availableCheckInDateTime;
    }

    /**
     * A new screen instance starts with no mobile key registration attempts counted.
     */
    @Override
    public void onNewInstance() {
        mobileKeyRetryCount = 0;
    }

    /**
     * The late check-out times the picker offers: each quarter hour from 11:00 to 16:00.
     */
    @Override
    public Timepoint[] getSelectableCheckOutTimes() {
        Timepoint[] checkOutTimepoints = new Timepoint[21];
        for (int i = 0; i < checkOutTimepoints.length; i++) {
            // i = 5 gives 11 + 5 / 4 = 12 hours and (5 % 4) * 15 = 15 minutes, so 12:15; i = 20
            // gives 16:00.
            checkOutTimepoints[i] = new Timepoint(11 + i / 4, (i % 4) * 15);
        }
        return checkOutTimepoints;
    }

    @Override
    public Timepoint[] getAvailableTimepoints() {
        // Selectable check-in minutes: the four quarter hours of hours 0 to 3 and 8 to 23, then
        // 4:00 at the end. That is 16 + 64 + 1 = 81 entries, which fills the array exactly.
        int count = 81;
        Timepoint[] availableTimepoints = new Timepoint[count];

        int currentTime = 0;
        int counter = 0;
        // Hours 4 to 7 add nothing, because 240 is not below 240 and 420 is not above 420. Each
        // included hour adds four entries; after hour 22 counter is 76, hour 23 takes it to 80,
        // and the loop stops.
        while (counter <= 76) {
            // Quarter hours from 12 AM to 3:45 AM and from 8 AM to 11:45 PM
            if (currentTime < 4 * 60 || currentTime > 7 * 60) {
                availableTimepoints[counter++] = new Timepoint(currentTime / 60, 0);
                availableTimepoints[counter++] = new Timepoint(currentTime / 60, 15);
                availableTimepoints[counter++] = new Timepoint(currentTime / 60, 30);
                availableTimepoints[counter++] = new Timepoint(currentTime / 60, 45);
            }

            currentTime += 60;
        }
        // Index 80 holds 4:00, after 23:45 rather than in time order.
        availableTimepoints[counter++] = new Timepoint(4, 0); // 4:0:0
        return availableTimepoints;
    }

    private void setArrivalDate(String arrivalDate) {
        // A date that fails to parse is logged, and arrivalCalendar becomes the current time
        // instead of staying null.
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(apiDateFormat.parse(arrivalDate));
        } catch (ParseException e) {
            Log2.debug(logTag, e.getMessage());
        }
        arrivalCalendar = calendar;
    }

    private void selectDefaultCheckInTime() {
        // Computes a default from now in the property's time zone, rounds it to a quarter hour and
        // passes it to onCheckInTimeSelected, which moves it onto the arrival day or the day
        // after.
        if (timezone == null) {
            timezone = TimeZone.getDefault();
        }

        int estimatedArrivalTime = getEstimatedArrivalHour();

        Calendar todayCal = Calendar.getInstance(timezone);

        if (arrivalCalendar != null) {
            if (todayCal.get(Calendar.DAY_OF_YEAR) == arrivalCalendar.get(Calendar.DAY_OF_YEAR)) {
                // With arrival hour 16: 13:40 gives 16:00, 15:00 exactly gives 16:00, 15:20 gives
                // 16:20 and 17:10 gives 17:40. The exact-hour test checks the hour before the
                // arrival hour, minute 0.
                if (todayCal.get(Calendar.HOUR_OF_DAY) < estimatedArrivalTime - 1
                        || (todayCal.get(Calendar.HOUR_OF_DAY) == estimatedArrivalTime - 1 && todayCal.get(Calendar.MINUTE) == 0)) {

                    todayCal.set(Calendar.HOUR_OF_DAY, estimatedArrivalTime);
                    todayCal.set(Calendar.MINUTE, 0);
                    todayCal.set(Calendar.SECOND, 0);
                } else {
                    // Before the arrival hour one hour is added, later half an hour. A half hour
                    // added after 23:30 crosses midnight, and the hour-0 result then lands on the
                    // day after arrival.
                    if (todayCal.get(Calendar.HOUR_OF_DAY) < estimatedArrivalTime) {
                        todayCal.add(Calendar.HOUR_OF_DAY, 1);

                    } else {
                        todayCal.add(Calendar.MINUTE, 30); // Just check in asap.
                    }
                }
            } else if (todayCal.get(Calendar.DAY_OF_YEAR) == DateTimePickerUtils.nextDay(arrivalCalendar).get(Calendar.DAY_OF_YEAR)) {

                // On the day after arrival, 1:10 gives 2:10; from 3:00 on it is midnight of that
                // day, which onCheckInTimeSelected keeps on the day after arrival.
                if (todayCal.get(Calendar.HOUR_OF_DAY) < 3) {
                    // Right away next time slot
                    todayCal.add(Calendar.HOUR_OF_DAY, 1);
                } else {
                    // the next chance is 12 AM onwards
                    todayCal.set(Calendar.HOUR_OF_DAY, 0);
                    todayCal.set(Calendar.MINUTE, 0);
                    todayCal.set(Calendar.SECOND, 0);
                }
            } else {
                // On any other day the default is the estimated arrival hour, which
                // onCheckInTimeSelected re-dates onto the arrival day.
                todayCal.set(Calendar.HOUR_OF_DAY, estimatedArrivalTime);
                todayCal.set(Calendar.MINUTE, 0);
                todayCal.set(Calendar.SECOND, 0);
            }
        } else { // If arrival date for some reason is not found
            todayCal.set(Calendar.HOUR_OF_DAY, estimatedArrivalTime);
            todayCal.set(Calendar.MINUTE, 0);
            todayCal.set(Calendar.SECOND, 0);
        }

        DateUtil.roundToQuarterHour(todayCal);

        Date estimatedCheckInTime = DateUtil.calendarToDate(todayCal);
        onCheckInTimeSelected(estimatedCheckInTime, false);
    }

    private int getEstimatedArrivalHour() {
        // Hour before the first colon of the first stay's estimated arrival time, so 18:30:00
        // gives 18. It is 16 when the time is missing or the hour does not parse as an int.
        int estimatedArrivalTime = 16;
        if (tripBookDetails != null
            && tripBookDetails.getTripsItemsStayResponse() != null
            && !tripBookDetails.getTripsItemsStayResponse().isEmpty()
            && tripBookDetails.getTripsItemsStayResponse().get(0) != null) {
            String arrivalTimeString = tripBookDetails.getTripsItemsStayResponse().get(0).getEstimatedTimeOfArrival();
            if (StringUtils.isNotEmpty(arrivalTimeString)) {
                String[] hrMin = arrivalTimeString.split(":");
                if (hrMin.length > 0) {
                    try {
                        estimatedArrivalTime = Integer.parseInt(hrMin[0]); // Uses the hour part of arrival time.
                    } catch (NumberFormatException e) {
                        Log2.debug(logTag, e.getMessage());
                    }
                }
            }
        }
        return estimatedArrivalTime;
    }

    private void displayCurrencyOptions() {
        //Only display the currency options if the local currency and alternate currency are valid.
        if (!StringUtils.equalsIgnoreCase(localCurrency, "None") &&
                !StringUtils.equalsIgnoreCase(alternateCurrency, "None") &&
                !StringUtils.equalsIgnoreCase(localCurrency, alternateCurrency)) {
            view.displayCurrencyOptionLayout();
            view.displayLocalCurrency(localCurrency);
            // For the code HOM the alternate label is skipped, while the layout and the local
            // label still show.
            if (!StringUtils.equalsIgnoreCase(alternateCurrency, "HOM")) {
                view.displayAlternateCurrency(alternateCurrency);
            }
        }
    }

    @Override
    public void onMobileKeyToggled(boolean isChecked) {
        // Only forwards the checked state to view.showGreenChoiceOptions.
        view.showGreenChoiceOptions(isChecked);
    }

    /**
     * Sets whether the digital key is activated
     * @param isChecked   checked or unchecked
     */
    @Override
    public void onGoldMemberUpgradeToggled(boolean isChecked) {
        // This value decides whether onResume enrolls the device; refreshDigitalKeyStatus
        // overwrites it when trip details arrive.
        digitalKeyActivated = isChecked;
    }

    @Override
    public void onRetryMobileKeyRegistration(int quantity) {
        // Builds a one-item POST service request for greenChoiceServiceId with the given quantity,
        // the description found by updateGreenChoiceOptions, the first service-request href and
        // the guest's given name.
        List<ServiceRequestItems> serviceRequestItems = new ArrayList<>();

        // href and the given name stay null when the guest-services or profile data is missing.
        String href = null;
        if(serviceRequestResponses != null && !serviceRequestResponses.isEmpty() && serviceRequestResponses.get(0) != null) {
            href = serviceRequestResponses.get(0).getHref();
        }

        String firstName = null;
        if(consumersResponse != null && consumersResponse.getNames() != null) {
            firstName = consumersResponse.getNames().getGivenName();
        }

        serviceRequestItems.add(new ServiceRequestItems("POST", greenChoiceDescription,
                href, new ServiceRequestItemDetails(firstName, greenChoiceServiceId, quantity)));

        ServiceRequestRequestBodyParams params = new ServiceRequestRequestBodyParams.Builder()
                .setServiceRequestItems(serviceRequestItems).build();
        ServiceRequestRequest request = new ServiceRequestRequest.Builder(requestContext)
                .addBodyParams(params)
                .setIsAsync(true)
                .build();

        NetworkUtils.isRequestValid(request);
        view.startNetworkService();
    }
    
    @Override
    public void onViewLoaded() {
        // Tracks event 0 when the view is loaded, using whatever room information is held at that
        // moment.
        sendMobileKeyEvent(0, null);
    }

    /**
     * Tracks a successful mobile key registration
     */
    private void onMobileKeyRegistrationSuccess() {
        sendMobileKeyEvent(1, null);
    }

    /**
     * Saves and tracks a failed mobile key registration
     * @param errorMessage error description
     */
    private void onMobileKeyRegistrationError(String errorMessage) {
        view.saveMobileKeyErrorMessage(errorMessage);
        sendMobileKeyEvent(2, errorMessage);
    }

    public void onMobileKeyRegistrationCancel() {
        sendMobileKeyEvent(3, null);
    }
    /**
     * Event codes used here: 0 view loaded, 1 registration success, 2 registration error, 3
     * cancel. Each event also carries the room, the retry count, marshaCode and
     * mobileKeyDateFormat.
     */
    private void sendMobileKeyEvent(int event, String status) {
        MobileKeyHelper.trackRoomEvent(event, roomInformation, mobileKeyRetryCount, marshaCode, status, this.mobileKeyDateFormat);
    }

    @Override
    public void onDialogAction(DialogKind kind) {
        // The first and second retry dialogs resume, which enrolls the device again while the
        // digital key stays active. The third records a cancel and checks in without the key.
        switch (kind) {
            case MOBILE_KEY_REGISTRATION_FIRST_SECOND_RETRY:
                onResume();
                break;
            case MOBILE_KEY_REGISTRATION_THIRD_RETRY:
                onMobileKeyRegistrationCancel();
                retryCheckIn();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDialogDismissed(DialogKind kind) {
        // Dismissing a dialog of any kind records a cancel and submits the check-in.
        onMobileKeyRegistrationCancel();
        retryCheckIn();
    }

    @Override
    public void onCheckInFlowFinished() {
        // Same as a dismissed dialog: a cancel event, then the check-in.
        onMobileKeyRegistrationCancel();
        retryCheckIn();
    }

    /**
     * Handles the result of the mobile key device registration
     * @param msg  Error message, empty when the registration succeeded
     */
    @Override
    public void onErrorMessageReceived(String msg) {
        if (StringUtils.isEmpty(msg)) {
            // Terms count as accepted only after a successful registration. The check-in is sent
            // before the success event is tracked.
            digitalKeyTermsAccepted = true;
            retryCheckIn();
            onMobileKeyRegistrationSuccess();
        } else {
            onMobileKeyRegistrationError(msg);
            // The count rises before the test, so failures 1 to 3 show the retry dialog with that
            // number and the fourth checks in without the key.
            mobileKeyRetryCount++;
            if (mobileKeyRetryCount <= 3) {
                view.showMobileKeyRegistrationRetryDialog(mobileKeyRetryCount);
            } else {
                retryCheckIn();
            }
        }

        // The registration service is unregistered after both outcomes.
        view.unregisterDeviceRegistrationService();
    }

    /**
     * Applies the property colors to the green choice toggle button.
     */
    @Override
    public void onCheckInDateTimeSet(int pressedColor, int greenChoiceColor, int digitalKeyColor, int propertyColor) {
        view.setColorToGreenChoiceToggleButton(propertyColorCode, buttonPressedColorCode, pressedColor, greenChoiceColor,
                digitalKeyColor, propertyColor);
    }

    @Override
    public void onCheckOutDateTimeSet(int pressedColor, int greenChoiceColor, int digitalKeyColor, int propertyColor) {
        // The same colors, applied to the mobile key toggle instead.
        view.setColorToMobileKeyToggleButton(propertyColorCode, buttonPressedColorCode, pressedColor, greenChoiceColor,
                digitalKeyColor, propertyColor);
    }

    private void retryCheckIn() {
        // Rebuilds the check-in from the current state each time, so changes made since the last
        // attempt are sent.
        performCheckIn();
    }

    private boolean isRewardUpgradeEligible() {
        // Without a status override, the award status comes from the suite night awards presenter
        String awardStatus = checkInStatusOverride == null ? suiteNightAwards.getAwardStatus() : checkInStatusOverride;
        // A case-insensitive match on three statuses; null or any other status gives false.
        return StringUtils.equalsIgnoreCase(awardStatus, "requested") ||
                StringUtils.equalsIgnoreCase(awardStatus, "guaranteed") ||
                StringUtils.equalsIgnoreCase(awardStatus, "pending");
    }

    private void displayDetailsIfLoaded() {
        // Called from showCheckInIfReady and the awards callback; does nothing before trip details
        // are loaded.
        if (tripDetailsLoaded) {
            displayRewardsLayout();
            view.displayDetailsLayout(propertyColorCode);
        }
    }

    /** Suite night awards presenter callbacks */
    @Override
    public void onStatusChanged(String status) {
        // Any awards status change redraws the rewards and details layouts; the other callbacks
        // below change nothing.
        displayDetailsIfLoaded();
    }
    @Override public void onErrorCode(int code) { /* no-op */ }
    @Override public void onGuaranteed() { /* no-op */ }
    @Override public void onRequested() { /* no-op */ }
    @Override public void onDenied() { /* no-op */ }
    @Override public void onNoAwards() { /* no-op */ }
    @Override public void onNotEnoughPoints() { /* no-op */ }
    @Override public void onCancelled() { /* no-op */ }

}
