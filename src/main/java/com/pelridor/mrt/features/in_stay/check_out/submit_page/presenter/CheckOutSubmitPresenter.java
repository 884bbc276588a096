/*
 * Drives the check-out submit screen. onCheckOutClicked requests trip details, and handleResponse
 * routes a GetTripBookDetailsResponse to handleTripDetails. That method stores the item id, status
 * code, arrival and departure times, email, property and currency data in fields and pushes them
 * to the view. onEmailChanged validates the email, or skips it when notifications are off, then
 * submitCheckOut builds the check-out request from those fields, so trip details must be handled
 * first or the request carries nulls. A PostTripBookResponse closes the analytics user flow,
 * refreshes cached trip details and leads to a completion dialog or a dismissal.
 */
package com.pelridor.mrt.features.in_stay.check_out.submit_page.presenter;

import android.os.Bundle;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.Message;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.common.models.trips.Code;
import com.pelridor.mrt.core.network.services.common.models.trips.DeliveryMethods;
import com.pelridor.mrt.core.network.services.trips.check_in_check_out.request.CheckInCheckOutReservationRequest;
import com.pelridor.mrt.core.network.services.trips.check_in_check_out.request.CheckInCheckOutReservationRequestBodyParams;
import com.pelridor.mrt.core.network.services.trips.check_in_check_out.request.Notification;
import com.pelridor.mrt.core.network.services.trips.request.GetTripBookDetailsRequest;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.PostTripBookResponse;
import com.pelridor.mrt.core.network.services.trips.response.basic_information.TripsBasicInformation;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.ItemsStay;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.ColorUtils;
import com.pelridor.mrt.core.util.ConfigManager;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.core.util.EmailValidator;
import com.pelridor.mrt.features.all_reservations.all_reservations.AllReservationsRequestHelper;
import com.pelridor.mrt.features.book_stay.reservation.add_card.model.CreditCardType;
import com.pelridor.mrt.features.in_stay.check_out.submit_page.CheckOutSubmitContract;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Check-Out Submit Presenter
 */
public class CheckOutSubmitPresenter implements CheckOutSubmitContract.SubmitPresenter {

    /**
     * Passed to each DateUtil formatting call in handleTripDetails.
     */
    private static final String TAG = CheckOutSubmitPresenter.class.getSimpleName();

    private final CheckOutSubmitContract.SubmitView view;
    private final NetworkResponseListener networkClient;
    private ConfigManager propertyHelper;

    /**
     * Two entries, set only when start and end dates are both present. The first is a
     * locale-dependent range, the second is the ordinal start date, dateSeparator and ordinal end
     * date. The view shows them, and they are forwarded again to the completion dialog.
     */
    private String[] bookingDateRange;
    private String marshaCode;
    private String propertyName;
    private final String tripId;
    /**
     * The first trip item's id after its first dot, sent as the request item id.
     */
    private String itemId;
    private SimpleDateFormat checkInFormatter;
    private SimpleDateFormat checkOutFormatter;
    private SimpleDateFormat shortDateFormatter;
    private SimpleDateFormat timeFormatter;
    private String dateSeparator;
    private String brandCode;
    private int primaryColor;
    private int secondaryColor;
    private CacheManager sessionHolder;
    private String localCurrency;
    private String alternateCurrency;
    /**
     * The first stay's status code, sent as the request code.
     */
    private String statusCode;
    private String estimatedArrival;
    private String estimatedDeparture;
    /**
     * Starts true, so "LOC" is sent as the currency option unless the toggle is turned off.
     */
    private boolean localCurrencySelected = true;
    /**
     * Read by onEmailChanged to choose between validating the email and submitting with no
     * notification.
     */
    private boolean emailNotificationEnabled = true;
    private String email;
    /**
     * The email last passed to submitCheckOut through onEmailChanged, compared against email in
     * isEmailValid.
     */
    private String submittedEmail;
    private boolean emailError = false;
    /**
     * Kept so the details response can be put into a Bundle and replayed through
     * handleTripDetails.
     */
    private GetTripBookDetailsResponse tripBookDetails;

