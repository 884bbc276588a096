/*
 * Declares the callbacks the transportation presenter and list rows use on their screen: show the
 * parsed groups, place a phone call, or open a URL in a web view.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.transportation;

import com.pelridor.mrt.features.book_stay.property_details.hotel_info.transportation.model.TransportationItem;

import java.util.List;
import java.util.TreeMap;

public interface TransportationContract {
    interface View {
        void populateUI(TreeMap<String, List<TransportationItem>> mTransportationMap);

        void initiatePhoneCall(String phoneNumberIdd);

        void showWebView(String url);
    }
}
