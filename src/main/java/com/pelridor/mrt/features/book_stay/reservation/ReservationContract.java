/*
 * Declares the two sides of a reservation screen. ReservationListener receives lifecycle calls,
 * button actions, loading state and network results. ReservationView takes ready-made strings and
 * values to show, or moves to another screen or dialog. No behavior lives here; implementations
 * agree only on these signatures.
 */
package com.pelridor.mrt.features.book_stay.reservation;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.ui.common.DialogKind;

public interface ReservationContract {
    /**
     * Calls flow into this side from the screen. getTitle and getSubtitle are the only members
     * that return a value; all the others are void.
     */
    interface ReservationListener {
        void onResume();
        void onPageLoaded();
        void onNetworkResponse(NetworkResponse response);
        void onErrorReceived(DialogKind dialogKind);
        void setLoading(boolean isLoading);

        void onSubmit();
        void setButtonEnabled(boolean isEnabled);
        void onCancel();
        void onBackPressed();
        void onRetry();
        void onRefresh();
        void onConfirm();
        void onDecline();
        void onClose();
        void onSelect();
        void onHelp();
        void onShare();
        void onDestroy();

        String getTitle();
        String getSubtitle();
        void onPause();
    }

    /**
     * The display methods take already formatted text, so dates, amounts and currencies are
     * formatted by the caller. isFeatureEnabled is the only member that returns a value.
     */
    interface ReservationView {
        void openMapIntentChooserDialog(String latitude, String longitude);
        void displayNumberOfRoomsAndGuests(String numberOfRoomsAndGuests);
        void displayRoomType(String roomType);
        void displayRateDetails(String rateDetails);
        void displayEmailName(String emailName);
        void setCancellationPolicyMessage(String cancellationPolicyMessageText);
        void displayStayDates(String checkInDate, String checkOutDate);
        void displayTaxesAndFees(String taxesAndFees);
        void displayConfirmationNumber(String confirmationNumber);
        /**
         * pointsRedemptionCost is a boxed Integer and can be null, so an implementation must check
         * it before unboxing.
         */
        void displaySummaryTotal(String total, Integer pointsRedemptionCost, String pointsCurrency);
        void displaySummaryFeesAmount(String feesAmount, String feesCurrency);
        void displaySummaryDefaultChargesAmount(String defaultChargesAmount, String defaultCurrency);
        void displaySummarySubTotal(String subTotal);
        void displaySummaryTaxesAndFees(String taxesAndFees);
        /**
         * showSubtotal lets the caller hide the subtotal while still passing the amount.
         */
        void displaySummaryDatesAndSubtotalAmount(String checkInDate, String checkOutDate, String subtotalAmount, boolean showSubtotal);
        void displayHertzMbox();
        void displayCreditCardMbox();
        boolean isFeatureEnabled(String feature);
        void displayCreditCardImage(String creditCardImageURL, String cardType);
        void displayCreditCardAlias(String creditCardAlias);
        void displayCreditCardLastFourDigits(String lastFourDigits);

        void hideSNA();
        void displaySNARequestCancelMessage();
        void displayStartSNARequestView();
        /**
         * The room and its price arrive as separate strings, with the currency and the amount kept
         * apart.
         */
        void showSNAUpgradeFragment(String roomName, String roomCode, String roomDescription, String currency, String amount);
        void displayModifySNARequestView();
        void displaySNAApprovedView();
        void displaySNANotAvailableView();
        void displaySNADeniedView();
        void startNetworkService();
        void disableAnotherRoomLayout();
        void hideBookAnotherRoomButton();
        /**
         * Receives the whole BookingObject rather than formatted strings, unlike the display
         * methods.
         */
        void goToAutoCheckInDialogFragment(BookingObject bookingObject);
        void showSNACancellationConfirmationDialog();
        void displayPropertyPhoneNumber(String phoneNumber);
        void displayPropertyLogo(String propertyBrand, String propertyBrandCode);
        void displayPropertyAddress(String address);
        void displayPropertyName(String name);
        /**
         * Gets the property name with the image, unlike
         * ReservationPageView.displayPropertyPrimaryImage, which takes only the image.
         */
        void displayPropertyPrimaryImage(Image image, String propertyName);
        void displaySaveCreditCardSuccess();
        void displaySaveCreditCardErrorProfileAll();
        void displaySaveCreditCardErrorProfileSome();
        void displayPromoMessagingReservationConfirmation();
        /**
         * Both values are boxed Integers and may be null.
         */
        void displayPointsInformation(Integer awardPoints, Integer pointsPurchaseRateMin);

        void goToUpcomingReservations();
    }
}
