/*
 * Defines the two sides of the add-card screen. The presenter interface receives lifecycle calls,
 * network responses, form validation requests and UI events. The view interface only shows, hides
 * or reports state and navigates away. Field values reach the presenter as plain strings, and
 * validation results come back through the view's per-field error setters. There are two setup
 * entry points, one for booking and one for profile, and they match the view's two exits:
 * reservation confirmation and profile management.
 */
package com.pelridor.mrt.features.book_stay.reservation.add_card;

import android.os.Bundle;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.reservation.add_card.view.CreditCardPair;

public interface AddCardContract {
    interface AddCardPresenter {
        // Activity Lifecycle
        void setupForBooking();

        /**
         * Paired with saveState, which writes into the Bundle that Android later hands back here
         * as savedInstanceState when the screen is recreated.
         */
        void restoreState(Bundle savedInstanceState);

        void saveState(Bundle outState);

        void loadCardData();

        // Network
        void handleNetworkResponse(NetworkResponse networkResponse);

        // Support
        void validateForm(String cVus, String expMonth, String expYear, String cardNum, String labelText);

        void submitCard(String expirationMonthText, String cardNumberText, String cardHolderNameText, String labelText, String cardTypeCode, String expirationYearText, String cardVerificationCodeText, boolean saveCard);

        void validateCardNumber(String cardNum, String cardTypeCode, boolean setToEditText);

        void validateCardName(String nameText, boolean cardInCorrect);

        // UI Callbacks
        void onViewSetupComplete();

        void validateExpiration(final String cardCVV, boolean setToEditText);

        void setupInitialState();

        void onScanCardStarted();

        void validateCvv(String yy, String mm, boolean setToEdittext);

        void onDoneClicked();

        void updateCardType(String num1, boolean setToEditText);

        void onSaveCardToggled(boolean isChecked);

        void setupForProfile();
    }

    interface AddCardView {
        /**
         * Each per-field error setter takes an int text id, whereas displayBadRequestErrorMessage
         * takes the message string itself.
         */
        void setCvvError(int errorTextId);

        void displayAddCardTitle();

        void displayAlternateCardTitle();

        void showSaveCardFields();

        void hideSaveCardFields();

        void setSubmitButtonEnabled();

        void setSubmitButtonDisabled();

        void displayScanCardButton();

        void displayNewCard(final String cardHolderName);

        void loadContentForCreditCardTypeSpinner(CreditCardPair[] creditCardPairs);

        void loadContentForPurposeSpinner(CreditCardPair[] creditCardPairs);

        void hideCvvLayout();

        void displayCvvLayout();

        void setCardExpirationError(int errorTextId);

        void setCardNameError(int errorTextId);

        void setCardNumberError(int errorTextId);

        void displayCardAuthErrorMessage();

        void displayNotFoundErrorMessage();

        void displayBadRequestErrorMessage(String errorMessage);

        void displayDefaultErrorMessage();

        void displayLoadingIndicator();

        void hideLoadingIndicator();

        void startNetworkService();

        void goToManageProfile();

        void displaySaveCardOption();

        void hideSaveCardOption();

        void updateUIOnAdobeTargetFlagReceived();

        void displayRetrofitErrorMessage();

        /**
         * The only navigation method that carries data: it passes the BookingObject on, while
         * goToManageProfile takes nothing.
         */
        void goToReservationConfirmation(BookingObject mBookingObject);
    }
}
