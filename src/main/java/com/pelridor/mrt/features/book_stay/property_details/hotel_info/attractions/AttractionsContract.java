/*
 * Pairs the screen that lists a property's attractions with the logic that loads them. The
 * presenter fetches and parses the data, then drives the view's progress bar, grouped list, error
 * messages and web view through these calls.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.attractions;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.attractions.model.AttractionItem;

import java.util.List;
import java.util.TreeMap;

public interface AttractionsContract {

    interface View {
        void startNetworkService();

        /**
         * Receives the attractions grouped under category description keys, in the map's sorted
         * key order.
         */
        void populateUI(TreeMap<String, List<AttractionItem>> mAttractionsMap);

        void displayProgressBar();

        void hideProgressBar();

        void displayNotFoundErrorMessage();

        void displayDefaultErrorMessage();

        void displayRetrofitErrorMessage();

        void showWebView(String url);
    }

    interface Presenter {
        void start();

        void loadAttractions(String marshaCode);

        void handleResponse(NetworkResponse response);
    }
}
