/*
 * Base list row holding an integer type that tells headers apart from amenity rows.
 */
package com.pelridor.mrt.features.book_stay.property_details.ers_filter.model;

public class FilterItem {

    private int type;

    public FilterItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
