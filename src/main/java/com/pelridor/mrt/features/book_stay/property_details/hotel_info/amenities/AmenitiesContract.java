package com.pelridor.mrt.features.book_stay.property_details.hotel_info.amenities;

import com.pelridor.mrt.features.book_stay.property_details.hotel_info.amenities.model.AmenityItem;

import java.util.List;

/**
 * The contract is used to communicate between the AmenitiesFragment and it's presenter.
 *
 */
public interface AmenitiesContract {
    /**
     * View interface to be implemented by the AmenitiesFragment.
     */
    interface View {
         /**
          * The list is null when the attributes hold no entries, so implementations must accept
          * null.
          */
         void populateUI(List<AmenityItem> amenitiesList);

         /**
          * Supplies the pet policy texts; the parse task uses two of them as String.format
          * patterns with one argument each.
          */
         AmenityItem getPetPolicyDetails();
    }

    interface Presenter {

        void loadAmenities();

        void trackPageView();
    }
}
