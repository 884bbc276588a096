/*
 * Pairs the digital key check-in screen with its presenter. The view forwards user actions and
 * registration results to a DigitalKeyContractPresenter. The presenter calls back into
 * DigitalKeyContractView to render dates, colors, errors and dialogs, and to start device
 * enrollment and network work.
 */
package com.pelridor.mrt.features.in_stay.digital_key.presenter;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.RoomInformation;
import com.pelridor.mrt.ui.common.DialogKind;

import java.util.Date;

public interface DigitalKeyContract {

    /**
     * In DigitalKeyPresenterImpl, onViewReady fills the trip fields that confirmCheckIn and the
     * retry paths read later.
     */
    public interface DigitalKeyContractPresenter {

        void applyPressedButtonColor();

        void applyReleasedButtonColor();

        void onViewReady();

        void trackNotNowClicked();

        void trackConfirmClicked();

        void setConfirmButtonEnabled(boolean isEnabled);

        void confirmCheckIn();

        void handleNetworkResponse(NetworkResponse response);

        void startRegistration();

        void handleRetryDialogAction(DialogKind dialogKind);

        void handleRetryDialogDismissed(DialogKind dialogKind);

        void configureToggleColors(int trackColor, int thumbColor, int borderColor, int disableTextColor);

        /**
         * In the implementation an empty or null param goes straight to check-in, while a
         * non-empty one counts as a registration retry.
         */
        void handleRegistrationError(String param);

        void onRetryDialogCancelled();
    }

    public interface DigitalKeyContractView {
        /**
         * Receives two entries: the formatted date range, then the ordinal start and end dates
         * joined by the separator.
         */
        void displayBookingDateRange(String[] strings);

        void displayMobileKeyRequestElements(int propertyColorCode);

        void disableConfirmInStayButton();

        void enableConfirmInStayButton(int propertyColorCode);

        void displayCreditCardBillingInfo(String billingDescription, String creditCardNumber);

        void displayRequestErrorMessage(String errorMessage);

        void displayRetrofitErrorMessage();

        void displayServiceUnavailableErrorMessage();

        void displayDefaultErrorMessage();

        void displayBadRequestErrorMessage();

        void displaySubmittingInStayRequestElements();

        void showErrorMessageInDialog(String message);

        void handleInStayMobileKeyConfirmation();

        void displayInternalServerErrorMessage();

        void saveMobileKeyErrorMessage(String param);

        /**
         * The implementation passes its current retry count here, from 1 to 3.
         */
        void showMobileKeyRegistrationRetryDialog(int param, boolean isCheckedIn);

        void setPropertyColorCode(int colorCode);

        void setButtonColorOnPressedState(int colorCode);

        void setButtonColorOnReleasedState(int colorCode);

        void displayPropertyName(String propertyName);

        void displayPhysicalCheckInText();

        void setColorToMobileKeyToggleButton(int propertyColorCode, int pressedButtonColor, int trackColor, int thumbColor, int borderColor, int disableTextColor);

        void startNetworkService();

        void unregisterDeviceRegistrationService();

        /**
         * Any of these values may be null when the trip details lacked them.
         */
        void enrollDeviceAndCheckIn(String mMarshaCode, Date mCheckInDate, RoomInformation mRoomInformation);
    }
}
