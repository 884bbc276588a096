/*
 * Drives the digital key check-in screen. It reads a trip details response into display data and
 * fields, colors the view's buttons from the property color string, and runs device enrollment
 * with a retry path before falling back to plain check-in. onViewReady binds the trip details
 * first, filling marshaCode, checkInDate, itemId and roomInformation, which confirmCheckIn and the
 * check-in request use later. Registration outcomes arrive through handleRegistrationError and the
 * retry dialog callbacks. Each one ends in another enrollment attempt, a retry dialog or
 * checkInRequested, while PostTripBookResponse results arrive through handleNetworkResponse.
 */
package com.pelridor.mrt.features.in_stay.digital_key.presenter;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.Message;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.payment_methods.CreditCard;
import com.pelridor.mrt.core.network.services.trips.check_in_check_out.request.CheckInCheckOutReservationRequest;
import com.pelridor.mrt.core.network.services.trips.check_in_check_out.request.CheckInCheckOutReservationRequestBodyParams;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.PostTripBookResponse;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.RoomInformation;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.Status;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.ColorUtils;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.core.util.PipeFormat;
import com.pelridor.mrt.features.mobile_key.MobileKeyHelper;
import com.pelridor.mrt.ui.common.DialogKind;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Keeps the trip state and retry count in fields, so a new instance starts again with zero
 * retries.
 */
public class DigitalKeyPresenterImpl implements DigitalKeyContract.DigitalKeyContractPresenter {

    private static final String TAG = DigitalKeyPresenterImpl.class.getSimpleName();
    private final DigitalKeyContract.DigitalKeyContractView view;
    private int pressedButtonColor;
    private String colorSource;
    private int propertyColorCode;
    private Date checkInDate;
    private final NetworkResponseListener requestContext;
    private final String tripId;
    private String itemId;
    private RoomInformation roomInformation;
    private GetTripBookDetailsResponse tripDetails;
    /**
     * Starts as true, so confirmCheckIn enrolls unless setConfirmButtonEnabled(false) ran before
     * it.
     */
    private boolean acceptedTerms = true;
    /**
     * Counts registration errors that carried a message. handleRegistrationError compares it with
     * 3, and every mobile key event reports it.
     */
    private int retryCount;
    private SimpleDateFormat fullDateFormat;
    private String dateRangeSeparator;
    private SimpleDateFormat monthDayFormat;
    private SimpleDateFormat displayDateFormat;
    private SimpleDateFormat apiDateFormat;
    private SimpleDateFormat mobileKeyDateFormat;
    private String marshaCode;


    public DigitalKeyPresenterImpl(DigitalKeyContract.DigitalKeyContractView view, NetworkResponseListener listener, SimpleDateFormat mFullDateFormat, SimpleDateFormat shortMonthDescDaySingleNumberFormat, SimpleDateFormat yearMonthDayFormat, SimpleDateFormat monthDaySingleNumberYearFormat, SimpleDateFormat monthFullDaySingleNumberYearFormat, String dateRangeSeparator, String itemTripId, String propertyColorCode, GetTripBookDetailsResponse response) {
        this.view = view;
        requestContext = listener;
        this.tripId = itemTripId;
        this.colorSource = propertyColorCode;
        this.tripDetails = response;
        this.fullDateFormat = mFullDateFormat;
        // The formatter arguments are stored under other names. The short month format becomes
        // displayDateFormat, and the year-month-day format becomes apiDateFormat, which parses
        // trip dates. The month-day-year format becomes monthDayFormat, and the full month format
        // becomes mobileKeyDateFormat.
        this.displayDateFormat = shortMonthDescDaySingleNumberFormat;
        this.apiDateFormat = yearMonthDayFormat;
        this.monthDayFormat = monthDaySingleNumberYearFormat;
        this.mobileKeyDateFormat = monthFullDaySingleNumberYearFormat;
        this.dateRangeSeparator = dateRangeSeparator;

        // Both colors come from the same property color string. pressedButtonColor drives the
        // pressed state and the toggle. propertyColorCode drives the released state, the enabled
        // confirm button and the request elements.
        this.pressedButtonColor = ColorUtils.parseColorWithAlpha(colorSource);
        this.propertyColorCode = ColorUtils.parseColorWithHash(this.colorSource);
    }

    public void applyPropertyColorCode() {
        view.setPropertyColorCode(propertyColorCode);
    }

    @Override
    public void applyPressedButtonColor() {
        view.setButtonColorOnPressedState(pressedButtonColor);
    }

    @Override
    public void applyReleasedButtonColor() {
        view.setButtonColorOnReleasedState(propertyColorCode);
    }

