/*
 * Restaurant row for the dining list; it wraps one Restaurant from the response so the list can
 * hold it alongside section headers.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.model;

import com.pelridor.mrt.core.network.services.inputs.common.models.Restaurant;

public class RestaurantItem extends DiningItem {

    private Restaurant restaurant;

    public RestaurantItem(int type, Restaurant restaurant) {
        super(type);
        this.restaurant = restaurant;
    }

    public Restaurant getRestaurant() {
        return restaurant;
    }

}
