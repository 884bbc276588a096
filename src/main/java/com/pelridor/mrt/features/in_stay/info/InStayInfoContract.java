/*
 * Declares the two-sided contract for the in-stay reservation information screen. InStayInfoView
 * lists what a screen can show, navigate to, report or answer when queried, and
 * InStayInfoPresenter lists the hooks that receive lifecycle, map, network, dialog and click
 * events. A presenter answers those hooks by calling the view's display, show and goTo methods.
 * The view also exposes a few queries, such as isValhallaStay, isSNAPastCutoffTime and
 * getSNAStatus, that the presenter can read back. Neither interface holds state, so ordering and
 * shared data belong to the implementing classes.
 */
package com.pelridor.mrt.features.in_stay.info;

import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.products.response.ProductsRates;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.rewards_account.suite_night_awards.SuiteNightAwardsPresenter;
import com.pelridor.mrt.ui.common.DialogKind;
import com.pelridor.mrt.ui.common.property_images_slide.PropertyImageItem;

import java.util.Calendar;
import java.util.List;

/**
 * Only a namespace for the two nested interfaces, with no members of its own, so implementers name
 * them as InStayInfoContract.InStayInfoView or InStayInfoContract.InStayInfoPresenter.
 */
public class InStayInfoContract {

    /**
     * Implemented by the screen, so adding a method here forces every implementing class to
     * provide it.
     */
    public interface InStayInfoView {

        /**
         * NETWORK REQUESTS
         **/

        void startNetworkService();

        /**
         * UI SETTERS
         **/

        void displayHotelMessage(String message);

        void displayConfirmationNumber(String confirmationNumber);

        void displayGuestName(String guestName);

        void displayRoomType(String roomTypeName);

        /**
         * Both dates arrive as raw strings, check-in first, so parsing and formatting for display
         * are left to the implementation.
         */
        void displayStayDates(String checkInRawDate, String checkOutRawDate);

        /**
         * A plain int night count; the signature does not rule out zero or negative values, so
         * implementers decide how to show them.
         */
        void displayStayAmountOfDays(int billingNightsAmount);

        /**
         * Guests come before rooms, the reverse of the method name, and both are int, so swapped
         * arguments compile silently.
         */
        void displayRoomsAndGuests(int guestsAmount, int roomsAmount);

        void displayPropertyName(String propertyName);

        void displayPropertyAddress(String propertyAddress);

        void displayPropertyPhoneNumber(String propertyPhoneNumber);

        /**
         * Takes an int rather than a String like the neighbouring property setters.
         */
        void displayPropertyLogo(int iconRes);

        void displayPropertyMediaErrorMessage();

        void updatePropertyImageNumberIndicator(String propertyImageNumberString);

        void callSVOPhoneNumber();

        void displayGuestEmailAddress(String guestEmailAddress);

        void displayModifyDatesAndRatesButtons();

        void displayModifyPaymentButton();

        void displayModifyReservationNotAllowedDialog();

        void goToCalendarOfLocationCalendarParentFragment(BookingObject bookingObject);

        void goToPropertyDetailsFragment(BookingObject bookingObject);

        void displayCancellingReservationPolicy(String policy);


        void goToSelectPaymentFragment(BookingObject bookingObject);

        void goToAddCardFragment(BookingObject bookingObject);

        void displayCreditCardMbox();

        void displayHertzMbox();

        void displayRetrofitErrorMessage();

        void displayDefaultErrorMessage();

        void displayNotFoundErrorMessage();

        void displayErrorMessage(String message);


        /**
         * DIALOG
         **/
        void showModifyReservationDialogFragment(DialogKind dialogKind);

        void showSNACancellationConfirmationDialog();

        void displaySNAAlreadyInProcessDialog();

        /**
         * CREDIT CARD INFORMATION
         **/

        void displayCreditCardInformation(String brandRes, String lastFourDigits, String expirationDate);

        void displayCreditCardExpiredMessage();

        /**
         * RATE DETAILS INFORMATION
         **/

        void displayRateType(String rateType, String rateSubType);

        void displayAdditionalCharges(String additionalFees);

        /**
         * Passes the whole ProductsRates object with raw from/to dates and the room type, leaving
         * the breakdown of rates to the view.
         */
        void displayRateDetailsFragment(String fromRawDate, String toRawDate, ProductsRates productsRates, String roomType);

        /**
         * SUMMARY INFORMATION
         **/

        void displaySummaryDatesAndSubtotalAmount(String fromRawDate, String toRawDate, String subTotalAmount);

        void displaySummaryTaxesAndFees(String taxesAndFeesAmount);

        void displaySummaryTotal(String total);

        /**
         * Label first, amount second; both are strings, so the compiler cannot catch a swapped
         * order.
         */
        void displaySummaryFeesAmount(String feesAmountLabel, String mRawFeesAmountToDisplay);

