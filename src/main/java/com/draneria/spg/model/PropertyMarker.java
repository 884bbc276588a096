package com.draneria.spg.model;

import android.content.Context;

import com.draneria.shared.model.SPGLowestPrice;
import com.draneria.shared.model.SPGProperty;

/**
 * A hotel marker's data on the results map: the hotel balloon's data under the names the map
 * screen and its balloon read.
 */
public class PropertyMarker extends HotelBalloonData {

    public PropertyMarker(Context context, SPGProperty property, SPGLowestPrice lowestPrice, int distanceFormatResId) {
        super(context, property, lowestPrice, distanceFormatResId);
    }

    public String getTitle() {
        return getHotelName();
    }

    public String getStreet1() {
        return getAddress();
    }

    public float getRating() {
        return getGuestRating();
    }
}
