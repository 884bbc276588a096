/*
 * Base for dining list rows; its integer type tells headers apart from restaurants.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.model;

public abstract class DiningItem {
    private int type;

    public DiningItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