    @Override
    public void confirmCheckIn() {
        // The view switches to its submitting state first; enrollment starts only when
        // acceptedTerms is true.
        view.displaySubmittingInStayRequestElements();
        if (acceptedTerms) {
            // These values come from bindTripDetails. They are still null if onViewReady has not
            // run or the trip details lacked them.
            view.enrollDeviceAndCheckIn(marshaCode, checkInDate, roomInformation);
        }
    }

    /**
     * Perform check in if the trip is not a versioning trip
     */
    private void performCheckIn() {
        // Trip ids that PipeFormat reports as versioned skip the request and go straight to the
        // mobile key confirmation.
        if (!PipeFormat.isVersioned(tripId)) {
            AnalyticsTracker.beginUserflow("Check-In");
            CheckInCheckOutReservationRequestBodyParams checkInCheckOutReservationRequestBodyParams = new CheckInCheckOutReservationRequestBodyParams.Builder()
                    .setAcceptedInStayTermsAndConditions(acceptedTerms).setDeviceId(AppUtils.getInstanceId())
                    .build();

            // Built as an async request with the trip id and the item id taken from the first
            // item, with requestContext given to the builder as its listener.
            CheckInCheckOutReservationRequest checkInCheckOutReservationRequest = new CheckInCheckOutReservationRequest.Builder(
                    requestContext).setTripId(tripId).setItemId(itemId).setIsAsync( true).addBodyParams(checkInCheckOutReservationRequestBodyParams).build();
            NetworkUtils.isRequestValid(checkInCheckOutReservationRequest);

            view.startNetworkService();
        } else {
            showMobileKeyConfirmation();
        }
    }


    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        // Only a PostTripBookResponse is handled; every other response type is ignored.
        if (networkResponse instanceof PostTripBookResponse) {
            handleMobileKeyResponse((PostTripBookResponse) networkResponse);
        }
    }

    private void handleErrorResponse(NetworkResponse networkResponse) {
        // Maps status codes to view messages. A status of -1 gets the retrofit error message, and
        // any code not listed gets the default message.
        switch (networkResponse.getHttpStatusCode()) {
            case 400:
                view.displayBadRequestErrorMessage();
                break;

            case 422:
                // For 422 only the first message of type "user" is shown; the inner break leaves
                // the loop, not the switch. A null list or one with no such message shows nothing.
                // In this class the method is reached only with a PostTripBookResponse, so the
                // dialog branch is the one taken.
                List<Message> failureMessages = networkResponse.getFailureMessages();
                if (failureMessages != null) {
                    for (Message message : failureMessages) {
                        if ("user".equals(message.getType())) {
                            if (networkResponse instanceof PostTripBookResponse) {
                                view.showErrorMessageInDialog(message.getMessage());
                            } else {
                                view.displayRequestErrorMessage(message.getMessage());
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

            case -1:
                view.displayRetrofitErrorMessage();
                break;
            default:
                view.displayDefaultErrorMessage();
                break;
        }
    }


    private void handleMobileKeyResponse(PostTripBookResponse postTripBookResponse) {

        // Success ends the analytics flow and confirms. Failure marks the flow failed, restores
        // the request elements in the property color and then shows an error matched to the
        // status.
        if (postTripBookResponse.isHttpStatusCodeSuccess()) {
            AnalyticsTracker.endUserflow("In Stay Mobile Key");
            showMobileKeyConfirmation();
        } else {
            AnalyticsTracker.failUserflow("In Stay Mobile Key");
            view.displayMobileKeyRequestElements(propertyColorCode);
            handleErrorResponse(postTripBookResponse);
        }
    }

    private void bindTripDetails() {
        // Without trip details nothing is bound, so the fields stay null and confirmCheckIn passes
        // nulls to the view.
        if (tripDetails == null) {
            return;
        }

        // set booking dates
        if (tripDetails.getTripsBasicInformationResponse() != null
                && !tripDetails.getTripsBasicInformationResponse().isEmpty()
                && tripDetails.getTripsBasicInformationResponse().get(0) != null) {
            // Dates are shown only when both the start and end are non-empty.
            if (StringUtils.isNotEmpty(tripDetails.getTripsBasicInformationResponse().get(0).getStartDate()) &&
                    StringUtils.isNotEmpty((tripDetails.getTripsBasicInformationResponse().get(0).getEndDate()))) {

                final String startDate = tripDetails.getTripsBasicInformationResponse().get(0).getStartDate();
                String formattedRange = DateUtil.formatDateRange(startDate,
                        tripDetails.getTripsBasicInformationResponse().get(0).getEndDate(), apiDateFormat, displayDateFormat,
                        monthDayFormat, fullDateFormat, TAG);

                String startDateFormatted = DateUtil.formatOrdinalDate(startDate, apiDateFormat);
                String endDateFormatted = DateUtil.formatOrdinalDate(tripDetails.getTripsBasicInformationResponse().get(0).getEndDate(), apiDateFormat);
                String formattedOrdinalRange = startDateFormatted + dateRangeSeparator + endDateFormatted;

                String[] bookingDateRangeArray = {formattedRange, formattedOrdinalRange};
                view.displayBookingDateRange(bookingDateRangeArray);

                try {
                    // A parse failure is only logged, and checkInDate keeps its previous value,
                    // which is null on the first bind.
                    checkInDate = apiDateFormat.parse(startDate);
                } catch (ParseException e) {
                    Log2.debug(TAG, e.getMessage());
                }
            }
        }

        // sets the item id
        if (tripDetails.getItems() != null && !tripDetails.getItems().isEmpty()
                && tripDetails.getItems().get(0) != null) {
            // Keeps the text after the first dot. "abc.123" gives indexOf 3 and substring(4),
            // which is "123". An id with no dot gives indexOf -1 and substring(0), the whole id.
            if (!tripDetails.getItems().get(0).getId().isEmpty()) {
                this.itemId = tripDetails.getItems().get(0).getId().
                        substring(tripDetails.getItems().get(0).getId().indexOf(".") + 1);
            }
        }

        // sets the property marsha code and the property name
        if (tripDetails.getPropertyBasicInformationResponse() != null
                && !tripDetails.getPropertyBasicInformationResponse().isEmpty()
                && tripDetails.getPropertyBasicInformationResponse().get(0) != null) {
            // marshaCode is stored even when null or empty; only the name is checked before it is
            // displayed.
            marshaCode = tripDetails.getPropertyBasicInformationResponse().get(0).getMarshaCode();
            if (StringUtils.isNotEmpty(tripDetails.getPropertyBasicInformationResponse().get(0).getName())) {
                view.displayPropertyName(tripDetails.getPropertyBasicInformationResponse().get(0).getName());
            }
        }


        if (tripDetails.getTripsItemsStayResponse() != null
                && !tripDetails.getTripsItemsStayResponse().isEmpty()
                && tripDetails.getTripsItemsStayResponse().get(0) != null) {

            Status stayStatus = tripDetails.getTripsItemsStayResponse().get(0).getStayStatus();
            // If a stay is already in a physical checked in state, show the physical check-in text
            if (stayStatus != null && StringUtils.equalsIgnoreCase(stayStatus.getCode(), "PhysicalCheckedIn")) {
                view.displayPhysicalCheckInText();
            }
            // roomInformation is taken only when the stay has the digital key enabled and room
            // information is present. Otherwise it keeps its earlier value, which is null on the
            // first bind.
            if (tripDetails.getTripsItemsStayResponse().get(0).isDigitalKeyEnabled()) {
                if (tripDetails.getTripsItemsStayResponse().get(0).getRoomInformation() != null) {
                    this.roomInformation = tripDetails.getTripsItemsStayResponse().get(0).getRoomInformation();
                }
            }
        }

        // Each link in the chain is checked so that only the first card of the first payment
        // method is read. That card is shown only when its type description and last four digits
        // are both non-empty.
        if (tripDetails.getTripsPaymentMethodsResponse() != null && !tripDetails.getTripsPaymentMethodsResponse().isEmpty()
                && tripDetails.getTripsPaymentMethodsResponse().get(0) != null
                && tripDetails.getTripsPaymentMethodsResponse().get(0).getPaymentMethodsResponse() != null
                && !tripDetails.getTripsPaymentMethodsResponse().get(0).getPaymentMethodsResponse().isEmpty()
                && tripDetails.getTripsPaymentMethodsResponse().get(0).getPaymentMethodsResponse().get(0) != null
                && tripDetails.getTripsPaymentMethodsResponse().get(0).getPaymentMethodsResponse().get(0).getType() != null
                && tripDetails.getTripsPaymentMethodsResponse().get(0).getPaymentMethodsResponse().get(0).getCreditCardsResponse() != null
                && !tripDetails.getTripsPaymentMethodsResponse().get(0).getPaymentMethodsResponse().get(0).getCreditCardsResponse().isEmpty()) {

            CreditCard creditCard = tripDetails.getTripsPaymentMethodsResponse().get(0).getPaymentMethodsResponse()
                    .get(0).getCreditCardsResponse().get(0);

            if (creditCard != null && creditCard.getType() != null
                    && StringUtils.isNotEmpty(creditCard.getType().getDescription())
                    && StringUtils.isNotEmpty((creditCard.getLastFourDigits()))) {
                final String billingDescription = creditCard.getType().getDescription();
                final String creditCardNumber = creditCard.getLastFourDigits();

                view.displayCreditCardBillingInfo(billingDescription, creditCardNumber);
            }
        }

    }

    /**
     * Lets the view show the in-stay mobile key confirmation
     */
    private void showMobileKeyConfirmation() {
        view.handleInStayMobileKeyConfirmation();
    }

    @Override
    public void onViewReady() {
        bindTripDetails();
        applyPropertyColorCode();
    }

    @Override
    public void trackNotNowClicked() {
        AnalyticsTracker.trackLink("Active Stay|Check In", "body", "Not Now");
    }

    @Override
    public void trackConfirmClicked() {
        AnalyticsTracker.trackLink("Active Stay|Check In", "body", "Confirm Check-In");
    }

    @Override
    public void setConfirmButtonEnabled(boolean isEnabled) {
        // The flag is stored before the view update, so a later confirmCheckIn reads the toggle's
        // last state.
        acceptedTerms = isEnabled;
        if (isEnabled) {
            view.enableConfirmInStayButton(propertyColorCode);
        } else {
            view.disableConfirmInStayButton();
        }
    }

    /**
     * Public entry to performCheckIn, used by every fallback path after enrollment is given up.
     */
    public void checkInRequested() {
        performCheckIn();
    }

    @Override
    public void startRegistration() {
        reportMobileKeyEvent(0, null);
    }

    private void notifyRegistrationFailed() {
        reportMobileKeyEvent(1, null);
    }

    private void handleRegistrationErrorMessage(String message) {
        view.saveMobileKeyErrorMessage(message);
        reportMobileKeyEvent(2, message);
    }

    public void notifyRegistrationAborted() {
        reportMobileKeyEvent(3, null);
    }

    /**
     * Each caller passes its own fixed event code. The room information, retry count, marshaCode,
     * optional message and full month formatter go along with it.
     */
    private void reportMobileKeyEvent(int eventType, String message) {
        MobileKeyHelper.trackRoomEvent(eventType, roomInformation, retryCount, marshaCode, message, mobileKeyDateFormat);
    }

    @Override
    public void handleRetryDialogAction(DialogKind dialogKind) {
        switch (dialogKind) {
            // The first and second retry dialogs try enrollment again. The third records the abort
            // and falls back to plain check-in.
            case MOBILE_KEY_REGISTRATION_FIRST_SECOND_RETRY:
                confirmCheckIn();
                break;

            case MOBILE_KEY_REGISTRATION_THIRD_RETRY:
                notifyRegistrationAborted();
                checkInRequested();
                break;

            default:
                // Do nothing
        }
    }

    @Override
    public void handleRetryDialogDismissed(DialogKind dialogKind) {
        // Dismissing a retry dialog of any kind aborts registration and checks in without
        // enrollment, the same as cancelling below.
        notifyRegistrationAborted();
        checkInRequested();
    }

    @Override
    public void onRetryDialogCancelled() {
        notifyRegistrationAborted();
        checkInRequested();
    }

    /**
     * With an empty error message the check in goes ahead at once. Otherwise the error is saved and a retry
     * dialog is shown for up to three attempts, after which the check in goes ahead.
     * @param errorMessage Error message from the device registration, empty if there is none
     */
    @Override
    public void handleRegistrationError(String errorMessage) {
        boolean isCheckedIn = false;
        // An empty or null message checks in first and then reports the failure. With messages,
        // retryCount goes from 0 to 1, 1 to 2 and 2 to 3, with a dialog carrying each count. A
        // fourth message makes it 4, which fails retryCount <= 3 and checks in directly.
        if (StringUtils.isEmpty(errorMessage)) {
            checkInRequested();
            notifyRegistrationFailed();
        } else {
            handleRegistrationErrorMessage(errorMessage);
            retryCount++;
            if (retryCount <= 3) {
                if (tripDetails != null && tripDetails.getTripsItemsStayResponse() != null && !tripDetails.getTripsItemsStayResponse().isEmpty() &&
                        tripDetails.getTripsItemsStayResponse().get(0) != null && tripDetails.getTripsItemsStayResponse().get(0).getStayStatus() != null) {
                    // isCheckedIn stays false unless the first stay's status code is
                    // PhysicalCheckedIn.
                    isCheckedIn = StringUtils.equalsIgnoreCase(tripDetails.getTripsItemsStayResponse().get(0).getStayStatus().getCode(),
                            "PhysicalCheckedIn");
                }
                view.showMobileKeyRegistrationRetryDialog(retryCount, isCheckedIn);
            } else {
                checkInRequested();
            }
        }
        // Runs on every path, so the view's device registration service is unregistered after each
        // reported result.
        view.unregisterDeviceRegistrationService();
    }

    @Override
    public void configureToggleColors(int disableBackgroundColor, int disableThumbColor, int disableTrackColor, int disableTextColor) {
        // The arguments pass through by position after the two stored colors. The interface names
        // these four parameters trackColor, thumbColor, borderColor and disableTextColor.
        view.setColorToMobileKeyToggleButton(propertyColorCode, pressedButtonColor, disableBackgroundColor,
                disableThumbColor, disableTrackColor, disableTextColor);
    }
}