    public CheckOutSubmitPresenter(CheckOutSubmitContract.SubmitView view, NetworkResponseListener
            networkClient,
                                   ConfigManager propertyHelper, String tripId, SimpleDateFormat
                                           checkInFormatter, SimpleDateFormat
                                           checkOutFormatter, SimpleDateFormat shortDateFormatter,
                                   SimpleDateFormat timeFormatter, String dateSeparator,
                                   String brandCode, CacheManager sessionHolder) {
        this.view = view;
        this.networkClient = networkClient;
        this.propertyHelper = propertyHelper;
        this.tripId = tripId;
        this.checkInFormatter = checkInFormatter;
        this.checkOutFormatter = checkOutFormatter;
        this.shortDateFormatter = shortDateFormatter;
        this.timeFormatter = timeFormatter;
        this.dateSeparator = dateSeparator;
        this.brandCode = brandCode;
        this.sessionHolder = sessionHolder;
        // Both colours are derived once from brandCode and reused by every view colour call, so
        // changing brandCode later would not recolour anything.
        this.primaryColor = ColorUtils.parseColorWithHash(this.brandCode);
        this.secondaryColor = ColorUtils.parseColorWithAlpha(this.brandCode);
    }

    /**
     * Opens the "Check-Out" user flow, which handleCheckOutResponse later ends or fails.
     */
    public void submitCheckOut(String email){
        AnalyticsTracker.beginUserflow("Check-Out");

        CheckInCheckOutReservationRequestBodyParams.Builder bodyParams = new
                CheckInCheckOutReservationRequestBodyParams.Builder();
        bodyParams.setCode(statusCode);
        // With local currency selected the literal "LOC" is sent, otherwise the stored alternate
        // code, which is null if trip details never supplied one.
        bodyParams.setCurrencyOption(localCurrencySelected ? "LOC" : alternateCurrency);
        bodyParams.setAcceptedTermsAndConditions(true);
        bodyParams.setGuests(estimatedArrival, estimatedDeparture);

        // A null or empty email, as passed on the notifications-off path, leaves the request with
        // no notification block. Otherwise a single email delivery method carries the one address.
        if(StringUtils.isNotEmpty(email)) {
            CreditCardType deliveryMedia = new CreditCardType("econfo");
            Code target = new Code("email");
            List<DeliveryMethods> deliveryMethods = new ArrayList<>();
            List<String> addresses = new ArrayList<>();
            addresses.add(email);
            deliveryMethods.add(new DeliveryMethods(addresses, target));
            bodyParams.setNotification(new Notification(deliveryMedia, deliveryMethods));
        }

        // Item id, status code and guest times come from fields set by handleTripDetails, and the
        // request is built as asynchronous.
        CheckInCheckOutReservationRequest postTripRequest = new CheckInCheckOutReservationRequest.Builder(networkClient)
                .setTripId(tripId).setItemId(itemId).setIsAsync(true).addBodyParams(bodyParams.build()).build();

        // The request is handed to NetworkUtils.isRequestValid, and the view is then told a
        // network request has started.
        NetworkUtils.isRequestValid(postTripRequest);
        view.startNetworkRequest();
    }

    @Override
    public void onCheckOutClicked() {
        // These three include sections match what handleTripDetails reads: trip basic information,
        // stay items and property basic information.
        List<String> includes = new ArrayList<>();
        includes.add("trips.basic-information");
        includes.add("trips.items.stay");
        includes.add("properties.basic-information");
        CommaSeparatedList includeParams = new CommaSeparatedList.IncludeParamsBuilder()
                .addAll(includes)
                .build();
        // Caching is turned off for this response, and the same asynchronous request style as
        // submitCheckOut is used.
        GetTripBookDetailsRequest tripDetailsRequest = new GetTripBookDetailsRequest.Builder(networkClient)
                .setTripId(tripId)
                .setIncludeParams(includeParams)
                .setIsAsync(true)
                .setCacheResponse(false)
                .build();

        NetworkUtils.isRequestValid(tripDetailsRequest);
        view.startNetworkRequest();
    }

