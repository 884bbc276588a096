/*
 * Defines the two sides of the hotel info screen as nested interfaces. The presenter side takes
 * requests to load or reload data, a network response, and callbacks as each part of the loaded
 * info becomes ready. The view side shows or hides progress, and shows the info list, detail
 * screens for amenities, transportation, dining, attractions and web pages, and error messages.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.properties.response.attributes.PropertyAttributes;
import com.pelridor.mrt.core.network.services.properties.response.basic_information.PropertyPolicy;
import com.pelridor.mrt.core.network.services.properties.response.transportation.PropertyTransportation;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model.AttributesPolicyInfo;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model.BaseInfo;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model.FlagInfo;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model.HotelInfoItemPolicy;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model.TextPairInfo;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model.TransportationInfo;

import java.util.ArrayList;
import java.util.List;

public interface HotelInfoContract {

    /**
     * Screen side: shows progress, lists and detail screens, and reports errors. It also exposes
     * the call that starts the network service.
     */
    interface HotelInfoView {

        void startNetworkService();

        void displayProgressBar();

        void hideProgressBar();

        void displayHotelInfo(List<BaseInfo> itemList);

        /**
         * The list, position and flag are passed through as given; how they are used depends on
         * the implementation.
         */
        void displayDescription(List<BaseInfo> itemList, int randomPosition, boolean isCommitAllowed);

        /**
         * Takes the raw attributes and policy responses plus the property id, rather than models
         * built from them.
         */
        void displayAmenities(PropertyAttributes attributesResponse, PropertyPolicy policyResponse, String propertyId);

        void displayTransportationOptions(ArrayList<PropertyTransportation> transportationResponse, String propertyName);

        void displayDiningOptions(String propertyId, String propertyName);

        void displayAttractions(String propertyId, String propertyName);

        void displayPropertyName(String propertyName);

        void displayWebView(int headerId, String url, String propertyName);

        /**
         * Three error displays for different failures: a generic message, one for Retrofit call
         * errors and one for a not-found result.
         */
        void displayDefaultErrorMessage();

        void displayRetrofitErrorMessage();

        void displayNotFoundErrorMessage();
    }

    /**
     * Logic side: takes load and reload requests, the raw network response, and one callback for
     * each section of info once it is built.
     */
    interface HotelInfoPresenter {

        void loadHotelInfo();

        void reloadHotelInfo();

        void onNetworkResponse(NetworkResponse networkResponse);

        void onDescriptionLoaded(List<BaseInfo> itemList, FlagInfo flagInfo, int imageResourcesLength);

        void onAmenitiesLoaded(AttributesPolicyInfo attributesInfo);

        void onTransportationLoaded(TransportationInfo transportationInfo);

        void onDiningLoaded(TextPairInfo itemTextPairInfo);

        /**
         * Gets the property's operating status together with the brand eligibility flag, such as
         * the result of HotelInfoUtils.isEligibleBrand.
         */
        void onHotelStatusChanged(String opStatus, boolean isEligibleBrand);

        void onWebViewLoaded(HotelInfoItemPolicy hotelInfoItemPolicy);
    }
}
