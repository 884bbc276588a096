/*
 * Defines the dining screen's view and presenter pair. The Presenter loads restaurants and handles
 * network responses. The View starts the request, toggles the progress and error states, and
 * receives the flat list of header and restaurant rows to display.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.model.DiningItem;

import java.util.List;

public interface DiningContract {
    interface View {
        void startNetworkService();

        void displayDefaultErrorMessage();

        void displayProgressBar();

        void hideProgressBar();

        void displayNotFoundErrorMessage();

        void populateUI(List<DiningItem> diningItemList);

        void displayRestaurantUnavailableTextView();

        void showWebView(String url, String diningName);

        void displayRetrofitErrorMessage();

        void makePhoneCall(String phoneNumber);
    }

    interface Presenter {
        void loadRestaurants(String propertyId);

        void onNetworkResponse(NetworkResponse networkResponse);

        void trackScreen();
    }
}