    @Override
    public void handleResponse(NetworkResponse networkResponse) {
        // Dispatches on the response type; any other NetworkResponse is ignored.
        if (networkResponse instanceof PostTripBookResponse) {
            handleCheckOutResponse((PostTripBookResponse) networkResponse);
        } else if (networkResponse instanceof GetTripBookDetailsResponse) {
            handleTripDetails((GetTripBookDetailsResponse) networkResponse);
        }
    }

    /**
     * Reads only the first element of each list. Each block is guarded separately, so a missing
     * section leaves its fields at their previous values.
     */
    private void handleTripDetails(GetTripBookDetailsResponse response) {
        if (response.isHttpStatusCodeSuccess()) {
            tripBookDetails = response;
            if (response.getItems() != null && !response.getItems().isEmpty() &&
                    response.getItems().get(0) != null && !response.getItems().get(0).getId().isEmpty()) {
                // For an id of "trip.123" this gives "123". With no dot, indexOf gives -1, plus
                // one is 0, and the whole id is kept.
                itemId = response.getItems().get(0).getId().substring(response.getItems().get(0).getId().indexOf(".") + 1);
            }
            // Status code is read only when the status object exists, but arrival and departure
            // times are taken from the first stay regardless.
            if (response.getTripsItemsStayResponse() != null && !response.getTripsItemsStayResponse().isEmpty() &&
                    response.getTripsItemsStayResponse().get(0) != null) {
                if (response.getTripsItemsStayResponse().get(0).getStatus() != null) {
                    statusCode = response.getTripsItemsStayResponse().get(0).getStatus().getCode();
                }
                estimatedArrival = response.getTripsItemsStayResponse().get(0).getEstimatedTimeOfArrival();
                estimatedDeparture = response.getTripsItemsStayResponse().get(0).getEstimatedTimeOfDeparture();
            }

            if (response.getTripsBasicInformationResponse() != null && !response.getTripsBasicInformationResponse().isEmpty()
                    && response.getTripsBasicInformationResponse().get(0) != null) {

                TripsBasicInformation basicInformation = response.getTripsBasicInformationResponse().get(0);
                if (!StringUtils.isEmpty(basicInformation.getStartDate()) && !StringUtils
                        .isEmpty(basicInformation.getEndDate())) {
                    bookingDateRange = new String[2];
                    // The Japanese locale uses the short range format, which does not take
                    // checkInFormatter.
                    if (AppUtils.isJapaneseLocale()) {
                        bookingDateRange[0] = DateUtil.formatDateRangeShort(basicInformation
                                .getStartDate(), basicInformation.getEndDate(), shortDateFormatter,
                                checkOutFormatter, timeFormatter, TAG);
                    } else {
                        bookingDateRange[0] = DateUtil.formatDateRange(basicInformation.getStartDate(), basicInformation.getEndDate(),
                                shortDateFormatter, checkOutFormatter, timeFormatter, checkInFormatter, TAG);
                    }
                    bookingDateRange[1] = DateUtil.formatOrdinalDate(basicInformation.getStartDate(), shortDateFormatter) + dateSeparator +
                            DateUtil.formatOrdinalDate(basicInformation.getEndDate(), shortDateFormatter);
                    view.displayBookingDateRange(bookingDateRange);
                }
                // An empty address disables the email radio button instead of displaying it.
                email = basicInformation.getEmailAddress();
                if(StringUtils.isNotEmpty(email)){
                    view.displayEmail(email);
                } else {
                    view.disableEmailRadioButton();
                }
            }
            if (response.getPropertyBasicInformationResponse() != null && !response
                    .getPropertyBasicInformationResponse().isEmpty() && response
                    .getPropertyBasicInformationResponse().get(0) != null) {
                // marshaCode is later used to decide between dismissing and showing the completion
                // dialog.
                marshaCode = response.getPropertyBasicInformationResponse().get(0).getMarshaCode();
                if (!StringUtils.isEmpty(response.getPropertyBasicInformationResponse().get(0)
                        .getName())) {
                    propertyName = response.getPropertyBasicInformationResponse().get(0).getName();
                    view.displayPropertyName(propertyName);
                }
                // Alternate currency is considered only when the property has a non-empty local
                // currency and the first stay has an alternate option code.
                if (!StringUtils.isEmpty(response.getPropertyBasicInformationResponse().get(0).getCurrency())) {
                    localCurrency = response.getPropertyBasicInformationResponse().get(0).getCurrency();
                    if (response.getTripsItemsStayResponse() != null &&
                            !response.getTripsItemsStayResponse().isEmpty() &&
                            response.getTripsItemsStayResponse().get(0) != null) {
                        ItemsStay itemsStay = response.getTripsItemsStayResponse().get(0);
                        if (itemsStay.getAltPropertyCurrencyOption() != null && !StringUtils.isEmpty(
                                itemsStay.getAltPropertyCurrencyOption().getCode())) {
                            alternateCurrency = itemsStay.getAltPropertyCurrencyOption().getCode();
                            showCurrencyOptions();
                            if(itemsStay.getCurrencyOption() != null) {
                                // A stay currency code of "None" or "LOC" (any case) selects local
                                // currency. Any other code calls setEmailOptIn(true), which
                                // disables the local currency radio button and leaves
                                // localCurrencySelected unchanged.
                                if(StringUtils.equalsIgnoreCase(itemsStay.getCurrencyOption()
                                        .getCode(), "None") || StringUtils.equalsIgnoreCase
                                        (itemsStay.getCurrencyOption().getCode(), "LOC")) {
                                    onLocalCurrencyToggled(true);
                                } else {
                                    setEmailOptIn(true);
                                }
                            }
                        }

                    }
                }
            }

            // On success this is one of two calls; the call after the if-else repeats it.
            view.displayDetailsLayout(primaryColor);
        } else {
            handleErrorResponse(response);
        }
        // Runs for both outcomes, so the details layout is shown even after an error response.
        view.displayDetailsLayout(primaryColor);
    }

