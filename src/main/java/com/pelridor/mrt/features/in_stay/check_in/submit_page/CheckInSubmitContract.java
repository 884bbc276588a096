/*
 * Defines the two sides of the check-in submit screen as interfaces. View holds display commands,
 * and Presenter receives user actions, network responses and lifecycle events. Control runs from
 * the view into presenter callbacks and back out through view methods, so the presenter never
 * touches widgets itself. On the View, getIsGreenChoiceOpted is the only method that returns a
 * value; on the Presenter, only the two Timepoint array getters do.
 */
package com.pelridor.mrt.features.in_stay.check_in.submit_page;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.ParkingOption;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.RoomInformation;
import com.pelridor.mrt.ui.common.DialogKind;
import com.wdullaer.materialdatetimepicker.DateTimeBound;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public interface CheckInSubmitContract {

    interface View {

        void startNetworkService();

        void showCheckInTime(final Date checkinDate);

        void showCheckOutTime(final Date checkoutDate);

        void displayDefaultErrorMessage();

        void displayCurrencyOptionLayout();


        void disableConfirmCheckInButton();

        void enableConfirmCheckInButton();

        /**
         * Receives three Calendar bounds (the earliest date, the hotel's current date and the last
         * date), plus the pickable time points and a list of hour bounds. allowStatusChange is
         * passed through as given.
         */
        void showCheckInDateTimePickerDialog(@NonNull final Calendar earliestDate, @NonNull final Calendar currentHotelDate, @NonNull final Calendar lastDate, @NonNull final Timepoint[] availableTimePoints, @NonNull final ArrayList<DateTimeBound> numberOfHours, final boolean allowStatusChange);


        void displayPropertyName(@NonNull final String propertyName);

        void displayReservationDetails(@NonNull final int numberOfAdults, @NonNull final int numberOfRooms);

        void displayReservationNights(@NonNull final int numberOfNights);

        void displayBookingDateRange(@NonNull final String[] bookingDateRange);

        void displayReservationRoomType(@NonNull final String roomType);

        void displayArrivalGift(@NonNull final String arrivalGift);

        void displayGoldWelcomeGift(@NonNull final String arrivalGift);

        void displayBadRequestErrorMessage();

        void displayInternalServerErrorMessage();

        void displayRetrofitErrorMessage();

        void displayServiceUnavailableErrorMessage();

        void displayRequestErrorMessage(@NonNull final String errorMessage);

        void displayDetailsLayout(@NonNull final int displayCount);

        void displayPlatinumMemberLayout();

        void displayGoldMemberLayout();

        void displayPlatinumWelcomeGift(@NonNull final String arrivalGift);

        void displayAlternateCurrency(@NonNull final String AlternateCurrencyType);

        void displayLocalCurrency(@NonNull final String localCurrencyType);

        void displayCreditCardBillingInfo(@NonNull final String cardType, @NonNull final String cardInfo);

        void displayMobileKeyLayout();

        void displayPlatinumPremierAmbassadorMemberLayout();

        void displayPlatinumPremierMemberLayout();

        void setPropertyColorCode(@NonNull final int colorCode);

        void saveMobileKeyErrorMessage(@NonNull final String errorMessage);


        void unregisterDeviceRegistrationService();

        /**
         * The six colors go in a fixed order: thumb then track, for the on, off and disabled
         * states. All are int, so a swap compiles but paints the wrong part.
         * setColorToGreenChoiceToggleButton uses the same order.
         */
        void setColorToMobileKeyToggleButton(@NonNull final int thumbOnColor, @NonNull final int trackOnColor, @NonNull final int thumbOffColor, @NonNull final int trackOffColor, @NonNull final int thumbDisableColor, @NonNull final int trackDisableColor);

        /**
         * Pressed and released colors are set through separate calls, one per state.
         */
        void setButtonColorOnPressedState(@NonNull final int buttonColor);

        void setButtonColorOnReleasedState(@NonNull final int buttonColor);

        void displaySubmittingCheckInElements();

        void enrollDeviceAndCheckIn(@NonNull final String propertyId, @NonNull final Date checkInDate, @NonNull final RoomInformation roomInformation);


        /**
         * Carries everything the confirmation step takes in one call: the trip details, both
         * dates, the arrival gift and property names, and one boolean per optional section. The
         * booleans sit side by side with the same type, so the argument order must match exactly.
         */
        void handleCheckInConfirmation(@NonNull final GetTripBookDetailsResponse tripBookDetailsResponse, @NonNull final Date checkInDate, @NonNull final Date checkOutDate, @NonNull final boolean isFlightTimesPresent, @NonNull final boolean isMobileKeyUsageSelected, @NonNull final String arrivalGiftName, @NonNull final boolean isUpgradeItemPresent, @NonNull final boolean isMemberGiftItemPresent, @NonNull final boolean isProfileItemPresent, @NonNull final boolean isLateCheckOutPresent, @NonNull final boolean isCurrencyOptionPresent,@NonNull final boolean isParkingOptionPresent,@NonNull final String propertyName);

        /**
         * The retry count travels with the dialog and comes back to the presenter through
         * onRetryMobileKeyRegistration.
         */
        void showMobileKeyRegistrationRetryDialog(@NonNull final int registrationRetryCount);

        void showErrorMessageInDialog(@NonNull final String s);

        void selectYesForLateCheckOutFOSSEOrGPMSSpinner();

        void selectNoForLateCheckOutFOSSEOrGPMSSpinner();

        void updatePlatinumMemberLateCheckOutMessageText(@NonNull final int platinumHours);

        void updateGoldMemberUpgradeMessageText();

        void updateEliteMemberUpgradeMessageText();

        void showLateCheckOutTimePickerDialog(@NonNull final Date lateCheckOutDate);

        void setReadyToCheckInTitle();

        void showGoldMemberUpgradeMessageLayout();

        void showEliteMemberUpgradeMessageLayout();

        void hideGoldMemberUpgradeMessageLayout();

        void hideGoldMemberUpgradeMessageEligibleText();

        void hideEliteMemberUpgradeMessageLayout();

        void hideEliteMemberUpgradeMessageEligibleText();

        void hidePlatinumMemberLateCheckOutLayout();

        void hideGoldMemberLateCheckOutLayout();


        /**
         * Enabling takes a color to apply, while the matching disable methods take none.
         */
        void enableLocalCurrencyRadioButton(@NonNull final int confirmColor);

        void enableAlternateCurrencyRadioButton(@NonNull final int alternateCurrency);

        void disableLocalCurrencyRadioButton();

        void disableAlternateCurrencyRadioButton();

        /**
         * Lets the presenter read the green choice toggle state back from the widget.
         */
        boolean getIsGreenChoiceOpted();

        void showGreenChoiceOptions(@NonNull final boolean isGreenChoiceOpted);

        void displayGreenChoiceOptions(final boolean isGreenChoiceOpted, final String greenChoiceText, final int primaryColor, final int secondaryColor, final int tertiaryColor);

        void enableLateCheckOutSpinner();

        // change color of toggle button dynamically
        void setColorToGreenChoiceToggleButton(@NonNull final int thumbOnColor, @NonNull final int trackOnColor, @NonNull final int thumbOffColor, @NonNull final int trackOffColor, @NonNull final int thumbDisableColor, @NonNull final int trackDisableColor);

        //display parking view
        void showParkingOptionsLayout(@NonNull final List<ParkingOption> parkingOptions, @NonNull final String parkingOptionName);

        //display parking option from response
        void selectParkingOption(@NonNull final String parkingOptionName);
    }

    interface Presenter {

        void onCheckInTimePickerRequested();

        /**
         * The date is nullable, so implementations must handle receiving null.
         */
        void onCheckOutTimeSelected(@Nullable Date date);

        void onCheckInTimeSelected(@Nullable Date date, final boolean is24Hours);

        /**
         * The picked moment arrives as separate year, month, day and hour values with no minute,
         * so a selection resolves only to the hour.
         */
        void onCheckInDateTimeSet(final int year, final int monthOfYear, final int dayOfMonth, final int hourOfDay);

        void onCheckOutDateTimeSet(final int year, final int monthOfYear, final int dayOfMonth, final int hourOfDay);

        Timepoint[] getAvailableTimepoints();

        void onRetryRequested();

        void onNetworkResponse(@NonNull final NetworkResponse response);

        void onViewLoaded();

        void onLateCheckOutTimePickerRequested();

        void onLocalCurrencySelected();

        void onAlternateCurrencySelected();

        void onGreenChoiceToggled(final boolean isGreenChoiceSelected);

        void onCheckInFlowFinished();

        void onLateCheckOutToggled(final boolean isLateCheckOutSelected);

        void onMobileKeyToggled(final boolean isMobileKeySelected);

        /**
         * Both dialog callbacks take a DialogKind that identifies which dialog was dismissed or
         * acted on.
         */
        void onDialogDismissed(@NonNull final DialogKind dialogKind);

        void onDialogAction(@NonNull final DialogKind dialogKind);

        void onRetryMobileKeyRegistration(@NonNull final int registrationRetryCount);

        void onConfirmCheckIn();

        void onLateCheckOutRequested();

        /**
         * Reports the spinner choice by position. In the other direction, the view's selectYes and
         * selectNo methods set the spinner from the presenter side.
         */
        void onLateCheckOutOptionSelected(final int position);

        /**
         * Reports the chosen parking option by position, whereas the view's selectParkingOption
         * takes a name.
         */
        void onParkingOptionSelected(@NonNull final int parkingOptionPosition);

        void onGoldMemberUpgradeToggled(final boolean isMembershipUpgradeSelected);

        void onErrorMessageReceived(@NonNull final String errorMessage);

        /**
         * Writes presenter state into the Bundle the platform keeps across process death.
         * onRestoreState receives such a Bundle to rebuild that state.
         */
        void onSaveState(@NonNull final Bundle dataToBeSavedOnAppKill);

        void onRestoreState(@NonNull final Bundle dataReceivedOnAppRestore);

        void onResume();

        void onPause();

        void onLocalCurrencySelectedPicker();

        void onNewInstance();

        Timepoint[] getSelectableCheckOutTimes();
    }
}
