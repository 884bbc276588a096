/*
 * Plain holder for one saved hotel's property ID, name and image, which SavedHotelsAdapter binds
 * into a row and returns to its click listener.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.view.saved_hotels;

import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;

public class SavedHotelItem {
    public String propertyId;
    public String hotelName;
    public Image hotelImage;

    public SavedHotelItem(String propertyId_, String hotelName_, Image hotelImage_) {
        propertyId = propertyId_;
        hotelName = hotelName_;
        hotelImage = hotelImage_;
    }
}