    @Override
    public void start() {
        // Dismisses the dialog fragment when started.
        view.dismissDialogFragment();
    }

    private void handleCheckOutResponse(PostTripBookResponse checkOutResponse) {
        // A null response fails the user flow but leaves the progress animation showing.
        if (checkOutResponse != null) {
            view.hideProgressAnimation(primaryColor);
            if (checkOutResponse.isHttpStatusCodeSuccess()) {
                AnalyticsTracker.endUserflow("Check-Out");
                // Refreshes the cached trip details for this trip after a successful check-out.
                AllReservationsRequestHelper.cacheTripBookDetails(sessionHolder, networkClient, tripId);
                view.handleCheckOutCompleted();
                // Properties reported by ConfigManager as having no rewards participation get a
                // plain dismissal instead of the completion dialog.
                if (propertyHelper.isNoRewardsParticipationProperty(marshaCode)) {
                    view.dismissDialogFragment();
                } else {
                    view.goToCheckOutCompletedDialog(bookingDateRange, propertyName, brandCode, marshaCode);
                }
            } else {
                AnalyticsTracker.failUserflow("Check-Out");
                handleErrorResponse(checkOutResponse);
            }
        } else {
            AnalyticsTracker.failUserflow("Check-Out");
        }
    }

    private void handleErrorResponse(NetworkResponse networkResponse) {
        // 400 and 503 show nothing. For 422 only the first message with type "user" is shown, and
        // if none exists nothing is shown. -1 gets its own message, and any other code gets the
        // default message.
        switch (networkResponse.getHttpStatusCode()) {
            case 400:
            case 503:
                break;
            case 422:
                List<Message> failureMessages = networkResponse.getFailureMessages();
                if(failureMessages != null) {
                    for (Message message : failureMessages) {
                        if (!StringUtils.isEmpty(message.getType()) && message.getType().equals("user")) {
                            view.displayRequestErrorMessage(message.getMessage());
                            break;
                        }
                    }
                }
                break;
            case -1:
                view.displayRetrofitErrorMessage();
                break;
            default:
                view.displayDefaultErrorMessage();
                break;
        }
    }

