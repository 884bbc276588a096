/*
 * Declares the two sides of a model-view-presenter pair for a hotel details screen. View lists
 * everything the screen can show, hide or navigate to, and Presenter lists the lifecycle hooks,
 * network handler and user-event callbacks that drive it. No behaviour lives here, so
 * implementations decide what happens. Data crosses the boundary as adapter items
 * (PropertyDetailsBaseItem and its subtypes), a BookingObject and plain property codes. A
 * presenter can therefore pick a destination and pass the view everything it needs in one call.
 */
package com.pelridor.mrt.features.book_stay.property_details;

import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsAdapter;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsBaseItem;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsPropertyItem;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsRateItem;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.ers_room_tabs.adapter.PropertyDetailsRateByRoomTypeHeaderItem;

import java.util.List;

public interface PropertyDetailsContract {
    /**
     * Passive side of the contract: these calls render state, show errors or progress, or open
     * another screen or dialog, and carry whatever a destination needs as arguments.
     */
    interface View{
        void startNetworkService();

        void initiatePhoneCall(String number);

        void enableCheckAvailabilityButton();

        void showInvalidRateTypeError(String CGTypeErrorMessage);

        void openMapIntentChooserDialog(String address,
                                        String geoLat,
                                        LatLng placeLatLng);

        void openContinueToDialogFragment(String brandCode, boolean isSusRate);

        void handleCheckAvailabilityButtonClick(BookingObject bookingObject);

        void goToCalendarOfLocationCalendarFragment(BookingObject bookingObject);

        void goToRateDetailsFragment(PropertyDetailsRateItem rateItem, String propertyCode, BookingObject bookingObject);

        void goToRoomDetailsFragment(PropertyDetailsRateItem rateItem, String mPropertyCode, boolean propertyHasIndexedImages);

        /**
         * Overload of the method above for when the click came from a room-type header row instead
         * of a single rate row.
         */
        void goToRoomDetailsFragment(PropertyDetailsRateByRoomTypeHeaderItem rateHeaderItem,
                                              String mPropertyCode,
                                              boolean propertyHasIndexedImages);

        void goToReservationScreen(PropertyDetailsRateItem rateItem,
                                   String roomTypeName,
                                   BookingObject bookingObject,
                                   String propertyCode);

        void goToERSFilterFragment();

        void goToRateVariesFragment(PropertyDetailsRateItem rateItem);

        void goToBazaarVoiceWebFragment(PropertyDetailsPropertyItem propertyDetailsPropertyItem);

        void goToHotelInfoFragment(PropertyDetailsPropertyItem propertyDetailsPropertyItem);

        void goToSearchOptionsFragment(BookingObject bookingObject);

        void scrollToRates();

        void expandRateList(PropertyDetailsRateItem mExpandedRateListItem, int position);

        void collapseRateList(PropertyDetailsRateItem mExpandedRateListItem, int position);

        void displayRequestErrorMessage(String error_message);

        void displayDefaultErrorMessage();

        void hideProgressBar();

        void showProgressBar();

        /**
         * Replaces the adapter content with the given list; the position tells the view which row
         * changed.
         */
        void updateAdapter(List<PropertyDetailsBaseItem> baseItemList, int itemChangedPosition);

        void displayNotFoundErrorMessage();

        void displayPropertyMediaErrorMessage();

        void displayRetrofitErrorMessage();

        void displayHotelNotAvailableMessage();

        void indexProperty();

        void onConsumerResponseReceived();

        void onPropertyResponseReceived();

    }

    /**
     * Active side of the contract, called by the view on lifecycle events, network results and
     * user actions.
     */
    interface Presenter {
        void start();

        /**
         * Together with saveState, moves presenter state through the platform Bundle so it
         * survives the view being recreated.
         */
        void restoreState(Bundle savedInstanceState);

        void saveState(Bundle outState);

        void onResume();

        void handleNetworkResponse(NetworkResponse response);

        void onConsumerResponse();

        void onPropertyResponse();

        /**
         * Single entry point for adapter clicks: the click type tells which part of the item was
         * tapped, position is the adapter row, and rateSelectedPosition identifies the chosen rate
         * within that row.
         */
        void handleItemClick(PropertyDetailsBaseItem item,
                             PropertyDetailsAdapter.PropertyDetailsItemListener.PropertyDetailsItemClickType clickType,
                             int position,
                             int rateSelectedPosition);

        void onPhoneNumberSelected(String phoneNumber);

        void onCheckAvailability();

        void onCheckAvailabilityClicked();

        void onRateListClicked();

        void onRateTypeSelected(String roomTypeName, String rateName);

        void onPropertyLocationSet(String geoLatitude, double geoLongitude);

        void setIndexed(boolean hasIndexedProperty);

        int getListPosition(boolean isERSFilteredRateList);

        void onMapClicked();

        void onDestroy();

        void onRetry();

        void onRetrofitError();

        void onPageSelected(int position);
    }
}
