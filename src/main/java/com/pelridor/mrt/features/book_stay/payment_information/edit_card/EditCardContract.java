/*
 * Defines the two sides of a card-editing screen: presenter methods take network responses, the
 * card, form input and dialog results, and view methods show card details, enable or disable
 * submit, show loading and errors, and navigate.
 */
package com.pelridor.mrt.features.book_stay.payment_information.edit_card;

import android.os.Bundle;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.payment_methods.CreditCard;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.reservation.add_card.view.CreditCardPair;
import com.pelridor.mrt.ui.common.DialogKind;

public interface EditCardContract {

    interface View {

        void startNetworkService();

        /**
         * Fills the purpose spinner from an array of card pairs.
         */
        void loadContentForPurposeSpinner(CreditCardPair[] creditCardPairs);

        void displayPreferredToggleLayout(boolean isVisible);

        void displayLoadingIndicator();

        void hideLoadingIndicator();

        void setSubmitButtonEnabled();

        void setSubmitButtonDisabled();

        /**
         * Takes a string resource id, not text, so the view resolves the message.
         */
        void setCardExpirationError(int resId);

        /**
         * Receives every card field as a String, so any formatting happens before this call.
         */
        void displayCreditCardInformation(String creditCardType, String cardMask, String expirationDate, String placeholderText, String purposeId);

        void displayErrorMessage(String message);

        void displayNotFoundErrorMessage();

        void displayRetrofitErrorMessage();

        void goToSelectPaymentFragment(BookingObject bookingObject);

        void goBackToReviewReservation();

        void goToManageProfileFragment();

        void showRemoveCardConfirmationDialog();

        void displayDefaultErrorMessage();
    }

    interface Presenter {

        /**
         * Writes the presenter's card fields into the Bundle.
         */
        void saveInstanceState(Bundle savedInstanceState);

        void trackPageView();

        void onNetworkResponse(NetworkResponse networkResponse);

        void setCreditCard(CreditCard creditCard);

        void updateSubmitButton(String token);

        /**
         * Receives the chosen purpose, the expiry month and year as strings and a visibility flag
         * from the form.
         */
        void saveCard(String purposeId, String expirationMonth, String expirationYear, boolean isVisible);

        void validateExpirationDate(String tag, boolean checked);

        /**
         * Asks the view for the showRemoveCardConfirmationDialog confirmation.
         */
        void onRemoveCardRequested();

        void onDialogAction(DialogKind dialogKind);
    }
}