        void displaySummaryOfChargesRedemptionLayout();

        /**
         * CANCEL AND CANCELLED RESERVATIONS
         **/

        void showCancelFeeConfirmationDialogFragment(String messageRes, String fromRawDate);

        void showCancelledReservationConfirmation();

        void showCancelReservationWithRegularMessage();

        void showCancelReservationWithSNAForfeitedMessage();

        void showCancelReservationWithSNAReturnInAccountMessage();

        void displaySNARequestCancelMessage();

        void gotoCancelledReservations();

        /**
         * SPECIAL REQUESTS INFORMATION
         **/

        void setPropertyThemeColor(String propertyBrandCode);

        /**
         * One boolean selects both cases: the same call shows or hides the cancellation depending
         * on whether the parent fragment is ready.
         */
        void showOrHideCancellation(boolean isParentFragmentReadyForCancel);

        /**
         * Two independent flags, so an implementation can handle each combination of request-type
         * availability and an empty or non-empty description.
         */
        void showRoomPreferenceDescription(boolean isAvailableTypeRequest, boolean isRoomPreferencesDescriptionNotEmpty);

        /**
         * MAP
         **/

        void setUpMap(PropertyBasicInformation propertyBasicInformation, GoogleMap googleMap);

        void displayRoomPreferences(Bundle savedInstanceState, boolean otherIsChecked);

        void updatePropertyImagesList(List<PropertyImageItem> propertyImageItemList);

        /**
         * Takes two Calendar values, named fromSummary and calendarPlusOneDay, plus subject and
         * location text for the calendar entry.
         */
        void addToCalendar(Calendar fromSummary, Calendar calendarPlusOneDay, String subject, String location);

        /**
         * A query rather than a display command: the presenter can read this flag from the view,
         * separately from its own isValhallaStay2.
         */
        boolean isValhallaStay();

        void initalizeSavedHotelsPresenter(String propertyCode);

        boolean isSNAPastCutoffTime();

        void setSNAEventListenerToParent(SuiteNightAwardsPresenter.Listener listener);

        /**
         * SNA
         **/

        String getSNAStatus();

        void displayStartSNARequestView();

        void displaySNABackToYouMessageDialog(DialogKind dialogKind);

        void hideSNA();

        /**
         * Five strings in a fixed order (confirmation number, country, zip code, brand code, hotel
         * name); all share one type, so a swapped argument still compiles.
         */
        void showSNAUpgradeFragment(String confirmNumber, String country, String zipCode, String brandCode, String hotelName);

        void displayValhallaModify();

        void cancelSNARequest();

        void displaySNAApprovedView();

        void displaySNADeniedView();

        void displaySNANotAvailableView();

        void displayModifySNARequestView();

    }

    /**
     * Implemented by the presenter; its methods are hooks for lifecycle events, map readiness,
     * network results, dialog outcomes and clicks.
     */
    public interface InStayInfoPresenter {

        /**
         * GENERIC HOOKS
         **/

        void onViewReady();

        /**
         * Receives the GoogleMap instance, the same type InStayInfoView.setUpMap expects alongside
         * PropertyBasicInformation.
         */
        void onMapReady(GoogleMap googleMap);

        /**
         * NETWORK RESPONSE
         **/

        void onNetworkResponse(NetworkResponse networkResponse);

        /**
         * DIALOG CALL BACKS
         **/

        void onDialogConfirmed(DialogKind confirmedDialog);

        /**
         * Gets the fee label and a date as text, the same kinds of values
         * showCancelFeeConfirmationDialogFragment takes on the view.
         */
        void onCancelFeeConfirmed(String cancellationFeeAmountLabel, String dateString);


        /**
         * AMENITIES
         **/

        void onCancellationToggled(boolean checked);

        void onModifyClicked();

        /**
         * Takes already formatted text, whereas displayRoomsAndGuests on the view carries raw
         * counts.
         */
        void onRoomsAndGuestsFormatted(String roomsAndGuests);

        /**
         * Carries a display string and a separate adaString, so two renderings of the same stay
         * dates arrive together.
         */
        void onStayDatesFormatted(String stayDates, String adaString);

        void onRoomPreferenceToggled(boolean isNotRibbonOptionVisible);

        /**
         * PROPERTY IMAGES
         **/

        void onPropertyImageChanged(int position);

        /***
         * BUTTONS CALLBACK
         ***/

        void onAddToCalendarClicked();

        void onSnaRequestClicked();

        void onRefresh();

        void onBackPressed();

        void onResume();

        void onSnaEligible();

        /**
         * The tablet flag comes from the caller; nothing else in this interface supplies it.
         */
        void setTablet(boolean tablet);

        void updateView();

        void onStart();

        boolean isValhallaStay2();

        /**
         * A boolean query kept apart from the onSnaEligible event hook.
         */
        boolean isSnaEligible();
    }
}