    @Override
    public void onLocalCurrencyToggled(boolean isLocalCurrencySelected) {
        // Only this method changes localCurrencySelected. The view then disables or enables the
        // alternate currency radio button, and enabling also passes primaryColor.
        this.localCurrencySelected = isLocalCurrencySelected;
        if(isLocalCurrencySelected) {
            view.disableAlternateCurrencyRadioButton(alternateCurrency);
        } else {
            view.enableAlternateCurrencyRadioButton(alternateCurrency, primaryColor);
        }
    }

    @Override
    public void setEmailOptIn(boolean isOptedIn) {
        // Controls the local currency radio button and changes no presenter state.
        if(isOptedIn) {
            view.disableLocalCurrencyRadioButton(localCurrency);
        } else {
            view.enableLocalCurrencyCurrencyRadioButton(localCurrency, primaryColor);
        }
    }

    @Override
    public void onEmailOptOutChanged(boolean isOptedIn) {
        // Stores the flag and swaps the toggle's drawable and view ids between the on and off
        // sets. Turning it off also hides the email layout and enables the complete button.
        this.emailNotificationEnabled = isOptedIn;
        if(isOptedIn) {
            view.showEmailLayout();
            view.setPropertyColorCode(primaryColor, secondaryColor);
            view.displayEmail(email);
            updateDateRange(R.drawable.bg_btn_toggle_on, R.id.active_toggle_button, R.id
                    .toggle_button_rect, R.id.toggle_button_circle);

        } else {
            view.hideEmailLayout();
            view.enableCompleteCheckOutButton();
            view.setPropertyColorCode(primaryColor, secondaryColor);
            updateDateRange(R.drawable.bg_btn_toggle_off, R.id.inactive_toggle_button, R.id
                    .inactive_toggle_button_rect, R.id.inactive_toggle_button_circle);
        }
    }

    @Override
    public void onEmailChanged(String newEmail) {
        // With notifications on, empty or invalid input shows the error and nothing is sent. Valid
        // input is recorded as submittedEmail and submitted, and emailError is cleared after the
        // submit call. With notifications off, checkout is submitted with null.
        if(emailNotificationEnabled) {
            if (StringUtils.isEmpty(newEmail)) {
                view.showEmailErrorMessage();
                emailError = true;
            } else {
                    if (EmailValidator.isValid(newEmail)) {
                        view.dismissEmailErrorMessage();
                        view.displayProgressAnimation();
                        submittedEmail = newEmail;
                        submitCheckOut(newEmail);
                        emailError = false;
                    } else {
                        view.showEmailErrorMessage();
                        emailError = true;
                    }
                }
        } else {
            view.displayProgressAnimation();
            submitCheckOut(null);
        }
    }

    @Override
    public void onAlternateCurrencySelected(String emailText) {
        // Re-checks the typed email. In the error state a valid address clears the error and
        // enables the complete button, while an invalid one keeps it disabled. Otherwise an
        // invalid address enters the error state.
        if(emailError) {
            if (EmailValidator.isValid(emailText)) {
                view.dismissEmailErrorMessage();
                view.showValidEmailTickIcon();
                emailError = false;
                view.enableCompleteCheckOutButton();
                view.setPropertyColorCode(primaryColor, secondaryColor);
            } else {
                view.disableCompleteCheckOutButton();
            }
        } else {
            if (!EmailValidator.isValid(emailText)) {
                view.showEmailErrorMessage();
                emailError = true;
                view.disableCompleteCheckOutButton();
            }
        }
    }

