/*
 * Declares the contract between the reservation booking page and its presenter. The view passes
 * lifecycle calls, taps, room preference results, guest and card choices, and network replies to
 * ReservationPagePresenter. The presenter decides what to show and calls back into
 * ReservationPageView with formatted text, counts or response objects. Both new bookings and
 * modified reservations use this pair: modify mode is either passed as a flag or read through
 * isModifyMode.
 */
package com.pelridor.mrt.features.book_stay.reservation;

import android.os.Bundle;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.carts.get.response.GetCartsByIdResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.payment_methods.CreditCard;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.products.response.ProductsAvailableAddOns;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.reservation.model.Guest;
import com.pelridor.mrt.ui.common.DialogKind;

import java.util.ArrayList;

public interface ReservationPageContract {
    /**
     * Most members are void event handlers. isGuestValid, isModifyMode, getRoomPreferences,
     * getPrimaryGuest and isApplyToAllSelected are the only five that return state to the caller.
     */
    interface ReservationPagePresenter {
        void onResumeFlow();

        void onPauseFlow();

        void onViewCreated();

        void onRestoreState(Bundle savedInstanceState);

        void onRoomPrefsResult(Bundle inputArguments, ArrayList<CharSequence> meRoomPrefsChoices, boolean skipMePrefs);

        /**
         * This variant also carries modifyMode, so an implementation can tell a modification from
         * a new booking, which onRoomPrefsResult cannot.
         */
        void onRoomPrefsResultWithFlag(Bundle additionalArguments, ArrayList<CharSequence> meRoomPrefsChoices,
                                boolean skipMeSelection, boolean modifyMode);

        void onGuestSelected(Guest guest);

        /**
         * primary marks whether the updated guest is the primary guest.
         */
        void onGuestUpdated(Guest guest, boolean primary);

        void onNetworkResponse(NetworkResponse response);

        void onAliasSelected(String selectedAlias);

        /**
         * Gets both the alias and the card number, while onAliasSelected gets only the alias.
         */
        void onCreditCardSelected(String selectedAlias, String creditCardNumber);

        void onLoadingChanged(boolean isLoading);

        void onErrorReceived(DialogKind dialogKind);

        void onSubmitClicked();

        boolean isGuestValid(Guest guest);

        void onAliasChanged(String alias);

        void onCancelClicked();

        void onRateCodeChanged(String rateCode);

        void onPaymentClicked();

        boolean isModifyMode();

        void onTermsClicked();

        void onAddCardClicked();

        void onEditGuestClicked();

        void onEditRoomClicked();

        void onEditDatesClicked();

        void onEditRateClicked();

        void onApplyPromoClicked();

        void onRemovePromoClicked();

        void onReloadData();

        void onRetryClicked();

        void onStartSnaClicked();

        void onSnaSubmitted();

        void onSnaCancelled();

        ArrayList<CharSequence> getRoomPreferences();

        void onLoadPricing();

        Guest getPrimaryGuest();

        boolean isApplyToAllSelected();

        void onPointsSelected();

        void onCheckInOpened();

        void onCheckOutOpened();

        void onContactOpened();

        void onMapOpened();

        void onShareOpened();
    }

    /**
     * Commands from the presenter to the page. getIATANumber and isFeatureEnabled are the only two
     * members that return a value.
     */
    interface ReservationPageView {
        boolean isFeatureEnabled(String crossesDestination);

        void onRoomPrefsSelected(Bundle savedInputArgs, ArrayList<CharSequence> meRoomPrefsChoices,
                                 boolean skipMeSelection);

        String getIATANumber();

        void displayGuestName(String name);

        void displayGuestAddress(String address);

        void displayGuestInformationMissingErrorMessage();

        void hideGuestInformationRequiredMissingMessage();

        void displayGuestEmailAddress(String userEmail);

        void displayGuestRewardsNumber(String rewardsNumber);

        /**
         * The card number arrives already masked and the alias already formatted, so the view only
         * places them on screen.
         */
        void displayCreditCardInformation(String maskedCreditCardNumber,
                                          String formattedAlias, String creditCardImageUrl);

        void displayCreditCardExpiredMessage();

        void displayOneCreditCardNotAcceptedMessage();

        void displayNoCreditCardMessage();

        void displayNoCreditCardAcceptedMessage();

        void displayRateType(String s);

