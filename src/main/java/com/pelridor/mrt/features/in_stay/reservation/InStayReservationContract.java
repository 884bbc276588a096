/*
 * Declares the contract between the in-stay reservation screen and its presenter.
 * InStayReservationView collects what the screen can render or open: amenity tiles, reservation
 * and property details, landing pages, web views, dialogs and the mobile key outcome.
 * InStayReservationPresenter collects the lifecycle hooks onLoad, onRetry, onStart and onStop, the
 * network result callback, and user choices on tiles, mobile key status and the bottom sheet.
 */
package com.pelridor.mrt.features.in_stay.reservation;

import android.os.Bundle;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.properties.response.fitness.PropertyFitness;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;
import com.pelridor.mrt.core.network.services.properties.response.spa.PropertySpa;
import com.pelridor.mrt.core.network.services.properties.response.swimming.PropertySwimming;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.features.in_stay.reservation.view.model.AmenityTile;
import com.pelridor.mrt.features.salesforce_chat.view.SalesforceChatInfoObject;
import com.pelridor.mrt.ui.common.intent_chooser.CustomBottomSheetDialog;

import java.util.List;

/**
 * The outer interface only groups the nested ones, which are implicitly public and static, so
 * implementers refer to them as InStayReservationContract.InStayReservationView and
 * InStayReservationContract.InStayReservationPresenter.
 */
public interface InStayReservationContract {

    interface InStayReservationView {

        /**
         * NETWORK
         **/

        void startNetworkService();

        /**
         * Receives the complete tile list in one call; the signature does not rule out an empty or
         * null list.
         */
        void displayTileItems(List<AmenityTile> tileItemList);

        /**
         * Check-in date comes before check-out, both as strings, so any parsing happens in the
         * implementation.
         */
        void displayReservationDates(String checkInDate, String checkOutDate);
        void displayConfirmationNumber(String confirmationNumberString);

        void displayDiningLandingPage(String reservationReference, String propertyReference);

        void displaySpaLandingPage(PropertySpa propertySpa, String propertyReference);

        void displayFitnessRecreationSwimmingLandingPage(PropertyFitness propertyFitness, PropertySwimming propertySwimming, String propertyReference);

        void displayPropertyName(String propertyHeader);

        void displayPropertyImage(Image image, String propertyCode);

        void displayAddressPhoneNumber(String propertyAddress, String propertyPhoneNumber);

        void displayPhoneCall(String phone);

        void showIRISMobileDiningWebView(String irisLink, Bundle bundle);

        void showMBoxWebView(String mLink);

        void displayLearnMoreTutorialDialog(String portraitUrl, String landscapeUrl, String title, String description);

        void displayMobileKeyError(String checkinTime);

        void handleMobileKeySuccess();

        void displayAttractionsPage(String propertyCode, String attractionType);

        /**
         * requestType is a plain int, so the accepted values are set by the implementation rather
         * than by this signature.
         */
        void displayRCWebPage(int requestType, String title, String url);

        void loadTiles();

        /**
         * Longitude comes before latitude, the reverse of the usual order, and both are double, so
         * a swapped call compiles and points at the wrong place.
         */
        void displayMapIntentChooserDialog(double longitude, double latitude, String name, String address, String mapProvider);

        void displayHotelInfo(String propertyReference);

        void displayOfflineErrorMessage();

        void displayMobileDiningUnavailableErrorMessage();

        void displayInStayMobileKeyDialog(String guestsNames, String brandName, GetTripBookDetailsResponse tripBookDetailsResponse);

        void displayRequestService();

        void displayCheckOutDialog(String title, String message);

        void displayCheckInDialog(String title, String message);

        void displaySalesforceChat(SalesforceChatInfoObject salesforceChatInfoObject);


        void displayBrandLogo(String brandCode, String themeColor);
    }

    interface InStayReservationPresenter {

        void onLoad();

        void onRetry();

        void onStart();

        void onStop();

        /**
         * NETWORK RESPONSE
         **/

        void onNetworkResponse(NetworkResponse networkResponse);

        /**
         * TILES
         **/

        void onTileSelected(AmenityTile tile, boolean isOfflineError);

        /**
         * Besides the check-in string it takes a stay flag, an offline flag and the checkout
         * date-time as a string, so dates reach the presenter unparsed.
         */
        void onMobileKeyStatusChanged(boolean isStayOrDurring, String checkinString, boolean isOfflineError, String checkoutDateTime);

        /**
         * The chosen entry arrives as a CustomBottomSheetDialog.ChooserItemType, so the possible
         * choices are fixed by that type.
         */
        void onBottomSheetItemSelected(CustomBottomSheetDialog.ChooserItemType chooserItemType);
    }
}