    @Override
    public void restoreState(Bundle outState) {
        // Writes the currency choice, both currency codes and the details response into the given
        // Bundle under the "extra_" keys that saveState reads.
        if(outState != null) {
            outState.putBoolean("extra_is_local_currency_selected", localCurrencySelected);
            outState.putString("extra_local_currency", localCurrency);
            outState.putString("extra_alternate_currency", alternateCurrency);
            outState.putParcelable("extra_get_trip_book_details_response", tripBookDetails);
        }
    }

    @Override
    public void saveState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // Reads back the keys restoreState writes. A missing boolean key reads as false
            // through Bundle.getBoolean.
            localCurrencySelected = savedInstanceState.getBoolean("extra_is_local_currency_selected");
            localCurrency = savedInstanceState.getString("extra_local_currency");
            alternateCurrency = savedInstanceState.getString("extra_alternate_currency");
            tripBookDetails = savedInstanceState.getParcelable("extra_get_trip_book_details_response");
            // handleTripDetails replays the cached response and re-renders the view first. The
            // restored currency toggle is then reapplied last, over its currency defaults.
            boolean restoredLocalCurrencySelected = localCurrencySelected;
            if(tripBookDetails != null) {
                handleTripDetails(tripBookDetails);
            }
            onLocalCurrencyToggled(restoredLocalCurrencySelected);
        }
    }

    private void showCurrencyOptions() {
        // Shows options only when neither code is "None" and the two differ ignoring case. For
        // example, local "USD" and alternate "usd" shows nothing.
        if(!StringUtils.equalsIgnoreCase(localCurrency, "None") && !StringUtils.equalsIgnoreCase
                (alternateCurrency, "None") && !StringUtils.equalsIgnoreCase(localCurrency,
                alternateCurrency)) {
            view.displayCurrencyOptionLayout();
            view.displayLocalCurrency(localCurrency);
            // An alternate code of "HOM" is not shown as text; only a content description is set
            // for it.
            if (!StringUtils.equalsIgnoreCase(alternateCurrency, "HOM")) {
                view.displayAlternateCurrency(alternateCurrency);
            } else {
                view.setContentDescriptionForUnselectedAlternateHomeCurrency();
            }
        }
    }

    @Override
    public void onEmailRadioClicked() {
        // Tracks the "Active Stay|Check Out" state when the email radio button is clicked.
        AnalyticsTracker.trackState("Active Stay|Check Out");
    }

    @Override
    public void onResume() {
        // Records a "Not Now" link in the body section each time onResume runs.
        AnalyticsTracker.trackLink("Active Stay|Check Out", "body", "Not Now");
    }

    @Override
    public void onPause() {
        // Reapplies the brand colours to the view.
        view.setPropertyColorCode(primaryColor, secondaryColor);
    }

    @Override
    public void updateDateRange(int toggleButtonBackgroundId, int activeButton, int
            buttonRectangleId, int buttonCircleId) {
        // Forwards the given drawable and view ids with both brand colours; onEmailOptOutChanged
        // supplies the on and off sets.
        view.setColorToToggleButton(primaryColor, secondaryColor, toggleButtonBackgroundId,
                activeButton, buttonRectangleId, buttonCircleId);
    }

    @Override
    public void onDialogDismissed() {
        // Applies the pressed-state button colour using the secondary colour.
        view.setButtonColorOnPressedState(secondaryColor);
    }

    @Override
    public void onRetryClicked() {
        // Applies the released-state button colour using the primary colour.
        view.setButtonColorOnReleasedState(primaryColor);
    }

    @Override
    public boolean isEmailValid() {
        // True when the stored email and the last submitted email differ ignoring case. If both
        // are null it returns false.
        return !StringUtils.equalsIgnoreCase(email, submittedEmail);
    }

    @Override
    public boolean isLocalCurrencySelected() {
        // Returns the email notification flag, not the currency choice.
        return emailNotificationEnabled;
    }

    @Override
    public boolean hasEmailChanged() {
        // Returns the local currency flag, not an email comparison.
        return localCurrencySelected;
    }

}