        void showReservationProcessErrorMessage(String errorMessage);

        void updateBookNowButton();

        void goToAddPaymentFragment(CreditCard creditCardInformation);

        void goToSelectPaymentFragment();

        void registerGlobalLayoutListener();

        void displayBookNowButtons(String payAtHotelDetails);

        void displaySummaryOfChargesFailureMessage();

        void onLoadComplete(boolean isSuccessful);

        void displayRoomType(String roomTypeName);

        /**
         * Takes one total guest count, while displayModifyRoomsAndGuests splits guests into adults
         * and children.
         */
        void displayRoomsAndGuests(int numberOfRoomsSelected, int numberOfGuests);

        /**
         * The check-in text, check-out text, combined stay text and night count are passed
         * separately, so the view does no date arithmetic.
         */
        void displayStayDates(String formattedCheckInDate, String formattedCheckOutDate, String formattedStayDates, int numberOfNights);

        void goToPropertyDetailsFragment(boolean modifyBooking);

        void goToLocationCalendarParentFragment(BookingObject bookingObject);

        void displaySummaryDatesAndSubtotalAmount(String checkInDate, String checkOutDate, String subtotalAmount,boolean showSubtotal);

        void displaySummaryDefaultChargesAmount(String defaultChargesAmount, String defaultCurrency);

        void displaySummaryFeesAmount(String feesAmount, String feesCurrency);

        void displaySummaryTaxesAndFees(String currencyAndTaxesAndFees);

        void displayAdditionalCharges(String additionalCharges);

        /**
         * totalPointsRedemptionCost is a boxed Integer and can be null, so an implementation must
         * check it before unboxing.
         */
        void displaySummaryTotal(String displayTotal, Integer totalPointsRedemptionCost,String pointsCurrency);

        /**
         * Hands over the raw consumer and cart responses together with the guest and booking.
         * modifyMode lets the confirmation page tell a modification from a new booking.
         */
        void displayConfirmationPage(ConsumersResponse consumersResponse,
                                     GetCartsByIdResponse getCartsByIdResponse,
                                     Guest guest,
                                     BookingObject bookingObject,
                                     boolean modifyMode);

        void disableFeaturesForModifyReservation();

        void displayModifyReservationTitle();

        void displayModifyRoomType(String roomTypeName);

        /**
         * numberOfChilds counts children separately from adults, so their sum gives the total
         * guests shown by displayRoomsAndGuests.
         */
        void displayModifyRoomsAndGuests(int numberOfRoomsSelected, int numberOfAdults, int numberOfChilds);

        void displayModifyStayDates(String formattedCheckInDate, String formattedCheckOutDate, String formattedStayDates, int numberOfNights);

        void setTitleToModifyReservation();

        void startNetworkService();

        void displayPropertyName(String name);

        void displayPropertyAddress(String address);

        /**
         * Takes only the image, unlike ReservationView.displayPropertyPrimaryImage, which also
         * receives the property name.
         */
        void displayPropertyPrimaryImage(Image image);

        void displayPropertyPhoneNumber(String propertyPhoneNumber);

        void displayPropertyLogo(String propertyBrand, String propertyBrandCode);

        void displayTermsAndConditions();

        void updateUIOnAdobeTargetFlagEnabled(boolean isAdobeTargetFlagEnabled);

        void displayRateWarningIcon(boolean isTermsAndConditionsChecked, boolean isModifyMode);

        void displayRateWarningMessage(String rateWarningMessage);

        void showErrorMessage(String errorMessage);

        void setCancellationPolicyMessage(String cancellationPolicyMessageText);

        void displayRoomPreferences(ProductsAvailableAddOns addOnsResponse);

        /**
         * Overload of the method above. One version builds the preferences from an add-ons
         * response, and this one from a Bundle plus the skip and modify flags.
         */
        void displayRoomPreferences(Bundle bundle, boolean skipMePrefs, boolean modifyMode);

        /**
         * Varargs, so the presenter can pass zero, one or several preference values in one call.
         */
        void showMessageInRoomPreference(int... prefs);

        void hideRoomPreferenceTile();

        /**
         * Both values are boxed Integers and may be null.
         */
        void displayPointsInformation(Integer awardPoints, Integer pointsPurchaseRateMin);

        void displayHotelMessage(String summaryOfHotelMessagesFromAllOffers);

        void displayGermanConsent();
    }
}
